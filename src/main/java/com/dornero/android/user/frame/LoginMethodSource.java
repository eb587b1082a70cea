/*
 * Supplies the sync config and the raw login method list. MethodsSyncer reads it through a
 * ModuleProvider and casts each list element to ResponseInfo.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.PagedResult;
import com.dornero.android.user.frame.bean.ResponseInfo;

import java.util.List;

/*
 * Interface for fetching login method infos.
 */
public interface LoginMethodSource {
	
	PagedResult getSyncConfig();
	
	List getLoginMethods();

	ResponseInfo getLoginMethod(int i);

}
