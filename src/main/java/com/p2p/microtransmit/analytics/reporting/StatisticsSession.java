/*
 * Wraps the native statistics library in plain Java calls. Most send methods first load values
 * into the native side with a set call and then fire the matching send call, returning the native
 * result; AnalyticsManager treats 0 as success. connect must run before anything else, since it
 * gives the native side the callback that routes events back to this object. Those events become
 * Handler messages for the caller.
 */
package com.p2p.microtransmit.analytics.reporting;

import android.os.Handler;
import android.os.Message;

import com.p2p.microtransmit.util.Logger;
import com.talvetro.event.TjEventHandler;
import com.talvetro.jni.WcTjCallback;
import com.talvetro.jni.WcTjjni;

/**
 * 数据统计与用户反馈会话
 *
 * The session with the statistics server, over the native statistics library. Every answer is
 * posted to the handler given here:
 * what 1 feedback sent, arg1 1 on success and 0 on failure;
 * what 2 a send failed, arg1 the error;
 * what 3 register answered, arg1 the count registered (0 = not registered);
 * what 4 statistics sent, arg1 the count the server took.
 */
public class StatisticsSession implements TjEventHandler {
	private static final String TAG = "StatisticsSession";
	/** The id the statistics server knows this app by. */
	private static final int APP_ID = 1;

	public static final int MSG_FEEDBACK = 1;
	public static final int MSG_ERROR = 2;
	public static final int MSG_REGISTER = 3;
	public static final int MSG_SENT = 4;

	static {
		// Runs once, when the class is first used, so the library is loaded before any native
		// call.
		System.loadLibrary("wctjjni");
	}

	private final Handler handler;

	public StatisticsSession(Handler handler) {
		this.handler = handler;
	}

	/** Connects to the statistics server. */
	public int connect() {
		// The callback wraps this session, so native events arrive at onSendError and the other
		// handler methods below.
		return WcTjjni.j_tj_init(new WcTjCallback(this), APP_ID, 0L);
	}

	/**
	 * Sends the login state (1 login, 0 logout) for the user. The uid goes in two int halves, the
	 * high one first.
	 */
	public int login(int state, long uid) {
		// The int casts keep the low 32 bits of each value: uid 4294967298 splits into high 1 and
		// low 2.
		WcTjjni.j_tj_set_login(state, (int) (uid >>> 32), (int) uid);
		return WcTjjni.j_tj_send_login();
	}

	/** Sends the user's feedback: the first length bytes of content. */
	public int send(int length, byte[] content) {
		return WcTjjni.j_tj_send_feedback(length, content);
	}

	/** Registers this device: phone number, IMEI, model, hardware info and OS version. */
	public int register(int type, String phone, String imei, String model, String hardware, String os, short flag) {
		// getBytes uses the platform default charset. The lengths passed on are byte counts, which
		// for non-ASCII text are larger than the string lengths.
		byte[] phoneBytes = phone.getBytes();
		byte[] imeiBytes = imei.getBytes();
		byte[] modelBytes = model.getBytes();
		byte[] hardwareBytes = hardware.getBytes();
		byte[] osBytes = os.getBytes();
		return WcTjjni.j_tj_send_register(type, phoneBytes, phoneBytes.length, imeiBytes, imeiBytes.length, modelBytes, modelBytes.length, hardwareBytes, hardwareBytes.length, osBytes, osBytes.length, flag);
	}

	/**
	 * Sends the result of transfers: file count, successes, failures, medium (1 Bluetooth, 2
	 * Wi-Fi), side (1 sender, 2 receiver) and total bytes.
	 */
	public int sendTransferInfo(int count, int success, int failed, int medium, int side, int totalSize) {
		WcTjjni.j_tj_set_sendinfo(count, success, failed, medium, side, totalSize);
		return WcTjjni.j_tj_send_sendinfo();
	}

	/** Sends the day's clicks (function, menu and back keys) and the time the app was used. */
	public int sendClicks(int function, int menu, int back, int time) {
		WcTjjni.j_tj_set_dayclick_event(function, menu, back);
		WcTjjni.j_tj_set_dayclick_time(time);
		return WcTjjni.j_tj_send_dayclick();
	}

	/** Sends one app: its package name and label. */
	public int sendAppInfo(String packageName, String appName) {
		// The package name and label go over as separate byte arrays, each with its own byte
		// length.
		byte[] packageBytes = packageName.getBytes();
		byte[] nameBytes = appName.getBytes();
		WcTjjni.j_tj_set_appinfo(packageBytes.length, 0, 0, packageBytes, nameBytes.length, nameBytes);
		return WcTjjni.j_tj_send_appinfo();
	}

	/** Closes the session. */
	public int quit() {
		return WcTjjni.j_tj_quit();
	}

	@Override
	public void onSendError(int error) {
		Logger.debug(TAG, "send error " + error);
		// Also logged, since AnalyticsManager's handler ignores error messages.
		post(MSG_ERROR, error);
	}

	@Override
	public void onSendFeedback(int error) {
		// the native gives 0 for success, the screen takes 0 as failure
		post(MSG_FEEDBACK, error == 0 ? 1 : 0);
	}

	@Override
	public void onSendOk(int count) {
		// arg1 carries the count of items the server took.
		post(MSG_SENT, count);
	}

	@Override
	public void onSendRegister(int count) {
		post(MSG_REGISTER, count);
	}

	/**
	 * A fresh Message per event. sendMessage queues it on the handler's looper, so the answer is
	 * handled there rather than on the thread the native callback came from.
	 */
	private void post(int what, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}
}
