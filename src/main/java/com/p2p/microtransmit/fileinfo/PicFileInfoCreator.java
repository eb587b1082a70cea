/*
 * Rebuilds PicFileInfoClass objects from a Parcel through that class's Parcel constructor, and
 * allocates typed arrays for the framework.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

class PicFileInfoCreator implements Parcelable.Creator<PicFileInfoClass> {
    public PicFileInfoClass createPicFileInfo(Parcel in) {
        return new PicFileInfoClass(in);
    }

    public PicFileInfoClass[] newPicFileInfoArray(int size) {
        return new PicFileInfoClass[size];
    }

	/**
	 * Delegates to createPicFileInfo, so both paths build objects the same way.
	 */
	@Override
	public PicFileInfoClass createFromParcel(Parcel source) {
		return createPicFileInfo(source);
	}

	@Override
	public PicFileInfoClass[] newArray(int size) {
		return newPicFileInfoArray(size);
	}

}
