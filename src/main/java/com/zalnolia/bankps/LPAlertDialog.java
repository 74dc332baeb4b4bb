/*
 * A themed Dialog whose back key, while it is showing, clears LPSelect.ISRUNNING.
 */
package com.zalnolia.bankps;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/******************************
 * AlertDialog重写界面
 ******************************/
public class LPAlertDialog extends Dialog {

	protected LPAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isShowing()) {
				LPSelect.ISRUNNING = false;
			}
		// Back falls through to here, so Dialog still handles it.
		default:
			return super.onKeyDown(keyCode, event);

		}
	}
}
