package com.zalnolia.bankps.dazhihui.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.bankps.R;

/**
 * A touch on the view it is set on closes the MenuBar's item grid; the touch goes on as usual.
 */
public class BarTouchListener implements View.OnTouchListener {
    private final MenuBar bar;

    public BarTouchListener(MenuBar bar) {
        this.bar = bar;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bar.findViewById(R.id.gridView).setVisibility(View.GONE);
        }
        return false;
    }
}
