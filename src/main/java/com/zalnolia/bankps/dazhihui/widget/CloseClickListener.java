package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

/**
 * {@link AdverView}'s close button: dismisses the banner for good, slides it out and tells the
 * screen.
 */
public class CloseClickListener implements View.OnClickListener {
    private final AdverView adverView;

    public CloseClickListener(AdverView adverView) {
        this.adverView = adverView;
    }

    public void onClick(View view) {
        adverView.dismissed = true;
        adverView.hide();
        if (adverView.listener != null) {
            adverView.listener.onAdvertClosed();
        }
    }
}
