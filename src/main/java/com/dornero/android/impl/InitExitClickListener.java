/*
 * Exit button of a start-up dialog. Any click ends the app through CoreContext.exit.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;

final class InitExitClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CoreContext.getInstance().exit(-1L);
	}
}
