package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: a text message body.
 */
public class WXTextObject {
	public String text;
}
