/*
 * Shows a list of MediaFileInfoVo entries, each with its title, its size as readable text, and a
 * selected or unselected mark taken from the item's status. Rows are recycled through
 * MediaItemHolder tags. The constructor also builds a small thread pool and a RefreshHandler that
 * holds this adapter, so a message sent to that handler makes the list rebind.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaFileAdapter extends BaseAdapter {
	
	ThreadPoolExecutor executor;
	Handler handler;
	private Context context;
	private List items;
	
	public MediaFileAdapter(Context context, List items) {
		// Once two threads are busy, new tasks wait in the queue. When three tasks are already
		// waiting, up to four threads run. Past that point the oldest waiting task is dropped to
		// make room. Threads beyond the first two stop after 3 idle seconds.
		this.executor = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS, new ArrayBlockingQueue(3), new ThreadPoolExecutor.DiscardOldestPolicy());
		// Created on the thread that runs the constructor, so its messages are handled on that
		// thread's looper.
		this.handler = new RefreshHandler(this);
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Casts the raw list entry, so an entry of any other type throws ClassCastException.
	 */
	public MediaFileInfoVo getFileInfo(int position) {
		return (MediaFileInfoVo) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFileInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaItemHolder holder;
		// Only new rows are inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			holder = new MediaItemHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.select_files_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.select_files_list_item_title);
			holder.preview = (ImageView) convertView.findViewById(R.id.select_files_list_item_preview);
			holder.selectTag = (ImageView) convertView.findViewById(R.id.select_files_list_item_select_tag);
			holder.desc = (TextView) convertView.findViewById(R.id.select_files_list_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (MediaItemHolder) convertView.getTag();
		}
		MediaFileInfoVo fileInfo = (MediaFileInfoVo) this.items.get(position);
		holder.title.setText(fileInfo.getTitle());
		holder.desc.setText(Formatter.formatFileSize(this.context, fileInfo.getFileSize()));
		// 1002: selected
		if (fileInfo.getStatus() == 1002) {
			holder.selectTag.setImageResource(R.drawable.photo_selected);
		} else {
			holder.selectTag.setImageResource(R.drawable.icon_file_list_un_select);
		}
		return convertView;
	}
}
