package com.zalnolia.bankps;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds the backgrounds of buttons and panels drawn without images.
 */
public class DrawableFactory {

	/**
	 * A rounded box filling rect with fill and, unless border is 0, a one pixel border. Style 7
	 * is square-cornered, style 3 (panels) has large corners, the others small ones. Unpressed
	 * boxes shade from a lighter fill at the top; pressed ones are flat and a little darker.
	 */
	static Drawable[] create(int style, Rect rect, int fill, int border, boolean pressed) {
		GradientDrawable d;
		if (pressed) {
			d = new GradientDrawable();
			d.setColor(shade(fill, 0.85f));
		} else {
			d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { lighten(fill), fill });
		}
		d.setCornerRadius(style == 7 ? 0 : LPUtils.getScaledValue(style == 3 ? 8 : 5));
		if (border != 0) {
			d.setStroke(1, border);
		}
		d.setBounds(rect);
		return new Drawable[] { d };
	}

	private static int shade(int c, float f) {
		return (c & 0xff000000) | ((int) (((c >> 16) & 0xff) * f) << 16)
				| ((int) (((c >> 8) & 0xff) * f) << 8) | (int) ((c & 0xff) * f);
	}

	private static int lighten(int c) {
		return (c & 0xff000000) | (((((c >> 16) & 0xff) + 0xff) / 2) << 16)
				| (((((c >> 8) & 0xff) + 0xff) / 2) << 8) | (((c & 0xff) + 0xff) / 2);
	}
}
