/*
 * Dismisses the clicked dialog; the ShareActivity given to the constructor is neither stored nor
 * used.
 */
package com.zalnolia.bankps;

import android.content.DialogInterface;

/**
 * 提示框的确定按钮：关闭提示框
 */
final class AlertOkListener implements DialogInterface.OnClickListener {

	AlertOkListener(ShareActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
