package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Local stand-in for the Weibo SDK: told how a sign-in ended.
 */
public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();
}
