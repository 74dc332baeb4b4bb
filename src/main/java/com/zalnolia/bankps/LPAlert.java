/*
 * Builds and shows a simple alert for an activity in one of two forms: a button that sends the
 * error log through the given LPMid, or a button that can end the process when shown over the
 * splash screen.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class LPAlert {
	public static boolean ISEXIT = true;
	private LPMid mid_;
	private boolean isEnableSend_;
	String sendLogCmdName_ = "确定";

	/**
	 * With isEnableSend, the button sends the error log (commandAction). Otherwise ISEXIT is read and reset to
	 * true, so clearing it spares exactly one alert from exiting.
	 */
	void infoAlert(Activity activity, LPMid mid, String info,
			final boolean isEnableSend) {
		BaseView.isNotLocked = true;
		mid_ = mid;
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		if (isEnableSend) {
			ad
					.setTitle("提示")
					.setMessage(info)
					.setCancelable(true)
					.setPositiveButton(sendLogCmdName_,

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							commandAction(sendLogCmdName_);
						}
					});
		} else {

			// Copied before the reset, so the later click uses the value in force when this alert
			// was built.
			final boolean isExit = ISEXIT;
			if (!ISEXIT)
				ISEXIT = true;
			ad
					.setTitle("提示")
					.setMessage(info)
					.setCancelable(true)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (activity instanceof LPSplashScreen
											&& isExit) {
										System.exit(0);
									}
								}
							});

		}
		if (activity != null) {
			// Shown on the UI thread, and skipped once the activity is finishing.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing())
						ad.show();
				}
			});
		}
	}

	public void commandAction(String command) {
		// mid_ is the LPMid from the most recent infoAlert call.
		if (command.equalsIgnoreCase(sendLogCmdName_)) {
			mid_.doSendLog(command);
		}
	}

}
