package com.zalnolia.bankps.dazhihui.ctrl;

import android.view.animation.Animation;

/**
 * End of the slide-in of {@link MainUpStockCtrl}'s current panel: the panel drops the finished
 * animation and stays in place.
 */
public class AnimationEndListener implements Animation.AnimationListener {
    private final MainUpStockCtrl ctrl;

    public AnimationEndListener(MainUpStockCtrl ctrl) {
        this.ctrl = ctrl;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        ctrl.stockViews[ctrl.currentIndex].clearAnimation();
    }
}
