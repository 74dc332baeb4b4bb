package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A letter index bar: the letters A to Z top to bottom; touching or sliding over it reports the
 * letter under the finger to its OnLetterChangedListener (each letter once while it stays under
 * the finger).
 */
public class MyLetterListView extends View {

    /** Told the letter the finger is on. */
    public interface OnLetterChangedListener {
        void onLetterChanged(char letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private int current = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / 26f;
        paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
        for (int i = 0; i < 26; i++) {
            paint.setColor(i == current ? Color.YELLOW : Color.WHITE);
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
        } else {
            int i = Math.max(0, Math.min(25, (int) (event.getY() * 26 / Math.max(1, getHeight()))));
            if (i != current) {
                current = i;
                if (listener != null) {
                    listener.onLetterChanged((char) ('A' + i));
                }
            }
        }
        invalidate();
        return true;
    }
}
