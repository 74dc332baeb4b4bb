package com.zalnolia.bankps.dazhihui.view;

import android.view.View;

import com.zalnolia.bankps.dazhihui.widget.MyLetterListView;

/**
 * MyFutruesScreen's letter bar listener: shows the touched letter in the hint, moves the list to
 * the first row of that letter and hides the hint again a moment later.
 */
public class LetterChangedListener implements MyLetterListView.OnLetterChangedListener {
    private final MyFutruesScreen screen;

    public LetterChangedListener(MyFutruesScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public void onLetterChanged(char letter) {
        screen.letterHint.setText(String.valueOf(letter));
        screen.letterHint.setVisibility(View.VISIBLE);
        screen.scrollToLetter(letter);
        screen.handler.removeCallbacks(screen.scrollListener);
        screen.handler.postDelayed(screen.scrollListener, 1000);
    }
}
