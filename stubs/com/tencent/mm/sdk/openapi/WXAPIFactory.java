package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Local stand-in for the WeChat open SDK: the API talks to the WeChat app through the
 * PackageManager and intents.
 */
public final class WXAPIFactory {

	/** First WeChat open-SDK version that shares to moments. */
	static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	static final class WXApi implements IWXAPI {
		private final Context context_;
		private String appId_;

		WXApi(Context context, String appId) {
			context_ = context;
			appId_ = appId;
		}

		public boolean registerApp(String appId) {
			appId_ = appId;
			return isWXAppInstalled();
		}

		public boolean isWXAppInstalled() {
			return wechatInfo() != null;
		}

		/** The installed WeChat states its open-SDK version in its meta-data. */
		public boolean isWXAppSupportAPI() {
			ApplicationInfo info = wechatInfo();
			return info != null && info.metaData != null
					&& info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION") >= TIMELINE_SUPPORTED_SDK_INT;
		}

		private ApplicationInfo wechatInfo() {
			try {
				return context_.getPackageManager().getApplicationInfo(ConstantsAPI.WECHAT_PACKAGE, PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		/** Hands the text to WeChat as a share intent. */
		public boolean sendReq(BaseReq req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(ConstantsAPI.WECHAT_PACKAGE).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, send.message.mediaObject.text)
					.putExtra(ConstantsAPI.TRANSACTION, send.transaction)
					.putExtra(ConstantsAPI.SCENE, send.scene)
					.putExtra("_wxapi_appid", appId_)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context_.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		/** Reads WeChat's callback intent and passes its request or response to the handler. */
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(ConstantsAPI.COMMAND_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(ConstantsAPI.COMMAND_TYPE, 0);
			if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				BaseResp resp = new BaseResp() {
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(ConstantsAPI.ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(ConstantsAPI.TRANSACTION);
				handler.onResp(resp);
			} else {
				handler.onReq(new BaseReq() {
					public int getType() {
						return type;
					}
				});
			}
			return true;
		}
	}
}
