package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Local stand-in for the Weibo SDK: the API talks to the Weibo app through the PackageManager
 * and intents.
 */
public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WBConstants.WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp() {
				return isWeiboAppInstalled();
			}

			/** Hands the text to the Weibo app as a share intent. */
			public boolean sendRequest(BaseRequest request) {
				SendMessageToWeiboRequest send = (SendMessageToWeiboRequest) request;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WBConstants.WEIBO_PACKAGE).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, send.message.mediaObject.text)
						.putExtra(WBConstants.TRANSACTION, send.transaction)
						.putExtra(WBConstants.APP_KEY, appKey)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			/** Reads the Weibo app's callback intent and passes its result code to the handler. */
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(WBConstants.RESP_ERRCODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(WBConstants.RESP_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
