package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/** The confirm button of WindowsManagerTrade.showMessage: the screen refreshes its data (refreshView). */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final WindowsManagerTrade screen;

    public ConfirmClickListener(WindowsManagerTrade screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.refreshView();
    }
}
