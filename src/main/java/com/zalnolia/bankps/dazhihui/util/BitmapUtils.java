package com.zalnolia.bankps.dazhihui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;

/**
 * Loads and scales drawables and draws on a chart's canvas: frames with rectPaint, lines with
 * linePaint (callers set their colours), text with the caller's paint, y being the text's top.
 */
public class BitmapUtils {
    public static Paint rectPaint = new Paint();
    public static Paint linePaint = new Paint();

    static {
        rectPaint.setStyle(Paint.Style.STROKE);
    }

    public static Drawable getDrawable(Resources res, int id) {
        return res.getDrawable(id, null);
    }

    /** The drawable id decoded and scaled to width x height (at least one pixel each). */
    public static Bitmap loadScaled(Resources res, int id, float width, float height) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
    }

    /** Width in pixels of text drawn at the given text size. */
    public static int getTextWidth(String text, int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }

    public static int measureText(String text, Paint paint) {
        return (int) Math.ceil(paint.measureText(text));
    }

    /** Draws text with its top at y, aligned to x as align says. */
    public static void drawText(String text, int x, int y, Align align, Canvas canvas, Paint paint) {
        paint.setTextAlign(align);
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }

    /** The frame of the rectangle x, y, width, height. */
    public static void drawRect(int x, int y, int width, int height, Canvas canvas) {
        canvas.drawRect(x, y, x + width, y + height, rectPaint);
    }

    /** A line; equal ends draw one dot. */
    public static void drawLine(int x1, int y1, int x2, int y2, Canvas canvas) {
        if (x1 == x2 && y1 == y2) {
            canvas.drawPoint(x1, y1, linePaint);
        } else {
            canvas.drawLine(x1, y1, x2, y2, linePaint);
        }
    }

    public static void clipRect(int x, int y, int width, int height, Canvas canvas) {
        canvas.clipRect(x, y, x + width, y + height);
    }
}
