/*
 * Draws three page rings and a filled dot. onScrollChanged turns the reported scroll offset into a
 * fractional page, onMeasure sizes the view to fit the rings, and onDraw places the dot between
 * rings by that fraction.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under MainScreen's {@link MultiScreen}: one ring per page and a filled dot that
 * follows the scroll position MultiScreen reports.
 */
public class CircleFlowIndicator extends View implements ScrollListener {
    /** MainScreen's MultiScreen has three pages. */
    private static final int PAGES = 3;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    /** Position in pages, e.g. 1.5 half way from the second page to the third. */
    private float position = 1;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(0xFF808080);
        dotPaint.setColor(0xFF1F4E8C);
    }

    public void onScrollChanged(int left, int width) {
        if (width > 0) {
            // The offset divided by the page width gives the page: left 540 with width 360 is 1.5.
            // A zero width keeps the old position.
            position = (float) left / width;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is three diameters plus two gaps; the extra 2 pixels match the 1-pixel inset onDraw
        // gives the rings on each side.
        int width = (int) (PAGES * 2 * radius + (PAGES - 1) * spacing) + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) (2 * radius + spacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the centre of the first ring; ring i sits i diameters plus i gaps further right.
        float left = getPaddingLeft() + radius + 1;
        float y = getHeight() / 2f;
        for (int i = 0; i < PAGES; i++) {
            canvas.drawCircle(left + i * (2 * radius + spacing), y, radius, ringPaint);
        }
        // The position is clamped to 0..2, so a value outside the pages, e.g. -0.3, still puts the
        // dot on an end ring.
        float page = Math.max(0, Math.min(PAGES - 1, position));
        canvas.drawCircle(left + page * (2 * radius + spacing), y, radius, dotPaint);
    }
}
