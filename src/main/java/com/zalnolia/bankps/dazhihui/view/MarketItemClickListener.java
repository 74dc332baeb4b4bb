package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * MainScreen's market list: a picked quote row (its item is the code) opens MinuteScreen on it.
 */
public class MarketItemClickListener implements AdapterView.OnItemClickListener {
    private final MainScreen screen;

    public MarketItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("code", (String) parent.getItemAtPosition(position));
        screen.startScreen(MinuteScreen.class, bundle);
    }
}
