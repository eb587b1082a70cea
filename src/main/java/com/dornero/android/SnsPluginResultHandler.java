/*
 * Turns a plugin result into one SinaCallback call. On OK it parses the message as JSON, takes its
 * "result" object and maps it to Skynet.SinaUsers; any other status passes the message to
 * onFailed. When a callback is set, exactly one of its methods runs per result.
 */
package com.dornero.android;

import com.s1.data.json.JsonConverter;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

class SnsPluginResultHandler implements PluginResultHandler {

	Skynet.SinaCallback mCallback;
	
	SnsPluginResultHandler(Skynet.SinaCallback callback){
		this.mCallback = callback;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			Skynet.SinaUsers users = null;
			try {
				String jsonString = result.getMessage();
				JSONObject root = new JSONObject(jsonString);
				JSONObject resultObject = null;
				if (root.has("result")) {
					Object objData = root.get("result");
					// A "result" that is not an object, such as an array or string, leaves
					// resultObject null and ends in the format-error failure.
					if (objData instanceof JSONObject) {
						resultObject = (JSONObject) objData;
					}
				}

				users = (resultObject != null) ? 
						new JsonConverter().fromJson(resultObject.toString(),
								Skynet.SinaUsers.class) : null;
				
			} catch (Exception e) {
				// Parse errors are swallowed here; users stays null, so the failure call below
				// still reports them.
				if (DebugConfig.DEBUG) {
					e.printStackTrace();
				}
			}
			if (mCallback != null) {
				if (users != null) {
					mCallback.onSinaUsersGot(users);
				} else {
					mCallback.onFailed("json format error!!!");
				}
			}
		} else {
			if (mCallback != null) {
				mCallback.onFailed(result.getMessage());
			}
		}
	}
}
