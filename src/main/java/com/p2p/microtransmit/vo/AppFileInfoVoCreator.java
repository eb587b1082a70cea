/*
 * Rebuilds AppFileInfoVo objects from a Parcel through their Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

class AppFileInfoVoCreator implements Parcelable.Creator<AppFileInfoVo> {
    public AppFileInfoVo createAppFileInfoVo(Parcel in) {
        return new AppFileInfoVo(in);
    }

    public AppFileInfoVo[] newAppFileInfoVoArray(int size) {
        return new AppFileInfoVo[size];
    }

	/**
	 * Delegates to createAppFileInfoVo.
	 */
	@Override
	public AppFileInfoVo createFromParcel(Parcel source) {
		return createAppFileInfoVo(source);
	}

	@Override
	public AppFileInfoVo[] newArray(int size) {
		return newAppFileInfoVoArray(size);
	}

}
