package com.zalnolia.bankps.dazhihui.view;

import android.view.View;

/** SearchStockWarnScreen's clear icon: empties the input (the watcher then hides the icon). */
public class ClearClickListener implements View.OnClickListener {
    private final SearchStockWarnScreen screen;

    public ClearClickListener(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.searchInput.setText("");
    }
}
