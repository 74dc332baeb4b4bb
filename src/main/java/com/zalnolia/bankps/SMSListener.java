/*
 * Broadcast receiver that, for the SMS action only, turns each raw PDU in the intent extras into
 * an SmsMessage and logs its sender and body.
 */
package com.zalnolia.bankps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Receiver of incoming SMS (ConfigManager.SMS_ACTION); logs the sender and text of each message.
 */
public class SMSListener extends BroadcastReceiver {

	final LPMid mid_;

	public SMSListener(LPMid mid) {
		mid_ = mid;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConfigManager.SMS_ACTION.equals(intent.getAction())) {
			return;
		}
		// One PDU per message part; if the extra is absent, the loop's null test ends it at once.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		for (int i = 0; pdus != null && i < pdus.length; i++) {
			SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
			LPUtils.LogD("LPC", "SMSListener: " + msg.getOriginatingAddress() + " " + msg.getMessageBody());
		}
	}
}
