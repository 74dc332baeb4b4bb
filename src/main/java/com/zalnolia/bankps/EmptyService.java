package com.zalnolia.bankps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service with no work, started by every screen so the app's process keeps running while it
 * is in the background.
 */
public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
