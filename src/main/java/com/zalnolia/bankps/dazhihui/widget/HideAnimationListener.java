package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of {@link AdverView}'s slide-out: removes the banner and marks it hidden (200), so show()
 * may bring it back unless it was dismissed.
 */
public class HideAnimationListener extends AnimationEndAdapter {
    private final AdverView adverView;

    public HideAnimationListener(AdverView adverView) {
        this.adverView = adverView;
    }

    public void onAnimationEnd(Animation animation) {
        adverView.setVisibility(View.GONE);
        adverView.visibilityState = 200;
    }
}
