/*
 * A plain bean pairing a device id with a device model; both start null and are stored without
 * checks.
 */
package com.p2p.microtransmit.analytics.model;

/**
 * 设备信息
 */
public class DeviceInfo {
	
	private String deviceId;
	private String deviceModel;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
}
