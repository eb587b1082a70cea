/*
 * Collects usage statistics on the device and reports them through a StatisticsSession. Event
 * counts build up in memory until storeToDatabase writes them out. Send counts, sent apps and
 * logins go to AnalyticsDatabase at once. reportSessionTime opens the session and must come first.
 * reportAppInfo registers the device, and SessionHandler brings a successful answer back to
 * onRegistered, which uploads the earlier days' data on a background thread. Each day's rows are
 * deleted only after every send for that day returns 0.
 */
package com.p2p.microtransmit.analytics.reporting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.p2p.microtransmit.analytics.database.AnalyticsDatabase;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.model.StatusInfo;
import com.p2p.microtransmit.analytics.model.TransferRecord;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计:记录页面事件、发送数量、发送的应用和登录,存入AnalyticsDatabase;
 * 通过统计会话注册本机,并上传以前各天的数据,发出后删除
 */
public class AnalyticsManager {

	/**
	 * Tag passed to Logger for this class's debug lines.
	 */
	private static final String TAG = "AnalyticsManager";

	/**菜单事件的编号*/
	private static final int EVENT_MENU = 200;

	/**
	 * Created lazily under the class lock and never replaced.
	 */
	private static AnalyticsManager instance;

	private final Context context;

	private final AnalyticsDatabase database;

	/**尚未存入数据库的事件次数,键为事件编号*/
	private final Map<String, Integer> pageEvents = new HashMap<String, Integer>();

	/**
	 * Null until reportSessionTime runs; reportAppInfo, upload and flushSender all use it without
	 * a check.
	 */
	private StatisticsSession session;

	/**
	 * Kept so the upload can resend logins for this user.
	 */
	private long uid;

	private AnalyticsManager(Context context) {
		this.context = context;
		this.database = AnalyticsDatabase.getInstance(context);
	}

	public static synchronized AnalyticsManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an activity alive.
			instance = new AnalyticsManager(context.getApplicationContext());
		}
		return instance;
	}

	/**事件次数加一,storeToDatabase时存入*/
	public void recordEvent(String eventNo) {
		// Only the map is locked, not the manager, so recording an event is never blocked by a
		// running upload.
		synchronized (pageEvents) {
			Integer count = pageEvents.get(eventNo);
			// The first call for an event stores 1, and later calls add 1: three calls leave 3.
			pageEvents.put(eventNo, count == null ? 1 : count + 1);
		}
	}

	/**把记下的事件存入数据库并清空*/
	public synchronized void storeToDatabase() {
		Map<String, Integer> events;
		synchronized (pageEvents) {
			// The counts are copied and cleared under the map lock, so the database write runs
			// outside it. Events recorded during the write go into the next batch.
			events = new HashMap<String, Integer>(pageEvents);
			pageEvents.clear();
		}
		database.savePageEvents(events);
	}

	/**今天的发送数量,按类型累加*/
	public synchronized void recordSendCount(ProgressInfo sendCount) {
		database.accumulateSendCount(sendCount);
	}

	public synchronized void recordSendApps(List<AccountInfo> sendApps) {
		database.saveSendApps(sendApps);
	}

	/**记录一次启动:当前网络类型和时间*/
	public synchronized void recordLogin() {
		StatusInfo login = new StatusInfo();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// -1 stands for no active network; otherwise the code is ConnectivityManager's network
		// type.
		login.setCode(info == null ? -1 : info.getType());
		login.setDetail(CommonUtil.getNowDateTime());
		database.insertLoginInfo(login);
	}

	/**连接统计服务器并登录*/
	public void reportSessionTime(long uid) {
		this.uid = uid;
		session = new StatisticsSession(new SessionHandler(this));
		// The login is sent straight after connect on the same thread, with state 1 meaning login.
		session.connect();
		session.login(1, uid);
	}

	/**注册本机:设备号、型号、硬件和系统版本;成功后由SessionHandler回到onRegistered*/
	public void reportAppInfo() {
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The phone field is always empty, and a missing device id is sent as an empty string
		// rather than null.
		session.register(1, "", deviceId == null ? "" : deviceId, Build.MODEL, Build.HARDWARE,
				Build.VERSION.RELEASE, (short) 0);
	}

	void onRegistered() {
		// commit writes the "regsuccess" flag before the upload starts.
		context.getSharedPreferences("FIRSTIN", Context.MODE_PRIVATE).edit().putInt("regsuccess", 1).commit();
		uploadAnalyticsData();
	}

	/**在后台上传今天以前的数据*/
	public void uploadAnalyticsData() {
		// A new thread per call; two calls run one after the other, because upload is
		// synchronized.
		new Thread("AnalyticsUpload") {
			@Override
			public void run() {
				upload();
			}
		}.start();
	}

	/**
	 * 每天的数据发送成功后删除那天的记录。数据库的每次操作都关闭共用的连接,
	 * 所以读写数据库的方法都在这个对象上同步
	 */
	private synchronized void upload() {
		List<ProgressInfo> sendCounts = database.getSendCounts();
		if (sendCounts != null) {
			for (ProgressInfo count : sendCounts) {
				// skipped 图片, total 音乐, success 视频, failure 应用
				int files = count.getSkipped() + count.getTotal() + count.getSuccess() + count.getFailure();
				// Each stored day is sent as one sender-side Wi-Fi record, with the day's total
				// files as both count and successes. For example, 2+1+0+3 gives files = 6, sent as
				// (6, 6, 0, 2, 1, 0). A day is deleted only when the send returns 0.
				if (session.sendTransferInfo(files, files, 0, 2, 1, 0) == 0) {
					database.deleteSendCountByDate(count.getMessage());
				}
			}
		}
		Map<String, List<AccountInfo>> sendApps = database.getSendAppRecords();
		if (sendApps != null) {
			for (Map.Entry<String, List<AccountInfo>> day : sendApps.entrySet()) {
				boolean sent = true;
				for (AccountInfo app : day.getValue()) {
					// Every app of the day is sent even after a failure, and any nonzero result
					// keeps the whole day for the next upload.
					sent &= session.sendAppInfo(app.getToken(), app.getSessionId()) == 0;
				}
				if (sent) {
					database.deleteSendAppByDate(day.getKey());
				}
			}
		}
		Map<String, List<TransferRecord>> events = database.getPageEvents();
		if (events != null) {
			for (Map.Entry<String, List<TransferRecord>> day : events.entrySet()) {
				int all = 0;
				int menu = 0;
				// The sent-count field carries the event number and the failed-count field carries
				// its count. Events 200×3 and 105×2 give all = 5 and menu = 3.
				for (TransferRecord event : day.getValue()) {
					all += event.getFailedCount();
					if (event.getSentCount() == EVENT_MENU) {
						menu += event.getFailedCount();
					}
				}
				if (session.sendClicks(all, menu, 0, 0) == 0) {
					database.deletePageEventByDate(day.getKey());
				}
			}
		}
		Map<String, List<StatusInfo>> logins = database.getLoginRecords();
		if (logins != null) {
			for (Map.Entry<String, List<StatusInfo>> day : logins.entrySet()) {
				boolean sent = true;
				for (int i = 0; i < day.getValue().size(); i++) {
					// One login is resent per stored record of the day, always for the current
					// uid.
					sent &= session.login(1, uid) == 0;
				}
				if (sent) {
					database.deleteLoginByDate(day.getKey());
				}
			}
		}
		Logger.debug(TAG, "upload done");
	}

	/**关闭统计会话*/
	public void flushSender() {
		// Ends the native session; the session object is kept, so later sends go through the same
		// instance.
		session.quit();
	}
}
