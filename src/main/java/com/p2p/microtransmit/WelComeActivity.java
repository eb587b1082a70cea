/*
 * Guide screen that pages through three images in a ViewPager, with a row of indicator dots and a
 * start button visible only on the last page. onCreate builds the pages, wires the pager and dots,
 * and runs ClearHttpFilesTask on a new thread. Page changes and dot taps both go through
 * currentPage, the index of the one dot shown disabled as the current marker. A drag that settles
 * on the last page acts like the start button, and reaching that page hides the dots.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.adapter.ViewPagerAdapter;

import java.util.ArrayList;


public class WelComeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager viewPager;
    private ViewPagerAdapter guidePagerAdapter;
    private ArrayList guideViews;
    private Button startButton;

    private ImageView[] indicatorViews;
    private LinearLayout indicatorLayout = null;

    private int scrollState = 0;
    private int scrolledPosition = 0;
    private int currentPage;

    /**
     * The length of this array sets the page count, the number of indicator dots and which page
     * counts as last.
     */
    private static final int[] guideImageIds = new int[] {

            R.drawable.bg_guide01, R.drawable.bg_guide02, R.drawable.bg_guide03

    };

    /**
     * Must run before initGuidePages, which fills guideViews after the adapter already holds that
     * same list.
     */
    private void initViews() {
        guideViews = new ArrayList();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        guidePagerAdapter = new ViewPagerAdapter(guideViews);
    }

    private void setCurrentPage(int position) {
        if (position < 0 || position >= guideImageIds.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    private void initGuidePages() {

        // The result of this first call is discarded.
        LayoutInflater.from(context);
        for (int i = 0; i < guideImageIds.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.welcome_viewpage_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_welcome);
            // After the loop, startButton refers to the last page's button, the one
            // onPageScrollStateChanged clicks.
            startButton = (Button) view.findViewById(R.id.btn_start);

            imageView.setImageResource(guideImageIds[i]);


            // Only the last page's button is made visible and given a listener; the others keep
            // the layout's own visibility.
            if (i == guideImageIds.length - 1) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(new WelcomeStartClickListener(this));
            }

            guideViews.add(view);
        }

        viewPager.setAdapter(guidePagerAdapter);
        viewPager.setOnPageChangeListener(this);
        initIndicators();
    }

    /**
     * Disables the dot at position to mark it current and re-enables the old one. Out-of-range or
     * unchanged positions do nothing, so the second call, from onPageSelected after a dot tap, is
     * skipped.
     */
    private void updateIndicator(int position) {
        if (position < 0 || position > guideImageIds.length - 1 || currentPage == position) {
            return;
        }

        indicatorViews[position].setEnabled(false);
        indicatorViews[currentPage].setEnabled(true);
        currentPage = position;
    }

    private void initIndicators() {
        indicatorLayout = (LinearLayout) findViewById(R.id.ll);
        indicatorViews = new ImageView[guideImageIds.length];
        for (int i = 0; i < guideImageIds.length; i++) {
            // Requires the layout R.id.ll to have at least three children in page order; each
            // child's tag holds its index for onClick.
            indicatorViews[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicatorViews[i].setEnabled(true);
            indicatorViews[i].setTag(i);
            indicatorViews[i].setOnClickListener(this);
        }

        currentPage = 0;
        indicatorViews[currentPage].setEnabled(false);
    }

    /**
     * Set in onCreate before initGuidePages, which inflates the pages with it.
     */
    Context context;

    private void startBackgroundTask() {
        new Thread(new ClearHttpFilesTask(this)).start();
    }

    @Override
    public void onClick(View v) {

        // The tag was set to an Integer index in initIndicators.
        int position = (Integer) v.getTag();
        setCurrentPage(position);
        updateIndicator(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        context = this;

        initViews();
        initGuidePages();

        startBackgroundTask();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag that settles while still on the last page acts like pressing the start button
        if (scrollState == 1 && state == 0) {
            if (scrolledPosition == guideImageIds.length - 1) {
                startButton.performClick();
            }
        }

        // Stored after the check, so the next call can tell whether the previous state was
        // dragging (1).
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge, so it equals the last index only when no earlier
        // page is still partly visible.
        scrolledPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);

        // Hides the dots on the last page and shows them again on any other page.
        if (position == guideImageIds.length - 1) {
            indicatorLayout.setVisibility(View.GONE);


        }else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }
}
