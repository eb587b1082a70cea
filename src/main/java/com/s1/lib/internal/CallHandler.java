/*
 * Runs queued ApiCallQueue calls on the looper it was given, which ApiCallQueue sets to the main
 * looper; any message triggers one pass.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class CallHandler extends Handler {
	
	final ApiCallQueue queue;
	
	CallHandler( ApiCallQueue queue, Looper looper ) {
		super( looper );
		this.queue = queue;
	}
	
	@Override
	public final void handleMessage( Message msg ) {
		// Only calls present when the pass starts are run; calls enqueued by an invoked method
		// stay pending until the next flush.
		int count = queue.pending.size();
		ArrayList done = new ArrayList();
		for ( int i = 0; i < count; i++ ) {
			PendingCall call = (PendingCall)queue.pending.get( i );
			try {
				Method method = call.clazz.getDeclaredMethod( call.methodName, call.paramTypes );
				method.invoke( call.target, call.args );
			}
			catch ( Exception e ) {
				Log.e( "ApiCallQueue", "call "+ call.methodName +" failed--------------" );
				e.printStackTrace();
			}
			done.add( call );
		}
		
		for ( int i = 0; i < done.size(); i++ ) {
			queue.pending.remove( done.get( i ) );
		}
	}
}
