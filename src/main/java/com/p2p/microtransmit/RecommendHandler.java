/*
 * Handler for the recommend screen. Message 1 restarts the wifi hotspot under the prefixed
 * nickname if the hotspot is on. Message 2 shows the address to visit, as text and as a QR code.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;

class RecommendHandler extends Handler {
	
	final RecommendMicroTransmitActivity activity;
	RecommendHandler(RecommendMicroTransmitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case 1:
			// Nothing happens when the hotspot is off; otherwise it is closed before being started
			// again, so the new name takes effect.
			if (activity.wifiHelper.isWifiApEnabled()) {
				activity.wifiApManager.closeWifiAp();
				activity.wifiApManager.startWifiAp(AppConstants.WIFI_NAME_PREFIX + activity.nickname);
			}
			break;
		case 2:
			// The address is read from the "FIRSTIN" preferences under key "apwifiadress", and
			// null means no address was saved.
			activity.firstInPrefs = activity.getSharedPreferences("FIRSTIN", Context.MODE_PRIVATE);
			activity.wifiApAddress = activity.firstInPrefs.getString("apwifiadress", null);
			if(activity.wifiApAddress == null) {				
				activity.step2Tips.setText(String.format(activity.getString(R.string.share_second_step), "192.168.43.1"));
				activity.step2Image.setImageBitmap(DeviceUtils.createQrCode("http://"
						+ "192.168.43.1" + ":4434"));
			} else {
				activity.step2Tips.setText(String.format(activity.getString(R.string.share_second_step), activity.wifiApAddress));
				activity.step2Image.setImageBitmap(DeviceUtils.createQrCode("http://"
								+ activity.wifiApAddress + ":4434"));
			}
			break;
		}
	}
}
