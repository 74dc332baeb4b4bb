package com.zalnolia.bankps.dazhihui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnolia.bankps.dazhihui.R;

/**
 * SearchStockWarnScreen's result messages on its own thread: 1, the result lists were rebuilt
 * (shown in the list); 2, nothing found, which shows the code's prompt (invalid_stock_code).
 */
public class ResultHandler extends Handler {
    private final SearchStockWarnScreen screen;

    public ResultHandler(SearchStockWarnScreen screen, Looper looper) {
        super(looper);
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message message) {
        screen.ready = true;
        if (message.what == 1) {
            if (screen.resultAdapter == null) {
                screen.resultAdapter = new ResultAdapter(screen);
                screen.resultList.setAdapter(screen.resultAdapter);
            }
            screen.resultAdapter.notifyDataSetChanged();
        } else if (message.what == 2) {
            screen.showToast(screen.getString(R.string.invalid_stock_code));
        }
    }
}
