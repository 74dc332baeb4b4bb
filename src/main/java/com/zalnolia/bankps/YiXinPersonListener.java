/*
 * Dialog click listener that wraps the edit box's current text in a YiXin text message and sends
 * it through ShareActivity's shared API object to the scene in scene_. It then finishes the
 * activity. Subclasses change only scene_.
 */
package com.zalnolia.bankps;

import android.content.DialogInterface;
import android.widget.EditText;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;

/**
 * 确认后把编辑框中的文本分享给易信好友
 */
class YiXinPersonListener implements DialogInterface.OnClickListener {
	final ShareActivity activity_;
	final EditText editText_;
	/**
	 * Defaults to a chat with one friend; it is read at click time, so a subclass constructor can
	 * overwrite it.
	 */
	int scene_ = SendMessageToYX.Req.YXSceneSession;

	YiXinPersonListener(ShareActivity activity, EditText editText) {
		activity_ = activity;
		editText_ = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		String text = editText_.getText().toString();
		YXTextMessageData textData = new YXTextMessageData();
		textData.text = text;
		YXMessage msg = new YXMessage();
		msg.messageData = textData;
		msg.description = text;
		SendMessageToYX.Req req = new SendMessageToYX.Req();
		req.transaction = activity_.buildTransaction("text");
		req.message = msg;
		req.scene = scene_;
		ShareActivity.yxApi.sendRequest(req);
		// Closes the activity right after handing off the request, whatever sendRequest returns.
		activity_.finish();
	}
}
