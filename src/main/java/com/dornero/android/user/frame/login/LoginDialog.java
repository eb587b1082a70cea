/*
 * Full-screen dialog that shows either a login page or a register form in one scrolling content
 * area under a title bar, and reports user actions to a LoginDialogCallback. The constructor
 * builds the fixed frame and then calls refresh, which draws the login page. That page holds an
 * optional view supplied by the plugin matching the synced user's type, followed by buttons for
 * login types. The title bar's right button calls showRegisterView, while its left button and the
 * back key return to refresh. Both page builders first empty contentLayout, and currentState
 * records which page is shown.
 */
package com.dornero.android.user.frame.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.dornero.android.user.frame.MethodsSyncer;
import com.dornero.android.user.frame.UserPlugin;
import com.dornero.android.user.frame.bean.PagedResult;
import com.dornero.android.user.frame.bean.ResponseInfo;

import java.util.Iterator;
import java.util.List;

public final class LoginDialog extends Dialog {
  /**
   * Starts at -1, which matches no state constant, until refresh in the constructor sets
   * stateLogin.
   */
  int currentState = -1;
  /**
   * These state constants are public static but not final; currentState is compared against
   * whatever values they hold at the time.
   */
  public static int stateLogin = 1;
  public static int stateRegister = 2;
  public static int stateOther = 3;
  public static int stateUnknown = 4;

  private String userName;
  /**
   * Read once in the constructor; its page field decides which login type gets the plugin-supplied
   * view in refresh.
   */
  private PagedResult currentUser;
  /**
   * Elements are cast to ResponseInfo: code is matched against currentUser.page, message names the
   * plugin, title names the icon drawable and signature is the button text.
   */
  private List loginTypes;
  Activity activity;
  UserPlugin plugin;
  /**
   * Read by the click listeners and by refresh; refresh calls onStateChanged on it without a null
   * check, so it must be non-null.
   */
  LoginDialogCallback callback;
  /**
   * Handed unchanged to the login plugin's onCreateView.
   */
  private com.s1.lib.plugin.PluginResultHandler pluginContext;

  public LoginDialog(Activity activity, List loginTypes, UserPlugin userPlugin, com.s1.lib.plugin.PluginResultHandler context,
      LoginDialogCallback loginCallback) {
    super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
    // Must be loaded before refresh runs at the end of this constructor, because refresh reads
    // currentUser.page whenever loginTypes is not empty.
    currentUser = MethodsSyncer.getInstance(activity).getSyncConfig();
    this.loginTypes = loginTypes;
    this.activity = activity;
    this.plugin = userPlugin;
    this.callback = loginCallback;
    this.pluginContext = context;
    // Created before the dpToPx calls below and before refresh, which both depend on it.
    this.layoutHelper = new LoginLayoutFactory(this.activity, this.plugin);
    setCancelable(true);

    this.density = this.activity.getResources().getDisplayMetrics().density;
    this.rootLayout = new RelativeLayout(this.activity);
    // #F5F5F5 is also the hint label's background in refresh, so the label hides the divider line
    // where they overlap.
    this.rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
    setContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    RelativeLayout content = new RelativeLayout(this.activity);
    this.rootLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The title bar starts in its login form, with no left button and a right button that switches
    // to the register page.
    this.titleBar = new TitleBar(this.activity, this.plugin);
    this.titleBar.setTitle(this.plugin.getString("chat_title_login"));
    this.titleBar.setLeftVisible(false);
    this.titleBar.setRightText(this.plugin.getString("chat_switch_register_page"));
    this.titleBar.setRightVisible(true);
    this.titleBar.setRightListener(new RegisterSwitchListener(this));
    content.addView(this.titleBar);

    ScrollView scrollView = new ScrollView(this.activity);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setPadding(this.layoutHelper.dpToPx(10.0F), 0, this.layoutHelper.dpToPx(10.0F), 0);
    RelativeLayout.LayoutParams scrollLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The scroll area sits between the views with these ids.
    scrollLP.addRule(RelativeLayout.BELOW, this.titleId);
    scrollLP.addRule(RelativeLayout.ABOVE, this.bottomAnchorId);
    content.addView(scrollView, scrollLP);
    // contentLayout is the one container that refresh and showRegisterView clear and refill; the
    // scroll view around it keeps long pages reachable.
    this.contentLayout = new RelativeLayout(this.activity);
    this.contentLayout.setId(this.contentId);
    RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentLP.addRule(RelativeLayout.BELOW, this.titleId);
    scrollView.addView(this.contentLayout, contentLP);
    scrollView.setPadding(this.layoutHelper.dpToPx(10.0F), 0, this.layoutHelper.dpToPx(10.0F), 0);
    // Field initializers run before the constructor body, so itemClickListener already exists
    // here, and titleBar was set just above.
    refresh();
  }

