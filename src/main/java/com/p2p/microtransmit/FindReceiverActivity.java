/*
 * Sender's screen for picking receivers. Engine callbacks become handler messages through post (1
 * for a join, 2 for a leave, and so on), which FindReceiverHandler receives. State lives in
 * parallel per-slot structures for slots 0 to 3: users, userIndexes, selectedFlags and the four
 * view arrays, with selectedUsers holding the chosen users. Joins, leaves and selections must
 * update all of them together. onResume starts the refresh timer and the staggered wave
 * animations, and onDestroy stops them and unregisters from the engine.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.transfer.FileRecvErrorEvent;
import com.talvetro.transfer.FileRecvEvent;
import com.talvetro.transfer.FileRecvProcessEvent;
import com.talvetro.transfer.FileSendErrorEvent;
import com.talvetro.transfer.FileSendEvent;
import com.talvetro.transfer.FileSendFinishedEvent;
import com.talvetro.transfer.FileSendProcessEvent;
import com.talvetro.transfer.FileTransferListener;
import com.talvetro.transfer.RecvConfirmFailEvent;
import com.talvetro.transfer.RecvNeedConfirmEvent;
import com.talvetro.transfer.TransferEngine;
import com.talvetro.transfer.UserInEvent;
import com.talvetro.transfer.UserLeaveEvent;
import com.talvetro.transfer.WifiConnOkEvent;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.UserInfoVo;
import com.p2p.microtransmit.wifihot.WifiApManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Sender screen: names and starts the transfer engine, keeps the hotspot MT_<nickname> open and
 * shows the receivers that join it in four slots. The chosen receivers go on to FileSelectActivity.
 * Engine callbacks only post to the handler, so the views are touched on the main thread.
 */
public class FindReceiverActivity extends BaseActivity implements FileTransferListener {
    private static final String TAG = "FindReceiverActivity";

    Context context;
    Handler handler = new FindReceiverHandler(this);
    AnalyticsManager analytics;
    TransferEngine peerManager;
    WifiApManager hotspotManager;
    String nickname;
    /**
     * Avatar index read from prefs. It picks the sender's own avatar and is also passed to the
     * engine's init, so it must stay within AVATAR_RES_IDS.
     */
    private int headIndex;

    /**
     * One entry per slot, in slot order; a null user is an empty slot.
     */
    boolean[] selectedFlags = new boolean[4];
    /**
     * -1 marks an empty slot. Otherwise the value is the engine's peer index, passed to selectPeer
     * and unselectPeer.
     */
    int[] userIndexes = { -1, -1, -1, -1 };
    /**
     * Always holds exactly four entries, padded with nulls in onCreate, so get and set by slot
     * stay in range. Entries are only replaced, never added or removed, after that.
     */
    List<UserInfoVo> users = new ArrayList<UserInfoVo>();
    /**
     * Users the sender has chosen. setAllSelected and handleUserLeave keep it in step with
     * selectedFlags, and removal is by object.
     */
    ArrayList<UserInfoVo> selectedUsers = new ArrayList<UserInfoVo>();
    private LinearLayout[] userLayouts = new LinearLayout[4];
    private ImageView[] userImages = new ImageView[4];
    private TextView[] userNames = new TextView[4];
    ImageView[] userSelectTags = new ImageView[4];

    /**
     * State of the select-all button, reset to false when the last receiver leaves.
     */
    boolean allSelected = false;
    Button confirmButton;
    private TextView selectTipText;
    LinearLayout bottomLayout;

    /** Reopens the hotspot when it is down (SendCheckTimerTask → message 111). */
    Timer refreshTimer;

