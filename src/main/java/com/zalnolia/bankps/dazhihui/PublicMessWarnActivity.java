/*
 * Shows the newest entry of AppConfig.publicMessages in a dialog when launched with notificationId
 * 2, and for any other id closes at once (calling advertisingMsg first for id 5). onCreate sets
 * notificationIndex and then picks dialog 10 or 11, and onCreateDialog reads the message at that
 * index, so the index must be set before showDialog runs.
 */
package com.zalnolia.bankps.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

public class PublicMessWarnActivity extends Activity {
	/**
	 * Stays -1 until onCreate points it at the last message.
	 */
	int notificationIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int notificationId = getIntent().getIntExtra("notificationId", -1);
		switch (notificationId) {
		case 2:
			AppConfig.warnNotifier.publicMsg();
			if (AppConfig.publicMessages == null || AppConfig.publicMessages.size() == 0) {
				finish();
			} else {
				// The newest message is taken as the last one; for three messages the index is 2.
				notificationIndex = AppConfig.publicMessages.size() - 1;
				// A lone message gets dialog 10, with a home button; a longer list gets dialog 11,
				// with a next button.
				if (notificationIndex == 0) {
					showDialog(10);
				} else {
					showDialog(11);
				}
			}
			break;
		case 5:
			AppConfig.warnNotifier.advertisingMsg();
			finish();
			break;
		default:
			finish();
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		if (id == 11) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("公共信息")
					.setMessage((CharSequence) AppConfig.publicMessages.get(notificationIndex))
					.setPositiveButton("下一条", new NextClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this))
					.setOnCancelListener(new DismissListener(this)).create();
			return dialog;
		} else if (id == 10) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("公共信息")
					.setMessage((CharSequence) AppConfig.publicMessages.get(notificationIndex))
					.setPositiveButton("首页", new HomeClickListener(this))
					.setNegativeButton("取消",
							new HomeCancelListener(this))
					.setOnCancelListener(new HomeDismissListener(this))
					.create();
			return dialog;
		} else {
			// Ids other than 10 and 11 fall back to the platform's handling.
			return super.onCreateDialog(id);
		}
	}

}
