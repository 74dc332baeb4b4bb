/*
 * Adds or removes the service's shared floating layout through the window manager. The running
 * flag guards both actions: SHOW while running and HIDE while stopped do nothing, so repeated
 * timer messages do not add the view twice or remove an absent one.
 */
package com.zalnolia.bankps;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程中显示或移除后台运行提示窗：what 为 SHOW 时显示，HIDE 时移除
 */
final class ServiceHandler extends Handler {
	static final int HIDE = 0;
	static final int SHOW = 1;
	private final FloatingWindowService service_;

	ServiceHandler(FloatingWindowService service) {
		// Bound to the main looper so window changes run on the UI thread, whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		service_ = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW && !service_.running) {
			FloatingWindowService.windowManager.addView(FloatingWindowService.floatLayout, FloatingWindowService.windowParams);
			service_.running = true;
		} else if (msg.what == HIDE && service_.running) {
			FloatingWindowService.windowManager.removeView(FloatingWindowService.floatLayout);
			service_.running = false;
		}
	}
}
