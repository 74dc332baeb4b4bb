package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

/**
 * Tap on {@link AdverView}'s picture: passed to the screen, which opens the advert's link.
 */
public class GifClickListener implements View.OnClickListener {
    private final AdverView adverView;

    public GifClickListener(AdverView adverView) {
        this.adverView = adverView;
    }

    public void onClick(View view) {
        if (adverView.listener != null) {
            adverView.listener.onClick(view);
        }
    }
}
