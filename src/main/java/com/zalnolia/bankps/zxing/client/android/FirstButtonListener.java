/*
 * Cancels scanning as the back key does: clears the shared DisplayUtil.cameraOpened flag, reports
 * RESULT_CANCELED to the caller and closes the activity.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.app.Activity;
import android.view.View;

import com.zalnolia.bankps.DisplayUtil;

/**
 * 取消扫描按钮：与返回键相同，返回 RESULT_CANCELED
 */
final class FirstButtonListener implements View.OnClickListener {
	private final CaptureActivity activity;

	FirstButtonListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		DisplayUtil.cameraOpened = false;
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
