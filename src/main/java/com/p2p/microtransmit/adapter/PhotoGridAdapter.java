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

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.util.List;

/**
 * Photo grid adapter. Selected cells show a tag and a darkened image.
 */
public class PhotoGridAdapter extends BaseAdapter {
	
	private Context context;
	d_2 displayOptions;
	private f_2 imageLoader;
	private LayoutInflater inflater;
	private List items;

	public PhotoGridAdapter(Context context, List items) {
		this.inflater = null;
		this.context = context;
		notifyDataSetChanged();
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.displayOptions = new e_2().a(R.drawable.default_photo_small).b(R.drawable.default_photo_small).c(R.drawable.default_photo_small).a(true).b(true).c(true).a(Bitmap.Config.RGB_565).a();
		this.imageLoader = f_2.a();
		this.imageLoader.a(g_2.a(context));
	}
	
	/**
	 * Adds value to each of R, G and B, leaving alpha alone. -80 lowers every channel by 80 on the
	 * 0 to 255 scale, and 0 is the identity.
	 */
	private void applyColorMatrix(ImageView photo, int value) {
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[]{
				1.0f, 0.0f, 0.0f, 0.0f, (float) value,
				0.0f, 1.0f, 0.0f, 0.0f, (float) value,
				0.0f, 0.0f, 1.0f, 0.0f, (float) value,
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f
				});
		photo.setColorFilter(new ColorMatrixColorFilter(cMatrix));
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
		// Loads the thumbnail when one is recorded, otherwise the original file.
		if (TextUtils.isEmpty(fileInfo.getThumbPath())) {
			this.imageLoader.a("file://" + fileInfo.getPath(), photoGridHolder.photo, this.displayOptions, null, null);
		} else {
			this.imageLoader.a("file://" + fileInfo.getThumbPath(), photoGridHolder.photo, this.displayOptions, null, null);
		}
		// 1002: selected, shown darkened
		if (fileInfo.getSelectState() == 1002) {
			photoGridHolder.tag.setVisibility(0);
			applyColorMatrix(photoGridHolder.photo, -80);
		} else {
			photoGridHolder.tag.setVisibility(4);
			// Reset to identity because a recycled cell may still carry the darkened filter.
			applyColorMatrix(photoGridHolder.photo, 0);
		}
		return convertView;
	}
}
