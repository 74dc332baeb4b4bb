package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

import com.zalnolia.bankps.R;

/**
 * Taps on a MenuBar: the page title shows or hides the button row; a button becomes the selected
 * (highlighted) one and opens the item grid to choose its item.
 */
public class BarClickListener implements View.OnClickListener {
    private final MenuBar bar;

    public BarClickListener(MenuBar bar, byte unused) {
        this.bar = bar;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.lblPageName) {
            bar.setShown(!MenuBar.visible);
            return;
        }
        for (int i = 0; i < bar.menuButtons.length; i++) {
            if (bar.menuButtons[i] == v) {
                bar.selectedPos = i;
                MenuBar.highlightButton(bar, i);
                bar.findViewById(R.id.gridView).setVisibility(View.VISIBLE);
            }
        }
    }
}
