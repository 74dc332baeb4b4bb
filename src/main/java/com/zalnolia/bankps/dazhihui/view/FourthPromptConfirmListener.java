package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;

/** "确定" of SettingScreen's log-out prompt (dialog 5005): forgets the stock account here and in the settings store. */
public class FourthPromptConfirmListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public FourthPromptConfirmListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppConfig.account = "";
        AppConfig.password = "";
        screen.settingsStore.putString("USER_NAME", "");
        screen.settingsStore.putString("USER_PASSWORD", "");
        dialog.dismiss();
    }
}