    private ImageView wave1;
    ImageView wave2;
    ImageView wave3;
    private AnimationSet waveAnimation;
    AnimationSet waveAnimation2;
    AnimationSet waveAnimation3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_receiver_activity);
        context = this;
        analytics = AnalyticsManager.getInstance(this);

        setupTitleBar(R.string.find_receiver, R.drawable.icon_back_selector, -1);
        leftIcon.setOnClickListener(new BackClickListener(this));

        nickname = prefs.getString("nickname", DeviceUtils.getBrandAndNumber(context));
        // The index is used directly on AVATAR_RES_IDS below, so a stored value outside the array
        // would throw. The default is 0.
        headIndex = prefs.getInt("headindex", 0);
        ((ImageView) findViewById(R.id.senderself_image))
                .setImageResource(AppConstants.AVATAR_RES_IDS[headIndex]);
        ((TextView) findViewById(R.id.senderself_name)).setText(nickname);

        int[] layoutIds = { R.id.receiver1_layout, R.id.receiver2_layout, R.id.receiver3_layout,
                R.id.receiver4_layout };
        int[] imageIds = { R.id.receiverimage1, R.id.receiverimage2, R.id.receiverimage3,
                R.id.receiverimage4 };
        int[] nameIds = { R.id.receivername1, R.id.receivername2, R.id.receivername3,
                R.id.receivername4 };
        int[] tagIds = { R.id.receiver1_selectTag, R.id.receiver2_selectTag,
                R.id.receiver3_selectTag, R.id.receiver4_selectTag };
        View.OnClickListener[] toggles = { new ReceiverToggleListener0(this),
                new ReceiverToggleListener1(this), new ReceiverToggleListener2(this),
                new ReceiverToggleListener3(this) };
        // Every slot starts empty and hidden, as a null in users and a GONE layout, until
        // handleUserJoin fills it.
        for (int i = 0; i < 4; i++) {
            users.add(null);
            userLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
            userImages[i] = (ImageView) findViewById(imageIds[i]);
            userNames[i] = (TextView) findViewById(nameIds[i]);
            userSelectTags[i] = (ImageView) findViewById(tagIds[i]);
            userLayouts[i].setOnClickListener(toggles[i]);
            userLayouts[i].setVisibility(View.GONE);
        }

        bottomLayout = (LinearLayout) findViewById(R.id.find_receiver_bottomlayout);
        bottomLayout.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.select_all_receiver_btn);
        confirmButton.setOnClickListener(new SelectAllClickListener(this));
        selectTipText = (TextView) findViewById(R.id.select_receiver_tip);
        findViewById(R.id.send_next_btn).setOnClickListener(new SendNextClickListener(this));
        // Shows a count of 0 before any receiver has joined.
        updateSelectTip();

        wave1 = (ImageView) findViewById(R.id.finder_wave1);
        wave2 = (ImageView) findViewById(R.id.finder_wave2);
        wave3 = (ImageView) findViewById(R.id.finder_wave3);
        // Three separate AnimationSets, so each wave can be started at its own time.
        waveAnimation = DeviceUtils.createWaveAnimation();
        waveAnimation2 = DeviceUtils.createWaveAnimation();
        waveAnimation3 = DeviceUtils.createWaveAnimation();

        hotspotManager = WifiApManager.getInstance(context);

        // The sender names and starts the engine here; FileSelectActivity only adds files to it.
        peerManager = TransferEngine.getInstance();
        peerManager.registerListener(this);
        // Empty bytes are sent when the MAC address is unavailable.
        String mac = "";
        WifiInfo info = ((WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
            // Colons are removed, so the 17-character colon form becomes 12 hex characters.
            mac = info.getMacAddress().replace(":", "");
        }
        // The length is the byte count of the encoded nickname, not its character count, so
        // multibyte names are measured correctly. Both getBytes calls use the same default
        // charset.
        peerManager.init(nickname.getBytes(), nickname.getBytes().length, headIndex,
                mac.getBytes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started again after coming back from the file selection, which stops both.
        if (refreshTimer == null) {
            // A daemon timer, so it never keeps the process alive. The first check runs 200 ms
            // after scheduling and then every 3 seconds.
            refreshTimer = new Timer(true);
            refreshTimer.schedule(new SendCheckTimerTask(this), 200, 3000);
            wave1.startAnimation(waveAnimation);
            // Messages 546 and 819, at 800 ms and 1600 ms, stagger the second and third waves.
            // clearWaveAnimations removes them if they are still pending.
            handler.sendEmptyMessageDelayed(546, 800L);
            handler.sendEmptyMessageDelayed(819, 1600L);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so that no further check reaches the handler while the activity is going
        // away.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        clearWaveAnimations();
        // Without this, the engine singleton would keep calling into a destroyed activity.
        peerManager.unregisterListener(this);
        super.onDestroy();
    }

    final void clearWaveAnimations() {
        // Pending start messages are removed too, or a wave could start again after being cleared.
        handler.removeMessages(546);
        handler.removeMessages(819);
        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
    }

    /**
     * Shows how many receivers are chosen.
     */
    final void updateSelectTip() {
        // Null entries are skipped. For example, a list of [A, null] shows 1.
        int count = 0;
        for (UserInfoVo vo : selectedUsers) {
            if (vo != null) {
                count++;
            }
        }
        // The tip string must hold one integer format specifier for the count.
        selectTipText.setText(String.format(getString(R.string.select_receiver_tip), count));
    }

    /**
     * Does the toggle listeners' work for every filled slot; a user is never added twice.
     */
    final void setAllSelected(boolean select) {
        for (int i = 0; i < 4; i++) {
            UserInfoVo vo = users.get(i);
            // Empty slots are skipped, and slots already in the wanted state are left alone. So
            // calling this twice in a row changes nothing, and selectPeer is never repeated for a
            // slot.
            if (vo == null || selectedFlags[i] == select) {
                continue;
            }
            selectedFlags[i] = select;
            if (select) {
                // Engine selection, flag, tag image and list change together, keeping the slot's
                // state consistent.
                peerManager.selectPeer(userIndexes[i]);
                userSelectTags[i].setBackgroundResource(R.drawable.sender_user_select);
                selectedUsers.add(vo);
            } else {
                peerManager.unselectPeer(userIndexes[i]);
                userSelectTags[i].setBackgroundResource(R.drawable.sender_user_normal);
                selectedUsers.remove(vo);
            }
        }
    }

    /**
     * A receiver joined: it takes the first free slot. Level 1 marks it as able to receive, which
     * FileSelectActivity requires before sending.
     */
    final void handleUserJoin(Message msg) {
        UserInEvent event = (UserInEvent) msg.obj;
        Logger.debug(TAG, "user in: " + event.name + " index:" + event.index);
        // One pass both rejects a duplicate and finds the first free slot. For example, with slots
        // [A, null, B, null], a new index puts the user in slot 1.
        int slot = -1;
        for (int i = 0; i < 4; i++) {
            if (users.get(i) != null && userIndexes[i] == event.index) {
                // The same engine index is already shown, so a repeated join is ignored.
                return;
            }
            if (slot == -1 && users.get(i) == null) {
                slot = i;
            }
        }
        // All four slots are taken, so any further receiver is not shown.
        if (slot == -1) {
            return;
        }
        UserInfoVo vo = new UserInfoVo();
        vo.setUserId(event.index);
        vo.setUserName(event.name);
        vo.setUserType(event.type);
        vo.setUserLevel(1);
        users.set(slot, vo);
        userIndexes[slot] = event.index;
        // Reset because the slot may have been used before by a user who left.
        selectedFlags[slot] = false;
        userNames[slot].setText(event.name);
        // The event type doubles as the avatar index. Out-of-range values get the default picture
        // instead of throwing.
        if (event.type >= 0 && event.type < AppConstants.AVATAR_RES_IDS.length) {
            userImages[slot].setImageResource(AppConstants.AVATAR_RES_IDS[event.type]);
        } else {
            userImages[slot].setImageResource(R.drawable.default_small_headerimage);
        }
        userSelectTags[slot].setBackgroundResource(R.drawable.sender_user_normal);
        userLayouts[slot].setVisibility(View.VISIBLE);
        // Only the first join shows the footer and plays its show animation.
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.alim_footer_show));
        }
        updateSelectTip();
    }

    /**
     * A receiver left: its slot empties. With nobody left, the footer is hidden.
     */
    final void handleUserLeave(Message msg) {
        UserLeaveEvent event = (UserLeaveEvent) msg.obj;
        Logger.debug(TAG, "user leave: " + event.userId);
        boolean anyLeft = false;
        // Every slot is checked, even after the match, so anyLeft accounts for all remaining
        // users.
        for (int i = 0; i < 4; i++) {
            UserInfoVo vo = users.get(i);
            if (vo != null && userIndexes[i] == event.userId) {
                selectedFlags[i] = false;
                userSelectTags[i].setBackgroundResource(R.drawable.sender_user_normal);
                // Removed from the selection before the slot is cleared, so selectedUsers never
                // keeps someone who has left.
                selectedUsers.remove(vo);
                users.set(i, null);
                userIndexes[i] = -1;
                userLayouts[i].setVisibility(View.GONE);
            } else if (vo != null) {
                anyLeft = true;
            }
        }
        // The last user has left: the select-all state is reset and the footer is animated out,
        // with HideAnimationListener notified of the animation's progress.
        if (!anyLeft && bottomLayout.getVisibility() == View.VISIBLE) {
            allSelected = false;
            confirmButton.setText(R.string.all_receiver_selected);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.alim_foot_lay_hide);
            animation.setAnimationListener(new HideAnimationListener(this));
            bottomLayout.startAnimation(animation);
        }
        updateSelectTip();
    }

    final void handleAckMessage(Message msg) {
    }

    final void handleTransferMessage(Message msg) {
    }

    final void handleEmptyMessage(Message msg) {
    }

    final void onIdle() {
    }

    final void handleSendMessage(Message msg) {
    }

    final void handleRequestMessage(Message msg) {
    }

    final void handleStateMessage(Message msg) {
    }

    /**
     * sendMessage queues the message, so the handler processes events in the order the engine
     * reported them.
     */
    private void post(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    // Engine callbacks, with ReceiverSelectActivity's message codes.
    @Override
    public void onUserIn(UserInEvent event) {
        post(1, event);
    }

    @Override
    public void onUserLeave(UserLeaveEvent event) {
        post(2, event);
    }

    @Override
    public void onSendFileFinished(FileSendFinishedEvent event) {
        post(3, event);
    }

    @Override
    public void onSendFile(FileSendEvent event) {
        post(4, event);
    }

    @Override
    public void onWifiConnOk(WifiConnOkEvent event) {
        post(5, event);
    }

    @Override
    public void onWifiDissed() {
        // No event object comes with this callback, so the message carries null.
        post(6, null);
    }

    @Override
    public void onRecvFile(FileRecvEvent event) {
        post(7, event);
    }

    @Override
    public void onRecvFileProcess(FileRecvProcessEvent event) {
        post(8, event);
    }

    @Override
    public void onRecvFileError(FileRecvErrorEvent event) {
        post(9, event);
    }

    @Override
    public void onSendFileError(FileSendErrorEvent event) {
    }

    @Override
    public void onSendFileProcess(FileSendProcessEvent event) {
    }

    @Override
    public void onRecvConfirmFail(RecvConfirmFailEvent event) {
    }

    @Override
    public void onRecvNeedConfirm(RecvNeedConfirmEvent event) {
    }

    @Override
    public void onSendStopped() {
    }

    @Override
    public void onRecvFinished() {
    }
}
