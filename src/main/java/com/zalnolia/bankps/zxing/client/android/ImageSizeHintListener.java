/*
 * When the image-size hint is confirmed, asks the system for an image the user picks; the choice
 * returns to CaptureActivity under pickImageRequestCode.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 照片大小提示的确定按钮：打开相册选图，结果回到 CaptureActivity.onActivityResult
 */
final class ImageSizeHintListener implements DialogInterface.OnClickListener {
	private final CaptureActivity activity;

	ImageSizeHintListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, CaptureActivity.pickImageRequestCode);
	}
}
