/*
 * Background task that removes the entries held in the history screen's unused list. It can also
 * delete their files from storage, then deletes the matching history records by id and empties the
 * list. doInBackground only hands its arguments to deleteFiles.
 */
package com.p2p.microtransmit;

import android.os.AsyncTask;

import com.p2p.database.TransferHistoryUtil;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.io.File;
import java.util.List;

class DeleteFilesTask extends AsyncTask<Boolean, Integer, Void> {
	
	final ReceiveHistoryActivity2 activity;

	DeleteFilesTask(ReceiveHistoryActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * params[0] decides whether files on disk are removed; when it is false, only the history
	 * records go. Ids come from getProgress and are joined with commas, so values 4 and 7 give
	 * "4,7" once the trailing comma is dropped. The list is read and cleared on the background
	 * thread.
	 */
	protected Void deleteFiles(Boolean... params) {
		StringBuffer sb = new StringBuffer();
		for (TransmissionFileInfoVo v : (List<TransmissionFileInfoVo>) activity.unusedList) {
			if (params[0]) {
				File file = new File(v.getFilePath());
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				// A second file is deleted by treating the getMimeType value as a path, under the
				// same exists-and-is-file check.
				file = new File(v.getMimeType());
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
			sb.append(v.getProgress()).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		TransferHistoryUtil.deleteHistoryByIds(activity, sb.toString());
		activity.unusedList.clear();

		return null;
	}

	@Override
	protected Void doInBackground(Boolean... params) {
		return deleteFiles(params);
	}

}
