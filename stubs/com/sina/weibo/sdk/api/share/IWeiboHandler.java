package com.sina.weibo.sdk.api.share;

/**
 * Local stand-in for the Weibo SDK: receivers of the Weibo app's callbacks.
 */
public interface IWeiboHandler {

	interface Request {
		void onRequest(BaseRequest request);
	}

	interface Response {
		void onResponse(BaseResponse response);
	}
}
