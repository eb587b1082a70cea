/*
 * Layout that holds the screen's content in one frame and a left menu in another frame drawn above
 * it. A single openFraction from 0 to 1 drives the whole display. applyFraction slides the menu in
 * from the left and shrinks the content around its right edge, and dispatchDraw places the shadow
 * at the menu's edge. toggle and finished horizontal drags animate that fraction over 250 ms, and
 * only open notifies the listener. attachToActivity must run after the activity has set its
 * content view, because it moves whatever is already there into the content frame.
 */
package com.p2p.moresetting;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 左侧滑出的菜单,盖在内容上;打开时内容按setContentScale缩小。
 * attachToActivity把界面的内容放到菜单下面,toggle或横向滑动打开、关闭菜单
 */
public class SlidingMenu extends RelativeLayout {

	/**触摸模式:全屏滑动都可打开*/
	private static final int TOUCHMODE_FULLSCREEN = 1;

	/**非全屏模式下可开始滑动的左边缘宽度(dp)*/
	private static final int EDGE_DP = 20;

	private final FrameLayout contentFrame;

	private final FrameLayout menuFrame;

	private int touchMode;

	private int behindWidth;

	private int shadowWidth;

	private Drawable shadow;

	private float contentScale;

	private MoreSettingListener listener;

	private boolean menuShowing;

	/**0 关闭,1 完全打开*/
	private float openFraction;

	private ValueAnimator animator;

	private float downX;

	private float downY;

	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame = new FrameLayout(context);
		// Being clickable makes the open menu consume touches, so they do not fall through to the
		// content below.
		menuFrame.setClickable(true);
		// Stays invisible while closed, so it takes no touches; applyFraction shows it once the
		// fraction is above 0.
		menuFrame.setVisibility(View.INVISIBLE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The default menu width is four fifths of the screen until setBehindWidth or
		// setBehindOffsetRes changes it.
		behindWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		setWillNotDraw(false);
	}

	/**只有左侧菜单(0)*/
	public void setMode(int mode) {
	}

	public void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	/**菜单打开后内容露出的宽度*/
	public void setBehindOffsetRes(int resId) {
		// Example: a 1080 px screen with a 60 px offset gives a 1020 px menu, leaving 60 px of
		// content visible.
		setBehindWidth(getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		// Relies on menuFrame already having layout params, which the constructor gives it when
		// adding the view.
		menuFrame.getLayoutParams().width = width;
		menuFrame.requestLayout();
		applyFraction();
	}

	/**菜单完全打开时内容缩小的比例*/
	public void setContentScale(float scale) {
		contentScale = scale;
	}

	/**把界面的内容移到菜单下面(slideStyle 1:只滑动内容区)*/
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		// Always takes child 0, because each removal shifts the rest down; this keeps the children
		// in their original order.
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			contentFrame.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
	}

	public void setListener(MoreSettingListener listener) {
		this.listener = listener;
	}

	public void toggle() {
		if (menuShowing) {
			close();
		} else {
			open();
		}
	}

	private void open() {
		menuShowing = true;
		slideTo(1f);
		if (listener != null) {
			listener.onSettingAction();
		}
	}

	private void close() {
		menuShowing = false;
		slideTo(0f);
	}

	private void slideTo(float target) {
		// Cancelling first and starting from the current fraction lets a reversal in mid-animation
		// continue from where it is instead of jumping.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				openFraction = (Float) animation.getAnimatedValue();
				applyFraction();
			}
		});
		animator.start();
	}

	private void applyFraction() {
		menuFrame.setVisibility(openFraction > 0 ? View.VISIBLE : View.INVISIBLE);
		// Example: with an 800 px menu at fraction 0.25, the menu shifts 600 px left, so 200 px of
		// it shows.
		menuFrame.setTranslationX(-behindWidth * (1 - openFraction));
		// Example: with contentScale 0.2, a fully open menu draws the content at 80% of its size.
		float scale = 1 - contentScale * openFraction;
		// The pivot sits at the right edge and vertical centre, so the content shrinks toward the
		// right while the menu covers the left.
		contentFrame.setPivotX(contentFrame.getWidth());
		contentFrame.setPivotY(contentFrame.getHeight() / 2f);
		contentFrame.setScaleX(scale);
		contentFrame.setScaleY(scale);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && openFraction > 0) {
			// The shadow starts where the menu's visible part ends, behindWidth times the
			// fraction.
			int left = (int) (behindWidth * openFraction);
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 菜单打开时点在内容上关闭菜单
			return menuShowing && downX > behindWidth;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Outside full-screen mode, a drag may start only within 20 dp of the left edge,
			// unless the menu is already open.
			boolean fromEdge = touchMode == TOUCHMODE_FULLSCREEN || menuShowing
					|| downX < EDGE_DP * getResources().getDisplayMetrics().density;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A drag begins once horizontal travel passes the touch slop and exceeds vertical
			// travel, so vertical scrolling in the content is left alone.
			if (fromEdge && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_UP. The menu does not follow the finger during the move; it animates
		// after release.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// A tap without a drag closes an open menu and does nothing when the menu is closed.
			if (!dragging) {
				if (menuShowing) {
					close();
				}
			} else if (dx > 0 && !menuShowing) {
				open();
			} else if (dx < 0 && menuShowing) {
				close();
			}
			dragging = false;
		}
		// Returning true keeps the rest of the gesture coming to this view after the down.
		return true;
	}
}
