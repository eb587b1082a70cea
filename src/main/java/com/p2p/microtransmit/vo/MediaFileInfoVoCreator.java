/*
 * Rebuilds MediaFileInfoVo objects from a Parcel through their Parcel constructor, and allocates
 * typed arrays of the requested size.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

class MediaFileInfoVoCreator implements Parcelable.Creator<MediaFileInfoVo> {
    public MediaFileInfoVo createMediaFileInfoVo(Parcel in) {
        return new MediaFileInfoVo(in);
    }

    public MediaFileInfoVo[] newMediaFileInfoVoArray(int size) {
        return new MediaFileInfoVo[size];
    }

	/**
	 * Delegates to createMediaFileInfoVo.
	 */
	@Override
	public MediaFileInfoVo createFromParcel(Parcel source) {
		return createMediaFileInfoVo(source);
	}

	@Override
	public MediaFileInfoVo[] newArray(int size) {
		return newMediaFileInfoVoArray(size);
	}

}
