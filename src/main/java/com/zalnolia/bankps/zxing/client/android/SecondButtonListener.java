/*
 * Gallery button: shows the image-size hint first; the picker opens from that hint's confirm
 * button.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.view.View;

/**
 * 相册按钮：先提示照片大小，确定后再选图
 */
final class SecondButtonListener implements View.OnClickListener {
	private final CaptureActivity activity;

	SecondButtonListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showImageSizeHint();
	}
}
