/*
 * Draws a row of filled circles as a page indicator, painting one dot with a separate selected
 * paint. onLayout caches the view size, and onDraw checks that size, radius, count and index are
 * usable before placing the dots centred from it.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScreenDot extends View {

    private Paint normalPaint;
    private Paint selectedPaint;
    private float selectedAlpha;
    private float normalAlpha;
    private float firstDotX;
    private float centerY = 0;
    private float dotSpacing;
    private int normalColor = 0xff888888;
    private int selectedColor = 0xffffffff;
    private int shadowColor;
    private float dotRadius = 0;
    private int dotCount = 0;
    private int selectedIndex = 1;
    private float horizontalInset = 0;
    private RectF bounds;
    private int width;
    private int height;

    public ScreenDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            normalPaint = new Paint();
            selectedPaint = new Paint();
            normalPaint.setColor(normalColor);
            selectedPaint.setColor(selectedColor);
            normalPaint.setStyle(Paint.Style.FILL);
            selectedPaint.setStyle(Paint.Style.FILL);
            if (shadowColor > 0) {
                selectedPaint.setShadowLayer(dotRadius, 0.25f, 0.25f,
                        shadowColor);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until layout has run, unless there are at least two dots, and unless
        // radius and selected index are positive.
        if (bounds == null || width <= 0 || height <= 0 || selectedIndex <= 0 || dotRadius <= 0 || dotCount <= 1 || horizontalInset < 0 || normalPaint == null || selectedPaint == null) {
            return;
        }
        canvas.save();
        try {
            // Alphas are fractions scaled to 0–255, so 0.5 gives 127.
            normalPaint.setAlpha((int) (normalAlpha * 255));
            selectedPaint.setAlpha((int) (selectedAlpha * 255));
            // Example: width 100, inset 40 and radius 5 give (100-40)/2+5 = 35.
            firstDotX = (width - horizontalInset) / 2 + dotRadius;
            // This always works out to height/2: height 20 and radius 5 give (20-10)/2+5 = 10.
            centerY = (height - dotRadius * 2) / 2 + dotRadius;
            for (int i = 1; i <= dotCount; i++) {
                // Indices are 1-based, and each step is one diameter plus spacing, so a first x of
                // 35, radius 5 and spacing 4 put the third dot at 35+2*14 = 63.
                float centerX = firstDotX + (i - 1) * (dotRadius * 2 + dotSpacing);
                if (i == selectedIndex) {
                    canvas.drawCircle(centerX, centerY, dotRadius, selectedPaint);
                } else {
                    canvas.drawCircle(centerX, centerY, dotRadius, normalPaint);
                }
            }
        } catch (Exception e) {
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The size is cached here because onDraw reads these fields, not getWidth or getHeight.
        width = right - left;
        height = bottom - top;
        bounds = new RectF(0, 0, width, height);
        super.onLayout(changed, left, top, right, bottom);
    }
}
