package com.zalnolia.bankps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zalnolia.bankps.zxing.client.android.CaptureActivity;

/**
 * 主界面底部页签：首页、手机银行、联系我们、二维码. The first three keep LPTab's own release
 * actions (home, the bank_login channel, the login reply's "lxwm" page); a release on the
 * fourth starts the QR scanner, whose "url" result BOCMainView opens.
 */
class TabBar extends LPStatusBar {
	static final int REQUEST_QRCODE = 1;
	/** Tab bitmaps, decoded and scaled once by BOCMainView. */
	static Bitmap homeIcon, mobileIcon, contactIcon, qrcodeIcon;
	static Bitmap homePressedIcon, mobilePressedIcon, contactPressedIcon, qrcodePressedIcon;

	TabBar(Context context, String[] s, Bitmap[] b1, Bitmap[] b2) {
		super(context, s, b1, b2);
	}

	/**
	 * The fourth tab's slot is the one LPTab gives it: three to four tab widths from the left.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		int tabWidth = (t_.width_ - (t_.arrowWidth_ << 1)) >> 2;
		if (me.getAction() == MotionEvent.ACTION_UP && me.getX() > tabWidth * 3 && me.getX() < tabWidth << 2) {
			Intent intent = new Intent(activity_, CaptureActivity.class);
			intent.putExtras(new Bundle());
			activity_.startActivityForResult(intent, REQUEST_QRCODE);
			return true;
		}
		return super.dispatchTouchEvent(me);
	}
}
