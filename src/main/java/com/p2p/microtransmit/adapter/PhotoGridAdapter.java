package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	
	private Context context;
	DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List items;

	public PhotoGridAdapter(Context context, List items) {
		this.inflater = null;
		this.context = context;
		notifyDataSetChanged();
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		// One placeholder covers loading, an empty URI and failure. Images are cached in memory
		// and on disk, EXIF orientation is applied, and decoding uses RGB_565, which takes 2 bytes
		// per pixel instead of 4.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_photo_small).showImageForEmptyUri(R.drawable.default_photo_small).showImageOnFail(R.drawable.default_photo_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * Adds value to the red, green and blue channels and leaves alpha as it is. Results are
	 * clamped to 0..255, so with -80 a red of 200 becomes 120 and a red of 50 becomes 0. A value
	 * of 0 gives the identity matrix.
	 */
	private void applyColorMatrix(ImageView photo, int value) {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.set(new float[]{
				1.0f, 0.0f, 0.0f, 0.0f, (float) value,
				0.0f, 1.0f, 0.0f, 0.0f, (float) value,
				0.0f, 0.0f, 1.0f, 0.0f, (float) value,
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f
				});
		photo.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}
	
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
		PhotoGridHolder photoGridHolder;
		if(convertView == null) {
			photoGridHolder = new PhotoGridHolder(this);
			convertView = this.inflater.inflate(R.layout.select_files_grid_item_photo, null);
			photoGridHolder.photo = (ImageView) convertView.findViewById(R.id.grid_item_photo);
			photoGridHolder.tag = (ImageView) convertView.findViewById(R.id.grid_item_photo_tag);
			convertView.setTag(photoGridHolder);
		} else {
			photoGridHolder = (PhotoGridHolder) convertView.getTag();
		}
		MediaFileInfoVo fileInfo = getFileInfo(position);
		// Uses the thumbnail path when it is non-empty; otherwise it loads the full image file.
		if (TextUtils.isEmpty(fileInfo.getThumbnailPath())) {
			this.imageLoader.displayImage("file://" + fileInfo.getFilePath(), photoGridHolder.photo, this.displayOptions, null, null);
		} else {
			this.imageLoader.displayImage("file://" + fileInfo.getThumbnailPath(), photoGridHolder.photo, this.displayOptions, null, null);
		}
		// 1002: selected, shown darkened
		if (fileInfo.getStatus() == 1002) {
			photoGridHolder.tag.setVisibility(View.VISIBLE);
			applyColorMatrix(photoGridHolder.photo, -80);
		} else {
			photoGridHolder.tag.setVisibility(View.INVISIBLE);
			// Applying the zero filter removes any darkening left on a recycled cell.
			applyColorMatrix(photoGridHolder.photo, 0);
		}
		return convertView;
	}
}
