/*
 * Runs the receiver screen of a hotspot-based file transfer. WifiHotManager scans for sender
 * hotspots, refreshWifiList pins up to four of them to fixed on-screen slots, and a confirmed
 * connection gives TransferEngine the hotspot's server IP. Each FileTransferListener callback
 * wraps its event in a Message and posts it to handler, and the public methods taking a Message
 * read those events back to list files, count bytes, errors and files, and write receive history.
 * The flipper's page 0 is the scan view and page 1 the transfer list. A non-null timer marks a
 * running receive session and changes what the finish button and the back key do.
 */
package com.p2p.microtransmit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.transfer.FileRecvErrorEvent;
import com.talvetro.transfer.FileRecvEvent;
import com.talvetro.transfer.FileRecvProcessEvent;
import com.talvetro.transfer.FileSendErrorEvent;
import com.talvetro.transfer.FileSendEvent;
import com.talvetro.transfer.FileSendFinishedEvent;
import com.talvetro.transfer.FileSendProcessEvent;
import com.talvetro.transfer.FileTransferListener;
import com.talvetro.transfer.RecvConfirmFailEvent;
import com.talvetro.transfer.RecvNeedConfirmEvent;
import com.talvetro.transfer.TransferEngine;
import com.talvetro.transfer.UserInEvent;
import com.talvetro.transfer.UserLeaveEvent;
import com.talvetro.transfer.WifiConnOkEvent;
import com.p2p.database.DatabaseManager;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.adapter.SendReceiverAdapter;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.dialogwindows.MyViewFlipper;
import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.view.dialog.DialogBuilder;
import com.p2p.microtransmit.wifihot.WifiHotCallback;
import com.p2p.microtransmit.wifihot.WifiHotManager;
import com.p2p.microtransmit.wifihot.WifiOperationType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ReceiverSelectActivity extends BaseActivity implements
		View.OnClickListener, FileTransferListener, WifiHotCallback {

	private static String logTag = "ReceiverSelectActivity";

	private Button disconnectButton = null;
	Context context = null;

	private TextView connectHotText = null;

	/**
	 * One flag per sender slot, parallel to senderLayouts, senderImages, senderNames, selectTags
	 * and wifiSlots, each of which has four entries, so slot i means the same position in all of
	 * them.
	 */
	Boolean[] selected = { false, false, false, false };
	/**
	 * Nine avatars. A head index read from preferences or from a WifiConnOkEvent is used directly
	 * as an index here, so it must lie in 0..8.
	 */
	private int[] headImages = { R.drawable.touxiang_01, R.drawable.touxiang_02,
			R.drawable.touxiang_03, R.drawable.touxiang_04,
			R.drawable.touxiang_05, R.drawable.touxiang_06,
			R.drawable.touxiang_07, R.drawable.touxiang_08,
			R.drawable.touxiang_09 };
	private DatabaseManager databaseManager = null;
	private String senderName = null;
	/**
	 * Daemon timer that runs the periodic scan task, first after 200 ms and then every 3000 ms. It
	 * is created only when null, in onResume or when going back from the transfer page, and is
	 * cancelled in onDestroy.
	 */
	private Timer timeoutTimer = null;
	private Button finishButton;
	/**
	 * True between onStop and onResume. While it is set, showResultDialog builds its dialog but
	 * does not show it, and a finished receive raises a system notification instead.
	 */
	private Boolean isStopped = false;
	/**
	 * Set when the sender's Wi-Fi drops and cleared in onResume. It keeps onReceiveFinished from
	 * posting the notification.
	 */
	private Boolean disconnected = false;
	private CommonUtil commonUtil = null;
	private int errorCount = 0;
	AnimationSet waveAnimation2;
	AnimationSet waveAnimation3;

	MyViewFlipper viewFlipper;
	private AnimationSet waveAnimation;
	/**
	 * Non-null from the first received file until the session finishes, is stopped, the Wi-Fi
	 * drops or the screen is destroyed. Its null state is what onFileReceived and onKeyDown test.
	 */
	private Timer timer;
	private ImageView waveImage1;
	ImageView waveImage2;
	ImageView waveImage3;
	String ssid;
	WifiHotManager wifiHotManager;
	static float displayDensity;
	private int screenWidth;
	private int screenHeight;
	private LinearLayout[] senderLayouts;
	private ImageView[] senderImages;
	TextView[] senderNames;
	private RelativeLayout selfLayout;
	private ImageView selfImage;
	private TextView selfName;
	private String nickname;
	private int headIndex;
	ImageView[] selectTags;
	/**
	 * Holds the last non-empty scan. An empty scan leaves it unchanged, and operationByType hands
	 * it to connectToHotspot.
	 */
	List scanResults;
	/**
	 * Four entries pinned to the four sender layouts, with null meaning an empty slot. It is
	 * rebuilt with four nulls in every onResume.
	 */
	private List wifiSlots;

	private ListView fileListView;
	SendReceiverAdapter fileAdapter;
	ArrayList fileList;
	/**
	 * Running byte total for the session. It is reset on the first file of each session and grown
	 * by deltas in onFileProgress.
	 */
	private long receivedSize;
	/**
	 * Last reported position of the file in progress, so each progress event adds only the bytes
	 * new since the previous one.
	 */
	private long lastPosition;
	private int fileCount;
	private TextView totalSizeText;
	private TextView fileCountText;
	private TextView errorCountText;
	private Dialog dialog;
	TextView timesText;
	long elapsedSeconds;
	LinearLayout sendReceiveFootLayout;
	LinearLayout findSenderFootLayout;
	TransferEngine sessionClient;
	private ImageView backButton;
	/**
	 * Volatile, so a write on one thread is seen by a read on another. It decides whether the
	 * finish button asks for confirmation or opens the history directly.
	 */
	volatile private boolean wifiDisconnected = false;
	AnalyticsManager analytics;

	Handler handler = new ReceiverSelectHandler(this);

	/**
	 * Set again each time a file is announced, so the history rows for the files announced since
	 * the last insert (fileList from savedCount on) go in on the first progress event that follows.
	 */
	private boolean needsTaskInit=true;
	/**
	 * Number of fileList entries already written to receive history. Only entries from this index
	 * on are inserted on the next progress event.
	 */
	private int savedCount;

	/**
	 * Ends a receive session. Cancelling and nulling timer makes the next onFileReceived start new
	 * counters and a new clock. The footer is shown only if hidden. The success text replaces the
	 * error line only when no file failed.
	 */
	public void onReceiveFinished() {
		Logger.info(logTag, "--------H_Recv_Finished---------");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		commonUtil.playNotification(2);
		if (sendReceiveFootLayout.getVisibility() == View.GONE) {
			showFootLayout();
		}
		handler.sendEmptyMessageDelayed(100, 1000);
		if (errorCount == 0) {
			errorCountText.setText(getResources().getString(
					R.string.receiver_success));
		}
		// Notification only when the screen is not visible and the session ended without the Wi-Fi
		// dropping.
		if (isStopped && !disconnected) {
			showNotification();
		}
	}

	private long lastProgressTime = 0;

	/**
	 * Uses one running lastPosition, so progress events are read as belonging to one file at a
	 * time, each ending with pos equal to size.
	 */
	public void onFileProgress(Message msg) {
		long currentTime = System.currentTimeMillis();
		// Message 103 is posted at most once per second, however often progress arrives.
		if (currentTime - lastProgressTime > 1000) {
			lastProgressTime = currentTime;
			handler.sendEmptyMessage(103);
		}
		final FileRecvProcessEvent event = (FileRecvProcessEvent) msg.obj;
		if(needsTaskInit){
			TransferHistoryUtil.insertReceiveHistory(new ArrayList<FileInfo>(fileList.subList(savedCount, fileList.size())), databaseManager);
			savedCount = fileList.size();
			needsTaskInit = false;
		}
		fileAdapter.updateProgress(event.index, event.pos, event.size);
		Logger.verbose("H_File_Recv_Process",
				"ReceiveSelectActivity index = " + event.index + " ; pos = "
						+ event.pos + " ; size = " + event.size);
		// File of 1000 bytes reported at 400, 700, 1000: receivedSize grows by 400, 300, then 300,
		// after which lastPosition returns to 0 and fileCount rises by one.
		if (event.pos == event.size) {
			receivedSize += event.size - lastPosition;
			lastPosition = 0;
			fileCount++;
		} else {
			receivedSize += event.pos - lastPosition;
			lastPosition = event.pos;
		}
		totalSizeText.setText(Formatter
				.formatFileSize(this, receivedSize));
		fileCountText.setText(String.format(
				getString(R.string.receiver_file_count), fileCount));

	}

	/**
	 * Status 1 marks the file as failed both in the list and in the stored history row, matched by
	 * the engine's file index.
	 */
	public void onFileError(Message msg) {
		FileRecvErrorEvent event = (FileRecvErrorEvent) msg.obj;
		Logger.verbose("H_File_Recv_Error", "index = " + event.index
				+ " ; error = " + event.error);
		fileAdapter.setFileStatus(event.index, 1);
		errorCount++;
		errorCountText.setText(String.format(
				getString(R.string.receiver_error_file_count),
				errorCount));
		TransferHistoryUtil.updateReceiveStatus(databaseManager, event.index, 1);
	}

	public void onIgnoredMessage(Message msg) {

	}

	/**
	 * Replies to the sender's request to confirm a transfer. 1 accepts and 0 refuses. Free space
	 * equal to the announced size counts as enough, for example 500 MB free for a 500 MB batch is
	 * accepted.
	 */
	public void onCheckSpace(Message msg) {
		RecvNeedConfirmEvent event = (RecvNeedConfirmEvent) msg.obj;
		long availableSize = DeviceUtils.getSdCardAvailableSize();
		Logger.info("", "SDCardAvailableSizeInt==size====" + availableSize
				+ ",_msg.size========" + event.size);
		if (availableSize >= event.size) {
			sessionClient.confirmReceive(1);
		} else {
			sessionClient.confirmReceive(0);
			showNoReceiverDialog();
		}
	}

	/**
	 * Keeps the dialog in the field. The OK-only form just dismisses. The two-button form offers
	 * cancel, or OK to open the history.
	 */
	private void showResultDialog(int messageId, boolean showOKOnly) {
		if (showOKOnly) {
			dialog = new DialogBuilder(this)
					.setMessage(messageId)
					.setPositiveButton(R.string.btn_ok_string,
							new DismissDialogListener(this)).create();
		} else {
			dialog = new DialogBuilder(this)
					.setMessage(messageId)
					.setNegativeButton(R.string.btn_cancel_string,
							new CancelDialogListener(this))
					.setPositiveButton(R.string.btn_ok_string,
							new OpenHistoryClickListener(this)).create();
		}
		if (!isStopped) {
			dialog.show();
		}
	}

	/**
	 * Maps a scan to the four slots so that a sender seen in earlier scans keeps its position.
	 * Hotspots are matched by BSSID, ignoring case. Gone ones free their slot and new ones take
	 * the lowest free slot. Then every slot's views are shown with the name or hidden and
	 * deselected.
	 */
	private void refreshWifiList(List results) {

		for (ScanResult result : (List<ScanResult>) results) {
			Logger.debug("dana_debug", "SSID=" + result.SSID);
			Logger.debug("dana_debug", "capabilities=" + result.capabilities);
			Logger.debug("dana_debug", "frequency=" + result.frequency);
			Logger.debug("dana_debug", "level=" + result.level);
			Logger.debug("dana_debug", "BSSID=" + result.BSSID);
			Logger.debug("dana_debug", "describeContents=" + result.describeContents());
		}

		// An empty scan hides and deselects all four slots but keeps wifiSlots, so senders found
		// again on a later scan are reconciled into their old positions.
		if (results.size() != 0) {
			Logger.verbose("refreshWifiList",
					"---------the results is not null--------- ");
			boolean isEmpty = true;
			for (int i = 0; i < wifiSlots.size(); i++) {
				if (wifiSlots.get(i) != null) {
					isEmpty = false;
				}
			}
			// When no slot is taken yet, results fill slots in scan order from slot 0.
			if (isEmpty) {
				for (int i = 0; i < results.size(); i++) {
					wifiSlots.set(i, results.get(i));
				}
			} else {
				// drop slots whose hotspot is no longer in the scan results
				for (int i = 0; i < wifiSlots.size(); i++) {
					if (wifiSlots.get(i) != null) {
						String bssid = ((ScanResult) wifiSlots.get(i)).BSSID;
						boolean found = false;
						for (int j = 0; j < results.size(); j++) {
							if (results.get(j) != null
									&& ((ScanResult) results.get(j)).BSSID.equalsIgnoreCase(bssid)) {
								found = true;
								break;
							}
						}
						if (!found) {
							wifiSlots.set(i, null);
						}
					}
				}

				// update known hotspots in place, put new ones into free slots
				for (int j = 0; j < results.size(); j++) {
					String bssid = ((ScanResult) results.get(j)).BSSID;
					boolean found = false;
					for (int i = 0; i < wifiSlots.size(); i++) {
						if (wifiSlots.get(i) != null) {
							if (((ScanResult) wifiSlots.get(i)).BSSID.equalsIgnoreCase(bssid)) {
								wifiSlots.set(i, (ScanResult) results.get(j));
								found = true;
								break;
							}
						}
					}
					if (!found) {
						for (int i = 0; i < wifiSlots.size(); i++) {
							if (wifiSlots.get(i) == null) {
								wifiSlots.set(i, (ScanResult) results.get(j));
								break;
							}
						}
					}
				}
			}

			scanResults.clear();
			scanResults.addAll(results);

			for (int i = 0; i < wifiSlots.size(); i++) {
				Logger.verbose("refreshWifiList",
						"----ReceiverSelectActivity-----refreshWifiList-------i-- 0 ");
				if (wifiSlots.get(i) != null) {
					senderLayouts[i].setVisibility(View.VISIBLE);
					senderImages[i].setVisibility(View.VISIBLE);
					senderNames[i].setVisibility(View.VISIBLE);
					// The shown name is the SSID after its first underscore, so "abc_Phone" shows
					// "Phone". Without an underscore indexOf gives -1 and the full SSID is shown.
					String displaySsid = ((ScanResult) wifiSlots.get(i)).SSID
							.substring(((ScanResult) wifiSlots.get(i)).SSID
									.indexOf("_") + 1);
					Logger.verbose("refreshWifiList", "----displaySsid = "
							+ displaySsid);

					senderNames[i].setText(displaySsid);

				} else {
					senderLayouts[i].setVisibility(View.GONE);
					selected[i] = false;
					selectTags[i].setImageResource(R.drawable.sender_user_normal);
				}

			}
			return;

		} else {
			senderLayouts[0].setVisibility(View.GONE);
			selected[0] = false;
			selectTags[0].setImageResource(R.drawable.sender_user_normal);
			senderLayouts[1].setVisibility(View.GONE);
			selected[1] = false;
			selectTags[1].setImageResource(R.drawable.sender_user_normal);
			senderLayouts[2].setVisibility(View.GONE);
			selected[2] = false;
			selectTags[2].setImageResource(R.drawable.sender_user_normal);
			senderLayouts[3].setVisibility(View.GONE);
			selected[3] = false;
			selectTags[3].setImageResource(R.drawable.sender_user_normal);
		}

	}

	/**
	 * Only the first wave starts here. The other two stages are left to handler messages posted
	 * 800 ms and 1600 ms later, which staggers the waves.
	 */
	private void startWaveAnimation() {
		waveImage1.startAnimation(waveAnimation);
		handler.sendEmptyMessageDelayed(546, 800L);
		handler.sendEmptyMessageDelayed(819, 1600L);
	}

	private void stopWaveAnimation() {
		waveImage1.clearAnimation();
		waveImage2.clearAnimation();
		waveImage3.clearAnimation();
	}

	/**
	 * Must run after context and databaseManager are set, because the adapter takes
	 * databaseManager and hideFootLayout loads its animation through context.
	 */
	private void initViews() {
		viewFlipper = (MyViewFlipper) findViewById(R.id.mytwoviewflipper);
		setupTitleBar(R.string.receive_detail, -1, -1);
		totalSizeText = (TextView) findViewById(R.id.receive_file_total_size);
		fileCountText = (TextView) findViewById(R.id.receiver_file_count_tv);
		errorCountText = (TextView) findViewById(R.id.receiver_file_error_count_tv);
		fileListView = (ListView) findViewById(R.id.receive_list_view);
		fileList = new ArrayList();
		fileAdapter = new SendReceiverAdapter(this, fileList, databaseManager);
		fileListView.setAdapter(fileAdapter);

		timesText = (TextView) findViewById(R.id.receiver_file_times_tv);
		sendReceiveFootLayout = (LinearLayout) findViewById(R.id.send_receive_foot_layout);
		findSenderFootLayout = (LinearLayout) findViewById(R.id.find_sender_bottomlayout);
		hideFootLayout();

		fileListView.setOnItemClickListener(new FileItemClickListener2(
				this));
	}

	/**
	 * Plays sound 1, shows the connected sender's name, and puts its avatar on the first slot
	 * whose shown name equals the event name, ignoring case. A negative head index leaves the
	 * avatars unchanged.
	 */
	public void onWifiConnected(Message msg) {
		Logger.verbose("H_Wifi_Conn_Ok", "-----H_Wifi_Conn_Ok------------");
		if (findSenderFootLayout.getVisibility() == View.GONE) {
			showFootLayout();
		}
		commonUtil.playNotification(1);
		WifiConnOkEvent event = (WifiConnOkEvent) msg.obj;
		Logger.verbose("H_Wifi_Conn_Ok", "-----H_Wifi_Conn_Ok------------name = "
				+ event.name + "; size = " + event.size + "; wifiheadindex = "
				+ event.headIndex);
		senderName = event.name;
		connectHotText.setText(event.name);
		if (event.headIndex >= 0) {
			if (senderNames[0].getText().toString()
					.equalsIgnoreCase(event.name)) {
				senderImages[0].setImageResource(headImages[event.headIndex]);
			} else if (senderNames[1].getText().toString()
					.equalsIgnoreCase(event.name)) {
				senderImages[1].setImageResource(headImages[event.headIndex]);
			} else if (senderNames[2].getText().toString()
					.equalsIgnoreCase(event.name)) {
				senderImages[2].setImageResource(headImages[event.headIndex]);
			} else if (senderNames[3].getText().toString()
					.equalsIgnoreCase(event.name)) {
				senderImages[3].setImageResource(headImages[event.headIndex]);
			}
		}

	}

	/**
	 * Nulling timer here also means the back key no longer asks for confirmation and the next
	 * received file starts a new session.
	 */
	public void onFileStopSend() {
		Logger.info(logTag, "--------H_File_Stop_Send---------");
		fileAdapter.resetFileIndexes();
		// Every stored history row gets file index -1, so later index updates miss them.
		TransferHistoryUtil.updateFileIndex(databaseManager, -1);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (sendReceiveFootLayout.getVisibility() == View.GONE) {
			showFootLayout();
		}
	}

	/**
	 * Id 0 makes each call replace the previous notification. Tapping it opens this activity class
	 * again.
	 */
	private void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence contentTitle = getResources().getString(
				R.string.notification_mt_receive_title);
		CharSequence contentText = getResources().getString(
				R.string.notification_mt_receive_context);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getResources().getString(R.string.notification_mt_receive_tip))
				.setWhen(System.currentTimeMillis())
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this,
						this.getClass()), PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(0, notification);
	}

	/**
	 * Animates the footer of the page now shown: page 0 uses the find-sender footer and page 1 the
	 * transfer footer. Any other page does nothing. Only the animation is started here, and no
	 * visibility is set.
	 */
	final void showFootLayout() {
		Logger.info(logTag, "--------showFootLayout---------");
		Animation footShowAnimation = AnimationUtils.loadAnimation(context,
				R.anim.alim_footer_show);
		footShowAnimation
				.setAnimationListener(new ShowFootAnimationListener(this));
		if (viewFlipper.getDisplayedChild() == 0) {
			findSenderFootLayout.startAnimation(footShowAnimation);
		} else if (viewFlipper.getDisplayedChild() == 1) {
			sendReceiveFootLayout.startAnimation(footShowAnimation);
		}
	}

	/**
	 * Same page choice as showFootLayout, with the hide animation.
	 */
	final void hideFootLayout() {
		Animation footHideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.alim_foot_lay_hide);
		footHideAnimation
				.setAnimationListener(new HideChildViewAnimationListener(this));

		if (viewFlipper.getDisplayedChild() == 0) {
			findSenderFootLayout.startAnimation(footHideAnimation);
		} else if (viewFlipper.getDisplayedChild() == 1) {
			sendReceiveFootLayout.startAnimation(footHideAnimation);
		}
	}

	/**
	 * Uses a local AlertDialog rather than the dialog field, so a result dialog stored there is
	 * not replaced.
	 */
	private void showNoReceiverDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater
				.inflate(R.layout.noreceiver_dialog_layout, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
		TextView dialogInfo = (TextView) view
				.findViewById(R.id.dialog_noreceiver_msg);
		dialogInfo
				.setText(getResources().getString(R.string.memoryLess_msg_receive));
		Button button = (Button) view
				.findViewById(R.id.dialog_determine_btn);
		button.setOnClickListener(new DialogExitClickListener(this, dialog));

		dialog.show();
	}

	/**
	 * Adds the announced file to the list. The first file also flips from the scan page to the
	 * transfer page and stops the waves.
	 */
	public void onFileReceived(Message msg) {

		// A null timer marks the first file of a session: the byte total, file count, last
		// position and elapsed seconds restart, a one-second ElapsedTimeTask starts, and the "new
		// files received" preference is set.
		if (timer == null) {
			receivedSize = 0;
			fileCount = 0;
			lastPosition = 0;
			elapsedSeconds = 0;
			timer = new Timer();
			ElapsedTimeTask task = new ElapsedTimeTask(this);
			timer.schedule(task, 0, 1000);
			prefs.edit()
					.putBoolean("key_new_files_received", true)
					.commit();
		}
		FileRecvEvent event = (FileRecvEvent) msg.obj;
		// Progress and status fields start at 0. The sender name is the one from the last Wi-Fi
		// connection and is null after a disconnect.
		FileInfo info = new FileInfo(
				((FileRecvEvent) msg.obj).path, event.name,
				event.size, 0, event.index,
				DeviceUtils.getFileType(event.path), senderName, 0);
		fileList.add(info);
		fileAdapter.notifyDataSetChanged();
		Logger.verbose("H_File_Recv", " ReceiveSwipeActivity h_file_recv");
		Logger.verbose("H_File_Recv", "ReceiveSwipeActivity path = "
				+ ((FileRecvEvent) msg.obj).path + " ; name = "
				+ event.name + " ; size = " + event.size
				+ " ; index = " + event.index);
		if (viewFlipper.getDisplayedChild() == 0) {
			viewFlipper.showNext();
			stopWaveAnimation();
		}
		if (sendReceiveFootLayout.getVisibility() == View.VISIBLE) {
			hideFootLayout();
		}
		needsTaskInit = true;
	}

	public void onFileSendFinished(Message msg) {

	}

	/**
	 * Shows the disconnect dialog before clearing the selected slots. It stops the session clock
	 * and shows or hides the footers so that the scan page has none left open.
	 */
	public void onWifiDisconnected() {

		wifiDisconnected = true;
		Logger.verbose("H_Wifi_Dissed", "-----H_Wifi_Dissed------------");
		disconnected = true;
		senderName = null;
		showResultDialog(R.string.dialog_sender_disconnect, true);
		resetSelectedSenders();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (sendReceiveFootLayout.getVisibility() == View.GONE) {
			showFootLayout();
		}
		if (findSenderFootLayout.getVisibility() == View.VISIBLE
				&& viewFlipper.getDisplayedChild() == 0) {
			hideFootLayout();
		}
	}

	/**
	 * For each selected slot it restores the default look, hides the slot, disconnects the session
	 * and empties the slot in wifiSlots. The session is disconnected once per selected slot.
	 */
	public void resetSelectedSenders() {
		if (selected[0]) {
			selected[0] = false;
			selectTags[0].setImageResource(R.drawable.sender_user_normal);
			senderImages[0]
					.setImageResource(R.drawable.default_small_headerimage);
			senderLayouts[0].setVisibility(View.GONE);
			sessionClient.disconnect();
			wifiSlots.set(0, null);

		}
		if (selected[1]) {
			selected[1] = false;
			selectTags[1].setImageResource(R.drawable.sender_user_normal);
			senderImages[1]
					.setImageResource(R.drawable.default_small_headerimage);
			senderLayouts[1].setVisibility(View.GONE);
			sessionClient.disconnect();
			wifiSlots.set(1, null);
		}
		if (selected[2]) {
			selected[2] = false;
			selectTags[2].setImageResource(R.drawable.sender_user_normal);
			senderImages[2]
					.setImageResource(R.drawable.default_small_headerimage);
			senderLayouts[2].setVisibility(View.GONE);
			sessionClient.disconnect();
			wifiSlots.set(2, null);
		}
		if (selected[3]) {
			selected[3] = false;
			selectTags[3].setImageResource(R.drawable.sender_user_normal);
			senderImages[3]
					.setImageResource(R.drawable.default_small_headerimage);
			senderLayouts[3].setVisibility(View.GONE);
			sessionClient.disconnect();
			wifiSlots.set(3, null);
		}
		// Posted whether or not any slot was selected.
		handler.sendEmptyMessageDelayed(101, 2000);
	}

	public void onFileSend(Message msg) {
	}

	public void onUserJoined(Message msg) {
	}

	public void onUserLeft(Message msg) {
	}

	/**
	 * Every callback from here down either posts its event to handler under a fixed message code,
	 * so it is handled on the handler's thread, or does nothing.
	 */
	@Override
	public void onWifiDissed() {
		Message message = new Message();
		message.what = 6;
		handler.sendMessage(message);
	}

	@Override
	public void onRecvFile(FileRecvEvent event) {
		Message message = new Message();
		message.what = 7;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onRecvFileError(FileRecvErrorEvent event) {
		Message message = new Message();
		message.what = 9;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onRecvFileProcess(FileRecvProcessEvent event) {
		Message message = new Message();
		message.what = 8;
		message.obj = event;
		handler.sendMessage(message);
	}

	/**
	 * Send-side errors and progress, and failed confirmations, are dropped on this receiver
	 * screen.
	 */
	@Override
	public void onSendFileError(FileSendErrorEvent event) {
	}

	@Override
	public void onSendFile(FileSendEvent event) {
		Message message = new Message();
		message.what = 4;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onSendFileProcess(FileSendProcessEvent event) {
	}

	@Override
	public void onSendFileFinished(FileSendFinishedEvent event) {
		Message message = new Message();
		message.what = 3;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onRecvConfirmFail(RecvConfirmFailEvent event) {
	}

	@Override
	public void onRecvNeedConfirm(RecvNeedConfirmEvent event) {
		Logger.debug(logTag, "recv_needconfirm");
		Message message = new Message();
		message.what = 14;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onUserIn(UserInEvent event) {
		Message message = new Message();
		message.what = 1;
		message.obj = event;
		Logger.verbose("weichuan", "new user:" + event.name + " index:" + event.index);
		handler.sendMessage(message);
	}

	@Override
	public void onUserLeave(UserLeaveEvent event) {
		Message message = new Message();
		message.what = 2;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onWifiConnOk(WifiConnOkEvent event) {
		Message message = new Message();
		message.what = 5;
		message.obj = event;
		handler.sendMessage(message);
	}

	@Override
	public void onSendStopped() {
		Message message = new Message();
		message.what = 11;
		handler.sendMessage(message);
	}

	@Override
	public void onRecvFinished() {
		Message message = new Message();
		message.what = 12;
		handler.sendMessage(message);
	}

	@Override
	public void operationByType(WifiOperationType type, String targetSsid) {
		Logger.debug(logTag, "into operationByType\uff01type = " + type);
		if (type == WifiOperationType.CONNECT) {
			wifiHotManager.connectToHotspot(targetSsid, scanResults, AppConstants.KEY_SEED);
		} else if (type == WifiOperationType.SCAN) {
			wifiHotManager.startScan();
		}
		Logger.debug(logTag, "out operationByType\uff01");
	}

	@Override
	public void onScanResult(List results) {
		Logger.debug(logTag, "into \u626b\u63cf\u7ed3\u679c\u56de\u8c03\u51fd\u6570");
		wifiHotManager.stopScan();
		refreshWifiList(results);
		Logger.debug(logTag,
				"out \u70ed\u70b9\u626b\u63cf\u7ed3\u679c \uff1a = " + results + "; size =" + results.size());
	}

	@Override
	public boolean onConnectResult(boolean result, WifiInfo info) {
		Logger.debug(logTag, "into \u70ed\u70b9\u8fde\u63a5\u56de\u8c03\u51fd\u6570, result = " + result);
		if (result) {
			Logger.verbose("onClick", "---- 0 ---wifi ip----- mSSID =" + ssid);
			long ip = 0L;
			String apAddress = wifiHotManager.getServerIpAddress();
			Logger.verbose(logTag, "1 ap ip address = " + wifiHotManager.getServerIpAddress());
			if (apAddress != null) {
				try {
					byte[] address = InetAddress.getByName(apAddress).getAddress();
					// packs the IPv4 address with the first octet in the lowest byte
					int high = ((address[3] & 0xff) << 24) + ((address[2] & 0xff) << 16)
							+ ((address[1] & 0xff) << 8);
					ip = ((address[0] & 0xff) + high) & 0xffffffffL;
					sessionClient.setServerIp(ip);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
			Logger.verbose(logTag, "wifi = " + ip);
		}
		wifiHotManager.setConnecting(false);
		wifiHotManager.unregisterWifiReceiver();
		wifiHotManager.unregisterConnectReceiver();
		Logger.debug(logTag, "out \u70ed\u70b9\u94fe\u63a5\u56de\u8c03\u51fd\u6570");
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_receive_finish_btn) {
			if (!wifiDisconnected) {
				showResultDialog(R.string.dialog_receiver_finish_string, false);
			} else {
				startActivity(new Intent(this,ReceiveHistoryActivity2.class));
				finish();
			}


		}
	}

	/**
	 * Starts up in order: view lookups, own avatar and name from preferences, sender slots hidden,
	 * database, Wi-Fi switched from hotspot mode to client mode, then registration with the
	 * transfer engine and its init.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receiver_select_activity);
		context = this;
		analytics = AnalyticsManager.getInstance(this);
		// Static, so every instance writes the same value.
		displayDensity = context.getResources().getDisplayMetrics().density;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		Logger.verbose("scale", "windows_width = " + screenWidth
				+ " ; windows_height = " + screenHeight);
		senderLayouts = new LinearLayout[4];
		senderImages = new ImageView[4];
		senderNames = new TextView[4];
		selectTags = new ImageView[4];
		backButton = (ImageView) findViewById(R.id.reveiver_backto_previous);
		selfLayout = (RelativeLayout) findViewById(R.id.receiverself_layout);
		selfImage = (ImageView) findViewById(R.id.receiverselfimage);
		selfName = (TextView) findViewById(R.id.receiverselfname);
		// The stored head index goes straight into headImages, so it must be 0..8.
		nickname = prefs.getString("nickname",DeviceUtils.getBrandAndNumber(context));
		headIndex = prefs.getInt("headindex",0);
		selfImage.setImageResource(headImages[headIndex]);
		selfName.setText(nickname);
		selfLayout.setVisibility(View.VISIBLE);

		disconnectButton = (Button) findViewById(R.id.find_sender_disconnect_btn);
		connectHotText = (TextView) findViewById(R.id.receiver_connect_hot);
		finishButton = (Button) findViewById(R.id.send_receive_finish_btn);
		finishButton.setOnClickListener(this);
		senderLayouts[0] = (LinearLayout) findViewById(R.id.send1_layout);
		senderImages[0] = (ImageView) findViewById(R.id.sendimage1);
		senderNames[0] = (TextView) findViewById(R.id.sendname1);
		selectTags[0] = (ImageView) findViewById(R.id.send1_selectTag);
		senderLayouts[0]
				.setOnClickListener(new SelectReceiverOneListener(this));
		senderLayouts[0].setVisibility(View.GONE);
		senderImages[0].setVisibility(View.GONE);
		senderNames[0].setVisibility(View.GONE);
		Logger.debug("refreshWifiList",
				"----ReceiverSelectActivity-----send_layout[0].Visibility "
						+ senderLayouts[0].getVisibility());
		Logger.debug("refreshWifiList",
				"----ReceiverSelectActivity-----sendimage[0].Visibility "
						+ senderImages[0].getVisibility());
		Logger.debug("refreshWifiList",
				"----ReceiverSelectActivity-----sendname[0].Visibility "
						+ senderNames[0].getVisibility());
		senderLayouts[1] = (LinearLayout) findViewById(R.id.send2_layout);
		senderImages[1] = (ImageView) findViewById(R.id.sendimage2);
		senderNames[1] = (TextView) findViewById(R.id.sendname2);
		selectTags[1] = (ImageView) findViewById(R.id.send2_selectTag);
		senderLayouts[1].setVisibility(View.GONE);
		senderLayouts[1]
				.setOnClickListener(new SelectReceiverTwoListener(this));
		senderLayouts[2] = (LinearLayout) findViewById(R.id.send3_layout);
		senderImages[2] = (ImageView) findViewById(R.id.sendimage3);
		senderNames[2] = (TextView) findViewById(R.id.sendname3);
		selectTags[2] = (ImageView) findViewById(R.id.send3_selectTag);
		senderLayouts[2].setVisibility(View.GONE);
		senderLayouts[2]
				.setOnClickListener(new SelectReceiverThreeListener(this));
		senderLayouts[3] = (LinearLayout) findViewById(R.id.send4_layout);
		senderImages[3] = (ImageView) findViewById(R.id.sendimage4);
		senderNames[3] = (TextView) findViewById(R.id.sendname4);
		selectTags[3] = (ImageView) findViewById(R.id.send4_selectTag);
		senderLayouts[3].setVisibility(View.GONE);
		senderLayouts[3]
				.setOnClickListener(new SelectReceiverFourListener(this));
		databaseManager = new DatabaseManager(context);
		waveAnimation = DeviceUtils.createWaveAnimation();
		waveAnimation2 = DeviceUtils.createWaveAnimation();
		waveAnimation3 = DeviceUtils.createWaveAnimation();
		waveImage1 = (ImageView) findViewById(R.id.receiver_wave1);
		waveImage2 = (ImageView) findViewById(R.id.receiver_wave2);
		waveImage3 = (ImageView) findViewById(R.id.receiver_wave3);

		wifiHotManager = WifiHotManager.getInstance(this, this);

		// Closing the hotspot before turning on Wi-Fi keeps the device from acting as a hotspot
		// while it scans as a client.
		if (wifiHotManager.isWifiApEnabled()) {
			wifiHotManager.closeWifiAp();
		}
		wifiHotManager.openWifi();

		backButton.setOnClickListener(new CloseClickListener(this));
		disconnectButton.setOnClickListener(new ExitClickListener(this));
		initViews();
		scanResults = new ArrayList();
		sessionClient = TransferEngine.getInstance();
		// Registered before init, so events from the start of the session reach this screen.
		sessionClient.registerListener(this);
		Logger.verbose("ReceiverSelectActivity", "------- nickname = " + nickname);
		// The MAC is sent without colons, or as an empty value when none is available.
		String macHead = wifiHotManager.getMacAddress();
		if (!TextUtils.isEmpty(macHead)) {
			macHead = macHead.replace(":", "");
		} else {
			macHead = "";
		}
		// The length passed is the byte count of the encoded nickname, which is larger than the
		// character count for non-ASCII names.
		sessionClient.init(nickname.getBytes(), nickname.getBytes().length,
				headIndex, macHead.getBytes());
		commonUtil = CommonUtil.getInstance(context);
	}

	/**
	 * Stops both timers, resets the slots and their senders, and stops Wi-Fi scanning and the
	 * receivers before leaving the engine's listener list.
	 */
	protected void onDestroy() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		databaseManager.close();
		stopWaveAnimation();
		scanResults.clear();
		// Must run before wifiSlots.clear(), because it writes slots by index and would throw on
		// an emptied list.
		resetSelectedSenders();
		// The rescan and reconnect that resetSelectedSenders posts are not wanted once closed.
		handler.removeMessages(101);
		wifiSlots.clear();
		Logger.debug(logTag, "---------finish--------------");
		senderLayouts[0].setVisibility(View.GONE);
		senderLayouts[1].setVisibility(View.GONE);
		senderLayouts[2].setVisibility(View.GONE);
		senderLayouts[3].setVisibility(View.GONE);
		wifiHotManager.stopScan();
		wifiHotManager.unregisterWifiReceiver();
		wifiHotManager.unregisterConnectReceiver();
		sessionClient.unregisterListener(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Logger.debug(logTag, "into onBackPressed()");
			boolean consumed = false;
			if (timer != null) {
				showResultDialog(R.string.dialog_receiver_disconnect_string,
						false);
				consumed = true;

			} else if (viewFlipper.getDisplayedChild() == 1) {
				wifiDisconnected = false;
				if (findSenderFootLayout.getVisibility() == View.VISIBLE
						&& viewFlipper.getDisplayedChild() == 0) {
					hideFootLayout();
				}
				viewFlipper.showPrevious();
				startWaveAnimation();
				if (timeoutTimer == null) {
					ReceiverScanTask task = new ReceiverScanTask(this);
					// Daemon timer, so it does not keep the process alive. A scan task runs every
					// 3000 ms after 200 ms, and only if none is running yet.
					timeoutTimer = new Timer(true);
					timeoutTimer.schedule(task, 200, 3000);
				}
				consumed = true;
			} else {
				finish();
				consumed = true;
				Logger.debug(logTag, "out onBackPressed()");
			}
			return consumed;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each resume starts from an empty scan and four empty slots, so senders shown before are
	 * placed again by the next scan.
	 */
	protected void onResume() {
		isStopped = false;
		disconnected = false;
		scanResults = new ArrayList();
		wifiSlots = new ArrayList();
		wifiSlots.add(null);
		wifiSlots.add(null);
		wifiSlots.add(null);
		wifiSlots.add(null);
		startWaveAnimation();
		if (timeoutTimer == null) {
			ReceiverRefreshTask refreshTask = new ReceiverRefreshTask(this);
			timeoutTimer = new Timer(true);
			timeoutTimer.schedule(refreshTask, 200, 3000);
		}
		Logger.verbose("ReceiverSelectActivity", "---------onResume---------");
		super.onResume();
	}

	/**
	 * From here until onResume, result dialogs stay hidden and a finished receive posts a
	 * notification.
	 */
	protected void onStop() {
		isStopped = true;
		if (timer == null) {
			if (disconnected) {
			}
		}
		super.onStop();
	}

}
