/*
 * Rebuilds QueryFileInfoClass objects from a Parcel through that class's Parcel constructor, and
 * allocates typed arrays for the framework.
 */
package com.p2p.microtransmit.fileinfo;

import android.os.Parcel;
import android.os.Parcelable;

class QueryFileInfoCreator implements Parcelable.Creator<QueryFileInfoClass> {
    public QueryFileInfoClass createQueryFileInfo(Parcel in) {
        return new QueryFileInfoClass(in);
    }

    public QueryFileInfoClass[] newQueryFileInfoArray(int size) {
        return new QueryFileInfoClass[size];
    }

	/**
	 * Delegates to createQueryFileInfo, so both paths build objects the same way.
	 */
	@Override
	public QueryFileInfoClass createFromParcel(Parcel source) {
		return createQueryFileInfo(source);
	}

	@Override
	public QueryFileInfoClass[] newArray(int size) {
		return newQueryFileInfoArray(size);
	}

}
