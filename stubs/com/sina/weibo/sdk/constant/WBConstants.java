package com.sina.weibo.sdk.constant;

/**
 * Local stand-in for the Weibo SDK: result codes and the extras exchanged with the Weibo app.
 */
public interface WBConstants {
	String WEIBO_PACKAGE = "com.sina.weibo";
	String APP_KEY = "_weibo_appKey";
	String TRANSACTION = "_weibo_transaction";
	String RESP_ERRCODE = "_weibo_resp_errcode";

	interface ErrorCode {
		int ERR_OK = 0;
		int ERR_CANCEL = 1;
		int ERR_FAIL = 2;
	}
}
