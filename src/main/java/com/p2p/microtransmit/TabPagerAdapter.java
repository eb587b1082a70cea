/*
 * Pager adapter over the activity's pageViews list, with one ready-made view per page. Pages are
 * added to and removed from the container, not rebuilt. The adapter also records an analytics
 * event and updates the tab colours for the primary page.
 */
package com.p2p.microtransmit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class TabPagerAdapter extends PagerAdapter {
	
	final ReceiveHistoryActivity2 activity;
	
	TabPagerAdapter(ReceiveHistoryActivity2 activity)
	{
		this.activity = activity;
	}

	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView(activity.pageViews.get(position));  
    }  
  
    @Override  
    public int getCount() {  
        return activity.pageViews.size();  
    }  
  
    /**
     * The view is added at index 0 and returned as the page key, which is why isViewFromObject can
     * compare by identity.
     */
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        container.addView(activity.pageViews.get(position), 0);  
        return activity.pageViews.get(position);  
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    }  
  
      
    /**
     * Positions 0 to 4 record event "1007" and call updateTabColors with the position minus one,
     * so page 0 passes -1. Any other position does nothing. ViewPager can call this more than once
     * for the same page, so the event may be recorded repeatedly.
     */
    @Override  
    public void setPrimaryItem(ViewGroup container, int position, Object object) {  
        switch (position) {  
        case 0:  
        	activity.analytics.recordEvent("1007");
                    activity.updateTabColors(-1);  
                    break;  
            case 1:  
            	activity.analytics.recordEvent("1007");
                    activity.updateTabColors(0);  
                break;  
            case 2:  
            	activity.analytics.recordEvent("1007");
                    activity.updateTabColors(1);  
                	break;  
            case 3:  
            	activity.analytics.recordEvent("1007");
                	activity.updateTabColors(2);  
                	break;  
            case 4:  
            	activity.analytics.recordEvent("1007");
            		activity.updateTabColors(3);  
            		break;  
            default:  
                    break;  
        }         
    }  

}
