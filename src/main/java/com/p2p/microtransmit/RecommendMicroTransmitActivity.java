/*
 * Sets up one of two share screens from the "type_id" extra. Type 0 starts the TransferEngine
 * singleton with a root path taken from preferences, turns on a hotspot named from a prefix and
 * the nickname if none is running, and shows a QR code for the stored hotspot address or a fixed
 * default. Types 1 and 2 turn off any running hotspot, turn Wi-Fi back on and show the remote QR
 * layout. When no hotspot address is stored, a receiver for hotspot state changes is registered
 * with the handler. onDestroy stops the engine for type 0 and unregisters that receiver.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.engine.TransferEngine;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.wifihot.WifiApManager;
import com.p2p.microtransmit.wifihot.WifiApStateBroadCast;
import com.p2p.microtransmit.wifihot.WifiHotCallback;
import com.p2p.microtransmit.wifihot.WifiHotManager;
import com.p2p.microtransmit.wifihot.WifiOperationType;

import java.util.List;

/**
 * Share screen. Type 0 serves files over the device's own Wi-Fi hotspot and shows a QR code for
 * its address. Type 1, and type 2 (the share dialog's third entry), show a QR code for a download
 * page.
 */
public class RecommendMicroTransmitActivity extends BaseActivity implements WifiHotCallback {
	private Context context;
	private ImageView qrRemoteImage = null;
	ImageView step2Image = null;
	private LinearLayout remoteLayout = null;
	private RelativeLayout localLayout = null;
	WifiApManager wifiApManager;
	WifiHotManager wifiHelper;
	private int shareType;
	/**
	 * Registered only when no hotspot address was stored; it stays null otherwise, which onDestroy
	 * checks before unregistering.
	 */
	private WifiApStateBroadCast apStateReceiver ;
	private TransferEngine webServer;
	String nickname;
	SharedPreferences firstInPrefs;
	String wifiApAddress;
	private TextView step1Tips;
	TextView step2Tips;
	
	private Handler handler = new RecommendHandler(this); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_microtransmit);
		
		context = this;
		
		wifiApManager = WifiApManager.getInstance(context);
		wifiHelper = WifiHotManager.getInstance(this, this);
		
		firstInPrefs = getSharedPreferences("FIRSTIN", MODE_PRIVATE);
		wifiApAddress = firstInPrefs.getString("apwifiadress", null);
		Logger.debug("RecommendMicroTransmitActivity", "wifiApAddress = " + wifiApAddress);
		
		remoteLayout = (LinearLayout) findViewById(R.id.recommend_microtransmit_remote_layout);
		remoteLayout.setVisibility(View.GONE);
		localLayout = (RelativeLayout) findViewById(R.id.recommend_microtransmit_local_layout);
		localLayout.setVisibility(View.GONE);
		step1Tips = (TextView) findViewById(R.id.recommend_microtransmit_step1_tips);
		step2Tips = (TextView) findViewById(R.id.recommend_microtransmit_step2_tips);
		step2Image = (ImageView) findViewById(R.id.recommend_microtransmit_step2_image);
		qrRemoteImage = (ImageView) findViewById(R.id.recommend_microtransmit_qccode_remote);
		
		Intent intent = getIntent();
		// A missing extra means type 0; a value other than 0, 1 or 2 leaves both layouts hidden
		// and sets no title bar.
		shareType = intent.getIntExtra("type_id", 0);
		
		if(wifiApAddress==null) {
			apStateReceiver = new WifiApStateBroadCast(context, handler);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			registerReceiver(apStateReceiver, filter);
		}
		
		switch(shareType){
		case 0:
			setupTitleBar(R.string.share_dialog_item1_string, 0, -1);
			DeviceUtils.startAssetCopy(context);
			webServer = TransferEngine.getInstance();
			webServer.start();
			String httpPath = firstInPrefs.getString(AppConstants.HTTP_FILE_PATH_KEY,
					AppConstants.EXTERNAL_DIR_PATH + "/httpfiles/");
			// getBytes uses the platform default charset, so the length passed is a byte count; a
			// path with non-ASCII characters is longer in bytes than in chars.
			byte[] rootPath = httpPath.getBytes();
			webServer.setRootPath(rootPath, rootPath.length);
			// Falls back to the device brand and number when no nickname is stored; the hotspot
			// name and step 1 tip are built from it.
			nickname = prefs.getString("nickname",DeviceUtils.getBrandAndNumber(context));
			String wifiName = AppConstants.WIFI_NAME_PREFIX + nickname;
			step1Tips.setText(String.format(getString(R.string.share_first_step), wifiName));
			// Wi-Fi is turned off before the hotspot starts, and message 1 is sent to the handler
			// after 5000 ms. If a hotspot is already on, neither step runs.
			if (!wifiApManager.isWifiApEnabled(context)) {
				wifiApManager.closeWifi();
				wifiApManager.startWifiAp(wifiName);
				handler.sendEmptyMessageDelayed(1, 5000L);
			}
			localLayout.setVisibility(View.VISIBLE);
			// Without a stored address, the tip and QR code use a fixed default address; both
			// cases use the same fixed port.
			if(wifiApAddress==null) {
				step2Tips.setText(String.format(getString(R.string.share_second_step), "192.168.43.1"));
				step2Image.setImageBitmap(DeviceUtils.createQrCode("http://192.168.43.1:4434"));
			}
			else {
				step2Tips.setText(String.format(getString(R.string.share_second_step), wifiApAddress));
				step2Image.setImageBitmap(DeviceUtils.createQrCode("http://" + wifiApAddress + ":4434"));
			}
			
			break;
		case 1:
		case 2:
			setupTitleBar(R.string.qccode_sharing, 0, -1);
			// The hotspot is closed and Wi-Fi reopened only if a hotspot is currently on.
			if (wifiApManager.isWifiApEnabled(context)) {
				wifiApManager.closeWifiAp();
				wifiApManager.openWifi();
			}
			remoteLayout.setVisibility(View.VISIBLE);
			qrRemoteImage.setImageBitmap(DeviceUtils.createQrCode("http://www.app-download.example/"));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The callbacks from WifiHotManager are all ignored on this screen.
	 */
	@Override
	public boolean onConnectResult(boolean connected, WifiInfo wifiInfo) {
		return false;
	}

	@Override
	public void onScanResult(List results) {
		
	}

	@Override
	public void operationByType(WifiOperationType client, String message) {
		
	}
	
	@Override
	protected void onDestroy() {
		// The engine is started only for type 0, so only that type stops it here.
		if(shareType==0&&webServer!=null)
			webServer.stop();
		if (apStateReceiver != null) {
			unregisterReceiver(apStateReceiver);
		}
		super.onDestroy();
	}
}
