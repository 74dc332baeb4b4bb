package com.tencent.mm.sdk.openapi;

/**
 * Local stand-in for the WeChat open SDK: command types and the extras of WeChat's callback intent.
 */
public interface ConstantsAPI {
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	String WECHAT_PACKAGE = "com.tencent.mm";
	String COMMAND_TYPE = "_wxapi_command_type";
	String ERR_CODE = "_wxapi_baseresp_errcode";
	String TRANSACTION = "_wxapi_baseresp_transaction";
	String SCENE = "_wxapi_sendmessagetowx_req_scene";
}
