package com.zalnolia.bankps.dazhihui.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * MyWebVeiw's gestures: a fling to the right, wider than high, acts as the back key on the
 * view's screen.
 */
public class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    private final MyWebVeiw view;

    public GestureCallback(MyWebVeiw view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
        if (down != null && up.getX() - down.getX() > Math.abs(up.getY() - down.getY())
                && velocityX > Math.abs(velocityY)) {
            return ((Activity) view.context).onKeyDown(KeyEvent.KEYCODE_BACK,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return false;
    }
}
