package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Local stand-in for the Weibo SDK: the app's key, redirect page and scope for sign-in.
 */
public class WeiboAuth {
	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
