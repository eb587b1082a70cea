/*
 * Routes messages for FileSelectActivity by code. Transfer events 1 to 15 go to the activity's
 * matching callback. Media lists 22 to 27 are read from the message Bundle and bound to freshly
 * built adapters. Code 99 redraws the elapsed-time text. For video, app and inbox lists, the
 * matching selection array is also reallocated at the list's length, and the item click listeners
 * index that array by position. Codes not listed here are ignored.
 */
package com.p2p.microtransmit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.microtransmit.adapter.AppGridAdapter;
import com.p2p.microtransmit.adapter.MediaFileAdapter;
import com.p2p.microtransmit.adapter.PhotoGridAdapter;
import com.p2p.microtransmit.adapter.SelectFilesAdapter;
import com.p2p.microtransmit.adapter.VideoFileAdapter;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.util.ArrayList;

class FileSelectHandler extends Handler {
	final FileSelectActivity fileSelectActivity;

	FileSelectHandler(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 3:
			fileSelectActivity.onFileProgress(msg);
			break;

		case 4:
			fileSelectActivity.onFileSendError(msg);
			break;

		// Codes 5, 6, 8 and 12 all reach onIdle with the message itself, so any difference between
		// them has to be read from msg.
		case 5:
			fileSelectActivity.onIdle(msg);
			break;

		case 6:
			fileSelectActivity.onIdle(msg);
			break;

		case 12:
			fileSelectActivity.onIdle(msg);
			break;

		case 10:
			fileSelectActivity.onFileStart(msg);
			break;

		case 7:
			fileSelectActivity.onFileRecvDone(msg);
			break;

		case 8:
			fileSelectActivity.onIdle(msg);
			break;

		case 9:
			fileSelectActivity.onFileRecvFail(msg);
			break;

		case 1:
			fileSelectActivity.onUserWait(msg);
			break;

		case 2:
			fileSelectActivity.onUserLeave(msg);
			break;

		case 13:
			fileSelectActivity.onUserFinish(msg);
			break;

		case 15:
			fileSelectActivity.onMemoryLess(msg);
			break;

		case 22:
			Bundle imageData = msg.getData();
			// getParcelableArrayList returns null for a missing key, so the size log below needs
			// "imageinfolist" to be present.
			ArrayList<MediaFileInfoVo> currentImagesList = imageData
					.getParcelableArrayList("imageinfolist");
			Logger.debug("handler", "----------IMAGE---------" + "size = " + currentImagesList.size());
			// Photos get no selection array; selection lives in each item's status, which
			// ImageItemClickListener toggles.
			fileSelectActivity.photoAdapter = new PhotoGridAdapter(fileSelectActivity, currentImagesList);
			fileSelectActivity.photoGrid.setAdapter(fileSelectActivity.photoAdapter);
			// A selector with color 0 is fully transparent and hides the grid's default press
			// highlight.
			fileSelectActivity.photoGrid.setSelector(new ColorDrawable(0));
			fileSelectActivity.photoGrid.setEmptyView(fileSelectActivity.photoEmptyView);
			fileSelectActivity.photoAdapter.notifyDataSetChanged();
			break;

		case 23:
			Logger.debug("handler", "----------AUDIO---------");
			// Music, like photos, gets no selection array, because its items carry their own
			// status.
			ArrayList<MediaFileInfoVo> currentMusicList = msg.getData().getParcelableArrayList("musicFileInfoList");
			Logger.debug("handler", "----------AUDIO---------" + "size = " + currentMusicList.size());
			fileSelectActivity.musicAdapter = new MediaFileAdapter(fileSelectActivity, currentMusicList);
			fileSelectActivity.musicList.setAdapter(fileSelectActivity.musicAdapter);
			fileSelectActivity.musicList.setEmptyView(fileSelectActivity.musicEmptyView);
			fileSelectActivity.musicAdapter.notifyDataSetChanged();
			break;

		case 24:
			Logger.debug("handler", "----------VIDEO---------");
			fileSelectActivity.videoFiles = msg.getData().getParcelableArrayList("videoinfolist");

			Logger.debug("handler", "----------VIDEO---------" + "size = "
					+ fileSelectActivity.videoFiles.size());

			// videoSelected is rebuilt all zeros at the new length, which drops earlier flags;
			// selectedVideoPaths and totalSize are left as they are.
			fileSelectActivity.videoSelected = new int[fileSelectActivity.videoFiles.size()];
			fileSelectActivity.videoAdapter = new VideoFileAdapter(fileSelectActivity, fileSelectActivity.videoFiles);
			fileSelectActivity.videoList.setAdapter(fileSelectActivity.videoAdapter);
			fileSelectActivity.videoList.setEmptyView(fileSelectActivity.videoEmptyView);
			fileSelectActivity.videoAdapter.notifyDataSetChanged();
			break;

		case 25:
			fileSelectActivity.appFiles = msg.getData().getParcelableArrayList("appinfolist");

			// appSelected likewise starts all zeros, with one slot per entry in appFiles.
			fileSelectActivity.appSelected = new int[fileSelectActivity.appFiles.size()];

			Logger.debug("handler", " appfile_list.size = " + fileSelectActivity.appFiles.size());


			fileSelectActivity.appAdapter = new AppGridAdapter(fileSelectActivity, fileSelectActivity.appFiles);
			fileSelectActivity.appGrid.setAdapter(fileSelectActivity.appAdapter);
			fileSelectActivity.appGrid.setEmptyView(fileSelectActivity.appEmptyView);
			fileSelectActivity.appAdapter.notifyDataSetChanged();

			break;

		case 26:
			fileSelectActivity.inboxItems = msg.getData().getParcelableArrayList("inboxinfolist");
			// inboxSelected gets one zero slot per inbox item.
			fileSelectActivity.inboxSelected = new int[fileSelectActivity.inboxItems.size()];
			Logger.debug("handler", " inboxfile_list.size = " + fileSelectActivity.inboxItems.size());
			fileSelectActivity.inboxAdapter = new SelectFilesAdapter(fileSelectActivity, fileSelectActivity.inboxItems);
			fileSelectActivity.inboxList.setAdapter(fileSelectActivity.inboxAdapter);
			fileSelectActivity.inboxList.setEmptyView(fileSelectActivity.inboxEmptyView);
			fileSelectActivity.inboxAdapter.notifyDataSetChanged();
			break;

		case 27:
			// Code 27 resets the inbox to an empty list and a zero-length selection array but
			// leaves inboxAdapter untouched, so the list view keeps what it last showed.
			fileSelectActivity.inboxItems = new ArrayList<>();
			fileSelectActivity.inboxSelected = new int[fileSelectActivity.inboxItems.size()];
			break;

		case 99:
			// elapsedTime is in milliseconds and grows by 1000 per FileSelectTimerTask tick. Only
			// minutes and seconds are shown, counted from zero, not as a clock time.
			fileSelectActivity.timeText.setText(String.format("%02d:%02d",
					fileSelectActivity.elapsedTime / 60000 % 60, fileSelectActivity.elapsedTime / 1000 % 60));
			break;
		}
	}
}
