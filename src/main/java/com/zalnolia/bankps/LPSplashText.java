package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The loading text of the splash screen ("进步 与您同步", shown a character at a time),
 * centred below the turning wheel of LPSplashScreenBackgroundView.
 */
public class LPSplashText extends View {

	private String loading_ = "";

	private final Paint paint_;

	public LPSplashText(Context context) {
		super(context);
		paint_ = new Paint();
		paint_.setAntiAlias(true);
		paint_.setColor(Color.WHITE);
		paint_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_MEDIUM));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/** May be called from any thread; the caller redraws with postInvalidate. */
	void setLoading(String loading) {
		loading_ = loading;
	}

	protected void onDraw(Canvas canvas) {
		String s = loading_;
		float x = (getWidth() - paint_.measureText(s)) / 2;
		canvas.drawText(s, x, getHeight() * 0.7785714f, paint_);
	}
}
