/*
 * Supplies login-method configuration, read once from the bundled XML at construction. It offers
 * one method looked up by id, the full method list in file order, and the config object holding
 * the default flag.
 */
package com.dornero.android.user.frame;

import android.content.Context;

import com.dornero.android.user.frame.bean.PagedResult;
import com.dornero.android.user.frame.bean.ResponseInfo;

import java.util.List;

final class ModuleProvider implements LoginMethodSource {

	private MethodConfigParser configParser;
	/**
	 * Set before the parser is built, because the parser opens its asset through this field.
	 */
	Context context;

	public ModuleProvider(Context context) {
		this.context = context;
		configParser = new MethodConfigParser(this);
	}

	@Override
	public final ResponseInfo getLoginMethod(int type) {
		// Returns null for an id not present in the file.
		return (ResponseInfo) configParser.getMethodsById().get(type);
	}

	@Override
	public final List getLoginMethods() {
		return configParser.getMethodList();
	}

	@Override
	public final PagedResult getSyncConfig() {
		return configParser.getConfig();
	}

}
