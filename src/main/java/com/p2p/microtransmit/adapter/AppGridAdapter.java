/*
 * Backs a grid of app entries. getView binds each AppFileInfoClass item's name, icon and formatted
 * size into a recycled cell and shows a tag image on cells marked selected. Selection lives in a
 * parallel int array indexed by position and is changed only by the set and clear methods. None of
 * those methods notifies the view, so callers must redraw the grid themselves.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.fileinfo.AppFileInfoClass;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * One state per item, sized once from the list at construction: 1 means selected, 0 unselected
     * and -1 cleared, and positions must stay below that original size.
     */
    private int[] selectStates;
    private List data;

    public AppGridAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        selectStates = new int[data.size()];

    }

    public void setSelected(int position) {
        selectStates[position] = 1;
    }

    public void setUnselected(int position) {
        selectStates[position] = 0;
    }

    public AppFileInfoClass getFileInfo(int position) {
        return (AppFileInfoClass) data.get(position);
    }

    public String getFileName(int position) {
        AppFileInfoClass vo = (AppFileInfoClass) data.get(position);
        return vo.fileName;
    }

    /**
     * A value of -1 is drawn exactly like 0, because getView shows the tag only for state 1.
     */
    public void clearSelectState(int position) {
        selectStates[position] = -1;
    }

    @Override
    public int getCount() {
        return data.size();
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
        AppGridViewHolder holder;
        // A new cell is inflated, and its views cached in the tag, only when there is no recycled
        // view to reuse.
        if (convertView == null) {
            holder = new AppGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_files_grid_item_apk, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_apk_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.grid_item_apk_icon);
            holder.tagView = (ImageView) convertView.findViewById(R.id.grid_item_apk_tag);
            holder.sizeView = (TextView) convertView.findViewById(R.id.grid_item_apk_size);
            convertView.setTag(holder);
        } else {
            holder = (AppGridViewHolder) convertView.getTag();
        }

        AppFileInfoClass vo = (AppFileInfoClass) data.get(position);

        holder.nameView.setText(vo.appName);
        holder.iconView.setImageDrawable(vo.icon);
        holder.sizeView.setText(Formatter.formatFileSize(context, vo.fileSize));
        // Visibility is set in both branches, so a recycled cell never keeps the tag of the item
        // it showed before; INVISIBLE keeps the tag's layout space.
        if (selectStates[position] == 1) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
