/*
 * Sets MyFutruesScreen's letter hint to GONE when run, so it stops taking layout space; the
 * screen's letterHint must be set by then.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;

/** Hides MyFutruesScreen's letter hint (posted by LetterChangedListener). */
public class HideLetterHintTask implements Runnable {
    private final MyFutruesScreen screen;

    public HideLetterHintTask(MyFutruesScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.letterHint.setVisibility(View.GONE);
    }
}
