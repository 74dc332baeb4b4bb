package com.zalnolia.bankps.dazhihui.ctrl;

import android.os.Bundle;
import android.view.View;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.model.StockItem;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;

import java.util.List;

/**
 * Tap on one of {@link MainUpStockCtrl}'s index panels (or, around them, on the panel now in
 * front): opens the minute chart of that index, with the shown indexes to step through.
 */
public class StockClickListener implements View.OnClickListener {
    private final MainUpStockCtrl ctrl;

    public StockClickListener(MainUpStockCtrl ctrl) {
        this.ctrl = ctrl;
    }

    public void onClick(View view) {
        if (ctrl.data == null) {
            return;
        }
        int index = ctrl.currentIndex;
        for (int i = 0; i < ctrl.stockViews.length; i++) {
            if (ctrl.stockViews[i] == view) {
                index = i;
            }
        }
        List items = ctrl.data.getItems();
        if (index >= items.size()) {
            return;
        }
        AppConfig.minuteCodes = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            AppConfig.minuteCodes[i] = ((StockItem) items.get(i)).getCode();
        }
        AppConfig.minuteIndex = index;
        StockItem item = (StockItem) items.get(index);
        Bundle bundle = new Bundle();
        bundle.putString("code", item.getCode());
        bundle.putString("name", item.getName());
        ctrl.activity.startScreen(MinuteScreen.class, bundle);
        MinuteScreen.resetState();
    }
}
