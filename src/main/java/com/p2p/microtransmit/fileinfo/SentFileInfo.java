/*
 * Mutable row in the send-details list: one file going to one receiver. userId and fileId tie the
 * row to the sending engine. progress and state change as the transfer runs, and thumbPath is
 * filled in later, since the constructor leaves it null.
 */
package com.p2p.microtransmit.fileinfo;

/**
 * 发送详情列表中的一行:发给某个接收者的一个文件
 */
public class SentFileInfo {

	/**
	 * Receiver's id, pairing with userName.
	 */
	public int userId;

	/**引擎中的文件索引,重置后为-1*/
	public int fileId;

	/**
	 * An int, so sizes above about 2 GB cannot be held.
	 */
	public int size;

	public int progress;

	public String filePath;

	public String fileName;

	/**
	 * Name shown in the list, kept apart from fileName.
	 */
	public String displayName;

	public String userName;

	public int fileType;

	/**1 表示发送失败*/
	public int state;

	/**
	 * Null until a thumbnail is made, since the constructor does not set it.
	 */
	public String thumbPath;

	public SentFileInfo(int userId, int fileId, int size, int progress, String filePath,
			String fileName, String displayName, String userName, int fileType, int state) {
		this.userId = userId;
		this.fileId = fileId;
		this.size = size;
		this.progress = progress;
		this.filePath = filePath;
		this.fileName = fileName;
		this.displayName = displayName;
		this.userName = userName;
		this.fileType = fileType;
		this.state = state;
	}
}
