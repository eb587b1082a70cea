/*
 * Parcelable copy of one receive-history row, used to pass rows between screens. Every field is
 * written in the order the Parcel constructor reads it, and Java evaluates constructor arguments
 * left to right. Adding a field means adding it at the same spot in the public constructor, the
 * Parcel constructor and writeToParcel.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收记录中的一行,供发送界面的收件箱页选择重发
 */
public class QueryFileInfoClass implements Parcelable {

	/**
	 * The row's database id.
	 */
	public int id;

	public String filePath;

	public String fileName;

	public int size;

	/**
	 * Byte position reached, as stored in the row.
	 */
	public int filePos;

	/**
	 * File index as stored in the row.
	 */
	public int fileIndex;

	public int fileStatus;

	/**文件类型:0 图片,1 音乐,2 视频,3 apk*/
	public int category;

	/**发送者*/
	public String source;

	public String thumbnailPath;

	/**
	 * Stored as an int from the database, not a boolean.
	 */
	public int isRead;

	public QueryFileInfoClass(int id, String filePath, String fileName, int size,
			int filePos, int fileIndex, int fileStatus, int category, String source,
			String thumbnailPath, int isRead) {
		this.id = id;
		this.filePath = filePath;
		this.fileName = fileName;
		this.size = size;
		this.filePos = filePos;
		this.fileIndex = fileIndex;
		this.fileStatus = fileStatus;
		this.category = category;
		this.source = source;
		this.thumbnailPath = thumbnailPath;
		this.isRead = isRead;
	}

	QueryFileInfoClass(Parcel in) {
		// Java evaluates arguments left to right, so these reads follow the parameter order: id,
		// path, name, size, position, index, status, category, source, thumbnail and read flag.
		this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(),
				in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(),
				in.readInt());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序与Parcel构造函数一致
		dest.writeInt(id);
		dest.writeString(filePath);
		dest.writeString(fileName);
		dest.writeInt(size);
		dest.writeInt(filePos);
		dest.writeInt(fileIndex);
		dest.writeInt(fileStatus);
		dest.writeInt(category);
		dest.writeString(source);
		dest.writeString(thumbnailPath);
		dest.writeInt(isRead);
	}

	/**
	 * Rebuilds rows through the Parcel constructor above.
	 */
	public static final Parcelable.Creator<QueryFileInfoClass> CREATOR = new QueryFileInfoCreator();
}
