/*
 * Holds the file fields shared by the file value objects. Subclasses read and write the protected
 * fields directly, including fileMd5, which has no accessor here.
 */
package com.p2p.microtransmit.vo;

public class BaseFileInfoVo {

	/**
	 * file name
	 */
	protected String fileName;

	/**
	 * the file absolute path
	 */
	protected String filePath;

	/**
	 * file size
	 */
	protected long fileSize;

	/**
	 * file md5 value
	 */
	protected String fileMd5;
	
	/**
	 * file status
	 */
	protected int status = 1001;


	public String getFileName() {
		return fileName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getStatus() {
		return status;
	}
	
	
}
