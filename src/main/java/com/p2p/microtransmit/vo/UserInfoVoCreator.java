/*
 * Rebuilds UserInfoVo objects from a Parcel through their Parcel constructor, and allocates typed
 * arrays of the requested size.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoVoCreator implements Parcelable.Creator<UserInfoVo> {
    public UserInfoVo createUserInfoVo(Parcel in) {
        return new UserInfoVo(in);
    }

    public UserInfoVo[] newUserInfoVoArray(int size) {
        return new UserInfoVo[size];
    }

	/**
	 * Delegates to createUserInfoVo.
	 */
	@Override
	public UserInfoVo createFromParcel(Parcel source) {
		return createUserInfoVo(source);
	}

	@Override
	public UserInfoVo[] newArray(int size) {
		return newUserInfoVoArray(size);
	}

}
