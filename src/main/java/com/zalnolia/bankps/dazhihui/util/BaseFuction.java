package com.zalnolia.bankps.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

/**
 * Drawing for the wml page elements with one shared paint, mPaint (the elements set its text size
 * and, for the colourless drawString, its colour); y is the top of text.
 */
public class BaseFuction {
    public static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static int stringWidth(String text) {
        return text == null ? 0 : (int) Math.ceil(mPaint.measureText(text));
    }

    /** Text in mPaint's current colour, its top at y. */
    public static void drawString(String text, int x, int y, Align align, Canvas canvas) {
        mPaint.setTextAlign(align);
        canvas.drawText(text, x, y - mPaint.ascent(), mPaint);
    }

    public static void drawString(String text, int x, int y, int color, Align align, Canvas canvas) {
        mPaint.setColor(color);
        drawString(text, x, y, align, canvas);
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int color, Canvas canvas) {
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    /** The frame of the rectangle x, y, width, height. */
    public static void drawRect(int x, int y, int width, int height, int color, Canvas canvas) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public static void fillRect(int x, int y, int width, int height, int color, Canvas canvas) {
        mPaint.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, mPaint);
    }

    public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /** The number in a trade reply's text field; 0 when it holds none. */
    public static int getTransStrToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
