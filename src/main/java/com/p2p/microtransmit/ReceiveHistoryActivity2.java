/*
 * Shows the received-files history as five pager pages: all, photo, music, video and apk. Each
 * page has a list view and a multi-column grid that share one data list, and a stored preference
 * picks which of the two is visible. onCreate builds every view and then starts HistoryScanTask
 * with this activity and its handler. distributeItems splits allItems into the four category lists
 * by getCategory, and refreshAllAdapters redraws all ten adapters. Selection is tracked by
 * selectionMode and each item's status (1001 unchecked, 1002 checked), and the footer's delete and
 * select-all actions work on those statuses.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.adapter.InboxListAdapter;
import com.p2p.microtransmit.adapter.InboxMultiAdapter;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.task.HistoryScanTask;
import com.p2p.microtransmit.view.dialog.DialogBuilder;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiveHistoryActivity2 extends BaseActivity implements View.OnClickListener{
	private String logTag = "SendReceiveHistoryActivit2y";
	private TextView allTab;
	private TextView photoTab;
	private TextView musicTab;
	private TextView videoTab;
	private TextView apkTab;
	
	private ViewPager pager;
	
	/**
	 * Holds the five inflated pages in pager order; its size also sets the cursor width in
	 * initCursor.
	 */
	List<View> pageViews;
	
	TextView cursorView;
	/**
	 * Screen width divided by the number of pages, set once in initCursor.
	 */
	int cursorWidth;
	
	LinearLayout footerMenu;
	/**
	 * Read by onKeyDown so that back leaves selection mode instead of closing the screen;
	 * exitSelectionMode clears it.
	 */
	volatile boolean selectionMode;
	Dialog deleteDialog;
	
	private TextView selectAllTab;
	
	Animation footerAnimation;
	
	private LayoutInflater inflater;
	AnalyticsManager analytics;
	ListView allListView;
	InboxListAdapter allAdapter;
	InboxMultiAdapter allGridAdapter;
	/**
	 * The same list object is handed to allAdapter and allGridAdapter, so a change to it shows in
	 * both views after a notify.
	 */
	List<TransmissionFileInfoVo> allItems;
	LinearLayout allEmptyLayout;
	
	ListView photoListView;
	InboxListAdapter photoAdapter;	
	InboxMultiAdapter photoGridAdapter;
	/**
	 * Holds the same item objects as allItems for category 0, so a status set through either list
	 * shows on both pages.
	 */
	private List photos;
	LinearLayout photoEmptyLayout;

	ListView musicListView;
	InboxListAdapter musicAdapter;
	InboxMultiAdapter musicGridAdapter;
	private List musics;
	LinearLayout musicEmptyLayout;
	
	ListView videoListView;
	InboxListAdapter videoAdapter;
	InboxMultiAdapter videoGridAdapter;
	private List videos;
	LinearLayout videoEmptyLayout;
	
	ListView apkListView;
	InboxListAdapter apkAdapter;
	InboxMultiAdapter apkGridAdapter;
	private List apks;
	LinearLayout apkEmptyLayout;
	
	MultiColumnListView allGridView = null;
	MultiColumnListView  photoGridView = null;
	MultiColumnListView musicGridView = null;
	MultiColumnListView  videoGridView = null;
	MultiColumnListView  apkGridView = null;

	int cursorOffset = 0;
	
	/**
	 * Read only in distributeItems, where it decides whether an empty allItems also empties the
	 * category lists.
	 */
	boolean isSelectAllPending = false;
	
	/**
	 * One flag shared by all pages, not one per page, so the select-all label and the next toggle
	 * depend on the last press on any page.
	 */
	private boolean allSelected = false;
	
	 List unusedList;
	  /**
	   * Created at field initialization with this activity and passed to HistoryScanTask in
	   * onCreate.
	   */
	  Handler handler = new ReceiveHistoryHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendreceice_history_activity2);
		
		inflater = getLayoutInflater();
		
		analytics = AnalyticsManager.getInstance(this);
		footerAnimation = AnimationUtils.loadAnimation(this, R.anim.alim_tag_scale);
		
		// "mulit" selects the grid; any other value, including the default "list", selects the
		// list view. The title icon shows the mode a tap would switch to.
		String displayMode = prefs.getString("key_inbox_display_model", "list");
		setupTitleBar(R.string.received_record, 0, (displayMode.equals("mulit")?R.drawable.icon_list_selector:R.drawable.icon_grid_selector));
		
		rightIcon.setOnClickListener(this);
		
		footerMenu = (LinearLayout) findViewById(R.id.inbox_footer_menu);
		
		TextView deleteTab = (TextView)findViewById(R.id.tv_inbox_delete);
		deleteTab.setOnClickListener(this);
		
		selectAllTab = (TextView)findViewById(R.id.tv_inbox_select_all);
		selectAllTab.setOnClickListener(this);
		
		// Needs only footerMenu, which is looked up just above, so it can run before initViews.
		hideFooterMenu();
		
		initViews();
		
		// Clears the new-files flag as soon as the history screen opens.
		prefs.edit().putBoolean("key_new_files_received", false).commit();
		
		// Started last, so that allItems, the category lists and every adapter already exist when
		// the task gets this activity.
		new HistoryScanTask(this,handler).execute();
	}

	/**
	 * Rebuilds the four category lists from allItems and redraws every page.
	 */
	final void distributeItems() {
		// With no items, the category lists are cleared only when isSelectAllPending is set;
		// otherwise they keep their current contents and nothing is redrawn.
		if(allItems==null || allItems.isEmpty()) {
			if(isSelectAllPending) {
				photos.clear();
				musics.clear();
				videos.clear();
				apks.clear();
				refreshAllAdapters();
			}
			return;
		}
		photos.clear();
		musics.clear();
		videos.clear();
		apks.clear();
		
		TransmissionFileInfoVo fileVo;
		// Categories 0 to 3 go to photos, musics, videos and apks. Any other category stays only
		// in allItems, so, for example, items with categories 0, 2 and 5 give one photo, one video
		// and three entries on the all page.
		for(Object obj: allItems) {
			fileVo = (TransmissionFileInfoVo)obj;
			switch(fileVo.getCategory()) {
				case 0: photos.add(fileVo);break;
				case 1: musics.add(fileVo);break;
				case 2: videos.add(fileVo);break;
				case 3: apks.add(fileVo);break;
			}
		}
		refreshAllAdapters();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while selecting; returning true stops the activity from finishing.
		if(keyCode==KeyEvent.KEYCODE_BACK && selectionMode) {
			exitSelectionMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Resets all five tabs to the medium color, then highlights one: 0 to 3 pick photo, music,
	 * video and apk, and any other index picks the all tab.
	 */
	final void updateTabColors(int index) {
		allTab.setTextColor(getResources().getColor(R.color.font_color_medium));
		photoTab.setTextColor(getResources().getColor(R.color.font_color_medium));
		musicTab.setTextColor(getResources().getColor(R.color.font_color_medium));
		videoTab.setTextColor(getResources().getColor(R.color.font_color_medium));
		apkTab.setTextColor(getResources().getColor(R.color.font_color_medium));
		switch(index) {
			case 0: photoTab.setTextColor(getResources().getColor(R.color.tab_color_select));break;
			case 1: musicTab.setTextColor(getResources().getColor(R.color.tab_color_select));break;
			case 2: videoTab.setTextColor(getResources().getColor(R.color.tab_color_select));break;
			case 3: apkTab.setTextColor(getResources().getColor(R.color.tab_color_select));break;
			default: allTab.setTextColor(getResources().getColor(R.color.tab_color_select));break;
		}
	}
	/**
	 * Loads a new animation on each call, so every show gets its own FooterShowListener.
	 */
	final void showFooterMenu() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alim_footer_show);
		animation.setAnimationListener(new FooterShowListener(this));
		footerMenu.startAnimation(animation);
	}
	
	private void hideFooterMenu() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alim_foot_lay_hide);
		animation.setAnimationListener(new HideAnimationListener2(this));
		footerMenu.startAnimation(animation);
	}
	
	@Override
	protected void onResume() {
		// The analytics event is recorded before the file check, on every resume.
		analytics.recordEvent("1001");
		// A file deleted in the viewer (Gallery) leaves the lists on return.
		for (Iterator<TransmissionFileInfoVo> it = allItems.iterator(); it.hasNext();) {
			if (!new File(it.next().getFilePath()).exists()) {
				it.remove();
				handler.sendEmptyMessage(1);
			}
		}
		super.onResume();
	}
	
	final void exitSelectionMode() {
		// The reset runs only in selection mode, but the adapters are refreshed in both cases.
		if(selectionMode) {
			selectionMode = false;
			allSelected = false;
			selectAllTab.setText(R.string.all_receiver_selected);
			
			// 1001 marks an item as unchecked
			TransmissionFileInfoVo item;
			// Category lists hold the same objects, so this loop also unchecks every item shown on
			// the photo, music, video and apk pages.
			for(Object obj:allItems) {
				item = (TransmissionFileInfoVo)obj;
				item.setStatus(1001);
			}
			
			// The hide animation is started only when the footer is visible.
			if(footerMenu.getVisibility()==View.VISIBLE)
				hideFooterMenu();
			
			// Both the list and grid adapters of every page are switched off, so the hidden view
			// of each page matches the visible one when the display mode flips.
			allAdapter.setSelectionMode(false);
			photoAdapter.setSelectionMode(false);
			musicAdapter.setSelectionMode(false);
			videoAdapter.setSelectionMode(false);
			apkAdapter.setSelectionMode(false);
			
			allGridAdapter.setSelectionMode(false);
			photoGridAdapter.setSelectionMode(false);
			musicGridAdapter.setSelectionMode(false);
			videoGridAdapter.setSelectionMode(false);
			apkGridAdapter.setSelectionMode(false);
		}
		refreshAllAdapters();
	}
	
	/**
	 * The order of pageViews.add fixes the pager index: 0 all, 1 photo, 2 music, 3 video, 4 apk. The
	 * tab clicks and the select-all switch in onClick depend on this order.
	 */
	private void initViews() {
		initTabs();
		
		pager = (ViewPager) findViewById(R.id.my_view_page);
		
		pageViews = new ArrayList<View>();
		
		View part1_all = inflater.inflate(R.layout.inbox_list_content, null);
		View part2_picture = inflater.inflate(R.layout.inbox_list_content, null);
		View part3_music = inflater.inflate(R.layout.inbox_list_content, null);
		View part4_video = inflater.inflate(R.layout.inbox_list_content, null);
		View part5_app = inflater.inflate(R.layout.inbox_list_content, null);
		
		pageViews.add(part1_all);
		pageViews.add(part2_picture);
		pageViews.add(part3_music);
		pageViews.add(part4_video);
		pageViews.add(part5_app);
		
		allListView = (ListView)part1_all.findViewById(R.id.inbox_lsitview);
		allGridView = (MultiColumnListView)part1_all.findViewById(R.id.inbox_multi_lsitview);
        photoListView = (ListView)part2_picture.findViewById(R.id.inbox_lsitview);
        photoGridView = (MultiColumnListView)part2_picture.findViewById(R.id.inbox_multi_lsitview);
        musicListView = (ListView)part3_music.findViewById(R.id.inbox_lsitview);
        musicGridView = (MultiColumnListView)part3_music.findViewById(R.id.inbox_multi_lsitview);
        videoListView = (ListView)part4_video.findViewById(R.id.inbox_lsitview);
        videoGridView = (MultiColumnListView)part4_video.findViewById(R.id.inbox_multi_lsitview);
        apkListView = (ListView)part5_app.findViewById(R.id.inbox_lsitview);
        apkGridView = (MultiColumnListView)part5_app.findViewById(R.id.inbox_multi_lsitview);
		
        MultiItemClickListener multiClickListener = new MultiItemClickListener(this);
        HistoryItemClickListener clickListener = new HistoryItemClickListener(this);
        MultiItemLongClickListener multiLongClickListener = new MultiItemLongClickListener(this);
        HistoryItemLongClickListener longClickListener = new HistoryItemLongClickListener(this);

        // allItems is first created here, so onResume, exitSelectionMode and onClick all rely on
        // initViews having run in onCreate.
        allItems = new ArrayList<TransmissionFileInfoVo>();
        allAdapter = new InboxListAdapter(this, allItems);
        allGridAdapter = new InboxMultiAdapter(this, allItems);
        allListView.setAdapter(allAdapter);
        allGridView.setAdapter(allGridAdapter);
        allListView.setOnItemClickListener(clickListener);
        allListView.setOnItemLongClickListener(longClickListener);
        allGridView.setOnItemClickListener(multiClickListener);
        allGridView.setOnItemLongClickListener(multiLongClickListener);
        allEmptyLayout = (LinearLayout)part1_all.findViewById(R.id.empty_layout);
        TextView emptyTextView = (TextView)part1_all.findViewById(R.id.empty_tv);
        emptyTextView.setText(String.format(getString(R.string.inbox_empty), getString(R.string.content)));
        
        photos = new ArrayList();
        photoAdapter = new InboxListAdapter(this, photos);
        photoGridAdapter = new InboxMultiAdapter(this, photos);
        photoListView.setAdapter(photoAdapter);
        photoGridView.setAdapter(photoGridAdapter);
        photoListView.setOnItemClickListener(clickListener);
        photoListView.setOnItemLongClickListener(longClickListener);
        photoGridView.setOnItemClickListener(multiClickListener);
        photoGridView.setOnItemLongClickListener(multiLongClickListener);
        photoEmptyLayout = (LinearLayout)part2_picture.findViewById(R.id.empty_layout);
        TextView emptyTextView2 = (TextView)part2_picture.findViewById(R.id.empty_tv);
        emptyTextView2.setText(String.format(getString(R.string.inbox_empty), getString(R.string.photo)));
        
        musics = new ArrayList();
        musicAdapter = new InboxListAdapter(this, musics);
        musicGridAdapter = new InboxMultiAdapter(this, musics);
        musicListView.setAdapter(musicAdapter);
        musicGridView.setAdapter(musicGridAdapter);
        musicListView.setOnItemClickListener(clickListener);
        musicListView.setOnItemLongClickListener(longClickListener);
        musicGridView.setOnItemClickListener(multiClickListener);
        musicGridView.setOnItemLongClickListener(multiLongClickListener);
        musicEmptyLayout = (LinearLayout)part3_music.findViewById(R.id.empty_layout);
        TextView emptyTextView3 = (TextView)part3_music.findViewById(R.id.empty_tv);
        emptyTextView3.setText(String.format(getString(R.string.inbox_empty), getString(R.string.music)));
        
        videos = new ArrayList();
        videoAdapter = new InboxListAdapter(this, videos);
        videoGridAdapter = new InboxMultiAdapter(this, videos);
        videoListView.setAdapter(videoAdapter);
        videoGridView.setAdapter(videoGridAdapter);
        videoListView.setOnItemClickListener(clickListener);
        videoListView.setOnItemLongClickListener(longClickListener);
        videoGridView.setOnItemClickListener(multiClickListener);
        videoGridView.setOnItemLongClickListener(multiLongClickListener);
        videoEmptyLayout = (LinearLayout)part4_video.findViewById(R.id.empty_layout);
        TextView emptyTextView4 = (TextView)part4_video.findViewById(R.id.empty_tv);
        emptyTextView4.setText(String.format(getString(R.string.inbox_empty), getString(R.string.video)));
        
        apks = new ArrayList();
        apkAdapter = new InboxListAdapter(this, apks);
        apkGridAdapter = new InboxMultiAdapter(this, apks);
        apkListView.setAdapter(apkAdapter);
        apkGridView.setAdapter(apkGridAdapter);
        apkListView.setOnItemClickListener(clickListener);
        apkListView.setOnItemLongClickListener(longClickListener);
        apkGridView.setOnItemClickListener(multiClickListener);
        apkGridView.setOnItemLongClickListener(multiLongClickListener);
        apkEmptyLayout = (LinearLayout)part5_app.findViewById(R.id.empty_layout);
        TextView emptyTextView5 = (TextView)part5_app.findViewById(R.id.empty_tv);
        emptyTextView5.setText(String.format(getString(R.string.inbox_empty), getString(R.string.app_apk)));
        
        // Applies the stored mode to all five pages at once; onClick flips the same ten views when
        // the mode changes.
        if(prefs.getString("key_inbox_display_model", "list").equals("mulit")) {
        	allListView.setVisibility(View.GONE);
        	allGridView.setVisibility(View.VISIBLE);
        	
        	photoListView.setVisibility(View.GONE);
        	photoGridView.setVisibility(View.VISIBLE);
        	
        	musicListView.setVisibility(View.GONE);
        	musicGridView.setVisibility(View.VISIBLE);
        	
        	videoListView.setVisibility(View.GONE);
        	videoGridView.setVisibility(View.VISIBLE);
        	
        	apkListView.setVisibility(View.GONE);
        	apkGridView.setVisibility(View.VISIBLE);
        }
        else {
        	allListView.setVisibility(View.VISIBLE);
        	allGridView.setVisibility(View.GONE);
        	
        	photoListView.setVisibility(View.VISIBLE);
        	photoGridView.setVisibility(View.GONE);
        	
        	musicListView.setVisibility(View.VISIBLE);
        	musicGridView.setVisibility(View.GONE);
        	
        	videoListView.setVisibility(View.VISIBLE);
        	videoGridView.setVisibility(View.GONE);
        	
        	apkListView.setVisibility(View.VISIBLE);
        	apkGridView.setVisibility(View.GONE);
        }

        // The page adapter and change listener get this activity and read pageViews from it.
        pager.setAdapter(new TabPagerAdapter(this));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		
		// Must come after the five pages are added, since the cursor width divides by
		// pageViews.size().
		initCursor();
	}
	
	private void initTabs() {
		allTab = (TextView) findViewById(R.id.receive_history_all);
        photoTab = (TextView) findViewById(R.id.receive_history_photo);
        musicTab = (TextView) findViewById(R.id.receive_history_music);
        videoTab = (TextView) findViewById(R.id.receive_history_video);
        apkTab = (TextView) findViewById(R.id.receive_history_apk);
		
		allTab.setTextColor(getResources().getColor(R.color.tab_color_select));
		allTab.setOnClickListener(this);
		photoTab.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		videoTab.setOnClickListener(this);
		apkTab.setOnClickListener(this);
		
	}
	
	/**
	 * Notifies the hidden adapter of each page too, so switching between list and grid shows
	 * current data without another refresh.
	 */
	final void refreshAllAdapters() {
		allAdapter.notifyDataSetChanged();
		allGridAdapter.notifyDataSetChanged();
		photoAdapter.notifyDataSetChanged();
		photoGridAdapter.notifyDataSetChanged();
		musicAdapter.notifyDataSetChanged();
		musicGridAdapter.notifyDataSetChanged();
		videoAdapter.notifyDataSetChanged();
		videoGridAdapter.notifyDataSetChanged();
		apkAdapter.notifyDataSetChanged();
		apkGridAdapter.notifyDataSetChanged();
		
		// An empty view is attached only when its list is empty. The view shows that layout while
		// its adapter has no items and keeps it attached afterwards.
		if(allItems.isEmpty()) {
			allListView.setEmptyView(allEmptyLayout);
			allGridView.setEmptyView(allEmptyLayout);
		}
		if(photos.isEmpty()) {
			photoListView.setEmptyView(photoEmptyLayout);
			photoGridView.setEmptyView(photoEmptyLayout);
		}
		if(musics.isEmpty()) {
			musicListView.setEmptyView(musicEmptyLayout);
			musicGridView.setEmptyView(musicEmptyLayout);
		}
		if(videos.isEmpty()) {
			videoListView.setEmptyView(videoEmptyLayout);
			videoGridView.setEmptyView(videoEmptyLayout);
		}
		if(apks.isEmpty()) {
			apkListView.setEmptyView(apkEmptyLayout);
			apkGridView.setEmptyView(apkEmptyLayout);
		}
	}
	
	private void initCursor() {
		cursorView = (TextView) findViewById(R.id.my_cursor);
		
		// the cursor spans one tab's share of the screen width
		cursorWidth = getResources().getDisplayMetrics().widthPixels / pageViews.size();
		// For example, 1080 px over five pages gives 216 px; integer division drops any remainder,
		// so 1082 px also gives 216.
		cursorView.getLayoutParams().width = cursorWidth;
	}
	
	private void showDeleteDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		View view = inflater.inflate(R.layout.dialog_delete_layout, null);
		builder.setContentView(view);
		TextView dialogMsg = (TextView)view.findViewById(R.id.dialog_delete_msg);
		final CheckBox deleteFilesCheckBox = (CheckBox)view.findViewById(R.id.dialog_delete_cb);
		dialogMsg.setText(R.string.dialog_del_msg_string);
		builder.setNegativeButton(R.string.btn_cancel_string, new HistoryDialogDismissListener(this));
		// The checkbox itself, not its current value, goes to DeleteConfirmListener, so the box's
		// state at the moment of confirming is still reachable.
		builder.setPositiveButton(R.string.btn_ok_string, new DeleteConfirmListener(this, deleteFilesCheckBox));
		// Each call builds a new dialog and replaces the one stored before.
		deleteDialog = builder.create();
		deleteDialog.show();
	}
	
	@Override
	public void onClick(View view) {
		// Tab n moves the pager to page n; the page order is fixed in initViews.
		if(view==allTab) {
			pager.setCurrentItem(0);
		} else if(view==photoTab) {
			pager.setCurrentItem(1);
		} else if(view==musicTab) {
			pager.setCurrentItem(2);
		} else if(view==videoTab) {
			pager.setCurrentItem(3);
		} else if(view==apkTab) {
			pager.setCurrentItem(4);
		} else if(view==rightIcon) {
			// Reads the current mode, stores the opposite one and swaps which of the two views is
			// visible on every page.
			String displayMode = prefs.getString("key_inbox_display_model", "list");
			if(displayMode.equals("mulit")) {
				rightIcon.setImageResource(R.drawable.icon_grid_selector);
				analytics.recordEvent("1003");
				
				prefs.edit().putString("key_inbox_display_model", "list").commit();
				
				allListView.setVisibility(View.VISIBLE);
				allGridView.setVisibility(View.GONE);
				
				photoListView.setVisibility(View.VISIBLE);
				photoGridView.setVisibility(View.GONE);
				
				musicListView.setVisibility(View.VISIBLE);
				musicGridView.setVisibility(View.GONE);
				
				videoListView.setVisibility(View.VISIBLE);
				videoGridView.setVisibility(View.GONE);
				
				apkListView.setVisibility(View.VISIBLE);
				apkGridView.setVisibility(View.GONE);
			}
			else {
				rightIcon.setImageResource(R.drawable.icon_list_selector);
				analytics.recordEvent("1002");
				
				prefs.edit().putString("key_inbox_display_model", "mulit").commit();
				
				allListView.setVisibility(View.GONE);
				allGridView.setVisibility(View.VISIBLE);
				
				photoListView.setVisibility(View.GONE);
				photoGridView.setVisibility(View.VISIBLE);
				
				musicListView.setVisibility(View.GONE);
				musicGridView.setVisibility(View.VISIBLE);
				
				videoListView.setVisibility(View.GONE);
				videoGridView.setVisibility(View.VISIBLE);
				
				apkListView.setVisibility(View.GONE);
				apkGridView.setVisibility(View.VISIBLE);
			}
			
			// Any mode switch also leaves selection mode and unchecks every item.
			exitSelectionMode();
		} else if(view.getId()==R.id.tv_inbox_delete) {
			// 1002 marks an item as checked
			TransmissionFileInfoVo item;
			// The dialog opens only if at least one item in allItems has status 1002; with nothing
			// checked, the tap just leaves selection mode.
			boolean canDelete = false;
			for(Object obj:allItems) {
				item = (TransmissionFileInfoVo)obj;
				if(item.getStatus()==1002) {
					canDelete = true;
					break;
				}
			}
			if(canDelete) {
				showDeleteDialog();
			} else {
				exitSelectionMode();
			}
		} else if(view==selectAllTab) {
			// The flag flips before the statuses are set, so the label shows the action the next
			// tap will take.
			allSelected = !allSelected;
			if(allSelected) {
				selectAllTab.setText(R.string.all_receiver_noselected);
			} else{
				selectAllTab.setText(R.string.all_receiver_selected);
			}
			
			TransmissionFileInfoVo fileVo;
			// Only items of the current page's category are changed: page n from 1 to 4 matches
			// category n minus 1. On the music page (2), for example, only category 1 items
			// change, while the all page (0) changes every item.
			switch(pager.getCurrentItem()) {
				case 0:
					for(Object obj:allItems) {
						fileVo = (TransmissionFileInfoVo)obj;
						if(allSelected) {
							fileVo.setStatus(1002);
						} else {
							fileVo.setStatus(1001);
						}
					}
				break;
				case 1:
					for(Object obj:allItems) {
						fileVo = (TransmissionFileInfoVo)obj;							
							if(fileVo.getCategory() == 0) {
								if(allSelected) {
									fileVo.setStatus(1002);
								} else {
									fileVo.setStatus(1001);
								}
							}
					}
				break;
				case 2:
					for(Object obj:allItems) {
						fileVo = (TransmissionFileInfoVo)obj;
						
						if(fileVo.getCategory() == 1) {
							if(allSelected) {
								fileVo.setStatus(1002);
							} else {
								fileVo.setStatus(1001);
							}
						}
					}
				break;
				case 3:
					for(Object obj:allItems) {
						fileVo = (TransmissionFileInfoVo)obj;
						
						if(fileVo.getCategory() == 2) {
							if(allSelected) {
								fileVo.setStatus(1002);
							} else {
								fileVo.setStatus(1001);
							}
						}
						
					}
				break;
				case 4:
					for(Object obj:allItems) {
						fileVo = (TransmissionFileInfoVo)obj;
							if(fileVo.getCategory() == 3) {
								if(allSelected) {
									fileVo.setStatus(1002);
								} else {
									fileVo.setStatus(1001);
								}
							}
					}
				break;
			}
			// One refresh covers every page, because the category lists share the changed item
			// objects.
			refreshAllAdapters();
		}
	}
}
