/*
 * Keeps the FloatingWindowService it was built with and stops that service on each click.
 */
package com.zalnolia.bankps;

import android.view.View;

/**
 * 提示窗的关闭图标：停止服务，onDestroy 移除提示窗
 */
final class ImageClickListener implements View.OnClickListener {
	private final FloatingWindowService service_;

	ImageClickListener(FloatingWindowService service) {
		service_ = service;
	}

	public void onClick(View v) {
		service_.stopSelf();
	}
}
