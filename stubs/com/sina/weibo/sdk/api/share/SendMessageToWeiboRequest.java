package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Local stand-in for the Weibo SDK: posts a message through the Weibo app.
 */
public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
