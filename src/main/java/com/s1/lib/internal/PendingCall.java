/*
 * One queued reflective call: class, method name, parameter types, arguments and receiver.
 */
package com.s1.lib.internal;

final class PendingCall {
	String methodName;
	Object[] args;
	Class clazz;
	Class[] paramTypes;
	Object target;//发起者--调用invoke传入的
}
