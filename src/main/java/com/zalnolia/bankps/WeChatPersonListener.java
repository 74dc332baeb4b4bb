/*
 * Dialog click listener that wraps the edit box's current text in a WeChat text message and sends
 * it through ShareActivity's shared API object to the scene in scene_. It then finishes the
 * activity. Subclasses change only scene_ in their constructor.
 */
package com.zalnolia.bankps;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 确认后把编辑框中的文本分享给微信好友
 */
class WeChatPersonListener implements DialogInterface.OnClickListener {
	final ShareActivity activity_;
	final EditText editText_;
	/**
	 * Defaults to a chat with one friend; it is read at click time, so a subclass constructor can
	 * overwrite it.
	 */
	int scene_ = SendMessageToWX.Req.WXSceneSession;

	WeChatPersonListener(ShareActivity activity, EditText editText) {
		activity_ = activity;
		editText_ = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		String text = editText_.getText().toString();
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = activity_.buildTransaction("text");
		req.message = msg;
		req.scene = scene_;
		ShareActivity.wxApi.sendReq(req);
		// Closes the activity right after handing off the request, whatever sendReq returns.
		activity_.finish();
	}
}
