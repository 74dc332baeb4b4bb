/*
 * Receives the Weibo authorisation result for a WBShareActivity: a completed login stores the
 * token parsed from the reply bundle in the activity, a cancel shows a toast, and both close the
 * activity.
 */
package com.zalnolia.bankps.weibo.openapi;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * 微博授权结果：保存授权得到的 token 后关闭分享回调页
 */
final class WeiboAuthCallback implements WeiboAuthListener {
	private final WBShareActivity activity_;

	WeiboAuthCallback(WBShareActivity activity) {
		activity_ = activity;
	}

	public void onComplete(Bundle values) {
		activity_.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		activity_.finish();
	}

	public void onCancel() {
		Toast.makeText(activity_, com.zalnolia.bankps.R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
		activity_.finish();
	}
}
