/*
 * Mutable holder for one received file's data and display state. The receive list updates filePos
 * and progress as data arrives. The thumbnail flags stop a second thumbnail task for the same file
 * and tell the list when to refresh.
 */
package com.p2p.microtransmit.fileinfo;

/**
 * 接收的一个文件:路径、名称、大小、引擎索引、类型、发送者,以及接收进度和缩略图
 */
public class FileInfo {

	public String filePath;

	/**文件名,也是接收记录中按文件名查找的键*/
	public String fileName;

	/**
	 * An int, so sizes above about 2 GB cannot be held.
	 */
	public int fileSize;

	/**
	 * Byte position reached in the transfer so far.
	 */
	public int filePos;

	/**引擎中的文件索引,停止后为-1*/
	public int fileIndex;

	/**0 图片,1 音乐,2 视频,3 apk*/
	public int fileType;

	public String fromName;

	/**1 表示接收失败*/
	public int status;

	public int progress;

	/**
	 * Set once a thumbnail task is queued, so the same file is not queued again.
	 */
	public boolean thumbnailTaskAdded;

	public String thumbnailPath;

	/**缩略图任务是否成功,成功后刷新列表*/
	public boolean success = true;

	/**
	 * progress, thumbnailPath and thumbnailTaskAdded start at their defaults; only success starts
	 * true.
	 */
	public FileInfo(String filePath, String fileName, int fileSize, int filePos,
			int fileIndex, int fileType, String fromName, int status) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.filePos = filePos;
		this.fileIndex = fileIndex;
		this.fileType = fileType;
		this.fromName = fromName;
		this.status = status;
	}
}
