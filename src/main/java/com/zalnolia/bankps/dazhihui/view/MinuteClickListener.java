package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;

/**
 * MainScreen's minute chart: a tap opens MinuteScreen on the code it shows.
 */
public class MinuteClickListener implements View.OnClickListener {
    private final MainScreen screen;

    public MinuteClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        String code = screen.minuteView.getStockCode();
        if (code != null) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            screen.startScreen(MinuteScreen.class, bundle);
        }
    }
}
