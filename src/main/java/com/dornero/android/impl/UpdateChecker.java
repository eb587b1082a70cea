/*
 * Decides whether to ask the server for an update and forwards the answer to an UpdateCallback.
 * checkUpdate first replays a cached forced result. It skips the request when offline or when the
 * last successful check is under a day old; otherwise it sends a GET, and UpdateCheckCallback
 * caches the reply and hands it on. isVersionNewer compares version strings for the cached path.
 */
package com.dornero.android.impl;

import android.text.TextUtils;
import android.util.Log;

import com.s1.data.json.JsonConverter;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.util.LocalStorage;
import com.dornero.android.impl.bean.UpdateInfo;

import java.util.HashMap;

public final class UpdateChecker
{
  private static final String logTag = "UpdateChecker";
  private SkynetPlugin plugin;

  public UpdateChecker(SkynetPlugin skynetPlugin)
  {
    this.plugin = skynetPlugin;
  }

  /**
   * Splits each string on '_', drops the first character of each part, and compares characters. It
   * returns true when curVer ranks above newVer, and false when they are equal, lower or
   * unparsable.
   */
  private static boolean isVersionNewer(String curVer, String newVer)
  {
	  String[] curParts=curVer.split("_");
	  String[] newParts=newVer.split("_");
	  try{
		  char []curDigits=curParts[0].substring(1).toCharArray();
		  char []newDigits=newParts[0].substring(1).toCharArray();
		  int len=Math.min(curDigits.length,newDigits.length);
		  for(int i=0;i<len;i++){
			 // In the first part, the first differing character decides before length is checked.
			 // For example, V12 against V11 compares 12 and 11 and returns true at '2' > '1'.
			 if(curDigits[i]!=newDigits[i])return curDigits[i]>newDigits[i];
		  }
		  if(curDigits.length!=newDigits.length)return curDigits.length>newDigits.length;
		   curDigits=curParts[1].substring(1).toCharArray();
		   newDigits=newParts[1].substring(1).toCharArray();
		   len=Math.min(curDigits.length,newDigits.length);
		  // 构建号位数不同时位数多的新，如 B10 比 B9 新
		  if(curDigits.length!=newDigits.length)return curDigits.length>newDigits.length;
		  for(int i=0;i<len;i++){
			  if(curDigits[i]!=newDigits[i])return curDigits[i]>newDigits[i];
		  }
		  // Reached only when lengths and digits are all equal, so equal versions yield false.
		  return curDigits.length>newDigits.length;
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  return false;
  }

  public final void checkUpdate(UpdateCallback callback)
  {
    String cacheJson = ResponseCache.getInstance().get("version/checkupdate");
    boolean ifNewerUpdate = false;
    if (!TextUtils.isEmpty(cacheJson))
    {
      // A cached result is acted on only when it is forced and the running game_version doesn't
      // rank above the cached version. The callback then runs with no network request.
      UpdateInfo info = new JsonConverter().fromJson(cacheJson, UpdateInfo.class);
      //缓存的检测结果要求强制更新时直接回调
      if (!isVersionNewer(CoreContext.getInstance().getConfig("game_version"), info.version))
        if ((info.is_force) && (callback != null))
        {
          callback.onUpdateResult(info);
          ifNewerUpdate = true;
        }
    }
    
    if(ifNewerUpdate){
    	return;
    }

    //没有网络，取消检测。
    if (!DeviceUtils.isNetworkAvailable(this.plugin.getApplicationContext()))
    {
      if (DebugConfig.DEBUG)
        Log.d(logTag, "network no available, checking is aborted");
      return ;
    }
    long cacheMillis = 0;
    // game_type 1 keeps cacheMillis at 0 and skips the daily throttle, so every online call
    // reaches the server.
    boolean update = (!CoreContext.getInstance().getConfig("game_type").trim().equals("1"));
    if (update)
    {
      cacheMillis = 86400000L;//超过24小时的重新检测
      //上一次检测时间
      try
      {
        String lastCheckTime = LocalStorage.getValue("checkUpdate_time");
        if (!TextUtils.isEmpty(lastCheckTime))
        {
          long times = Long.parseLong(lastCheckTime);
          // abs makes a stored time in the future count as recent too. A check 3 hours ago, or one
          // stamped 3 hours ahead, skips the request.
          if (Math.abs(System.currentTimeMillis() - times) < 86400000L)
          {
            return ;
          }
        }
      }
      catch (Exception ignored)
      {
      }
    }
    HashMap params = new HashMap();
    params.put("game_uri", this.plugin.getApplicationContext().getPackageName());
    params.put("internal_version", CoreContext.getInstance().getConfig("game_version"));
    params.put("channel_id", CoreContext.getInstance().getChannelId());
    // The relative path equals the key UpdateCheckCallback caches under and checkUpdate reads.
    RequestHelper.request("GET", "version/checkupdate", params, 256, UpdateInfo.class, new UpdateCheckCallback(this, cacheMillis, callback));
  }

}
