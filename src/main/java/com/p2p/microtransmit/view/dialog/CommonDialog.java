/*
 * A plain Dialog built with a caller-chosen theme, used by DialogBuilder.
 */
package com.p2p.microtransmit.view.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {
	
	public CommonDialog(Context context, int theme) {
        super(context, theme);
    }
}
