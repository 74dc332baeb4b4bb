package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.model.StockItem;

/**
 * MainScreen's stock list: a picked row's code is shown in the minute chart above the list.
 */
public class StockItemClickListener implements AdapterView.OnItemClickListener {
    private final MainScreen screen;

    public StockItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.minuteView.clear();
        MainScreen.loadMinuteData(screen, ((StockItem) parent.getItemAtPosition(position)).getCode());
    }
}
