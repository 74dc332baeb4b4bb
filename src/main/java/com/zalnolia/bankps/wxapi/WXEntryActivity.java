/*
 * Receives callbacks from WeChat. onCreate and onNewIntent hand each intent to an IWXAPI from
 * ShareUtils.registWxApi, which calls back onReq or onResp on this activity. Requests from WeChat
 * are logged and otherwise ignored. Responses to the app's own requests are mapped to a string
 * resource, shown as a toast, and then close the screen.
 */
package com.zalnolia.bankps.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zalnolia.bankps.DisplayUtil;
import com.zalnolia.bankps.ExitApplication;
import com.zalnolia.bankps.R;
import com.zalnolia.bankps.ShareActivity;
import com.zalnolia.bankps.ShareUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    /**
     * Static, so the instance created in onCreate is the one onNewIntent reuses; each new onCreate
     * replaces it.
     */
    public static IWXAPI wxApi;
	
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final int THUMB_SIZE = 150;
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wxApi=ShareUtils.registWxApi(this);
		DisplayUtil.log((Object) ("IWXAPIEventHandler===="+ShareActivity.wxApi));
		ExitApplication.getInstance().addActivity(this);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return this latest intent rather than the one that first
		// started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println("&&&&&&&&&&&&&");
		Log.i("testweixin", "req=====" + req.getType());
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			break;
		default:
			break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		System.out.println("&&&&&&&&&&&&&");
		Log.i("testweixin", "resp=" + resp.errCode);

		// Any error code other than the three matched below gets the unknown-result message.
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getString(R.string.errcode_success);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getString(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result =getString(R.string.errcode_deny);
			break;
		default:
			result =getString(R.string.errcode_unknown);
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Runs for every error code, so this callback screen never stays open after a response.
		finish();
	}
}
