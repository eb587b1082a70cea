/*
 * Parcelable record of an app's apk file: the inherited name, path and size, plus the app name.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个应用的apk文件:路径、大小和应用名
 */
public class AppFileInfoVo extends BaseFileInfoVo implements Parcelable {

	private String appName;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor, which reads the values back by position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeString(appName);
	}

	/**
	 * Used by CREATOR to rebuild an instance from a parcel.
	 */
	AppFileInfoVo(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
		fileSize = in.readLong();
		appName = in.readString();
	}

	public static final Parcelable.Creator<AppFileInfoVo> CREATOR = new AppFileInfoVoCreator();
}
