/*
 * Describes an app's apk for passing between screens. The path, label and size are written to and
 * read from a Parcel in the same order. The icon is not written, so a copy rebuilt from a Parcel
 * has a null icon and must reload it if shown.
 */
package com.p2p.microtransmit.fileinfo;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个已安装应用的apk。图标不写入Parcel,只在同一进程内传递时保留
 */
public class AppFileInfoClass implements Parcelable {

	/**apk文件的路径*/
	public String fileName;

	public String appName;

	public Drawable icon;

	public long fileSize;

	public AppFileInfoClass(String fileName, String appName, Drawable icon, long fileSize) {
		this.fileName = fileName;
		this.appName = appName;
		this.icon = icon;
		this.fileSize = fileSize;
	}

	/**
	 * Reads in the order writeToParcel writes: path, label, then size.
	 */
	AppFileInfoClass(Parcel in) {
		fileName = in.readString();
		appName = in.readString();
		fileSize = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order requires the same change in the Parcel constructor.
		dest.writeString(fileName);
		dest.writeString(appName);
		dest.writeLong(fileSize);
	}

	/**
	 * Looked up by name by the Parcel machinery.
	 */
	public static final Parcelable.Creator<AppFileInfoClass> CREATOR = new AppFileInfoCreator();
}
