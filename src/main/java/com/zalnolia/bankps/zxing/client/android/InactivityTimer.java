/*
 * Finishes the activity after five minutes without a call to onActivity; each call restarts the
 * countdown and shutdown cancels it.
 */
package com.zalnolia.bankps.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 五分钟内没有扫描结果就关闭扫描页
 */
final class InactivityTimer {
	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	void onActivity() {
		// Removing first keeps only one pending finish, however often this is called.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
