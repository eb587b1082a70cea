/*
 * Holds a user's id, name, type and level and moves them across processes as a Parcelable. The
 * Parcel constructor and writeToParcel both use the order userId, userName, userType, userLevel,
 * and CREATOR rebuilds instances from that order.
 */
package com.p2p.microtransmit.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoVo implements Parcelable{

	/**
	 * 用户id
	 */
	private int userId;

	/**
	 * 用户名
	 */
	private String userName;

	/**
	 * 用户类型
	 */
	private int userType;
	
	private int userLevel;
	

	public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserInfoVo() {
		super();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * Package-private so that UserInfoVoCreator can call it. It must read fields in the order
	 * writeToParcel writes them, or the values shift into the wrong fields.
	 */
	UserInfoVo(Parcel in) {
		userId = in.readInt();
		userName = in.readString();
		userType = in.readInt();
		userLevel = in.readInt();
	}

	public static final Parcelable.Creator<UserInfoVo> CREATOR = new UserInfoVoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field means adding it at the same position here and in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeInt(userType);
		dest.writeInt(userLevel);
	}

}
