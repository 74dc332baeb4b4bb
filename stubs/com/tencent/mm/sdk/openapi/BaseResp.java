package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: WeChat's answer to a request.
 */
public abstract class BaseResp {
	public int errCode;
	public String transaction;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
