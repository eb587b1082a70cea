/*
 * Builds the login dialog's title bar in code: three TextViews in a RelativeLayout, styled from
 * the LoginStyle classes and the plugin's background image. The setters let the dialog change the
 * title and right text, show or hide each side, and attach click listeners.
 */
package com.dornero.android.user.frame.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornero.android.user.frame.UserPlugin;

/**
 * Title bar of the login dialog: a back button on the left, the title in the middle and a text
 * button on the right. It carries id 10010, which the dialog lays its content below.
 */
public final class TitleBar extends RelativeLayout {
  private TextView leftView;
  private TextView titleView;
  private TextView rightView;

  public TitleBar(Activity activity, UserPlugin plugin) {
    super(activity);
    setId(10010);
    // The full width of the dialog, whatever its parent lays it out with.
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // Style sizes are in dp and are scaled to pixels by density. For example, paddingMedium 10 at
    // density 2 gives 20 px.
    float density = activity.getResources().getDisplayMetrics().density;
    int padding = (int) (LoginStyleHeader.paddingMedium * density);
    setBackgroundDrawable(plugin.getDrawable(LoginStyleBanner.topBackgroundImage));
    // Vertical padding uses the small value and horizontal padding the medium one, each converted
    // to pixels the same way.
    setPadding(padding, (int) (LoginStyleHeader.paddingSmall * density), padding,
        (int) (LoginStyleHeader.paddingSmall * density));

    leftView = new TextView(activity);
    leftView.setText("<");
    leftView.setTextColor(Color.parseColor(LoginStyleHeader.textColor));
    // The one-argument setTextSize takes sp, so text sizes are passed as they are, without the
    // density step used for padding.
    leftView.setTextSize(LoginStyleHeader.iconSize);
    LayoutParams leftLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    leftLP.addRule(ALIGN_PARENT_LEFT);
    // CENTER_VERTICAL keeps the back arrow level with the centred title, whatever the bar's
    // height.
    leftLP.addRule(CENTER_VERTICAL);
    addView(leftView, leftLP);

    titleView = new TextView(activity);
    titleView.setTextColor(Color.parseColor(LoginStyleHeader.textColor));
    titleView.setTextSize(LoginStyle.titleSize);
    titleView.setGravity(Gravity.CENTER);
    LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // CENTER_IN_PARENT centres the title on the whole bar, not between the side views, so a long
    // title can run under them.
    titleLP.addRule(CENTER_IN_PARENT);
    addView(titleView, titleLP);

    rightView = new TextView(activity);
    rightView.setTextColor(Color.parseColor(LoginStyleHeader.textColor));
    rightView.setTextSize(LoginStyle.textSize);
    LayoutParams rightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    rightLP.addRule(ALIGN_PARENT_RIGHT);
    rightLP.addRule(CENTER_VERTICAL);
    addView(rightView, rightLP);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public void setLeftVisible(boolean visible) {
    leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setLeftListener(View.OnClickListener listener) {
    leftView.setOnClickListener(listener);
  }

  public void setRightText(String text) {
    rightView.setText(text);
  }

  public void setRightVisible(boolean visible) {
    rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setRightListener(View.OnClickListener listener) {
    rightView.setOnClickListener(listener);
  }
}
