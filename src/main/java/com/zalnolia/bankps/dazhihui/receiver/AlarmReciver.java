/*
 * Starts WarningService each time this receiver gets a broadcast; any exception from startService
 * is caught and printed, so onReceive does not throw.
 */
package com.zalnolia.bankps.dazhihui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnolia.bankps.dazhihui.service.WarningService;

public class AlarmReciver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 启动预警服务
		try {
			Intent msgService = new Intent(context, WarningService.class);
			
			context.startService(msgService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
