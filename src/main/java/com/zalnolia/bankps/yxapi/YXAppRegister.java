/*
 * Supplies the fixed Yixin app id to the SDK's base broadcast receiver and does nothing after
 * Yixin starts.
 */
package com.zalnolia.bankps.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class YXAppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected void onAfterYixinStart(YXMessageProtocol msg) {

	}

	@Override
	protected String getAppId() {
		return "YOUR_YIXIN_APP_ID";
	}
}
