/*
 * Parcelable record of one video from the media library: path, title, thumbnail path, MIME type
 * and size. It crosses screens through a Parcel, written in the same order the Parcel constructor
 * reads. Adding a field means keeping both sides in step.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体库中的一个视频
 */
public class VideoFileInfoClass implements Parcelable {

	public String filePath;

	public String title;

	/**
	 * Path of the library thumbnail, which may be null.
	 */
	public String thumbPath;

	public String mimeType;

	/**
	 * A long, so sizes past 2 GB fit.
	 */
	public long fileSize;

	public VideoFileInfoClass(String filePath, String title, String thumbPath,
			String mimeType, long fileSize) {
		this.filePath = filePath;
		this.title = title;
		this.thumbPath = thumbPath;
		this.mimeType = mimeType;
		this.fileSize = fileSize;
	}

	VideoFileInfoClass(Parcel in) {
		// The four string reads run left to right into path, title, thumbnail and MIME type, then
		// the size is read as a long.
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与Parcel构造函数一致
		dest.writeString(filePath);
		dest.writeString(title);
		dest.writeString(thumbPath);
		dest.writeString(mimeType);
		dest.writeLong(fileSize);
	}

	/**
	 * Rebuilds videos through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoFileInfoClass> CREATOR = new VideoFileInfoCreator();
}
