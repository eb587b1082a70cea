package com.p2p.microtransmit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.p2p.microtransmit.adapter.AppGridAdapter;
import com.p2p.microtransmit.adapter.MediaFileAdapter;
import com.p2p.microtransmit.adapter.PhotoGridAdapter;
import com.p2p.microtransmit.adapter.SelectFilesAdapter;
import com.p2p.microtransmit.adapter.VideoFileAdapter;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.util.ArrayList;

/**
 * Codes 1–15 route transfer and user events to the activity. Codes 22–27 load category lists into
 * grids. Code 99 redraws the timer.
 */
class FileSelectHandler extends Handler {
	final FileSelectActivity fileSelectActivity;

	FileSelectHandler(FileSelectActivity fileselectactivity) {
		fileSelectActivity = fileselectactivity;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 3:
			fileSelectActivity.onFileProgress(msg);
			break;

		case 4:
			fileSelectActivity.onFileSendError(msg);
			break;

		case 5:
			fileSelectActivity.onFileDone(msg);
			break;

		case 6:
			fileSelectActivity.onTransferStart();
			break;

		case 12:
			fileSelectActivity.onTransferEnd();
			break;

		case 10:
			fileSelectActivity.onFileStart(msg);
			break;

		case 7:
			fileSelectActivity.onFileReceive(msg);
			break;

		case 8:
			fileSelectActivity.onFileSent(msg);
			break;

		case 9:
			fileSelectActivity.onTransferFailed(msg);
			break;

		case 1:
			fileSelectActivity.onUserJoin(msg);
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
			Bundle imagedata = msg.getData();
			// Each load message must carry its list under exactly this key. The size log
			// dereferences the list right away.
			ArrayList<MediaFileInfoVo> currentImagesList = imagedata
					.getParcelableArrayList("imageinfolist");
			Logger.debug("handler", "----------IMAGE---------" + "size = " + currentImagesList.size());
			// Photo and music selection lives in each item's status, so no state array is
			// allocated for them.
			fileSelectActivity.photoAdapter = new PhotoGridAdapter(fileSelectActivity, currentImagesList);
			fileSelectActivity.photoGrid.setAdapter(fileSelectActivity.photoAdapter);
			fileSelectActivity.photoGrid.setSelector(new ColorDrawable(0));
			fileSelectActivity.photoGrid.setEmptyView(fileSelectActivity.photoEmptyView);
			fileSelectActivity.photoAdapter.notifyDataSetChanged();
			break;

		case 23:
			Logger.debug("handler", "----------AUDIO---------");
			ArrayList<MediaFileInfoVo> currentMusicList = msg.getData().getParcelableArrayList("musicFileInfoList");
			Logger.debug("handler", "----------AUDIO---------" + "size = " + currentMusicList.size());
			fileSelectActivity.musicAdapter = new MediaFileAdapter(fileSelectActivity, currentMusicList);
			fileSelectActivity.musicGrid.setAdapter(fileSelectActivity.musicAdapter);
			fileSelectActivity.musicGrid.setEmptyView(fileSelectActivity.musicEmptyView);
			fileSelectActivity.musicAdapter.notifyDataSetChanged();
			break;

		case 24:
			Logger.debug("handler", "----------VIDEO---------");
			fileSelectActivity.videoList = msg.getData().getParcelableArrayList("videoinfolist");

			Logger.debug("handler", "----------VIDEO---------" + "size = "
					+ fileSelectActivity.videoList.size());

			// Replacing the array drops all earlier video selections. VideoItemClickListener
			// indexes this array by position, so it must match the list length.
			fileSelectActivity.videoSelectStates = new int[fileSelectActivity.videoList.size()];
			fileSelectActivity.videoAdapter = new VideoFileAdapter(fileSelectActivity, fileSelectActivity.videoList);
			fileSelectActivity.videoGrid.setAdapter(fileSelectActivity.videoAdapter);
			fileSelectActivity.videoGrid.setEmptyView(fileSelectActivity.videoEmptyView);
			fileSelectActivity.videoAdapter.notifyDataSetChanged();
			break;

		case 25:
			fileSelectActivity.appList = msg.getData().getParcelableArrayList("appinfolist");

			// App clicks index this array by position, so it is rebuilt whenever the list is
			// replaced.
			fileSelectActivity.appSelectStates = new int[fileSelectActivity.appList.size()];

			Logger.debug("handler", " appfile_list.size = " + fileSelectActivity.appList.size());


			fileSelectActivity.appAdapter = new AppGridAdapter(fileSelectActivity, fileSelectActivity.appList);
			fileSelectActivity.appGrid.setAdapter(fileSelectActivity.appAdapter);
			fileSelectActivity.appGrid.setEmptyView(fileSelectActivity.appEmptyView);
			fileSelectActivity.appAdapter.notifyDataSetChanged();

			break;

		case 26:
			fileSelectActivity.inboxItems = msg.getData().getParcelableArrayList("inboxinfolist");
			fileSelectActivity.inboxSelectStates = new int[fileSelectActivity.inboxItems.size()];
			Logger.debug("handler", " inboxfile_list.size = " + fileSelectActivity.inboxItems.size());
			fileSelectActivity.inboxAdapter = new SelectFilesAdapter(fileSelectActivity, fileSelectActivity.inboxItems);
			fileSelectActivity.inboxGrid.setAdapter(fileSelectActivity.inboxAdapter);
			fileSelectActivity.inboxGrid.setEmptyView(fileSelectActivity.inboxEmptyView);
			fileSelectActivity.inboxAdapter.notifyDataSetChanged();
			break;

		case 27:
			// Resets the inbox to an empty list with a zero-length state array, without touching
			// the adapter.
			fileSelectActivity.inboxItems = new ArrayList<>();
			fileSelectActivity.inboxSelectStates = new int[fileSelectActivity.inboxItems.size()];
			break;

		case 99:
			// elapsedTime is in milliseconds and grows by 1000 per FileSelectTimerTask tick. Only
			// minutes and seconds are shown.
			fileSelectActivity.timeText.setText(DateFormat.format("mm:ss",
					fileSelectActivity.elapsedTime));
			break;
		}
	}
}
