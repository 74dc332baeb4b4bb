/*
 * Timer task that on each run posts SHOW to the service's handler when the home screen is on top,
 * or HIDE otherwise.
 */
package com.zalnolia.bankps;

import java.util.TimerTask;

/**
 * 定时检查：桌面在最上层时（本应用已转入后台）显示提示窗，否则移除
 */
final class OperationTask extends TimerTask {
	private final FloatingWindowService service_;

	OperationTask(FloatingWindowService service, byte unused) {
		service_ = service;
	}

	@Override
	public void run() {
		service_.handler.sendEmptyMessage(service_.isHomeOnTop() ? ServiceHandler.SHOW : ServiceHandler.HIDE);
	}
}
