package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Local stand-in for the Weibo SDK: sharing through the installed Weibo app.
 */
public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
