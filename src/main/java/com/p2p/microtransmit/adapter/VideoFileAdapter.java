/*
 * Lists VideoFileInfoClass entries, each with its title, formatted size, a 50x50 preview decoded
 * from its thumbnail file, and a select mark. Selection is kept in selectStates, one int per
 * position. setSelected, setUnselected and setInvalid write it, and getView reads it. The setters
 * do not rebind the list, so the caller must call notifyDataSetChanged to see a change.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.fileinfo.VideoFileInfoClass;
import com.p2p.microtransmit.util.Logger;

import java.io.File;
import java.util.List;

public class VideoFileAdapter extends BaseAdapter {
	
	private Context context;
	private List items;
	/**
	 * Indexed by list position. Java fills a new int array with 0, so every row starts unselected.
	 */
	private int[] selectStates;
	
	
	
	public VideoFileAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// The array is sized once, here. Any position at or past the size items had at this point
		// throws ArrayIndexOutOfBoundsException in the setters and in getView.
		this.selectStates = new int[items.size()];
	}
	
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: scaling 200x100 to 50x50 uses
	 * factors 0.25 and 0.5. Filtering is turned on for smoother results.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap resizedBitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		Logger.debug("p2pgame", "resize w:" + width + " h:" + height + " after w:" + resizedBitmap.getWidth() + " h:" + resizedBitmap.getHeight());
		return resizedBitmap;
	}

	// select states: 1 selected, 0 unselected, -1 invalid
	public void setSelected(int position) {
		this.selectStates[position] = 1;
	}
	
	public void setUnselected(int position) {
		this.selectStates[position] = 0;
	}
	
	/**
	 * An invalid row draws the same unselected mark as a 0 row, because getView only checks for 1.
	 */
	public void setInvalid(int position) {
		this.selectStates[position] = -1;
	}
	
	public VideoFileInfoClass getVideoInfo(int position) {
		return (VideoFileInfoClass) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideoInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoItemHolder videoItemHolder;
		if(convertView == null) {
			videoItemHolder = new VideoItemHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.select_files_list_item, null);
			videoItemHolder.title = (TextView) convertView.findViewById(R.id.select_files_list_item_title);
			videoItemHolder.preview = (ImageView) convertView.findViewById(R.id.select_files_list_item_preview);
			videoItemHolder.selectTag = (ImageView) convertView.findViewById(R.id.select_files_list_item_select_tag);
			videoItemHolder.desc = (TextView) convertView.findViewById(R.id.select_files_list_item_desc);
			convertView.setTag(videoItemHolder);
		} else {
			videoItemHolder = (VideoItemHolder) convertView.getTag();
		}
		VideoFileInfoClass fileInfo = (VideoFileInfoClass) this.items.get(position);
		videoItemHolder.title.setText(fileInfo.title);
		videoItemHolder.desc.setText(Formatter.formatFileSize(this.context, fileInfo.fileSize));
		// A null thumbPath shows the default icon, as does a missing file or one that fails to
		// decode. Each bind decodes on the UI thread.
		if(fileInfo.thumbPath != null) {
			Bitmap bitmap = null;
			if(new File(fileInfo.thumbPath).exists()) {
				Bitmap decodeFile = BitmapFactory.decodeFile(fileInfo.thumbPath);
				if (decodeFile != null) {
					// Decodes the thumbnail at full size, then stretches it to 50x50; a 320x240
					// thumbnail becomes a square.
					bitmap = scaleBitmap(decodeFile, 50, 50);
				} else {
					bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_small);
				}
			}
			if(bitmap == null) {
				bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_small);
			}
			videoItemHolder.preview.setImageBitmap(bitmap);
		} else {
			videoItemHolder.preview.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_small));
		}
		// Only state 1 shows the selected mark. States 0 and -1 show the unselected mark, which
		// also resets a recycled row.
		if (this.selectStates[position] == 1) {
			videoItemHolder.selectTag.setImageResource(R.drawable.photo_selected);
		} else {
			videoItemHolder.selectTag.setImageResource(R.drawable.icon_file_list_un_select);
		}
		return convertView;
	}
}
