/*
 * Runs the app's main screen. onCreate builds the title bar, a sliding side menu and the send and
 * receive buttons, and fills in the nickname and avatar from preferences. It also saves the
 * hotspot configuration found at start, and starts either an analytics login or an analytics
 * service when a network is present. onClick routes each registered view by id, opening other
 * screens or a share dialog whose items call back into the same method. onResume re-reads nickname
 * and avatar and either shuts a hotspot whose SSID lacks the app prefix or schedules a one-shot
 * refresh. Back or Home restores the saved hotspot configuration and exits the application.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.util.UpdateChecker;
import com.p2p.microtransmit.view.dialog.DialogBuilder;
import com.p2p.microtransmit.wifihot.WifiApManager;
import com.p2p.moresetting.SlidingMenu;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;

import java.util.Timer;

/**
 * 微传界面，入口
 */
public class MicroTransmitActivity extends BaseActivity implements
        View.OnClickListener
{
    public static long sessionUid = 0;

    public static boolean isExiting = false;
    /**
     * Display scale factor, set in onCreate before the side menu width is computed from it.
     */
    static float density;

    private Button sendButton, receiveButton;
    private int screenWidth, screenHeight;

    private TextView usernameView = null;
    private ImageView userImageView = null;
    private ImageView menuUserImage = null;
    private TextView menuUsername = null;
    Context context = null;

    WifiApManager wifiHotspotManager;
    /**
     * Configuration re-read on each resume to decide whether a running hotspot is left on or shut
     * down.
     */
    private WifiConfiguration currentConfig;
    /**
     * Hotspot configuration read once in onCreate; onKeyDown restores it on exit and onResume only
     * logs its SSID.
     */
    private WifiConfiguration ap_config;
    private LayoutInflater inflater;
    /**
     * Share dialog built in the recommend branch of onClick; the share item branches dismiss this
     * same instance, so their clicks assume that branch ran first.
     */
    private Dialog shareDialog;

    /**
     * Avatar drawables chosen by the saved headindex preference in onCreate; nine entries, so a
     * valid index runs from 0 to 8, and the default 0 picks the first.
     */
    private int[] headIds =
    { R.drawable.touxiang_01, R.drawable.touxiang_02, R.drawable.touxiang_03,
            R.drawable.touxiang_04, R.drawable.touxiang_05,
            R.drawable.touxiang_06, R.drawable.touxiang_07,
            R.drawable.touxiang_08, R.drawable.touxiang_09 };

    // 更多功能的SlideMenu
    private SlidingMenu slidingMenu = null;

    /**
     * The refresh timer scheduled in onResume; the first two share item branches cancel it before
     * leaving the screen.
     */
    Timer timer = null; // 定时器对象

    UpdateChecker networkChecker; // 网络检测工具类
    ImageView newVersionImageView;

    AnalyticsManager tracker; // 统计

    boolean isPause = false;
    boolean isLoad = false;
    Handler handler = new MainIconHandler(this);

    /**
     * 标记非首次进入微传界面
     */
    private void markNotFirstIn()
    {
        // Writes to the same FIRSTIN file that onCreate later reads the uid from; commit writes
        // synchronously before returning.
        SharedPreferences preferences = getSharedPreferences("FIRSTIN", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn",
                false);
        editor.commit();
    }


    @Override
    public void onClick(View v)
    {
        // Dispatch by view id; each branch returns after handling, so at most one action runs per
        // click and an unknown id does nothing.
        if (v.getId() == R.id.base_setting_layout)
        {
            Intent intent = new Intent(MicroTransmitActivity.this,
                    BaseSettingsActivity.class);
            startActivity(intent);
            return;
        }

        if (v.getId() == R.id.recommend_microtransmit_layout) {
            tracker.recordEvent("201");

            View share_layout = inflater.inflate(
                    R.layout.dialog_recommend_microtransmit_layout, null);

            DialogBuilder share_dialog_builder = new DialogBuilder(
                    MicroTransmitActivity.this);

            DialogDismissListener listener = new DialogDismissListener(this);

            shareDialog = share_dialog_builder.setContentView(share_layout)
                    .setNegativeButton(R.string.btn_cancel_string, listener)
                    .create();

            LinearLayout layout1 = (LinearLayout) share_layout
                    .findViewById(R.id.share_dialog_item1);

            LinearLayout layout2 = (LinearLayout) share_layout
                    .findViewById(R.id.share_dialog_item2);

            TextView tv = (TextView) share_layout
                    .findViewById(R.id.share_dialog_item3);

            // The three share entries are wired back to this same listener, so their clicks
            // re-enter onClick through the share_dialog_item branches below.
            layout1.setOnClickListener(this);
            layout2.setOnClickListener(this);
            tv.setOnClickListener(this);

            shareDialog.show();

            return;
        }

        if (v.getId() == R.id.about_microtransmit_layout)
        {
            Intent intent = new Intent(MicroTransmitActivity.this,
                    AboutMicroTransmitActivity.class);
            startActivity(intent);
            return;
        }

        if (v.getId() == R.id.microtransmit_right_icon)
        {
            tracker.recordEvent("101");

            Intent intent = new Intent(context,
                    ReceiveHistoryActivity2.class);
            startActivity(intent);
            return;
        }

        if (v.getId() == R.id.microtransmit_left_icon)
        {
            slidingMenu.toggle();
            return;
        }

        // First share option cancels the pending refresh timer, if any, and closes the dialog
        // before opening the recommend screen with type_id 0.
        if (v.getId() == R.id.share_dialog_item1) {
            tracker.recordEvent("202");

            if (timer != null)
                timer.cancel();

            shareDialog.dismiss();

            Intent intent = new Intent(MicroTransmitActivity.this,
                    RecommendMicroTransmitActivity.class);
            intent.putExtra("type_id", 0);
            startActivity(intent);
            return;
        }

        // Same as the first option, but records its own event and passes type_id 1.
        if (v.getId() == R.id.share_dialog_item2) {
            tracker.recordEvent("203");

            if (timer != null)
                timer.cancel();

            shareDialog.dismiss();

            Intent intent = new Intent(MicroTransmitActivity.this,
                    RecommendMicroTransmitActivity.class);
            intent.putExtra("type_id", 1);
            startActivity(intent);
            return;
        }

        // Unlike the two options above, this one records no event and leaves the timer running; it
        // opens the recommend screen with type_id 2.
        if (v.getId() == R.id.share_dialog_item3) {
            shareDialog.dismiss();

            Intent intent = new Intent(MicroTransmitActivity.this,
                    RecommendMicroTransmitActivity.class);
            intent.putExtra("type_id", 2);
            startActivity(intent);
            return;
        }

        // onCreate registers this listener on the view it finds by the mt_userimage id, so clicks
        // on that view arrive here.
        if (v.getId() == R.id.mt_userimage) {
            tracker.recordEvent("102");

            Intent intent = new Intent(MicroTransmitActivity.this,
                    DeviceNameHeadActivity.class);
            startActivity(intent);
            return;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.in_microtransmit_activity);
        context = this;

        // The logger is set up before any later step logs; onDestroy closes it.
        Logger.init(context);

        // 初始化统计
        tracker = AnalyticsManager.getInstance(this);
        tracker.recordLogin();

        density = this.getResources().getDisplayMetrics().density;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Logger.debug("scale", "windows_width = " + screenWidth
                + " ; windows_height = " + screenHeight);

        // 加载布局管理器
        inflater = getLayoutInflater();

        DeviceUtils.startAssetCopy(this);

        setupTitleBar(R.string.microtransmit,
                R.drawable.icon_menu_selector,
                R.drawable.icon_inbox_selector);

        // The left icon toggles the side menu and the right icon opens the receive history, both
        // handled in onClick.
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        networkChecker = new UpdateChecker(context);

        slidingMenu = new SlidingMenu(context);

        // 滑动方向
        slidingMenu.setMode(0);
        // 触摸模式
        slidingMenu.setTouchMode(1);
        // 阴影宽度设置
        slidingMenu.setShadowWidthRes((int) R.dimen.shadow_width);
        // 阴影图
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // 菜单所占宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // Menu width in pixels from 250 density-independent units; for example, a density of 2.0
        // gives 500 pixels, so density must be set before this line.
        slidingMenu.setBehindWidth((int) (250 * density));
        // 内容页面缩放大小
        slidingMenu.setContentScale(0.35f);
        // 附加到Activity中
        slidingMenu.attachToActivity(this,
                1);
        // 设置菜单View
        slidingMenu.setMenu(R.layout.microtransmit_moresetting);

        slidingMenu.setListener(new MoreSettingCallback(this));

        menuUserImage = (ImageView) slidingMenu.findViewById(R.id.mt_userimage);
        menuUsername = (TextView) slidingMenu.findViewById(R.id.mt_username);


        RelativeLayout baseSettingsLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.base_setting_layout);
        RelativeLayout recommendLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.recommend_microtransmit_layout);
        RelativeLayout aboutMicroSendLayout = (RelativeLayout) slidingMenu
                .findViewById(R.id.about_microtransmit_layout);

        newVersionImageView = (ImageView) slidingMenu
                .findViewById(R.id.update_red_point);

        userImageView = (ImageView) findViewById(R.id.mt_userimage);

        baseSettingsLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        aboutMicroSendLayout.setOnClickListener(this);

        usernameView = (TextView) findViewById(R.id.microtransmit_username);

        String username = prefs
                .getString("nickname",
                        "");
        // Used below as an index into headIds with no bounds check, so the stored value must lie
        // between 0 and 8.
        int userHeadindex = prefs
                .getInt("headindex",
                        0);

        // With no saved nickname, the device brand and number string becomes the default and is
        // stored, so onResume and later launches read it back.
        if (TextUtils.isEmpty(username))
        {
            String defaultNickname = DeviceUtils.getBrandAndNumber(context);
            usernameView.setText(defaultNickname);
            menuUsername.setText(defaultNickname);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("nickname",
                    defaultNickname);
            editor.commit();
        }
        else
        {
            usernameView.setText(username);
            menuUsername.setText(username);
        }

        // The field is reassigned here to the view with id microtransmit_userimage, so onResume
        // updates this view, while the click listener added earlier stays on the view found by
        // mt_userimage.
        userImageView = (ImageView) findViewById(R.id.microtransmit_userimage);
        userImageView.setImageResource(headIds[userHeadindex]);

        menuUserImage.setImageResource(headIds[userHeadindex]);


        sendButton = (Button) findViewById(R.id.send_btn);
        receiveButton = (Button) findViewById(R.id.receive_btn);
        sendButton.setOnClickListener(new FindReceiverClickListener(this));
        receiveButton.setOnClickListener(new ReceiverSelectClickListener(this));

        wifiHotspotManager = WifiApManager.getInstance(context);
        // Hotspot configuration as found when the screen is created; onKeyDown hands it back to
        // restoreConfig on exit.
        ap_config = wifiHotspotManager.getConfig();

        // Runs on every creation of this screen, not only the first.
        markNotFirstIn();

        SharedPreferences preferences = getSharedPreferences("FIRSTIN", MODE_PRIVATE); // 只能被本应用程序读写
        // A uid of 0, which is also the default when none is stored, selects the Skynet
        // initialisation path below.
        long uid = preferences.getLong("uid", 0);

        // 先检测是否开启网络
        if (networkChecker.hasNetwork()) {
            // 初始化应用统计
            if (uid == 0) {
                // Analytics setup happens only when a network is present; with no stored uid,
                // Skynet is initialised with a login listener.
                SkynetSettings settings = new SkynetSettings("YOUR_APP_KEY", "YOUR_APP_SECRET");
                Skynet.initialize(this, settings, new SkynetLoginListener(this), true);
            }
            else {
                // A stored non-zero uid skips initialisation and starts the analytics service
                // through an action string limited to this package.
                Intent intent = new Intent("com.p2p.flytransmit.START_ANALYTICS_SERVICE");
                // a service intent must name its package
                intent.setPackage(getPackageName());
                startService(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending analytics are stored before the logger closes and before the base class tears
        // down.
        tracker.storeToDatabase();
        Logger.close(context);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Back and Home both take this path and are consumed by returning true, so the base class
        // never handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) 
        {
            // Only a running hotspot is closed, and Wi-Fi is closed with it.
            if (wifiHotspotManager.isWifiApEnabled(context)) {
                wifiHotspotManager.closeWifiAp();
                wifiHotspotManager.closeWifi();
            }
            
            // Restores the configuration saved in onCreate; when none was read there, nothing is
            // restored.
            if (ap_config != null)
                wifiHotspotManager.restoreConfig(ap_config);
            
            // 退出应用程序
            MTApplication.getInstance().exit();
            Logger.info("MicroTransmitActivity", "out onBackPressed()");
            
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);

        return result;
    }
    
    
    @Override
    protected void onResume()
    {
        // Runs on every return to this screen, so a nickname or avatar changed elsewhere and saved
        // in preferences is shown again here.
        tracker.recordEvent("100");

        int userHeadindex = prefs
                .getInt("headindex",
                        0);

        String username = prefs
                .getString("nickname",
                        "");

        // The saved head index is used directly as an array position, so it must lie within
        // AVATAR_RES_IDS; no bounds check is made here.
        userImageView.setImageResource(AppConstants.AVATAR_RES_IDS[userHeadindex]);

        menuUserImage.setImageResource(AppConstants.AVATAR_RES_IDS[userHeadindex]);
        menuUsername.setText(username);
        usernameView.setText(username);

        if (ap_config != null)
            Logger.debug("MicroTransmitActivity", "---onResume------config.ssid = " + ap_config.SSID);

        currentConfig = wifiHotspotManager.getConfig();
        // A running hotspot whose SSID lacks the app prefix is shut down along with Wi-Fi; for
        // example, an SSID of Home is closed, while one containing the prefix falls to the next
        // branch, as does a null config or null SSID.
        if (wifiHotspotManager.isWifiApEnabled(context) && currentConfig != null && currentConfig.SSID != null
                && currentConfig.SSID.contains(AppConstants.WIFI_NAME_PREFIX) == false)
        {
            Logger.debug("MicroTransmitActivity", "---------close AP right now--------");

            wifiHotspotManager.closeWifiAp();
            wifiHotspotManager.closeWifi();
        }
        else if (wifiHotspotManager.isWifiApEnabled(context))
        {
            // Reached when the hotspot is on and its config is null, its SSID is null, or its SSID
            // has the prefix; the old Timer is cancelled and a new one made, since a cancelled
            // Timer cannot schedule again.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            RefreshTimerTask task = new RefreshTimerTask(this);
            // One-shot run 5000 ms from now, not repeating. Each resume with the AP on replaces
            // the Timer in this field, cancelling the one before.
            timer.schedule(task, 5000);
        }

        // 加载状态
        new StateLoadTask(this)
                .execute();
        // The base onResume runs last, after the state load task has been started.
        super.onResume();
    }

}
