package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Local stand-in for the Weibo SDK: the token a sign-in returns.
 */
public class Oauth2AccessToken {
	private String token_;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.token_ = values == null ? null : values.getString("access_token");
		return token;
	}
}
