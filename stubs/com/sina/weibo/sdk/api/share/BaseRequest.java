package com.sina.weibo.sdk.api.share;

/**
 * Local stand-in for the Weibo SDK: a request to the Weibo app.
 */
public abstract class BaseRequest {
	public String transaction;
}
