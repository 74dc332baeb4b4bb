/*
 * After the unsupported-code warning, shows the viewfinder again and, when a capture handler
 * exists, restarts preview frames and decoding.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.content.DialogInterface;

/**
 * “不是所支持的二维码”提示的确定按钮：重新显示取景框，相机打开时继续扫描
 */
final class WarningDialogListener implements DialogInterface.OnClickListener {
	private final CaptureActivity activity;

	WarningDialogListener(CaptureActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.showViewfinder();
		if (activity.handler != null) {
			activity.handler.restartPreviewAndDecode();
		}
	}
}
