package com.talvetro.jni;

// 数据统计接口
public class WcTjjni {	
	// 初始化调用
	// 参数：1.回调事件2.appid 3.hashsign
	// 返回：0 正确，其它 失败
	public native static int j_tj_init(WcTjCallback _msg, int _appid, long _hashsign);
	
	// 退出调用
	// 返回：0 正确，其它 失败
	public native static int j_tj_quit();
	
	// 发送本地应用信息
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_appinfo();
	
	// 发送传输结果
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_sendinfo();
	
	// 设置app信息
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_appinfo(int pLen, int aLen, int vLen ,byte[] pkgName, int nLen, byte[] appName);
	
	// 设置传输结果 
	// 参数：1.总文件数 2.成功传输数 3.失败数 4.传输介质(1:蓝牙 2:wifi) 5.发送方(1:发送方2: 接收方) 6.总文件size
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_sendinfo(int _count, int _scount, int _failcount, int _mt, int _st, int _totalsize);
	
	// 发送用户注册信息
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_register(int _t, byte[] _p, int _l1, byte[] _e, int _l2, 
			byte[] _m, int _l3, byte[] _hi, int _l4, byte[] _os, int _l5, short _flag);
	
	// 设置添加的传输记录
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_instappinfo(int _fs, int _fst, int _ftt, byte[] _name, int _sts, byte[] _nth);
	
	// 发插入的传输记录
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_instappinfo();
	
	// 发送用户反馈
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_feedback(int _t, byte[] _kn);
	
	// 发送登陆信息
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_login();
	
	// 设置登陆状态
	// 参数：1.login(1:登陆0:登出)
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_login(int _l, int _st, int _cst);
	
	// 发送用户最常用的应用
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_usedappinfo();
	
	// 设置使用频率最高的app
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_usedappinfo(int pLen, int aLen, int vLen ,byte[] pkgName, int nLen, byte[] appName);

	// 设置每天点击数
	// 参数：1.功能键个数 2.菜单键个数 3.返回键个数
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_dayclick_event(int _f, int _m, int _b);

	// 设置用户使用应用程序的时间
	// 参数：1.使用应用程序时间
	// 返回：0 正确，其它 失败
	public native static int j_tj_set_dayclick_time(int _ti);
	
	// 发布每天点击数
	// 返回：0 正确，其它 失败
	public native static int j_tj_send_dayclick();
}
