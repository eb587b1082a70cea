/*
 * Serves the five file-selection tab pages straight from activity.pageViews: each position maps to
 * the view at that index, which is added to and removed from the container and serves as its own
 * key. When a page becomes primary, setPrimaryItem shows the tab checkboxes, makes that tab's
 * checkbox visible and hides its tab view. On the first visit to a tab it also creates that tab's
 * selection lists and starts its scan task with the activity's handler. The pageLoaded flags
 * shared with the activity record which tabs have been loaded.
 */
package com.p2p.microtransmit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.microtransmit.task.ImageScanTask;
import com.p2p.microtransmit.task.InboxScanTask;
import com.p2p.microtransmit.task.MediaScanTask;
import com.p2p.microtransmit.task.MusicScanTask;
import com.p2p.microtransmit.task.VideoScanTask;

import java.util.ArrayList;

/**
 * Pager adapter for the five tab layouts in file selection.
 */
class FileSelectPagerAdapter extends PagerAdapter {
    private final FileSelectActivity activity;

    FileSelectPagerAdapter(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instance that instantiateItem added for this position; the object
        // argument is not needed because the view is its own key.
        container.removeView(activity.pageViews.get(position));
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0 of the container, and the returned view itself is
        // the key that isViewFromObject compares.
        container.addView(activity.pageViews.get(position), 0);
        return activity.pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager can call this again for a page that is already primary; the visibility calls
        // simply repeat, and the pageLoaded guard keeps lists and tasks from being recreated.
        switch (position) {
            case 0:
                activity.showTabCheckBoxes();
                activity.photoCheckBox.setVisibility(View.VISIBLE);
                activity.photoTab.setVisibility(View.GONE);
                // pageLoaded[position] makes the selection lists and the scan task start once per
                // tab; later visits keep both. Positions outside 0 to 4 do nothing.
                if (!activity.pageLoaded[position]) {
                    activity.pageLoaded[position] = true;
                    activity.selectedPhotoPaths = new ArrayList<String>();
                    activity.selectedPhotoNames = new ArrayList<String>();
                    activity.imageScanTask =
                            new ImageScanTask(activity, activity.handler);
                    activity.imageScanTask.execute();
                }
                break;
            case 1:
                activity.showTabCheckBoxes();
                activity.videoCheckBox.setVisibility(View.VISIBLE);
                activity.videoTab.setVisibility(View.GONE);
                if (!activity.pageLoaded[position]) {
                    activity.pageLoaded[position] = true;
                    // The video, music and app tabs create only a path list; only the photo and
                    // inbox tabs also create a name list.
                    activity.selectedVideoPaths = new ArrayList<String>();
                    activity.videoScanTask =
                            new VideoScanTask(activity, activity.handler);
                    activity.videoScanTask.execute(true);
                }
                break;
            case 2:
                activity.showTabCheckBoxes();
                activity.musicCheckBox.setVisibility(View.VISIBLE);
                activity.musicTab.setVisibility(View.GONE);
                if (!activity.pageLoaded[position]) {
                    activity.pageLoaded[position] = true;
                    activity.selectedMusicPaths = new ArrayList<String>();
                    activity.musicScanTask =
                            new MusicScanTask(activity, activity.handler);
                    activity.musicScanTask.execute();
                }
                break;
            case 3:
                activity.showTabCheckBoxes();
                activity.apkCheckBox.setVisibility(View.VISIBLE);
                activity.apkTab.setVisibility(View.GONE);
                if (!activity.pageLoaded[position]) {
                    activity.pageLoaded[position] = true;
                    activity.selectedAppPaths = new ArrayList<String>();
                    activity.mediaScanTask =
                            new MediaScanTask(activity, activity.handler);
                    activity.mediaScanTask.execute(true);
                }
                break;
            case 4:
                activity.showTabCheckBoxes();
                activity.inboxCheckBox.setVisibility(View.VISIBLE);
                activity.inboxTab.setVisibility(View.GONE);
                if (!activity.pageLoaded[position]) {
                    activity.pageLoaded[position] = true;
                    activity.selectedInboxPaths = new ArrayList<String>();
                    activity.selectedInboxNames = new ArrayList<String>();
                    activity.inboxScanTask =
                            new InboxScanTask(activity, activity.handler);
                    activity.inboxScanTask.execute(true);
                }
                break;
        }
    }
}
