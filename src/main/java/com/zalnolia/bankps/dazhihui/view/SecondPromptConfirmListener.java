package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;

/**
 * "确定" of SettingScreen's restore-defaults prompt (dialog 5003): puts the display settings and
 * refresh intervals back to their first options and turns every warning box on.
 */
public class SecondPromptConfirmListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public SecondPromptConfirmListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppConfig.colorStyle = 0;
        AppConfig.screenDirection = 0;
        AppConfig.refreshIndex = 0;
        AppConfig.relatedStockInterval = screen.getRefreshInterval(0);
        AppConfig.quoteInterval = screen.getRefreshInterval(0);
        AppConfig.warningInterval = screen.getRefreshInterval(0);
        AppConfig.warningFlags = new byte[3];
        dialog.dismiss();
    }
}
