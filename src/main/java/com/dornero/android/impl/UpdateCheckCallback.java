/*
 * Bridges the update-check request back to an UpdateCallback, caching each successful result for
 * UpdateChecker's next call.
 */
package com.dornero.android.impl;

import com.s1.data.json.JsonConverter;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LocalStorage;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateCheckCallback
  implements RequestCallback
{
  final UpdateChecker checker;
  final UpdateCallback callback;
  final long cacheMillis;

  UpdateCheckCallback(UpdateChecker updateChecker, long cacheMillis, UpdateCallback updateCallback)
  {
    this.checker = updateChecker;
    this.cacheMillis = cacheMillis;
    this.callback = updateCallback;
  }

  @Override
  public final void onFailure(ServerError error)
  {
    if (this.callback != null)
      this.callback.onCheckFailed(error);
  }

  @Override
  public final void onSuccess(Object result)
  {
    // Stored under the same key checkUpdate reads, with the lifetime checkUpdate chose: one day,
    // or 0 when game_type is 1.
    ResponseCache.getInstance().put("version/checkupdate", new JsonConverter().toJson(result), this.cacheMillis);
    // This timestamp feeds the 24-hour throttle in checkUpdate.
    LocalStorage.setValue("checkUpdate_time", String.valueOf(System.currentTimeMillis()));
    // A null callback is allowed; the result is still cached and timed above.
    if (this.callback != null)
      this.callback.onUpdateResult((UpdateInfo)result);
  }
}
