/*
 * Keeps one horizontal offset for all rows of a list wider than the view: scrollColumns clamps it
 * and scrolls the bound title, dispatchDraw applies it to each visible row, and onTouchEvent turns
 * a mostly sideways drag into scrollColumns calls.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose rows are wider than the screen: it scrolls up and down as a list, and a sideways
 * drag moves every row (and the bound DragTitleEx) sideways by the same offset, up to the rows'
 * full width.
 */
public class VHDragListView extends ListView {
    private DragTitleEx title;
    private int offsetX;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private final int slop;

    public VHDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void bindTitle(DragTitleEx title) {
        this.title = title;
    }

    /** Moves the columns by dx pixels (positive = towards the right-hand columns). */
    public void scrollColumns(int dx) {
        int content = 0;
        // Content width is the right edge of the first visible row's last child; without such a
        // row it stays 0.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            if (row.getChildCount() > 0) {
                content = row.getChildAt(row.getChildCount() - 1).getRight();
            }
        }
        // Example: content 1500 and width 1080 cap the offset at 420, so 400 plus 50 gives 420; a
        // negative cap leaves 0.
        offsetX = Math.max(0, Math.min(offsetX + dx, content - getWidth()));
        if (title != null) {
            title.scrollTo(offsetX, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Recycled rows arrive with other offsets, so every visible row is set before drawing.
            if (row.getScrollX() != offsetX) {
                row.scrollTo(offsetX, 0);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // A drag counts as sideways only after it passes the touch slop and moves farther
                // across than down.
                if (!dragging && dx > slop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    // The copied cancel makes the ListView drop its own tracking of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // A finger moving left gives a positive dx.
                    scrollColumns((int) (lastX - event.getX()));
                    lastX = event.getX();
                    return true;
                }
                break;
            default:
                // Up and cancel that end a sideways drag are consumed, so no click reaches the
                // list.
                if (dragging) {
                    return true;
                }
                break;
        }
        lastX = event.getX();
        return super.onTouchEvent(event);
    }
}
