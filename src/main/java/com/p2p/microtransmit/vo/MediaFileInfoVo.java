/*
 * Parcelable record of one image or music entry from the media library. It adds the library id,
 * title, album id and thumbnail path to the inherited file fields. getTitle and getDisplayName
 * fall back to the file name, and getDisplayName takes it from the path when the name is missing.
 * writeToParcel and the Parcel constructor must keep the same field order, because values are read
 * back by position.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 媒体库中的一个图片或音乐文件。选择状态是BaseFileInfoVo的status(1001 未选,1002 已选)
 */
public class MediaFileInfoVo extends BaseFileInfoVo implements Parcelable {

	/**媒体库中的_id*/
	private int id;

	private String title;

	private int albumId;

	private String thumbnailPath;

	public MediaFileInfoVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**标题,没有时用文件名*/
	public String getTitle() {
		// Falls back to fileName, which may itself be null.
		return title != null ? title : fileName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**发送时用的文件名,没有时取路径中的文件名*/
	public String getDisplayName() {
		// Example: with fileName null and path /sdcard/a/b.mp3 this gives b.mp3; when both are
		// null it returns null.
		if (fileName == null && filePath != null) {
			return new File(filePath).getName();
		}
		return fileName;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与Parcel构造函数一致
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(fileSize);
		dest.writeInt(status);
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeInt(albumId);
		dest.writeString(thumbnailPath);
	}

	/**
	 * Reads the eight fields in exactly the order writeToParcel wrote them.
	 */
	MediaFileInfoVo(Parcel in) {
		fileName = in.readString();
		filePath = in.readString();
		fileSize = in.readLong();
		status = in.readInt();
		id = in.readInt();
		title = in.readString();
		albumId = in.readInt();
		thumbnailPath = in.readString();
	}

	public static final Parcelable.Creator<MediaFileInfoVo> CREATOR = new MediaFileInfoVoCreator();
}
