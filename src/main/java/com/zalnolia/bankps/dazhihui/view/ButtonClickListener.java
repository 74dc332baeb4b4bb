package com.zalnolia.bankps.dazhihui.view;

import android.view.View;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;

/**
 * SearchStockWarnScreen's two buttons: the left one (cancel) closes the screen, the right one
 * (confirm) searches the typed text at the next tick; an empty search is refused with the prompt
 * (invalid_stock_code).
 */
public class ButtonClickListener implements View.OnClickListener {
    private final SearchStockWarnScreen screen;

    public ButtonClickListener(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.hideInput();
        if (view == screen.leftButton) {
            AppConfig.screenStack.removeElement(screen);
            screen.finish();
        } else if (screen.searchInput.getText().toString().trim().length() == 0) {
            screen.showToast(screen.getString(R.string.invalid_stock_code));
        } else {
            screen.inputText = screen.searchInput.getText().toString();
            screen.lastInputTime = 0;
            screen.searchPending = true;
        }
    }
}
