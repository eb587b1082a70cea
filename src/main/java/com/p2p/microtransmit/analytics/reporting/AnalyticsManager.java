package com.p2p.microtransmit.analytics.reporting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.p2p.microtransmit.analytics.database.AnalyticsDatabase;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.model.StatusInfo;
import com.p2p.microtransmit.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计:记录页面事件、发送数量、发送的应用和登录,存入AnalyticsDatabase
 */
public class AnalyticsManager {

	private static AnalyticsManager instance;

	private final Context context;

	private final AnalyticsDatabase database;

	/**尚未存入数据库的事件次数,键为事件编号*/
	private final Map<String, Integer> pageEvents = new HashMap<String, Integer>();

	private AnalyticsManager(Context context) {
		this.context = context;
		this.database = AnalyticsDatabase.getInstance(context);
	}

	public static synchronized AnalyticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsManager(context.getApplicationContext());
		}
		return instance;
	}

	/**事件次数加一,storeToDatabase时存入*/
	public void recordEvent(String eventNo) {
		synchronized (pageEvents) {
			Integer count = pageEvents.get(eventNo);
			pageEvents.put(eventNo, count == null ? 1 : count + 1);
		}
	}

	/**把记下的事件存入数据库并清空*/
	public void storeToDatabase() {
		Map<String, Integer> events;
		synchronized (pageEvents) {
			events = new HashMap<String, Integer>(pageEvents);
			pageEvents.clear();
		}
		database.savePageEvents(events);
	}

	/**今天的发送数量,按类型累加*/
	public void recordSendCount(ProgressInfo sendCount) {
		database.accumulateSendCount(sendCount);
	}

	public void recordSendApps(List<AccountInfo> sendApps) {
		database.saveSendApps(sendApps);
	}

	/**记录一次启动:当前网络类型和时间*/
	public void recordLogin() {
		StatusInfo login = new StatusInfo();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		login.setCode(info == null ? -1 : info.getType());
		login.setDetail(CommonUtil.getNowDateTime());
		database.insertLoginInfo(login);
	}

	public void reportSessionTime(long uid) {
	}

	public void reportAppInfo() {
	}

	public void uploadAnalyticsData() {
	}

	public void flushSender() {
	}
}
