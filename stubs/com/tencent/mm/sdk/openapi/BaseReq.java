package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: a request between the app and WeChat.
 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
