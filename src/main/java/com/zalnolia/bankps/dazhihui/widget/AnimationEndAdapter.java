package com.zalnolia.bankps.dazhihui.widget;

import android.view.animation.Animation;

/** An Animation.AnimationListener that acts only at the end (onAnimationEnd): start and repeat do nothing. */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