  /**
   * Fixed ids: contentId is given to contentLayout, and the BELOW and ABOVE rules in this class
   * refer to titleId and bottomAnchorId.
   */
  private static final int titleId = 10010;
  private static final int bottomAnchorId = 181;
  private static final int contentId = 10100;
  TitleBar titleBar;
  RelativeLayout contentLayout;
  private RelativeLayout rootLayout;
  private float density;
  LoginLayoutFactory layoutHelper;

  /**
   * Builds a state selector from the white button drawable and its _action variant, the same pair
   * that refresh sets inline on each login-type button.
   */
  private Drawable createButtonBackground() {
    return com.s1.lib.util.DrawableUtils.createSelector(this.plugin.getDrawable("dgc_button_white.9.png"),
        this.plugin.getDrawable("dgc_button_white_action.9.png"));
  }

  /**
   * Builds the same title bar, scroll view and content container as the constructor into the given
   * layout, replacing titleBar and contentLayout; it does not call refresh.
   */
  private void buildContent(RelativeLayout layout) {
    this.titleBar = new TitleBar(this.activity, this.plugin);
    this.titleBar.setTitle(this.plugin.getString("chat_title_login"));
    this.titleBar.setLeftVisible(false);
    this.titleBar.setRightText(this.plugin.getString("chat_switch_register_page"));
    this.titleBar.setRightVisible(true);
    this.titleBar.setRightListener(new RegisterSwitchListener(this));
    layout.addView(this.titleBar);

    ScrollView scrollView = new ScrollView(this.activity);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setPadding(this.layoutHelper.dpToPx(10.0F), 0, this.layoutHelper.dpToPx(10.0F), 0);
    RelativeLayout.LayoutParams scrollLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    scrollLP.addRule(RelativeLayout.BELOW, this.titleId);
    scrollLP.addRule(RelativeLayout.ABOVE, this.bottomAnchorId);
    layout.addView(scrollView, scrollLP);
    this.contentLayout = new RelativeLayout(this.activity);
    this.contentLayout.setId(this.contentId);
    RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentLP.addRule(RelativeLayout.BELOW, this.titleId);
    scrollView.addView(this.contentLayout, contentLP);
    scrollView.setPadding(this.layoutHelper.dpToPx(10.0F), 0, this.layoutHelper.dpToPx(10.0F), 0);
  }

  /**
   * On any page other than login, back returns to the login page. On the login page the default
   * handling runs, which cancels the dialog because the constructor made it cancelable.
   */
  public final void onBackPressed() {
    if (this.currentState != stateLogin)
      refresh();
    else
      super.onBackPressed();
  }

