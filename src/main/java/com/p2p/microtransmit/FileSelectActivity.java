/*
 * Lets the user pick photos, videos, music, app packages and received files across five swipeable
 * pages, then hands the combined selection to the shared TransferEngine and shows per-receiver
 * progress. Selection state lives in per-category path lists, in the adapters' item statuses or
 * int flag arrays, and in the running byte total totalSize, which the select-all branches of
 * onClick add to and subtract from. Pressing the send button runs collectSendFiles, which
 * registers each file with the engine, then starts sending, flips to the transfer detail page and
 * starts a one-second timer. Engine callbacks only wrap their event in a Message tagged with an H_
 * code and post it to handler; the public on...(Message) methods then update counters, receiver
 * states and views. onKeyDown and onDestroy use resetSelection to return the shared counters and
 * lists to their empty state.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.dialogwindows.MyViewFlipper;
import com.p2p.microtransmit.fileinfo.SentFileInfo;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.view.dialog.DialogBuilder;
import com.p2p.microtransmit.vo.MediaFileInfoVo;
import com.p2p.microtransmit.vo.UserInfoVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Acts both as the click listener for tabs, select-all boxes and the send button, and as the
 * engine's FileTransferListener. The listener callbacks do no view work themselves: they post to
 * handler, which is bound to the thread that constructs the activity, so view updates run there.
 */
public class FileSelectActivity extends BaseActivity implements View.OnClickListener, FileTransferListener  {
	private static String TAG = FileSelectActivity.class.getSimpleName();
	
    /**
     * Paths of checked app packages, filled and cleared by the apk select-all branch of onClick.
     * It may still be null, which is why resetSelection and collectSendFiles check it before use.
     */
    List selectedAppPaths;

    /**
     * Paths and display names of checked received files. The inbox select-all branch adds and
     * removes both together, so the two lists stay index-parallel.
     */
    List selectedInboxPaths;
    List selectedInboxNames;
    
    MyViewFlipper viewFlipper;

    WifiManager wifiManager;
    Context context;

    TextView photoTab;
    TextView photoCheckBox;
	
    private RelativeLayout musicLayout;
    TextView musicTab;
    TextView musicCheckBox;

    private RelativeLayout videoLayout;
    TextView videoTab;
    TextView videoCheckBox;
    
    private RelativeLayout apkLayout;
    TextView apkTab;
    TextView apkCheckBox;
    
    private RelativeLayout inboxLayout;
    TextView inboxTab;
    TextView inboxCheckBox;

    /**
     * Bytes the current selection adds up to. Once sending starts it is multiplied by the
     * receivers still present, so progress is measured against the bytes going to all of them.
     */
    long totalSize;
    private TextView totalSizeText;
    /**
     * Running count of bytes sent across every file and receiver, built from per-file deltas in
     * onFileProgress.
     */
    private volatile long sentBytes;
    /**
     * sentSize already counted for the file in progress, so each progress event adds only the new
     * bytes; it goes back to 0 when a file completes.
     */
    private volatile long lastSentBytes;
    private TextView percentText;
    
    long elapsedTime;
    TextView timeText;
    
    private TextView userCountText;
    private TextView failCountText;
    private ExpandableListView expandableList;

    /**
     * UserInfoVo receivers taken from the launching intent. A userLevel of 1 marks a receiver
     * still taking part; leave and memory-fail events set it to 0.
     */
    private ArrayList userList;
    /**
     * One SentFileInfo list per receiver, kept at the same index as that receiver in userList;
     * UserFileAdapter shows each list as an expandable group.
     */
    ArrayList<ArrayList<SentFileInfo>> userFileGroups;

    LinearLayout footLayout;

    private LayoutInflater inflater;
    /**
     * Per-item selection flags, 1 for selected and 0 for not, indexed like the matching adapter's
     * items; the video and inbox arrays below use the same scheme.
     */
    int[] appSelected;

    int[] videoSelected;

    int[] inboxSelected;

    /**
     * Engine index per entry of allSendPaths, taken from addSendFile's res[0]. An entry stays -1
     * when getFileType reports a type outside 0 to 3.
     */
    private int[] fileIndexes;

    List selectedPhotoPaths;
    List selectedPhotoNames;
    List selectedMusicPaths;
    List selectedVideoPaths;
    private RelativeLayout photoLayout;
    
	private ViewPager viewPager;
	List<View> pageViews;
	TextView tabCursor;
	int cursorWidth;
	View photoEmptyView;
	View videoEmptyView;
	View musicEmptyView;
	View appEmptyView;
	View inboxEmptyView;
    private Dialog waitDialog;
	
    
    /**
     * what codes for messages posted to handler; each listener callback uses its own code so the
     * handler can tell which event type msg.obj holds.
     */
    private static final int H_User_In = 1;
    private static final int H_User_Leave = 2;
    private static final int H_File_Send_Progress = 3;
    private static final int H_File_Send_Error = 4;
    private static final int H_WifiConn_OK = 5;
    private static final int H_EngineRead = 6;
    private static final int H_File_Recv_Done = 7;
    private static final int H_File_Recv_Progress = 8;
    private static final int H_File_Recv_Error = 9;
    private static final int H_File_Send_Done = 10;
    private static final int H_User_Finish = 13;
    private static final int H_Memoryless = 15;

	GridView photoGrid = null;
    ListView musicList = null;
    GridView appGrid = null;
    ListView videoList = null;
    ListView inboxList = null;
    List photoFiles = null;
    List videoFiles = null;

    List appFiles = null;
    List inboxItems = null;
    private TextView keepSendBtn = null;
    private TextView finishBtn = null;
	public com.p2p.microtransmit.adapter.MediaFileAdapter musicAdapter;
	public com.p2p.microtransmit.adapter.VideoFileAdapter videoAdapter;
	public com.p2p.microtransmit.adapter.AppGridAdapter appAdapter;
	public com.p2p.microtransmit.adapter.PhotoGridAdapter photoAdapter;
	public com.p2p.microtransmit.adapter.SelectFilesAdapter inboxAdapter;
	com.p2p.microtransmit.adapter.UserFileAdapter userFileAdapter;

    com.p2p.microtransmit.task.ImageScanTask imageScanTask = null;
    com.p2p.microtransmit.task.MusicScanTask musicScanTask = null;
    com.p2p.microtransmit.task.VideoScanTask videoScanTask = null;
    com.p2p.microtransmit.task.MediaScanTask mediaScanTask = null;
    com.p2p.microtransmit.task.InboxScanTask inboxScanTask = null;
    
