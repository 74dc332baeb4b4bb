/*
 * Each time this broadcast receiver runs, it creates a fresh IWXAPI from the given context and
 * registers the fixed app id with WeChat.
 */
package com.zalnolia.bankps.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将应用的appId注册到微信  
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
