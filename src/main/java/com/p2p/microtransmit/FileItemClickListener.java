package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.Logger;

import java.io.File;

/**
 * Listener for file item selection/deselection in all five tabs' ListViews.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    private final FileSelectActivity activity;

    FileItemClickListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles the tapped item by its state in inboxSelected: 0 selects, 1 deselects, and any
     * other value does nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String path = activity.inboxAdapter.getFileInfo(position).filePath;
        String name = activity.inboxAdapter.getFileInfo(position).fileName;
        Logger.debug("onclick", "---app---onItemClick----- path = " + path);
        if (activity.inboxSelected[position] == 0) {
            activity.inboxSelected[position] = 1;
            activity.inboxAdapter.setSelected(position);
            ((ImageView) view
                    .findViewById(R.id.select_files_list_item_select_tag))
                    .startAnimation(activity.tagAnimation);
            // Only a file that still exists joins the selection and adds its size to totalSize.
            File file = new File(path);
            if (file.exists()) {
                activity.selectedInboxPaths.add(path);
                activity.selectedInboxNames.add(name);
                activity.totalSize +=
                        activity.inboxAdapter.getFileInfo(position).size;
            } else {
                // The file is gone: undo the selection and mark the item invalid
                activity.inboxSelected[position] = 0;
                activity.inboxAdapter.setUnselected(position);
                activity.inboxAdapter.clearSelectState(position);
            }
            activity.inboxAdapter.notifyDataSetChanged();
        } else if (activity.inboxSelected[position] == 1) {
            activity.inboxSelected[position] = 0;
            activity.inboxAdapter.setUnselected(position);
            // Size and name are undone only when the path was recorded, so totalSize stays the sum
            // of the selected sizes. The name at the path's index goes with it, as names can repeat.
            int index = activity.selectedInboxPaths.indexOf(path);
            if (index != -1) {
                activity.selectedInboxPaths.remove(index);
                activity.totalSize -=
                        activity.inboxAdapter.getFileInfo(position).size;
                activity.selectedInboxNames.remove(index);
            }
            activity.inboxAdapter.notifyDataSetChanged();
        }
    }
}
