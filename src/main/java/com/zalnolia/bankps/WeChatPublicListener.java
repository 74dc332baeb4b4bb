/*
 * Same text share as the parent listener, except that the constructor switches the target scene to
 * the WeChat timeline.
 */
package com.zalnolia.bankps;

import android.widget.EditText;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * 确认后把编辑框中的文本分享到微信朋友圈
 */
final class WeChatPublicListener extends WeChatPersonListener {

	WeChatPublicListener(ShareActivity activity, EditText editText) {
		super(activity, editText);
		scene_ = SendMessageToWX.Req.WXSceneTimeline;
	}
}
