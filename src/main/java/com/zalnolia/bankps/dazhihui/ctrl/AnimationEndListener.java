package com.zalnolia.bankps.dazhihui.ctrl;

import android.view.animation.Animation;

import com.zalnolia.bankps.dazhihui.widget.AnimationEndAdapter;

/**
 * End of the slide-in of {@link MainUpStockCtrl}'s current panel: the panel drops the finished
 * animation and stays in place.
 */
public class AnimationEndListener extends AnimationEndAdapter {
    private final MainUpStockCtrl ctrl;

    public AnimationEndListener(MainUpStockCtrl ctrl) {
        this.ctrl = ctrl;
    }

    public void onAnimationEnd(Animation animation) {
        ctrl.stockViews[ctrl.currentIndex].clearAnimation();
    }
}
