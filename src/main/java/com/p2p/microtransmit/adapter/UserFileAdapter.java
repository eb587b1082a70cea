/*
 * Fills an expandable list of transfers grouped by user. Each group row shows a peer's avatar,
 * name, file count and failed count. Each child row shows one SentFileInfo's name, icon, size,
 * progress and result. Transfer code reports changes through updateFileState and updateProgress:
 * each finds the group by user id, changes the matching SentFileInfo in place and calls
 * notifyDataSetChanged so the list rebinds. getChildView itself can mark a child as failed, which
 * raises the group's failed count the next time the group is bound. Finished files are collected
 * in the static selectedFiles list.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.fileinfo.SentFileInfo;
import com.p2p.microtransmit.vo.UserInfoVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expandable list where group i is a UserInfoVo and children.get(i) is the ArrayList of that
 * user's SentFileInfo. Both lists must stay index-aligned.
 */
public class UserFileAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Static, so every adapter instance and any caller share one list. updateProgress adds each
	 * finished child to it at most once, checked with contains and therefore with
	 * SentFileInfo.equals.
	 */
	public static List selectedFiles;
	private Context context;
	DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ArrayList children;
	private ArrayList groups;
	
	static {
		selectedFiles = new ArrayList();
	}

	/**
	 * Both lists are held by reference, so later changes the caller makes to them appear after
	 * notifyDataSetChanged.
	 */
	public UserFileAdapter(Context context, ArrayList groups, ArrayList children) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.groups = groups;
		this.children = children;
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo_small).showImageForEmptyUri(R.drawable.default_photo_small).showImageOnFail(R.drawable.default_photo_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	
	/**
	 * Puts fileInfo back at the same child index; getChildView passes the object it just read from
	 * that slot.
	 */
	private void setChildInfo(int groupPos, int childPos, SentFileInfo fileInfo) {
		((ArrayList) this.children.get(groupPos)).set(childPos, fileInfo);
	}
	
	public SentFileInfo getChildInfo(int groupPos, int childPos) {
		return (SentFileInfo) ((ArrayList) this.children.get(groupPos)).get(childPos);
	}
	
	/**
	 * Returns null only when there are no groups at all. When groups exist, a position out of
	 * range still throws from ArrayList.get.
	 */
	public UserInfoVo getGroupInfo(int groupPos) {
		if (this.groups.size() > 0) {
			return (UserInfoVo) this.groups.get(groupPos);
		}
		return null;
	}
	
	/**
	 * Sets every child's fileId in every group to -1 and then rebinds. After this, updateFileState
	 * and updateProgress match a child only when they are called with fileId -1.
	 */
	public void resetSelection() {
		Iterator groupIterator = this.children.iterator();
		while(groupIterator.hasNext()) {
			ArrayList groupChildren = (ArrayList) groupIterator.next();
			Iterator childIterator = groupChildren.iterator();
			while(childIterator.hasNext()) {
				((SentFileInfo) childIterator.next()).fileId = -1;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Scans the groups for the first one with a matching user id, then sets state on the first
	 * child in it with the given fileId. An unknown user changes nothing and causes no rebind. A
	 * known user whose files do not include fileId still causes a rebind.
	 */
	public void updateFileState(int userId, int fileId, int state) {
		int groupPosition = -1;
		int i = 0;
		while(i < getGroupCount()) {
			if (((UserInfoVo) this.groups.get(i)).getUserId() != userId) {
				i++;
			} else {
				groupPosition = i;
				break;
			}
		}
		if(groupPosition >= 0) {
			Iterator iterator = ((ArrayList) this.children.get(groupPosition)).iterator();
			while(iterator.hasNext()) {
				SentFileInfo info = (SentFileInfo) iterator.next();
				if (info.fileId == fileId) {
					info.state = state;
					break;
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike updateFileState, this scan does not stop at the first match, so if two groups have
	 * the same userId the later group is used.
	 */
	public void updateProgress(int fileId, int userId, int progress, int size) {
		int groupPosition = -1;
		for (int i = 0; i < getGroupCount(); i++) {
			if (((UserInfoVo) this.groups.get(i)).getUserId() == userId) {
				groupPosition = i;
			}
		}
		if(groupPosition >= 0) {
			Iterator iterator = ((ArrayList) this.children.get(groupPosition)).iterator();
			while(iterator.hasNext()) {
				SentFileInfo info = (SentFileInfo) iterator.next();
				// When progress equals size, the matching child is appended once.
				if(info.fileId == fileId) {
					if(progress == size && !selectedFiles.contains(info)) {
						selectedFiles.add(info);
					}
					// Progress is stored exactly as given, without being limited to size. The
					// rebind then redraws the bar and the percent text from this value.
					info.progress = progress;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildInfo(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses convertView through its ChildViewHolder tag, then binds the widgets from this child's
	 * SentFileInfo.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder setViewHolder;
		if(convertView == null) {
			setViewHolder = new ChildViewHolder(this);
			convertView = this.inflater.inflate(R.layout.send_receiver_list_item, null);
			setViewHolder.fileName = (TextView) convertView.findViewById(R.id.item_file_name);
			setViewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			setViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_progress_bar);
			setViewHolder.fileSize = (TextView) convertView.findViewById(R.id.item_file_size);
			setViewHolder.fileType = (TextView) convertView.findViewById(R.id.item_file_type);
			setViewHolder.operate = (ImageView) convertView.findViewById(R.id.item_operate);
			setViewHolder.percent = (TextView) convertView.findViewById(R.id.item_percent);
			convertView.setTag(setViewHolder);
		} else {
			setViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		SentFileInfo fileInfo = getChildInfo(groupPosition, childPosition);
		String displayName = "";
		// 3: apk
		if (fileInfo.fileType == 3) {
			AccountInfo accountInfo = CommonUtil.getInstance(this.context).getApkInfo(fileInfo.filePath);
			if (accountInfo != null) {
				displayName = accountInfo.getSessionId();
			}
			if (TextUtils.isEmpty(displayName)) {
				displayName = fileInfo.fileName;
			}
		} else {
			displayName = fileInfo.fileName;
		}
		setViewHolder.fileName.setText(displayName);
		// The bar's maximum is the file size, in the same units as progress, so a progress of 250
		// with a size of 1000 fills a quarter of the bar.
		setViewHolder.progressBar.setMax(fileInfo.size);
		setViewHolder.progressBar.setProgress(fileInfo.progress);
		setViewHolder.fileSize.setText(Formatter.formatFileSize(this.context, fileInfo.size));
		if (fileInfo.size > 0) {
			// Multiplying by 100L keeps this in long: 30,000,000 * 100 would overflow int. The
			// result truncates, so 1 of 3 shows 33%. When size is 0 the text is cleared.
			setViewHolder.percent.setText(new StringBuilder(String.valueOf(fileInfo.progress * 100L / fileInfo.size)).append("%").toString());
		} else {
			setViewHolder.percent.setText("");
		}
		// The group's user level decides, in the third branch below, whether an unfinished
		// transfer counts as failed.
		UserInfoVo userInfo = getGroupInfo(groupPosition);
		// state 1: send/receive failed
		if (fileInfo.state == 1) {
			setViewHolder.operate.setVisibility(View.VISIBLE);
			setViewHolder.operate.setImageResource(R.drawable.send_reveive_fail);
		} else if (fileInfo.size > 0 && fileInfo.progress > 0 && fileInfo.size == fileInfo.progress) {
			setViewHolder.operate.setVisibility(View.VISIBLE);
			setViewHolder.operate.setImageResource(R.drawable.send_reveive_success);
		} else if ((fileInfo.size > 0 && fileInfo.size > fileInfo.progress && userInfo.getUserLevel() == 0) || fileInfo.size == 0) {
			setViewHolder.operate.setVisibility(View.VISIBLE);
			setViewHolder.operate.setImageResource(R.drawable.send_reveive_fail);
			// Setting state 1 makes the failure stick: later binds take the first branch even if
			// progress grows, and getGroupView counts this file in the failed total.
			fileInfo.state = 1;
			setChildInfo(groupPosition, childPosition, fileInfo);
		} else {
			setViewHolder.operate.setVisibility(View.INVISIBLE);
		}
		// 0: image, 1: music, 2: video, 3: apk
		int fileType = DeviceUtils.getFileType(fileInfo.fileName);
		if (fileType == 1) {
			setViewHolder.icon.setImageResource(R.drawable.default_music_small);
			setViewHolder.fileType.setText(R.string.file_type_music);
		} else if (fileType == 3) {
			// getApkIcon is called twice, once to test for null and once to set the icon. A null
			// icon leaves whatever image the recycled row already had.
			if (DeviceUtils.getApkIcon(this.context, fileInfo.filePath) != null) {
				setViewHolder.icon.setImageDrawable(DeviceUtils.getApkIcon(this.context, fileInfo.filePath));
			}
			setViewHolder.fileType.setText(R.string.file_type_apk);
		} else if (fileType == 2) {
			setViewHolder.icon.setImageResource(R.drawable.default_video_small);
			setViewHolder.fileType.setText(R.string.file_type_video);
		} else if (fileType == 0) {
			setViewHolder.fileType.setText(R.string.file_type_photo);
			// Uses the stored thumbnail when there is one and falls back to the full image path.
			// The loader options show default_photo_small while loading and on failure.
			if (!TextUtils.isEmpty(fileInfo.thumbPath)) {
				this.imageLoader.displayImage("file://" + fileInfo.thumbPath, setViewHolder.icon, this.displayOptions, null, null);
			} else {
				this.imageLoader.displayImage("file://" + fileInfo.filePath, setViewHolder.icon, this.displayOptions, null, null);
			}
		}
		
		return convertView;
	}

	/**
	 * Throws when groupPosition is past the end of children, so groups and children must have the
	 * same length.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) this.children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupInfo(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A recycled group row reuses its tagged holder; a new row is inflated and tagged.
		if(convertView != null) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			groupViewHolder = new GroupViewHolder(this);
			convertView = this.inflater.inflate(R.layout.send_expend_list_group, null);
			groupViewHolder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
			groupViewHolder.title = (TextView) convertView.findViewById(R.id.group_title);
			groupViewHolder.firstDesc = (TextView) convertView.findViewById(R.id.group_first_desc);
			groupViewHolder.secondDesc = (TextView) convertView.findViewById(R.id.group_second_desc);
			groupViewHolder.operate = (ImageView) convertView.findViewById(R.id.group_operate);
			convertView.setTag(groupViewHolder);
		}
		// An expanded group shows the close image and a collapsed group shows the open image.
		if(isExpanded) {
			groupViewHolder.operate.setImageResource(R.drawable.expend_list_group_close);
		} else {
			groupViewHolder.operate.setImageResource(R.drawable.expend_list_group_open);
		}
		UserInfoVo groupInfoVo = getGroupInfo(groupPosition);
		if(groupInfoVo != null) {
			// getUserType must be a valid index into AVATAR_RES_IDS.
			groupViewHolder.icon.setImageResource(AppConstants.AVATAR_RES_IDS[groupInfoVo.getUserType()]);
			groupViewHolder.title.setText(groupInfoVo.getUserName());
			// The first line is the child count. The second is the number of children with state
			// 1, so 5 files with 2 failures shows 5 and 2. Because getChildView can set state 1,
			// the second number can rise after the children have been drawn.
			groupViewHolder.firstDesc.setText(new StringBuilder(String.valueOf(getChildrenCount(groupPosition))).toString());
			int size = 0;
			for(int i = 0; i < ((ArrayList) children.get(groupPosition)).size(); i ++) {
				if(getChildInfo(groupPosition, i).state == 1) {
					size ++;
				}
			}
			groupViewHolder.secondDesc.setText(new StringBuilder(String.valueOf(size)).toString());
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