    Dialog dialog = null;
    private CommonUtil commonUtil = null;
    /**
     * True between onStop and onResume. While it is set, showConfirmDialog skips showing, and
     * onUserFinish raises a system notification.
     */
    private Boolean isStopped = false;
    
    TransferEngine transferEngine;
    /**
     * Non-null only while a send is running: created when sending starts, then cancelled and
     * nulled once all bytes are counted or every receiver has finished or left. onKeyDown reads it
     * to decide whether Back must ask first.
     */
    private Timer sendTimer = null;
    private int sendFailCount = 0;
    /**
     * Finished and departed receiver counts; their sum is compared with userList.size() to tell
     * when no receiver is still taking part.
     */
    private volatile int userFinishCount = 0;
    private volatile int userLeaveCount = 0;
    
    /**数据统计**/
    AnalyticsManager statsReporter;
    Animation tagAnimation;

    int currentIndex = 0;
    /**
     * One flag per page, matching the five pages built in initPages.
     */
    boolean[] pageLoaded = new boolean[5];
    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the activity.
     */
    Handler handler = new FileSelectHandler(this);
    
	/**
	 * Inflates the shared empty-state layout to fill its parent and sets the message from the
	 * string resource; initPages inserts one of these beside each page's list.
	 */
	private View createEmptyView(int emptyTextStrId) {
		View emptyView = inflater.inflate(R.layout.common_empty, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyTextView.setText(emptyTextStrId);
		
		return emptyView;
	}

    /**
     * Returns the text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". With no '/'
     * lastIndexOf gives -1, so the whole string comes back.
     */
    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

	/**
	 * Builds one of two dialogs: a single OK button when needConfirm is false, or Cancel plus OK
	 * when it is true. Both get the same dismiss listener tied to msgResId.
	 */
	void showConfirmDialog(int msgResId, boolean needConfirm) {
        if (!needConfirm) {
            dialog = new DialogBuilder(FileSelectActivity.this)
                    .setMessage(msgResId).setPositiveButton(R.string.btn_ok_string, new FileSelectFinishClickListener(this, msgResId)).create();
        }

        if (needConfirm) {
            dialog = new DialogBuilder(FileSelectActivity.this).setMessage(msgResId)
                    .setNegativeButton(R.string.btn_cancel_string, new FileSelectDismissClickListener(this))
                    .setPositiveButton(R.string.btn_ok_string, new FileSelectFinishDialogClickListener(this, msgResId)).create();
        }

        dialog.setOnDismissListener(new FileSelectDialogDismissListener(this, msgResId));
        // The dialog is still stored in the field while stopped; only showing it is skipped when
        // the activity is not visible.
        if (!isStopped) {
            dialog.show();
        }
    }


	/**
	 * Stores the state as a Boolean tag, which onClick casts back to read the current state, and
	 * swaps the left drawable between the selected and plain box.
	 */
	void setCheckState(TextView checkView, boolean isChecked) {
		checkView.setTag(isChecked);
		Drawable selectDrawable = getResources().getDrawable(R.drawable.cb_small_select);
		checkView.setCompoundDrawablesWithIntrinsicBounds(
				isChecked ? selectDrawable:getResources().getDrawable(R.drawable.cb_small), 
				null, 
				null, 
				null);
	}

    /**
     * Zeroes the byte, percent and time counters with their texts, unticks all five select-all
     * boxes and empties every selection list. userFinishCount is reset on each call, but
     * userLeaveCount only when needClearUserCount is true.
     */
    void resetSelection(boolean needClearUserCount) {
        totalSize = 0;
        totalSizeText.setText("0 M");

        sentBytes = 0;
        lastSentBytes = 0;
        percentText.setText("0");
        
        elapsedTime = 0;
        timeText.setText("00:00");

        userFinishCount = 0;
        if (needClearUserCount) {
        	userLeaveCount = 0;
        }

        setCheckState(photoCheckBox,false);
        setCheckState(videoCheckBox,false);
        setCheckState(musicCheckBox,false);
        setCheckState(apkCheckBox,false);
        setCheckState(inboxCheckBox,false);
        
        if (selectedPhotoPaths != null) {
            selectedPhotoPaths.clear();
        }

        if(selectedPhotoNames != null){
        	selectedPhotoNames.clear();
        }
        if (selectedMusicPaths != null) {
            selectedMusicPaths.clear();
        }

        if (selectedVideoPaths != null) {
            selectedVideoPaths.clear();
        }

        if (selectedAppPaths != null) {
            selectedAppPaths.clear();
        }
        
        if(allSendNames != null){
        	allSendNames.clear();
        }

        if (selectedInboxPaths != null) {
            selectedInboxPaths.clear();
        }
        
        if(selectedInboxNames != null){
        	selectedInboxNames.clear();
        }
    }
    
    /**
     * The dialog is built on the first call and reused afterwards, so msgResId only takes effect
     * that first time.
     */
    private void showWaitDialog(int msgResId) {
		if (waitDialog == null) {
			waitDialog = new DialogBuilder(FileSelectActivity.this).setMessage(msgResId)
					.setNegativeButton(R.string.btn_cancel_string, new FileSelectDismissOnlyListener(this))
					.setPositiveButton(R.string.btn_ok_string, new FileSelectDismissAndFinishListener(this)).create();
		}

		waitDialog.show();

	}


	/**
	 * Builds five pages in a fixed order: photo, video, music, app, inbox. onClick's tab branches
	 * and initCursor's width both rely on this order, and initTabs runs first to bind the tab
	 * views.
	 */
	private void initPages() {
		initTabs();
		
		viewPager = (ViewPager) findViewById(R.id.my_view_page);
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.select_files_grid_photo, null));
		pageViews.add(inflater.inflate(R.layout.select_files_list, null));
		pageViews.add(inflater.inflate(R.layout.select_files_list, null));
		pageViews.add(inflater.inflate(R.layout.select_files_grid_apk, null));
		pageViews.add(inflater.inflate(R.layout.select_files_list, null));

		// Video, music and inbox pages share one list layout, so each lookup is scoped to its own
		// inflated page rather than to the activity.
		this.photoGrid = ((GridView) ((View) this.pageViews.get(0)).findViewById(R.id.select_files_gridview_photo));
		this.videoList = ((ListView) ((View) this.pageViews.get(1)).findViewById(R.id.select_files_listview));
		this.musicList = ((ListView) ((View) this.pageViews.get(2)).findViewById(R.id.select_files_listview));
		this.appGrid = ((GridView) ((View) this.pageViews.get(3)).findViewById(R.id.select_files_gridview_app));
		this.inboxList = ((ListView) ((View) this.pageViews.get(4)).findViewById(R.id.select_files_listview));
		
