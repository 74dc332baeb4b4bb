package com.zalnolia.bankps.dazhihui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on LeadScreen's last guide page ends the guide: the first gallery (opened at start) goes
 * on to MainScreen, the other (from the settings) closes. Swipes pass on to the gallery.
 */
public class TouchListener implements View.OnTouchListener {
    private final LeadScreen screen;
    private float downX;

    public TouchListener(LeadScreen screen) {
        this.screen = screen;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 20
                && (Integer) view.getTag() == GalleryAdapter.PAGES.length - 1) {
            if (screen.galleryType == 1) {
                screen.startScreen(MainScreen.class);
            }
            screen.leaveScreen();
            return true;
        }
        return false;
    }
}
