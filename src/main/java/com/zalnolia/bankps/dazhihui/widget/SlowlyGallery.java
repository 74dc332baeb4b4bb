/*
 * A Gallery whose fling handler does nothing and reports the fling as unhandled. Its touch
 * handling prints and discards any exception thrown by the parent, returning false in that case.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowlyGallery extends Gallery {

    public SlowlyGallery(Context context) {
        super(context);
    }

    public SlowlyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowlyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Not calling super means a fling starts no velocity-driven scroll of its own.
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        try {
            // If the parent throws, onTouchEvent keeps false and the event is reported as not
            // consumed.
            onTouchEvent = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onTouchEvent;
    }

}
