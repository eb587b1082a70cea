/*
 * Runnable that reports a ServerError to the relay's result handler as an ERROR PluginResult
 * carrying the error's toString text.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class PluginErrorNotifier implements Runnable
{
  final PluginResultRelay owner;
  final ServerError error;

  PluginErrorNotifier(PluginResultRelay relay, ServerError exception)
  {
    this.owner = relay;
    this.error = exception;
  }

  @Override
  public final void run()
  {
    this.owner.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, this.error.toString()));
  }
}
