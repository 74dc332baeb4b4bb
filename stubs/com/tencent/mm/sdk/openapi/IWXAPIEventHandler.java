package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: receives what WeChat sends back to the app.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
