package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Local stand-in for the WeChat open SDK (not served by any registry): the members this app calls.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
