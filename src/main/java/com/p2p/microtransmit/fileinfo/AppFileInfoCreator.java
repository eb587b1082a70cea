/*
 * Rebuilds AppFileInfoClass objects from a Parcel through that class's Parcel constructor, and
 * allocates typed arrays for the framework.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

class AppFileInfoCreator implements Parcelable.Creator<AppFileInfoClass> {
    public AppFileInfoClass createAppFileInfo(Parcel in) {
        return new AppFileInfoClass(in);
    }

    public AppFileInfoClass[] newAppFileInfoArray(int size) {
        return new AppFileInfoClass[size];
    }

	/**
	 * Delegates to createAppFileInfo, so both paths build objects the same way.
	 */
	@Override
	public AppFileInfoClass createFromParcel(Parcel source) {
		return createAppFileInfo(source);
	}

	@Override
	public AppFileInfoClass[] newArray(int size) {
		return newAppFileInfoArray(size);
	}

}
