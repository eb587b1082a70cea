/*
 * Rebuilds VideoFileInfoClass objects from a Parcel through that class's Parcel constructor, and
 * allocates typed arrays for the framework.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

class VideoFileInfoCreator implements Parcelable.Creator<VideoFileInfoClass> {
    public VideoFileInfoClass createVideoFileInfo(Parcel in) {
        return new VideoFileInfoClass(in);
    }

    public VideoFileInfoClass[] newVideoFileInfoArray(int size) {
        return new VideoFileInfoClass[size];
    }

	/**
	 * Delegates to createVideoFileInfo, so both paths build objects the same way.
	 */
	@Override
	public VideoFileInfoClass createFromParcel(Parcel source) {
		return createVideoFileInfo(source);
	}

	@Override
	public VideoFileInfoClass[] newArray(int size) {
		return newVideoFileInfoArray(size);
	}

}
