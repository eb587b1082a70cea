/*
 * Extends the base file fields with type, time, URL, thumbnail, category, MIME type, flag and
 * progress, and moves them across processes as a Parcelable. writeToParcel and the Parcel
 * constructor must keep exactly the same field order, and CREATOR lets the framework rebuild
 * instances.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class TransmissionFileInfoVo extends BaseFileInfoVo implements
		Parcelable {

	/**
	 * 文件类型
	 */
	private int fileType;

	/**
	 * 更新(最后修改)时间
	 */
	private long updateTime;

	/**
	 * No accessor is defined in this class, so outside code gets this value only through a parcel.
	 */
	private String fileUrl;
	
	private String thumbnailPath;
	
	private int category;
	
	private String mimeType;
	
	private int flag;
	
	/**
	 * 下载进度
	 */
	private int progress;
	
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getProgress() {
		return progress;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getCategory() {
		return category;
	}
	
	public int getFlag() {
		return flag;
	}

	public TransmissionFileInfoVo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is fileName, filePath, fileSize, fileMd5, fileType, updateTime, fileUrl,
	 * thumbnailPath, category, mimeType, flag. progress and status are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeString(fileMd5);
		dest.writeInt(fileType);
		dest.writeLong(updateTime);
		dest.writeString(this.fileUrl);
		dest.writeString(thumbnailPath);
		dest.writeInt(category);
		dest.writeString(mimeType);
		dest.writeInt(flag);
	}

	/**
	 * Reads in the same order as writeToParcel. After a round trip progress is 0 and status is
	 * back to its default of 1001, whatever they were before.
	 */
	public TransmissionFileInfoVo(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
		fileSize = in.readLong();
		fileMd5 = in.readString();
		fileType = in.readInt();
		updateTime = in.readLong();
		this.fileUrl = in.readString();
		thumbnailPath = in.readString();
		category = in.readInt();
		mimeType = in.readString();
		flag = in.readInt();
	}

	/**
	 * The framework finds this field by name when unparcelling this class.
	 */
	public static final Parcelable.Creator<TransmissionFileInfoVo> CREATOR = new TransmissionFileInfoVoCreator();
}
