/*
 * Sends tracking events to the server. Each public method names one event and one integer field,
 * and send builds a map of the event, that field, the app key from CoreContext and the current
 * time in whole seconds. It hands the map to HttpUtil.submitAsync as a POST to the event path,
 * with no callback.
 */
package com.calbedex.track;

import com.calbedex.net.HttpUtil;
import com.s1.lib.internal.CoreContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking events, POSTed to TrackConfig.serverUrl + "track/event" in the background.
 */
public final class CalbeDexAPI {
	static final String EVENT_PATH = "track/event";

	private CalbeDexAPI() {
	}

	public static void onSessionStartEvent(Integer playerId) {
		send("session_start", "player_id", playerId);
	}

	public static void onRegisterEvent(Integer playerId) {
		send("register", "player_id", playerId);
	}

	public static void onActionReportEvent(Integer actionCode) {
		send("action", "action_code", actionCode);
	}

	private static void send(String event, String key, Integer value) {
		Map params = new HashMap();
		params.put("event", event);
		params.put(key, value);
		params.put("appkey", CoreContext.getInstance().getAppKey());
		// Whole seconds: integer division drops the milliseconds, e.g. 1234567 ms becomes 1234.
		params.put("time", System.currentTimeMillis() / 1000);
		HttpUtil.submitAsync(EVENT_PATH, "POST", params, null);
	}
}
