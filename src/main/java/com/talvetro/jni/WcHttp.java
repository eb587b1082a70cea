package com.talvetro.jni;

// 局域网 HTTP 接口

public class WcHttp {
	
	// JNI入口 初始化
	public native static int j_http_init();	
	/**
	 * All entry points are static native calls, so no instance is needed.
	 */
	public native static int j_http_set_path(byte[] _path, int _length);// 设置传输的路径	
	public native static int j_http_start();//启动
	public native static int j_http_stop();// 关闭
}
