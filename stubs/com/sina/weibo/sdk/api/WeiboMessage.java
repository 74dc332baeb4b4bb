package com.sina.weibo.sdk.api;

/**
 * Local stand-in for the Weibo SDK: a message for the Weibo app.
 */
public class WeiboMessage {
	public TextObject mediaObject;
}
