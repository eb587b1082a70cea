/*
 * Pages through a fixed list of prebuilt views. A page's view is added to the pager when the page
 * is created and removed when it is destroyed, and the view itself serves as the page's key.
 */
package com.p2p.microtransmit.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	
	private ArrayList views;
	
	public ViewPagerAdapter(ArrayList views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return this.views != null ? this.views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.views.get(position), 0);
		return this.views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
