/*
 * Collects reflective method calls to run later on the main thread. enqueue records each call as a
 * PendingCall in the shared pending list. flush posts a message to a CallHandler bound to the main
 * looper, which invokes every call pending at that moment and then removes it. isQueued lets
 * callers check whether the same call is already waiting.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class ApiCallQueue {

	private static ApiCallQueue instance = new ApiCallQueue();
	/**
	 * CallHandler reads and prunes this list on the main thread, and entries stay here until a
	 * flush has run them.
	 */
	ArrayList pending = new ArrayList();
	private Handler handler = new CallHandler( this, Looper.getMainLooper() );

	public static ApiCallQueue getInstance() {
		return instance;
	}
	
	private static void invokeCall( PendingCall call ) {
		try {
			Method method = call.clazz.getDeclaredMethod( call.methodName, call.paramTypes );
			method.invoke( call.target, call.args );
		}
		catch ( Exception e ) {
			Log.e( "ApiCallQueue", "call "+ call.methodName +" failed--------------" );
			e.printStackTrace();
		}
	}
	
	public void enqueue( Class clazz, Object target, String methodName, Class[] paramTypes, Object[] args ) {
		PendingCall call = new PendingCall();
		call.methodName = methodName;
		call.args = args;
		call.clazz = clazz;
		call.paramTypes = paramTypes;
		call.target = target;//发起者--调用该方法时传入的

		pending.add( call );
		Logger.debug("ApiCallQueue", "clazz:"+clazz +"  methodName:"+methodName);
	}

	/**
	 * paramTypes is compared with equals, which for arrays means the same array instance, and the
	 * target by reference; args are not compared.
	 */
	public boolean isQueued( Class clazz, Object target, String methodName, Class[] paramTypes ) {
		for ( PendingCall call : (ArrayList<PendingCall>)pending ) {
			if ( call.clazz.equals( clazz )
			&& call.methodName.equals( methodName )
			&& call.paramTypes.equals( paramTypes )
			&& target == call.target ) return true;
		}
		return false;
	}
	
	public void flush() {
		handler.sendEmptyMessage( 0 );
	}

}
