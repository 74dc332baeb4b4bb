package com.zalnolia.bankps.dazhihui.widget;

import android.view.animation.Animation;

/**
 * End of {@link AdverView}'s slide-in: tells the screen, which makes room for the banner.
 */
public class ShowAnimationListener extends AnimationEndAdapter {
    private final AdverView adverView;

    public ShowAnimationListener(AdverView adverView) {
        this.adverView = adverView;
    }

    public void onAnimationEnd(Animation animation) {
        if (adverView.listener != null) {
            adverView.listener.onAdvertShown();
        }
    }
}
