package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: a message sent to WeChat.
 */
public class WXMediaMessage {
	public WXTextObject mediaObject;
	public String description;
}
