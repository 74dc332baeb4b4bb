package com.sina.weibo.sdk.api.share;

/**
 * Local stand-in for the Weibo SDK: the Weibo app's answer (WBConstants.ErrorCode).
 */
public class BaseResponse {
	public int errCode;
}
