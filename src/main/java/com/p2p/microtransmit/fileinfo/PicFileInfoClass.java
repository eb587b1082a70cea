/*
 * Parcelable holder for one picture path. The path is its only field, written and read as a single
 * string.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片的路径
 */
public class PicFileInfoClass implements Parcelable {

	public String filePath;

	public PicFileInfoClass(String filePath) {
		this.filePath = filePath;
	}

	PicFileInfoClass(Parcel in) {
		// Must read exactly what writeToParcel writes: one string.
		filePath = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
	}

	/**
	 * Used by the Parcel machinery to rebuild instances.
	 */
	public static final Parcelable.Creator<PicFileInfoClass> CREATOR = new PicFileInfoCreator();
}