  /**
   * Rebuilds the login page and then notifies the callback. Example: with types coded 1, 2 and 3
   * and currentUser.page 2, the plugin view for type 2 appears with a divider, then buttons for
   * types 1 and 3. If that plugin returns null, buttons for all three appear.
   */
  final void refresh() {
    this.currentState = stateLogin;

    // The null check allows a call before contentLayout exists, but titleBar below has no such
    // check and must already be built.
    if (this.contentLayout != null) {
      this.contentLayout.removeAllViews();
    }

    // Restores the login title bar and hides the back button that showRegisterView turned on; the
    // right listener set in the constructor stays in place.
    titleBar.setTitle(this.plugin.getString("chat_title_login"));
    titleBar.setLeftVisible(false);
    titleBar.setRightVisible(true);

    // 重新生成内容区域
    LinearLayout dynamicLayout = new LinearLayout(this.activity);
    dynamicLayout.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout.LayoutParams dynamicLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dynamicLP.topMargin = this.layoutHelper.dpToPx(10.0F);
    contentLayout.addView(dynamicLayout, dynamicLP);

    // first login type that matches the current user's type
    ResponseInfo comId = null;
    // The search stops at the first match, so if two types share a code, only the earlier one gets
    // the plugin view.
    Iterator iterator = this.loginTypes.iterator();

    do {
      if (!iterator.hasNext())
        break;
      ResponseInfo type = (ResponseInfo) iterator.next();
      if (type.code != this.currentUser.page) {
        continue;
      }
      comId = type;
      break;
    } while (true);

    boolean hasCustom = false;
    if (comId != null) {
      // Looks up the plugin named by the matched type's message and casts it to LoginInterface;
      // that plugin builds its own login view from userName and pluginContext.
      View customView = ((LoginInterface) com.s1.lib.plugin.PluginManager.getInstance(this.activity)
          .getPlugin(comId.message)).onCreateView(this.activity, this.userName, this.pluginContext);
      // A null view leaves hasCustom false, so the matched type gets an ordinary button in the
      // loop below.
      if (customView != null) {
        hasCustom = true;
        dynamicLayout.addView(customView);

        // The separator is a FrameLayout that stacks a full-width line with the hint text centred
        // over it.
        FrameLayout otherLine = new FrameLayout(this.activity);
        FrameLayout.LayoutParams otherLineLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        otherLineLP.topMargin = this.layoutHelper.dpToPx(6.0F);
        dynamicLayout.addView(otherLine, otherLineLP);
        FrameLayout line = otherLine;

        View leftLine = new View(this.activity);
        leftLine.setId(92);
        leftLine.setBackgroundColor(Color.parseColor("#999999"));
        // The height truncates to whole pixels: at density 1.5, 1.0 × 1.5 is cast to 1 px.
        FrameLayout.LayoutParams leftLineLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.0F * this.density));
        // 16 is Gravity.CENTER_VERTICAL, so the line runs through the middle of the frame.
        leftLineLP.gravity = 16;
        line.addView(leftLine, leftLineLP);

        TextView textHint = new TextView(this.activity);
        textHint.setPadding((int) (15.0F * this.density), (int) (10.0F * this.density),
            (int) (15.0F * this.density), (int) (10.0F * this.density));
        textHint.setGravity(Gravity.CENTER);
        textHint.setText(this.plugin.getString("switch_login_type_line"));
        textHint.setTextColor(Color.parseColor("#999999"));
        textHint.setTextSize(16.0F);
        // Matching the root background lets the text cover the line, so the line appears split
        // around the words.
        textHint.setBackgroundColor(Color.parseColor("#F5F5F5"));
        FrameLayout.LayoutParams textHintLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 17 is Gravity.CENTER.
        textHintLP.gravity = 17;
        textHintLP.setMargins(this.layoutHelper.dpToPx(10.0F), 0, this.layoutHelper.dpToPx(10.0F), 0);
        line.addView(textHint, textHintLP);
      }
    }

    // All buttons share this one LayoutParams object, which gives each an 8 dp top gap.
    LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonLP.topMargin = this.layoutHelper.dpToPx(8.0F);
    iterator = this.loginTypes.iterator();

    do {
      if (!iterator.hasNext())
        break;
      ResponseInfo type = (ResponseInfo) iterator.next();
      // A type is skipped only when it is the matched type and its plugin view was added; every
      // other type gets a button.
      if (type.code != this.currentUser.page || !hasCustom) {
        final Button button = new Button(this.activity);
        button.setBackgroundDrawable(com.s1.lib.util.DrawableUtils.createSelector(
            this.plugin.getDrawable("dgc_button_white.9.png"),
            this.plugin.getDrawable("dgc_button_white_action.9.png")));
        button.setPadding(this.layoutHelper.dpToPx(18.0F), this.layoutHelper.dpToPx(8.0F),
            this.layoutHelper.dpToPx(8.0F), this.layoutHelper.dpToPx(8.0F));
        // scaleDrawable shrinks the icon on screens with density below 1.5.
        button.setCompoundDrawablesWithIntrinsicBounds(
            this.layoutHelper.scaleDrawable(this.plugin.getDrawable(type.title)), null, null, null);
        button.setTextSize(17.0F);
        button.setTextColor(Color.parseColor("#666666"));
        button.setText(type.signature);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // ItemClickListener reads this tag back and hands it to onItemSelected.
        button.setTag(type);
        button.setOnClickListener(this.itemClickListener);
        dynamicLayout.addView(button, buttonLP);
      }
    } while (true);

    // Called at the end of every refresh, including the first one inside the constructor.
    this.callback.onStateChanged(this, this.currentState);
  }

  /**
   * One shared listener serves all login-type buttons; as a field initializer it exists before the
   * constructor calls refresh.
   */
  View.OnClickListener itemClickListener = new ItemClickListener(this);

  /**
   * Replaces the page with the register form: an account row, a boxed pair of password rows split
   * by a 1 dp line, and a submit button. These are chained top to bottom by BELOW rules on their
   * ids. The state becomes stateRegister, but unlike refresh this method does not call
   * onStateChanged.
   */
  void showRegisterView() {
    this.currentState = stateRegister;
    if (this.contentLayout != null) {
      this.contentLayout.removeAllViews();
    }

    titleBar.setTitle(this.plugin.getString("chat_title_register"));
    titleBar.setLeftVisible(true);
    titleBar.setRightVisible(false);
    // The left button now leads back to the login page through refresh.
    titleBar.setLeftListener(new RefreshListener(this));

    RelativeLayout ellipsizeLayout = this.contentLayout;
    LinearLayout accountLayout = this.layoutHelper.createInputRow(this.plugin.getString("chat_register_account"),
        accountInputId, this.plugin.getString("chat_register_hint_account"), false);
    // The password block's BELOW rule points to this id; without it, that block would not be
    // placed under the account row.
    accountLayout.setId(accountLayoutId);
    accountLayout.setBackgroundDrawable(this.plugin.getDrawable("dgc_edittext_bg.9.png"));
    RelativeLayout.LayoutParams accountLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    accountLayoutLP.setMargins(0, this.layoutHelper.dpToPx(10.0F), 0, 0);
    accountLayoutLP.addRule(RelativeLayout.BELOW, this.titleId);
    ellipsizeLayout.addView(accountLayout, accountLayoutLP);

    LinearLayout passwordLayout = new LinearLayout(this.activity);
    passwordLayout.setId(passwordLayoutId);
    passwordLayout.setBackgroundDrawable(this.plugin.getDrawable("dgc_edittext_bg.9.png"));
    passwordLayout.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout.LayoutParams passwordLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    passwordLayoutLP.setMargins(0, this.layoutHelper.dpToPx(10.0F), 0, 0);
    passwordLayoutLP.addRule(RelativeLayout.BELOW, this.accountLayoutId);
    ellipsizeLayout.addView(passwordLayout, passwordLayoutLP);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Both password rows pass isPassword as true, so their text is masked.
    LinearLayout firstInputLayout = this.layoutHelper.createInputRow(this.plugin.getString("chat_register_pwd"),
        passwordInputId, this.plugin.getString("chat_register_hint_pwd"), true);
    passwordLayout.addView(firstInputLayout, layoutParams);

    View splitter = new View(this.activity);
    splitter.setBackgroundColor(Color.parseColor("#F0F0F0"));
    LinearLayout.LayoutParams splitterLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.layoutHelper.dpToPx(1.0F));
    passwordLayout.addView(splitter, splitterLP);

    LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    LinearLayout secondInputLayout = this.layoutHelper.createInputRow(
        this.plugin.getString("chat_register_pwd_confirm"), confirmPasswordInputId,
        this.plugin.getString("chat_register_hint_pwd_confirm"), true);
    passwordLayout.addView(secondInputLayout, inputLP);

    Button button = new Button(this.activity);
    // SubmitListener hands this button to the callback's onClick, so the callback receives a view
    // whose id is registerButtonId.
    button.setId(registerButtonId);
    button.setBackgroundDrawable(com.s1.lib.util.DrawableUtils.createSelector(
        this.plugin.getDrawable("dgc_button_green.9.png"),
        this.plugin.getDrawable("dgc_button_green_action.9.png")));
    button.setTextColor(Color.parseColor("#FFFFFF"));
    button.setTextSize(18.0F);
    button.setPadding(0, this.layoutHelper.dpToPx(8.0F), 0, this.layoutHelper.dpToPx(8.0F));
    button.setText(this.plugin.getString("chat_reigster_submit"));
    RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonLP.setMargins(0, this.layoutHelper.dpToPx(10.0F), 0, 0);
    buttonLP.addRule(RelativeLayout.BELOW, this.passwordLayoutId);
    ellipsizeLayout.addView(button, buttonLP);
    button.setOnClickListener(new SubmitListener(this));
  }

  /**
   * Ids for the register form's containers, used as targets of the BELOW rules in
   * showRegisterView.
   */
  protected static final int accountLayoutId = 200;
  protected static final int passwordLayoutId = 201;
  /**
   * Public view ids. showRegisterView gives registerButtonId to the submit button and the three
   * input ids to the fields built by createInputRow.
   */
  public static final int loginActionId = 272;
  public static final int registerActionId = 273;
  public static final int loginButtonId = 532;
  public static final int registerButtonId = 533;
  public static final int accountInputId = 784;
  public static final int passwordInputId = 785;
  public static final int confirmPasswordInputId = 786;
}
