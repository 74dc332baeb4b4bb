/*
 * Same text share as the parent listener, except that the constructor switches the target scene to
 * the YiXin timeline.
 */
package com.zalnolia.bankps;

import android.widget.EditText;

import im.yixin.sdk.api.SendMessageToYX;

/**
 * 确认后把编辑框中的文本分享到易信朋友圈
 */
final class YiXinPublicListener extends YiXinPersonListener {

	YiXinPublicListener(ShareActivity activity, EditText editText) {
		super(activity, editText);
		scene_ = SendMessageToYX.Req.YXSceneTimeline;
	}
}
