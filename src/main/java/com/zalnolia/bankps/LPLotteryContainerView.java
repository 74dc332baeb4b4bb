/*
 * Wraps a single NumberPadView for one lottery, built in the constructor from this view, the
 * activity and lotteryId, and reached through getNumberPad. gameType sets minNumber and itemCount,
 * and a type not listed leaves both at 0. recycleBitmaps frees whichever bitmaps have been
 * assigned.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LPLotteryContainerView extends LinearLayout {
	int layoutStyle = 1, displayMode, minNumber, gameType, itemCount;
	final int unit = DisplayUtil.screenHeight / 16;
	private final int columnLimit = 7;
	private int lotteryId, betCount;
	int containerWidth;
	Paint paint;
	private Bitmap backgroundBitmap;
	Bitmap spareBitmapOne, spareBitmapTwo, spareBitmapThree;
	private BaseView activity;
	private NumberPadView numberPad;
	boolean padWithZero;

	/**
	 * context must be a BaseView, since it is cast to one. lotteryId is passed on to the number
	 * pad, while betCount, layoutStyle and displayMode are only stored.
	 */
	public LPLotteryContainerView(Context context, int lotteryId, int betCount,
			int layoutStyle, int displayMode, int gameType, boolean padZeroes, int containerWidth) {
		super(context);
		activity = (BaseView) context;
		this.lotteryId = lotteryId;
		this.betCount = betCount;
		this.layoutStyle = layoutStyle;
		this.displayMode = displayMode;
		this.gameType = gameType;
		padWithZero = padZeroes;
		this.containerWidth = containerWidth;
		paint = new Paint();

		switch (gameType) {
			case 1:
				minNumber = 6;
				itemCount = 20;
				break;
			case 2:
				minNumber = 1;
				itemCount = 16;
				break;
			case 3:
				minNumber = 1;
				itemCount = 5;
				break;
			case 4:
				minNumber = 2;
				itemCount = 33;
				break;
			case 5:
				minNumber = 1;
				itemCount = 16;
				break;
			case 6:
			case 7:
			case 8:
				minNumber = 1;
				itemCount = 10;
				break;
			case 9:
				minNumber = 1;
				itemCount = 28;
				break;
			case 10:
				minNumber = 2;
				itemCount = 10;
				break;
			case 11:
				minNumber = 1;
				itemCount = 26;
				break;
			case 12:
				minNumber = 3;
				itemCount = 10;
				break;
			case 13:
				minNumber = 1;
				itemCount = 22;
				break;
			case 22:
				minNumber = 5;
				itemCount = 35;
				break;
			case 23:
				minNumber = 2;
				itemCount = 12;
				break;
		}
		numberPad = new NumberPadView(this, activity, this.lotteryId);
		addView(numberPad);
	}

	/**
	 * This constructor sets no fields, so for a view built this way getNumberPad returns null.
	 */
	public LPLotteryContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives the same font height as LPLotteryContainer.lineHeight: the ascent-to-descent span
	 * rounded up to whole pixels.
	 */
	static double lineHeight(Paint p) {
		Paint.FontMetrics metrics = p.getFontMetrics();
		return Math.ceil(metrics.descent - metrics.ascent);
	}

	public final NumberPadView getNumberPad() {
		return numberPad;
	}

	/**
	 * The null checks let this run whether or not each bitmap was ever assigned.
	 */
	public final void recycleBitmaps() {
		if (backgroundBitmap != null)
			backgroundBitmap.recycle();
		if (spareBitmapOne != null)
			spareBitmapOne.recycle();
		if (spareBitmapTwo != null)
			spareBitmapTwo.recycle();
		if (spareBitmapThree != null)
			spareBitmapThree.recycle();
	}

}
