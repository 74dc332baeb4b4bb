package com.zalnolia.bankps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Texts of the waiting dialog and the shared bitmaps.
 */
public class ConstantRepository {

	/** Radio icons, checked and not checked; loaded by getRadioBoxIcon. */
	static Bitmap radioImg_, unRadioImg_;

	/** Text shown by the waiting dialog for the kind of work. */
	static String getWaitText(int index) {
		switch (index) {
		case 1:
			return "正在加载数据…";
		case 2:
			return "正在提交数据…";
		case 3:
			return "正在下载帮助…";
		case 6:
			return "正在发送错误报告…";
		default:
			return "请稍候…";
		}
	}

	static Bitmap decodeBitmap(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	static Bitmap decodeBitmap(Context context, int resId) {
		return decodeBitmap(context.getResources(), resId);
	}

	/** Loads the radio icons; they are read again when reload is set or they are not there. */
	static void getRadioBoxIcon(boolean reload, BaseView bv) {
		if (reload || radioImg_ == null || radioImg_.isRecycled()) {
			radioImg_ = LPUtils.getScaledBitmap(bv.getResources(), R.drawable.form_round_check);
			unRadioImg_ = LPUtils.getScaledBitmap(bv.getResources(), R.drawable.form_round_normal);
		}
	}
}
