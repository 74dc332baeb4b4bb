package com.zalnolia.bankps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Scrolls a text too long for its place from right to left, one step per redraw of the view.
 */
public class StringTicker {

	static StringTicker instance_;

	private static final int STEP = 3, GAP = 30, DELAY = 100;

	private String str_;
	private int offset_;
	private boolean paused_;

	static StringTicker instance() {
		if (instance_ == null) {
			instance_ = new StringTicker();
		}
		return instance_;
	}

	/**
	 * Draws s with its baseline at (x, y) inside width pixels. A text that fits is drawn as it is;
	 * a longer one scrolls, and a new text starts again from its beginning.
	 */
	void drawMoveStr(View v, Canvas g, int width, Paint paint, int color, String s, int x, int y) {
		paint.setColor(color);
		int len = (int) paint.measureText(s);
		if (len <= width) {
			g.drawText(s, x, y, paint);
			return;
		}
		if (!s.equals(str_)) {
			str_ = s;
			offset_ = 0;
			paused_ = false;
		}
		g.save();
		g.clipRect(x, y - paint.getTextSize(), x + width, y + paint.descent());
		g.drawText(s, x - offset_, y, paint);
		g.drawText(s, x - offset_ + len + GAP, y, paint);
		g.restore();
		if (!paused_) {
			offset_ = (offset_ + STEP) % (len + GAP);
			v.postInvalidateDelayed(DELAY);
		}
	}

	/** Stops the scrolling where it is until another text is drawn. */
	void pauseTicker() {
		paused_ = true;
	}
}
