package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Local stand-in for the Weibo SDK: single sign-on through the installed Weibo app, whose answer
 * comes back to the activity's onActivityResult.
 */
public class SsoHandler {
	static final int REQUEST_CODE = 32973;
	private final Activity activity_;
	private final WeiboAuth auth_;
	private WeiboAuthListener listener_;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		activity_ = activity;
		auth_ = auth;
	}

	public void authorize(WeiboAuthListener listener) {
		listener_ = listener;
		Intent intent = new Intent("com.sina.weibo.remotessoservice").setPackage(WBConstants.WEIBO_PACKAGE)
				.putExtra("appKey", auth_.appKey).putExtra("redirectUri", auth_.redirectUrl).putExtra("scope", auth_.scope);
		try {
			activity_.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Without the Weibo app this stub only reports a cancel, whereas the Weibo SDK falls
			// back to signing in through a web page.
			listener.onCancel();
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener_ == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			listener_.onComplete(data.getExtras());
		} else {
			listener_.onCancel();
		}
	}
}
