/*
 * Rebuilds TransmissionFileInfoVo objects from a Parcel through their Parcel constructor, and
 * allocates typed arrays of the requested size for the framework.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

class TransmissionFileInfoVoCreator implements Parcelable.Creator<TransmissionFileInfoVo> {
    public TransmissionFileInfoVo createTransmissionFileInfoVo(Parcel in) {
        return new TransmissionFileInfoVo(in);
    }

    public TransmissionFileInfoVo[] newTransmissionFileInfoVoArray(int size) {
        return new TransmissionFileInfoVo[size];
    }

	/**
	 * Delegates to createTransmissionFileInfoVo, so both creation paths behave the same.
	 */
	@Override
	public TransmissionFileInfoVo createFromParcel(Parcel source) {
		return createTransmissionFileInfoVo(source);
	}

	@Override
	public TransmissionFileInfoVo[] newArray(int size) {
		return newTransmissionFileInfoVoArray(size);
	}

}
