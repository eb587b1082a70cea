/*
 * Parses a reply of the form {"result":{...}} into four endpoint URLs and an expiry value,
 * returning null instead of throwing when the reply is incomplete or invalid.
 */
package com.s1.lib.internal;

import android.text.TextUtils;

import com.s1.lib.config.DebugConfig;

import org.json.JSONObject;

public final class ApiEndpoints {

	public String feed;
	public String secure;
	public String payment;
	public String snsFeed;
	public int expiration;

	public static ApiEndpoints parse(String json){
		try {
			JSONObject result = new JSONObject(json).getJSONObject("result");
			ApiEndpoints endpoints = new ApiEndpoints();
			endpoints.feed = result.getString("feed");
			endpoints.secure = result.getString("secure");
			endpoints.payment = result.getString("payment");
			endpoints.snsFeed = result.getString("sns_feed");
			endpoints.expiration = result.getInt("exp");
			// Rejects the whole set if any URL is empty or lacks the "http" prefix (https passes),
			// or if exp is zero or negative; e.g. exp 0 yields null.
			if(TextUtils.isEmpty(endpoints.feed)
					|| TextUtils.isEmpty(endpoints.secure)
					|| TextUtils.isEmpty(endpoints.payment)
					|| TextUtils.isEmpty(endpoints.snsFeed)
					|| endpoints.expiration <= 0
					|| !endpoints.feed.startsWith("http")
					|| !endpoints.secure.startsWith("http")
					|| !endpoints.payment.startsWith("http")
					|| !endpoints.snsFeed.startsWith("http")){
				endpoints = null;
			}
			return endpoints;
		} catch (Exception e) {
			if(DebugConfig.DEBUG){
				e.printStackTrace();
			}
		}
		return null;
	}
}
