/*
 * Closes the scanning activity whether the camera-error dialog is confirmed or cancelled.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.content.DialogInterface;

/**
 * 相机无法打开：确定或取消提示都关闭扫描页
 */
final class CameraErrorListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final CaptureActivity activity;

	CameraErrorListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	/**
	 * Cancel covers the back key and any other dismissal that cancels the dialog.
	 */
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
