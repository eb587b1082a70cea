package com.talvetro.jni;

// C层 微传 接口
public class WcJni {
	
	/**
	 * The constructor does nothing: every entry point is static native, so an instance holds no
	 * state. The file count is an int and the total bytes are a byte array here, while j_wc_send
	 * takes its total as a long.
	 */
	public WcJni() {
	}

	// 初始化 (静态)
	// 参数：_msg 回调事件
	// 返回：0 正确，其它 失败
	public native static int j_wc_init(WcCallback _msg);
	
	// 终止
	// 返回：0 正确，其它 失败
	public native static int j_wc_stop();
	
	// 设置传送文件路径 (静态)
	// 参数：_path 文件路径 _plength 路径长度
	public native static int j_wc_set_path(byte[] _path, int _plength);
	
	// 启动 (静态)
	// 返回：0 正确，其它 失败
	public native static int j_wc_start();
	
	// 设置设备名称 (静态)
	// 参数：1.名称 2.名称长度 3.文件数量 4.总字节
	public native static int j_wc_set_name(byte[] _name, int _nlength, int _fcount, byte[] _fsize);
	
	// 添加传送文件
	// 参数：1.文件名 2.文件路径 3.文件名长度 4.[返回]任务ID
	// 返回：0 正确，其它 失败
	public native static int j_wc_addfile(byte[] _name, byte[] _path, int _nlength, int _fid[]);
	
	// 删除传送文件
	// 参数：1.下标
	// 返回：0 正确，其它 失败
	public native static int j_wc_delfile(int _fid);
	
	// 传送文件信息
	// 参数：传送总字节
	// 返回：0 正确，其它 失败
	public native static int j_wc_send(long _size);

	// 确认接收或拒绝
	// 参数：是否接收
	// 返回：0 正确，其它 失败
	public native static int j_wc_recv_confirm(int _flag);

	// STA启动选择接口
	// 参数：1.总字节
	// 返回：0 正确，其它 失败
	public native static int j_wc_select_wifi(long _total_size);

	// STA退出选择
	// 返回：0 正确，其它 失败
	public native static int j_wc_unselect_wifi();

	// 选择
	// 参数：文件id
	// 返回：0 正确，其它 失败
	public native static int j_wc_select(int _id);

	// 退出选择
	// 参数：id
	// 返回：0 正确，其它 失败
	public native static int j_wc_unselect(int _id);

	// 停止发送
	// 返回：0 正确，其它 失败
	public native static int j_wc_stopsend();
}
