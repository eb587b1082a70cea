/*
 * Holds app-wide values: storage root paths built once when the class loads, the avatar drawable
 * table, transfer mode and network role codes, connection message and broadcast strings, and
 * preference keys. Most of these fields are static but not final, so any code can reassign them at
 * run time.
 */
package com.p2p.microtransmit.constant;

import android.os.Environment;

import com.p2p.flytransmit.R;

public class AppConstants 
{
	/**本机内部根目录*/
	public static final String DATA_DIR_PATH = Environment.getDataDirectory() + "/weichuan";
	
	/**SD卡的存储根目录*/
	public static final String EXTERNAL_DIR_PATH = Environment.getExternalStorageDirectory() + "/weichuan";
	

	public static String HTTP_FILE_PATH_KEY = "key_http_file_path";

	/**
	 * Nine avatar drawables in a fixed order, so valid indices run from 0 to 8.
	 */
	public static final int [] AVATAR_RES_IDS = new int[]{
		R.drawable.touxiang_01,
		R.drawable.touxiang_02,
		R.drawable.touxiang_03,
		R.drawable.touxiang_04,
		R.drawable.touxiang_05,
		R.drawable.touxiang_06,
		R.drawable.touxiang_07,
		R.drawable.touxiang_08,
		R.drawable.touxiang_09
	};

	/**未开始传输*/
	public static int MODE_NONE = 0;
	/**发送模式*/
	public static int MODE_SEND = 1;
	/**接收模式*/
	public static int MODE_RECEIVE = 2;

	// 服务器创建wifi热点时的固定前缀
	public static String WIFI_NAME_PREFIX = "MT_";

	public static String KEY_SEED = "2012110312123";

	// 内网服务器
	public static int ROLE_SERVER = 1;
	// 内网客户端
	public static int ROLE_CLIENT = 2;
	// 中转服务器
	public static int ROLE_RELAY = 3;
	
	/**内网服务器失败连接消息*/
	public static String  MSG_INTSERVER_FAIL = "INTSERVER_FAIL";
	/**内网服务器成功连接消息*/
	public static String  MSG_INTSERVER_SUCCESS = "INTSERVER_SUCCESS";
	/**内网客户端失败连接消息*/
    public static String  MSG_INTCLIENT_FAIL = "INTCLIENT_FAIL";
    /**内网客户端成功连接消息*/
    public static String  MSG_INTCLIENT_SUCCESS = "INTCLIENT_SUCCESS";
    
    
	/**
	 * ACTION_CONNECT_SUCCESS and ACTION_CONNECT_FAIL are plain strings, so senders and receivers
	 * must use exactly these values to match.
	 */
	public static String ACTION_CONNECT_SUCCESS = "connect_success";
	public static String ACTION_CONNECT_FAIL = "connect_fail";
	
	public static String KEY_NICK_IMAGE_INDEX = "nick_imageindex";


}
