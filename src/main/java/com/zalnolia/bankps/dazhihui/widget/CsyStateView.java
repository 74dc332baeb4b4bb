/*
 * Draws five equal cells side by side across the width, labelled from sell to buy. The cell at
 * index grade - 1 is filled orange and the rest are grey outlines, each with a white label.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

/**
 * Csy's rating scale: five cells from sell (1) to buy (5), the cell of the grade set by setGrade
 * filled, the others outlined. Grade 0 fills none.
 */
public class CsyStateView extends View {
    private static final String[] LABELS = {"卖出", "减持", "中性", "增持", "买入"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int grade;

    public CsyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ValueFormatter.textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The rating, 1 (sell) to 5 (buy). */
    public void setGrade(int grade) {
        this.grade = grade;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) LABELS.length;
        float h = getHeight();
        for (int i = 0; i < LABELS.length; i++) {
            // Any grade outside 1 to 5, including the initial 0, matches no cell, so every cell is
            // outlined.
            boolean on = i == grade - 1;
            paint.setColor(on ? Color.parseColor("#FF9000") : Color.GRAY);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            // The 2-pixel inset on each side leaves a gap between neighbouring cells and keeps the
            // outline inside the view.
            canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, h - 2, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // A baseline of (h + textSize) / 2 roughly centres the label vertically in the cell.
            canvas.drawText(LABELS[i], i * w + w / 2, (h + paint.getTextSize()) / 2 - 2, paint);
        }
    }
}