		// Each empty view is later inserted into its list's parent at child index 1.
		photoEmptyView = createEmptyView(R.string.select_files_no_photo);
		videoEmptyView = createEmptyView(R.string.select_files_no_vedio);
		musicEmptyView = createEmptyView(R.string.select_files_no_music);
		appEmptyView = createEmptyView(R.string.select_files_no_app);
		inboxEmptyView = createEmptyView(R.string.select_files_no_receive);
		
		((ViewGroup) this.photoGrid.getParent()).addView(photoEmptyView, 1);
		((ViewGroup) this.videoList.getParent()).addView(videoEmptyView, 1);
		((ViewGroup) this.musicList.getParent()).addView(musicEmptyView, 1);
		((ViewGroup) this.appGrid.getParent()).addView(appEmptyView, 1);
		((ViewGroup) this.inboxList.getParent()).addView(inboxEmptyView, 1);

        photoGrid.setOnItemClickListener(new ImageItemClickListener(this));
        musicList.setOnItemClickListener(new AudioItemClickListener(this));
        videoList.setOnItemClickListener(new VideoItemClickListener(this));
        appGrid.setOnItemClickListener(new AppItemClickListener(this));
        inboxList.setOnItemClickListener(new FileItemClickListener(this));
		

		// The adapter is set before the current item and the page listener, so page 0 is shown
		// when the activity opens.
		viewPager.setAdapter(new FileSelectPagerAdapter(this));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabIndicatorPageListener(this));

		// Runs after pageViews is filled, because the cursor width divides by the page count.
		initCursor();
	}
	
	/**
	 * Binds the five tab layouts, labels and select-all boxes. Each box gets a false tag here, so
	 * the first Boolean cast in onClick finds a value instead of null.
	 */
	private void initTabs() {
		photoLayout = (RelativeLayout) findViewById(R.id.select_files_photo_layout);
		videoLayout = (RelativeLayout) findViewById(R.id.select_files_video_layout);
		musicLayout = (RelativeLayout) findViewById(R.id.select_files_music_layout);
		apkLayout = (RelativeLayout) findViewById(R.id.select_files_apk_layout);
		inboxLayout = (RelativeLayout) findViewById(R.id.select_files_inbox_layout);
		
		photoLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		apkLayout.setOnClickListener(this);
		inboxLayout.setOnClickListener(this);
		
		photoTab = (TextView) findViewById(R.id.select_files_photo);
		videoTab = (TextView) findViewById(R.id.select_files_video);
		musicTab = (TextView) findViewById(R.id.select_files_music);
		apkTab = (TextView) findViewById(R.id.select_files_apk);
		inboxTab = (TextView) findViewById(R.id.select_files_inbox);
		
        photoCheckBox = (TextView) findViewById(R.id.select_files_photo_cb);
        photoCheckBox.setTag(false);
        videoCheckBox = (TextView) findViewById(R.id.select_files_video_cb);
        videoCheckBox.setTag(false);
        musicCheckBox = (TextView) findViewById(R.id.select_files_music_cb);
        musicCheckBox.setTag(false);
        apkCheckBox = (TextView) findViewById(R.id.select_files_apk_cb);
        apkCheckBox.setTag(false);
        inboxCheckBox = (TextView) findViewById(R.id.select_files_inbox_cb);
        inboxCheckBox.setTag(false);

        photoCheckBox.setOnClickListener(this);
        videoCheckBox.setOnClickListener(this);
        musicCheckBox.setOnClickListener(this);
        apkCheckBox.setOnClickListener(this);
        inboxCheckBox.setOnClickListener(this);
	}
	
	/**
	 * The cursor spans one page's share of the screen width, e.g. 1080 px over five pages gives
	 * 216 px.
	 */
	private void initCursor() {
		this.tabCursor = ((TextView) findViewById(R.id.my_cursor));

		DisplayMetrics displayMetrics = (getResources().getDisplayMetrics());
		this.cursorWidth = (displayMetrics.widthPixels / this.pageViews.size());
		this.tabCursor.getLayoutParams().width = this.cursorWidth;
	}
	
    /**
     * Combined send lists rebuilt by collectSendFiles. Position i in allSendPaths is the fileIndex
     * that onFileStart uses to look the file up again.
     */
    private List allSendPaths;
    /**
     * Names for the same positions as allSendPaths; categories without their own name list
     * contribute their paths instead.
     */
    private List allSendNames;
    /**
     * Rebuilds the combined lists in the order photo, music, video, app, inbox, with names
     * appended in the same category order. Position i in both lists refers to the same file as
     * long as each category contributes as many names as paths.
     */
    private void collectSendFiles(){
    	if (allSendPaths == null) {
			allSendPaths = new ArrayList();
		} else {
			allSendPaths.clear();
		}
    	
    	if(selectedPhotoPaths !=null&&!selectedPhotoPaths.isEmpty()){
    		allSendPaths.addAll(selectedPhotoPaths);
    	}
    	if(selectedMusicPaths !=null&&!selectedMusicPaths.isEmpty()){
    		allSendPaths.addAll(selectedMusicPaths);
    	}
    	if(selectedVideoPaths != null&&!selectedVideoPaths.isEmpty()){
    		allSendPaths.addAll(selectedVideoPaths);
    	}
    	if(selectedAppPaths !=null&&!selectedAppPaths.isEmpty()){
    		allSendPaths.addAll(selectedAppPaths);
    	}
    	if(selectedInboxPaths != null&&!selectedInboxPaths.isEmpty()){
    		allSendPaths.addAll(selectedInboxPaths);
    	}
    	
    	if (allSendNames == null) {
    		allSendNames = new ArrayList();
		} else {
			allSendNames.clear();
		}
    	
    	if(selectedPhotoNames !=null&&!selectedPhotoNames.isEmpty()){
    		allSendNames.addAll(selectedPhotoNames);
    	}
    	if(selectedMusicPaths !=null&&!selectedMusicPaths.isEmpty()){
    		allSendNames.addAll(selectedMusicPaths);
    	}
    	if(selectedVideoPaths != null&&!selectedVideoPaths.isEmpty()){
    		allSendNames.addAll(selectedVideoPaths);
    	}
    	if(selectedAppPaths !=null&&!selectedAppPaths.isEmpty()){
    		allSendNames.addAll(selectedAppPaths);
    	}
    	if(selectedInboxNames != null&&!selectedInboxNames.isEmpty()){
    		allSendNames.addAll(selectedInboxNames);
    	}

        Logger.info("onclick", "------addSendFiles--------allsendlist.size = " + allSendPaths.size());
        // Sized to the combined list and pre-filled with -1 before the engine reports indexes.
        fileIndexes = new int[allSendPaths.size()];
        for (int i = 0; i < fileIndexes.length; i++) {
            fileIndexes[i] = -1;
        }
        
        // Tallies the files by type for statsReporter, with CommonUtil.getToday() as the message.
        ProgressInfo progressInfo = new ProgressInfo();
        progressInfo.setMessage(CommonUtil.getToday());
        
        List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
        
        // register every file with the engine and count the files per type
        for (int i = 0; i < allSendPaths.size(); i++) {
        	// getFileType is branched on 0 to 3. Each branch passes the full path and the bare
        	// file name as bytes together with the type to addSendFile, and bumps a different
        	// ProgressInfo counter.
        	int fileType = DeviceUtils.getFileType((String)allSendPaths.get(i));
            if (fileType == 0) {
            	// res receives two ints from the engine; only res[0] is kept, as the engine's
            	// index for this file.
            	int[] res = new int[2];
                transferEngine.addSendFile(((String) allSendPaths.get(i)).getBytes(), getFileName((String) allSendPaths.get(i)).getBytes(), 0, res);
                fileIndexes[i] = res[0];
                progressInfo.setSkipped(progressInfo.getSkipped() + 1);
            }else if(fileType == 1){
            	int[] res = new int[2];
                transferEngine.addSendFile(((String) allSendPaths.get(i)).getBytes(), getFileName((String) allSendPaths.get(i)).getBytes(), 1, res);
                fileIndexes[i] = res[0];
                progressInfo.setTotal(progressInfo.getTotal() + 1);
            }else if(fileType == 2){
            	int[] res = new int[2];
                transferEngine.addSendFile(((String) allSendPaths.get(i)).getBytes(), getFileName((String) allSendPaths.get(i)).getBytes(), 2, res);
                fileIndexes[i] = res[0];
                progressInfo.setSuccess(progressInfo.getSuccess() + 1);
            }else if(fileType == 3){
            	int[] res = new int[2];
                transferEngine.addSendFile(((String) allSendPaths.get(i)).getBytes(), getFileName((String) allSendPaths.get(i)).getBytes(), 3, res);
                fileIndexes[i] = res[0];
                progressInfo.setFailure(progressInfo.getFailure() + 1);
                
                // App packages, type 3, also yield an AccountInfo for analytics whenever
                // getApkInfo returns one.
                AccountInfo accountInfo = CommonUtil.getInstance(context).getApkInfo((String) allSendPaths.get(i));
                if(accountInfo != null ){
                	accountInfos.add(accountInfo);
                }
            }
            
            
        }
        // Counts are reported on every call; the app list is reported only when at least one
        // AccountInfo was found.
        statsReporter.recordSendCount(progressInfo);
        if(accountInfos != null && !accountInfos.isEmpty()){
        	statsReporter.recordSendApps(accountInfos);
        }
    }
    
    /**
     * Clears selection marks in the adapters: status 1001 on music and photo items, and zeroed
     * flags with setUnselected for video, app and inbox. Those last three run only when their flag
     * array exists and then use the matching adapter. The path lists and totalSize are left to
     * resetSelection.
     */
    final void unselectAll() {
    	 if (musicAdapter != null && musicAdapter.getCount() > 0) {
             for (int i = 0; i < musicAdapter.getCount(); i++) {
            	 musicAdapter.getFileInfo(i).setStatus(1001);
             }
             musicAdapter.notifyDataSetChanged();
         }
    	
    	 if (photoAdapter != null && photoAdapter.getCount() > 0) {
             for (int i = 0; i < photoAdapter.getCount(); i++) {
            	 photoAdapter.getFileInfo(i).setStatus(1001);
             }
             photoAdapter.notifyDataSetChanged();
         }

        if (videoSelected != null) {
            for (int i = 0; i < videoSelected.length; i++) {
                videoSelected[i] = 0;
                videoAdapter.setUnselected(i);
            }
            videoAdapter.notifyDataSetChanged();
        }

        if (appSelected != null) {
            Logger.info("appsendlist", "--------appsendlist.size() = " + selectedAppPaths.size());
            for (int i = 0; i < appSelected.length; i++) {
                Logger.info("appsendlist", "--------all unselect---------");
                appSelected[i] = 0;
                appAdapter.setUnselected(i);
            }
            appAdapter.notifyDataSetChanged();
        }

        if (inboxSelected != null) {
            for (int i = 0; i < inboxSelected.length; i++) {
                Logger.info("appsendlist", "--------all unselect---------");
                inboxSelected[i] = 0;
                inboxAdapter.setUnselected(i);
            }
            inboxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides all five select-all boxes and shows the plain tab labels in their place.
     */
    final void showTabCheckBoxes() {
        photoCheckBox.setVisibility(View.GONE);
        videoCheckBox.setVisibility(View.GONE);
        musicCheckBox.setVisibility(View.GONE);
        apkCheckBox.setVisibility(View.GONE);
        inboxCheckBox.setVisibility(View.GONE);

        photoTab.setVisibility(View.VISIBLE);
        musicTab.setVisibility(View.VISIBLE);
        apkTab.setVisibility(View.VISIBLE);
        videoTab.setVisibility(View.VISIBLE);
        inboxTab.setVisibility(View.VISIBLE);
    }
    

	/**
	 * Binds the transfer detail page. userList must already be loaded, because one empty group is
	 * created per receiver and the receiver count text uses its size.
	 */
	private void initSendViews() {
        viewFlipper = (MyViewFlipper) findViewById(R.id.mysendviewflipper);
        keepSendBtn = (TextView) findViewById(R.id.select_files_keep_send_btn);
        finishBtn = (TextView) findViewById(R.id.select_files_finish_btn);

        expandableList = (ExpandableListView) findViewById(R.id.send_file_extendable_list);
        userFileGroups = new ArrayList<ArrayList<SentFileInfo>>();
        for (int i = 0; i < userList.size(); i++) {
            userFileGroups.add(new ArrayList<SentFileInfo>());
        }

        totalSizeText = (TextView) findViewById(R.id.send_file_total_size);
        percentText = (TextView) findViewById(R.id.send_file_size_percent);
        timeText = (TextView) findViewById(R.id.send_file_times_tv);

        userCountText = (TextView) findViewById(R.id.send_file_user_count_tv);
        userCountText.setText(String.format(getString(R.string.send_file_user_count), userList.size()));
        failCountText = (TextView) findViewById(R.id.send_file_fail_count_tv);
        failCountText.setText(String.format(getString(R.string.send_file_fail_count), sendFailCount));

        footLayout = (LinearLayout) findViewById(R.id.select_files_foot_layout);

        leftIcon.setFocusable(false);
        leftIcon.setFocusableInTouchMode(false);
        leftIcon.setOnClickListener(new FinishClickListener(this));
        finishBtn.setOnClickListener(new SenderFinishClickListener(this));
        keepSendBtn.setOnClickListener(new BackToSelectClickListener(this));

        userFileAdapter = new com.p2p.microtransmit.adapter.UserFileAdapter(this, userList, userFileGroups);
        expandableList.setAdapter(userFileAdapter);
        // Opens the first receiver's group on entry.
        expandableList.expandGroup(0);
        expandableList.setOnChildClickListener(new FileSelectChildClickListener(this));
    }

    

    /**
     * Posts notification id 0, which reopens this activity when tapped. FLAG_ONGOING_EVENT keeps
     * it from being swiped away, while FLAG_AUTO_CANCEL removes it on tap; "notification" is the
     * NOTIFICATION_SERVICE name.
     */
    private void showSendNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getResources().getString(R.string.notification_mt_send_tip))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getResources().getString(R.string.notification_mt_send_title))
                .setContentText(getResources().getString(R.string.notification_mt_send_context))
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, FileSelectActivity.class), 0))
                .build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }

    /**
     * Plays the show animation on the footer; the shown callers only call it when footLayout is
     * GONE.
     */
    private void showFootAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alim_footer_show);
        animation.setAnimationListener(new ShowAnimationListener(this));
        footLayout.startAnimation(animation);
    }

    /**
     * Plays the hide animation on the footer; the send branch calls it only when footLayout is
     * VISIBLE.
     */
    private void hideFootAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alim_foot_lay_hide);
        animation.setAnimationListener(new FileSelectAnimationListener(this));
        footLayout.startAnimation(animation);
    }

	@Override
	public void onWifiDissed() {
		// Posts H_EngineRead with no event object attached.
		Message msg = new Message();
        msg.what = H_EngineRead;
        handler.sendMessage(msg);
	}

	public void onIdle(Message msg) {
		
	}

    /**
     * This and the callbacks below share one pattern: wrap the event in a new Message with its H_
     * code and post it, leaving all view work to handler.
     */
    @Override
    public void onRecvFile(FileRecvEvent event) {
        Message msg = new Message();
        msg.what = H_File_Recv_Done;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Override
    public void onRecvFileError(FileRecvErrorEvent event) {
        Message msg = new Message();
        msg.what = H_File_Recv_Error;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Override
    public void onRecvFileProcess(FileRecvProcessEvent event) {
        Message msg = new Message();
        msg.what = H_File_Recv_Progress;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    /**
     * The FileSendEvent carried under H_File_Send_Done is the type onFileStart expects in msg.obj.
     */
    @Override
    public void onSendFile(FileSendEvent event) {
        Message msg = new Message();
        msg.what = H_File_Send_Done;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Override
    public void onSendFileError(FileSendErrorEvent event) {
        Message msg = new Message();
        msg.what = H_File_Send_Error;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    /**
     * Each receiver's finish arrives as H_User_Finish, and onUserFinish counts these.
     */
    @Override
    public void onSendFileFinished(FileSendFinishedEvent event) {
        Logger.debug(TAG, "send_finished");
        Message message = new Message();
        message.what = H_User_Finish;
        message.obj = event;
        handler.sendMessage(message);

    }

    @Override
    public void onSendFileProcess(FileSendProcessEvent event) {
        Message msg = new Message();
        msg.what = H_File_Send_Progress;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Override
    public void onUserIn(UserInEvent event) {
        Message msg = new Message();
        msg.what = H_User_In;
        msg.obj = event;
        Logger.info("weichuan", "new user:" + event.name + " index:" + event.index);
        handler.sendMessage(msg);
    }

    @Override
    public void onUserLeave(UserLeaveEvent event) {
        Message msg = new Message();
        msg.what = H_User_Leave;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    @Override
    public void onWifiConnOk(WifiConnOkEvent event) {
        Message msg = new Message();
        msg.what = H_WifiConn_OK;
        msg.obj = event;
        handler.sendMessage(msg);

    }

	/**
	 * No handling here for send-stopped, receive-finished, timeout, start-failed or
	 * receive-confirm events.
	 */
	@Override
	public void onSendStopped() {
		
	}
	

	@Override
	public void onRecvFinished() {
		
	}

	public void onTimeout() {
		
	}

	public void onStartFailed() {
		
	}

	@Override
	public void onRecvNeedConfirm(RecvNeedConfirmEvent event) {
		
	}

    /**
     * A receiver's confirm failure is posted as H_Memoryless; onMemoryLess marks that receiver
     * inactive.
     */
    @Override
    public void onRecvConfirmFail(RecvConfirmFailEvent event) {
        Logger.debug(TAG, "recv_confirmfail");
        Message message = new Message();
        message.what = H_Memoryless;
        message.obj = event;
        handler.sendMessage(message);
    }
    
    
	    /**
	     * Handler hooks whose bodies are empty.
	     */
	    public void onFileSendDone(Message msg) {
	    }

	    public void onFileRecvDone(Message msg) {
	    }

	    public void onFileRecvFail(Message msg) {
	    }

	    public void onUserWait(Message msg) {
	    }

	    /**
	     * Marks the departing receiver inactive and shows a toast with its name. If no receiver
	     * has level 1 afterwards, the all-left dialog appears.
	     */
	    public void onUserLeave(Message msg) {
	        userLeaveCount++;

	        Logger.debug(TAG, "H_User_Leave: leaveCount=" + userLeaveCount);
	        UserLeaveEvent event = (UserLeaveEvent) msg.obj;

	        for (UserInfoVo vo : (ArrayList<UserInfoVo>) userList) {
	            if (vo.getUserId() == event.userId) {
	                vo.setUserLevel(0);

	                String msgText = String.format(getResources().getString(R.string.receiver_leave_beforetip), vo.getUserName());
	                Toast.makeText(context, msgText + getResources().getString(R.string.receiver_leave_aftertip),
	                        Toast.LENGTH_SHORT).show();
	                break;
	            }
	        }

	        Logger.info(TAG, "------------------expendableGroupList.size()---" + userList.size());

	        boolean noActiveReceiver = true;
	        for (UserInfoVo receiver : (ArrayList<UserInfoVo>) userList) {
	            if (receiver.getUserLevel() == 1) {
	                noActiveReceiver = false;
	                break;
	            }
	        }

	        if (noActiveReceiver) {
	            showConfirmDialog(R.string.all_receiver_leave_tip, false);
	        }

	        // With three receivers, one leaving after two have finished gives 1 + 2 = 3, equal to
	        // the list size, so the hidden footer is animated back in.
	        if ((footLayout.getVisibility() == View.GONE) && (userLeaveCount + userFinishCount == userList.size())) {
	            showFootAnimation();
	        }
	    }

	    /**
	     * Expects a FileSendEvent. Its fileIndex is a position in allSendPaths and allSendNames,
	     * and an index past the list is ignored; its userId must match a receiver in userList, or
	     * nothing is added.
	     */
	    public void onFileStart(Message msg) {
	        FileSendEvent event = (FileSendEvent) msg.obj; // 哪一个文件
	        UserInfoVo tmpUserInfo = null;
	        for (UserInfoVo vo : (ArrayList<UserInfoVo>) userList) {
	            if (vo.getUserId() == event.userId) {
	                tmpUserInfo = vo;
	                break;
	            }
	        }

	        if ((tmpUserInfo != null) && (event.fileIndex < allSendPaths.size())) {
	            SentFileInfo fileInfo = new SentFileInfo(event.userId, event.fileIndex, event.fileSize, 0, (String) allSendPaths.get(event.fileIndex),
	                    getFileName((String) allSendPaths.get(event.fileIndex)), (String) allSendNames.get(event.fileIndex), tmpUserInfo.getUserName(),
	                    DeviceUtils.getFileType((String) allSendPaths.get(event.fileIndex)), 0);
	            // The file goes into the group at the receiver's userList index, which matches the
	            // group order that initSendViews created.
	            for (int i = 0; i < userList.size(); i++) {
	                if (((UserInfoVo) userList.get(i)).getUserId() == tmpUserInfo.getUserId()) {
	                    userFileGroups.get(i).add(fileInfo);
	                    break;
	                }
	            }

	            userFileAdapter.notifyDataSetChanged();
	            // The first file event also switches to the detail page, as the send button does,
	            // if the selection page is still showing.
	            if (viewFlipper.getDisplayedChild() == 0) {
	                viewFlipper.showNext();
	                titleText.setText(R.string.transmit_detail);
	                leftIcon.setVisibility(View.GONE);
	                
	                statsReporter.recordEvent("800");
	            }

	        }
	    }

	    /**
	     * Counts failures across all receivers and files, and marks that receiver's file with
	     * state 1 in the adapter.
	     */
	    public void onFileSendError(Message msg) {
	        sendFailCount++;
	        Logger.debug(TAG, "H_File_Send_Error: sendFileFailCount=" + sendFailCount);
	        FileSendErrorEvent event = (FileSendErrorEvent) msg.obj;
	        userFileAdapter.updateFileState(event.userId, event.fileIndex, 1);
	        failCountText.setText(String.format(getString(R.string.send_file_fail_count), sendFailCount));
	    }

	    /**
	     * Example for a 100-byte file: progress 40 adds 40 and remembers 40, progress 70 adds 30,
	     * and progress 100 equals fileSize, so it adds the remaining 30 and resets to 0 for the
	     * next file.
	     */
	    public void onFileProgress(Message msg) {
	        FileSendProcessEvent event = (FileSendProcessEvent) msg.obj;
	        if (event.sentSize == event.fileSize) {
	            sentBytes += event.fileSize - lastSentBytes;
	            lastSentBytes = 0;
	        } else {
	            sentBytes += event.sentSize - lastSentBytes;
	            lastSentBytes = event.sentSize;
	        }
	        // Percent is taken against the receiver-multiplied total, e.g. 150 of 300 bytes gives
	        // 50. The check keeps a zero total out of the division.
	        if (totalSize > 0) {
	            int percent = (int) (sentBytes * 100 / totalSize);
	            int shownPercent = -1;
	            try {
	                // The shown text is parsed back. If parsing fails, shownPercent stays -1, so
	                // any computed percent is written.
	                shownPercent = Integer.parseInt(percentText.getText().toString());
	            } catch (Exception ex) {
	            }

	            if (shownPercent < percent)//防止使progress会由于网络原因后退而重复
	                percentText.setText(percent + "");
	        }
	        
	        // Once every byte is counted, the notification call is made and the per-second timer
	        // stops, which also lets Back skip the wait dialog.
	        if (sentBytes == totalSize) {
	            commonUtil.playNotification(2);

	            if (sendTimer != null) {
	                sendTimer.cancel();
	            }
	            sendTimer = null;
	        }
	        userFileAdapter.updateProgress(event.fileIndex, event.userId, event.sentSize, event.fileSize);
	    }

	    /**
	     * Marks the matching receiver inactive and shows the low-memory toast; the leave and
	     * finish counters are not changed here.
	     */
	    public void onMemoryLess(Message msg) {
	        RecvConfirmFailEvent event = (RecvConfirmFailEvent) msg.obj;
	        for (UserInfoVo vo : (ArrayList<UserInfoVo>) userList) {
	            if (vo.getUserId() == event.userId) {
	                vo.setUserLevel(0);
	                Toast.makeText(context, vo.getUserName() + getResources().getString(R.string.memoryLess_msg_send),
	                        Toast.LENGTH_SHORT).show();
	                break;
	            }
	        }
	    }

	    /**
	     * Counts one finished receiver per call. If the activity is stopped, a system notification
	     * replaces on-screen feedback.
	     */
	    public void onUserFinish(Message msg) {
	        userFinishCount++;
	        Logger.debug(TAG, "H_File_Send_Error: userFinishCount=" + userFinishCount);
	        if (isStopped) {
	            showSendNotification();
	        }

	        // The timer stops once finished plus departed receivers cover userList. The
	        // notification call here only happens if the timer was still running, so it is not
	        // repeated after onFileProgress has already stopped the timer.
	        if ((sendTimer != null) && (userLeaveCount + userFinishCount == userList.size())) {
	            sendTimer.cancel();
	            sendTimer = null;
	            commonUtil.playNotification(2);
	        }

	        if ((footLayout.getVisibility() == View.GONE) && (userLeaveCount + userFinishCount == userList.size())) {
	            showFootAnimation();
	        }

	        // Full success only when every receiver finished, none left and no file failed; the
	        // percent text is then forced to 100.
	        if ((sendFailCount == 0) && (userLeaveCount == 0) && (userFinishCount == userList.size())) {
	            percentText.setText("100");
	            failCountText.setText(getResources().getString(R.string.send_success));
	        } 
	    }


	@Override
	public void onClick(View v) {
        boolean isChecked;

        int id = v.getId();
        if (id == R.id.select_files_photo_layout) {
        	viewPager.setCurrentItem(0);
        }else if(id == R.id.select_files_video_layout){
        	viewPager.setCurrentItem(1);
        }else if(id == R.id.select_files_music_layout){
        	viewPager.setCurrentItem(2);
        }else if(id == R.id.select_files_apk_layout){
        	viewPager.setCurrentItem(3);
        }else if(id == R.id.select_files_inbox_layout){
        	viewPager.setCurrentItem(4);
        }
        else if(id == R.id.select_files_photo_cb){
        	// The tag holds the state before this click: !isChecked means select all, otherwise
        	// clear all.
        	isChecked = (Boolean) photoCheckBox.getTag();
        	setCheckState(photoCheckBox,!isChecked);
			for (int i = 0; i < photoAdapter.getCount(); i++) {
				MediaFileInfoVo file = photoAdapter.getFileInfo(i);
				if (!isChecked) {
					// The lists are emptied at the first item and rebuilt from every item, so
					// paths already picked one by one are not added twice.
					if (i == 0) {
						selectedPhotoPaths.clear();
						selectedPhotoNames.clear();
					}
					boolean picked = file.getStatus() == 1002; // picked one by one: already counted
					file.setStatus(1002);
					selectedPhotoPaths.add(file.getFilePath());
					// A photo with no display name is listed under its path, so the name list
					// keeps one entry per added path.
					if(TextUtils.isEmpty(file.getDisplayName())){
						selectedPhotoNames.add(file.getFilePath());
					}else{
						selectedPhotoNames.add(file.getDisplayName());
					}
					// Example: photos of 10, 20 and 30 bytes with the first picked singly.
					// totalSize is 10 beforehand; 20 and 30 are added, giving 60.
					if (!picked) {
						totalSize += file.getFileSize();
					}
				} else {

					file.setStatus(1001);
					setCheckState(photoCheckBox,!isChecked);
					selectedPhotoPaths.remove(file.getFilePath());
					// Removes whichever name was recorded for this photo: the display name, or the
					// path when it had none.
					if(selectedPhotoNames.contains(file.getDisplayName())){
						selectedPhotoNames.remove(file.getDisplayName());
					}else if(selectedPhotoNames.contains(file.getFilePath())){
						selectedPhotoNames.remove(file.getFilePath());
					}
					totalSize -= file.getFileSize();
				}
			}
			photoAdapter.notifyDataSetChanged();
			
			statsReporter.recordEvent("701");
        }else if(id == R.id.select_files_video_cb){
        	isChecked = (Boolean) videoCheckBox.getTag();
        	setCheckState(videoCheckBox,!isChecked);
			for (int i = 0; i < videoAdapter.getCount(); i++) {
				String filePath = videoAdapter.getVideoInfo(i).filePath;
				if (!isChecked) {
					if (i == 0) {
						selectedVideoPaths.clear();
					}
					boolean picked = videoSelected[i] == 1; // picked one by one: already counted
					videoSelected[i] = 1;
					videoAdapter.setSelected(i);
					// Videos whose file no longer exists are taken back out of the selection and
					// marked invalid in the adapter, so they add neither a path nor bytes.
					if (new File(filePath).exists()) {
						if (!picked) {
							totalSize += videoAdapter.getVideoInfo(i).fileSize;
						}
						selectedVideoPaths.add(filePath);
					} else {
						videoSelected[i] = 0;
						videoAdapter.setUnselected(i);
						videoAdapter.setInvalid(i);
					}
				} else {
					videoSelected[i] = 0;
					videoAdapter.setUnselected(i);
					// Bytes are subtracted only for paths actually in the list, so items that were
					// never added do not lower totalSize.
					if (selectedVideoPaths.indexOf(filePath) != -1) {
						selectedVideoPaths.remove(filePath);
						totalSize -= videoAdapter.getVideoInfo(i).fileSize;
					}
				}
				videoAdapter.notifyDataSetChanged();
			}
			statsReporter.recordEvent("701");
        }else if(id == R.id.select_files_music_cb){
        	isChecked = (Boolean) musicCheckBox.getTag();
        	setCheckState(musicCheckBox,!isChecked);
			for (int i = 0; i < musicAdapter.getCount(); i++) {
				MediaFileInfoVo file = musicAdapter.getFileInfo(i);
				if (!isChecked) {
					if (i == 0) {
						this.selectedMusicPaths.clear();
					}
					boolean picked = file.getStatus() == 1002; // picked one by one: already counted
					file.setStatus(1002);
					// Only music files present on disk join the path list and the total.
					if(new File(file.getFilePath()).exists()){
						this.selectedMusicPaths.add(file.getFilePath());
						if (!picked) {
							totalSize += file.getFileSize();
						}
					}
				} else {
					file.setStatus(1001);
					if (this.selectedMusicPaths.indexOf(file.getFilePath()) != -1) {
						this.selectedMusicPaths.remove(file.getFilePath());
						totalSize -= file.getFileSize();
					}
				}
			}
			musicAdapter.notifyDataSetChanged();
			statsReporter.recordEvent("701");
        }else if(id == R.id.select_files_apk_cb){
        	isChecked = (Boolean) apkCheckBox.getTag();
        	setCheckState(apkCheckBox,!isChecked);
			for (int i = 0; i < appAdapter.getCount(); i++) {
				// The app adapter's getFileName result is used as the path that is checked on disk
				// and sent.
				String filePath = appAdapter.getFileName(i).toString();
				if (!isChecked) {
					if (i == 0) {
						selectedAppPaths.clear();
					}
					boolean picked = appSelected[i] == 1; // picked one by one: already counted
					appSelected[i] = 1;
					appAdapter.setSelected(i);
					// Missing packages are unflagged and their select state cleared instead of
					// being added.
					if (new File(filePath).exists()) {
						selectedAppPaths.add(filePath);
						if (!picked) {
							totalSize += appAdapter.getFileInfo(i).fileSize;
						}
					} else {
						appSelected[i] = 0;
						appAdapter.setUnselected(i);
						appAdapter.clearSelectState(i);
					}
				} else {
					appSelected[i] = 0;
					appAdapter.setUnselected(i);
					if (selectedAppPaths.indexOf(filePath) != -1) {
						selectedAppPaths.remove(filePath);
						totalSize -= appAdapter.getFileInfo(i).fileSize;
					}
				}
			}
			appAdapter.notifyDataSetChanged();
			statsReporter.recordEvent("701");
        }else if(id == R.id.select_files_inbox_cb){
        	isChecked = (Boolean) inboxCheckBox.getTag();
        	setCheckState(inboxCheckBox,!isChecked);
			for (int i = 0; i < inboxAdapter.getCount(); i++) {
				String filePath = inboxAdapter.getFileInfo(i).filePath;
				// Inbox items carry a display name that is added and removed together with the
				// path.
				String displayName = inboxAdapter.getFileInfo(i).fileName;
				if (!isChecked) {
					if (i == 0) {
						selectedInboxPaths.clear();
						selectedInboxNames.clear();
					}
					boolean picked = inboxSelected[i] == 1; // picked one by one: already counted
					inboxSelected[i] = 1;
					inboxAdapter.setSelected(i);
					// Missing received files are unflagged and their select state cleared, so
					// neither list nor total changes for them.
					if (new File(filePath).exists()) {
						selectedInboxPaths.add(filePath);
						selectedInboxNames.add(displayName);
						if (!picked) {
							totalSize += (long) inboxAdapter.getFileInfo(i).size;
						}
					} else {
						inboxSelected[i] = 0;
						inboxAdapter.setUnselected(i);
						inboxAdapter.clearSelectState(i);
					}
				} else {
					inboxSelected[i] = 0;
					inboxAdapter.setUnselected(i);
					if (selectedInboxPaths.indexOf(filePath) != -1) {
						selectedInboxPaths.remove(filePath);
						totalSize -= (long) inboxAdapter.getFileInfo(i).size;
						selectedInboxNames.remove(displayName);
					}
				}
			}
			inboxAdapter.notifyDataSetChanged();
			
			statsReporter.recordEvent("701");
        }else if(id == R.id.ok_send_text){
        	// Sending is refused with a toast when no receiver has userLevel 1.
        	boolean isAllReceiversInactive = true;
            for (UserInfoVo vo : (ArrayList<UserInfoVo>) userList) {
            	if (vo.getUserLevel() == 1) {
            		isAllReceiversInactive = false;
            		break;
            	}
            }

            if (isAllReceiversInactive) {
                Toast.makeText(context, R.string.all_receiver_leave_tip, Toast.LENGTH_SHORT).show();
                return;
            }
        	
        	// collectSendFiles registers every file with the engine before startSend is called
        	// below.
        	collectSendFiles();
			
			if (allSendPaths == null || allSendPaths.isEmpty()) {
				Toast.makeText(this, R.string.file_select_no_file_select, Toast.LENGTH_SHORT).show();
				return;
			}
	        // The engine gets the one-copy total. Afterwards totalSize is scaled to the receivers
	        // still present, e.g. 50 MB with 3 receivers, 1 of whom left, becomes 100 MB for the
	        // progress percent.
	        transferEngine.startSend(totalSize);
	        if (viewFlipper.getDisplayedChild() == 0) {
	            viewFlipper.showNext();
	            titleText.setText(R.string.transmit_detail);
	            leftIcon.setVisibility(View.GONE);
	            
	            statsReporter.recordEvent("800");
	        }
	        totalSize *= (userList.size() - userLeaveCount);
	        totalSizeText.setText(Formatter.formatFileSize(this, totalSize));

	        // Resets the fail count and starts a timer that first fires with no delay and then
	        // every 1000 ms; while it exists, Back asks before leaving.
	        sendFailCount = 0;
	        sendTimer = new Timer();
	        sendTimer.schedule(new FileSelectTimerTask(this), 0, 1000);

	        // The footer stays hidden during the send; onUserLeave and onUserFinish bring it back
	        // once no receiver remains.
	        if (footLayout.getVisibility() == View.VISIBLE) {
	            hideFootAnimation();
        }
}
	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_select_activity);
        context = this;
        
		inflater = getLayoutInflater();
        commonUtil = CommonUtil.getInstance(context);
        
        statsReporter = AnalyticsManager.getInstance(context);
        
        userList = getIntent().getParcelableArrayListExtra("selectuserlist");
        if (userList == null) {
            userList = new ArrayList<UserInfoVo>();
        } else {
        	// Null entries from the "selectuserlist" extra are dropped, so the loops over userList
        	// can call getUserId on every element.
        	userList.removeAll(Collections.singleton(null));
        }
        
        tagAnimation = AnimationUtils.loadAnimation(this, R.anim.alim_tag_scale);
        
        setupTitleBar(R.string.select_file, 0, -1);
        
        this.findViewById(R.id.ok_send_text).setOnClickListener(this);
        
        initPages();
        
		// The engine is a shared instance; registering makes this activity the target of its
		// callbacks until onDestroy unregisters it.
		transferEngine = TransferEngine.getInstance();
        transferEngine.registerListener(this);
        
        
        initSendViews();
    }
	
    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy ----------------------------- ");
        if ((imageScanTask != null) && (imageScanTask.getStatus() == AsyncTask.Status.RUNNING)) {
            imageScanTask.cancel(true);
            imageScanTask = null;
        }

        if ((musicScanTask != null) && (musicScanTask.getStatus() == AsyncTask.Status.RUNNING)) {
            musicScanTask.cancel(true);
            musicScanTask = null;
        }

        if ((videoScanTask != null) && (videoScanTask.getStatus() == AsyncTask.Status.RUNNING)) {
            videoScanTask.cancel(true);
            videoScanTask = null;
        }
        if ((mediaScanTask != null) && (mediaScanTask.getStatus() == AsyncTask.Status.RUNNING)) {
        	mediaScanTask.cancel(true);
        	mediaScanTask = null;
        }

        resetSelection(true);
        transferEngine.stopTransfer();
        transferEngine.unregisterListener(this);

        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
        boolean isResponsed;
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            isResponsed = true;
            if (sendTimer != null) {
                showWaitDialog(R.string.dialog_file_select_disconnect_string);
            } else if (viewFlipper.getDisplayedChild() == 1) {
                viewFlipper.showPrevious();

                leftIcon.setVisibility(View.VISIBLE);
                titleText.setText(R.string.select_file);
                transferEngine.stopTransfer();

                // Both the per-file states on the detail page and the item marks on the selection
                // pages are cleared, so a new selection starts empty.
                userFileAdapter.resetSelection();
                unselectAll();
                resetSelection(true);
            } else {
	                resetSelection(true);
	                finish();
            }
        } else {
        	isResponsed = super.onKeyDown(keyCode, event);
        }
        return isResponsed;
	}
	
	@Override
	protected void onResume(){
		// Cleared before the super call, so dialogs can show again once the activity is visible.
		isStopped = false;

		super.onResume();
		
		statsReporter.recordEvent("700");
	}
	
	@Override
	protected void onStop(){
		// Set before the super call so that later finishes raise a notification and dialogs are
		// not shown.
		isStopped = true;

		super.onStop();
	}
}
