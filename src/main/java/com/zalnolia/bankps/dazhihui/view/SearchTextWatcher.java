package com.zalnolia.bankps.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalnolia.bankps.dazhihui.R;

/**
 * SearchStockWarnScreen's input watcher: keeps the text and its time, so that the screen's timer
 * searches once the typing has stopped for 500 ms, and shows the clear icon while there is text.
 */
public class SearchTextWatcher implements TextWatcher {
    private final SearchStockWarnScreen screen;

    public SearchTextWatcher(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        screen.inputText = s.toString();
        screen.lastInputTime = System.currentTimeMillis();
        screen.searchPending = true;
        screen.findViewById(R.id.stockcode_clear).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
