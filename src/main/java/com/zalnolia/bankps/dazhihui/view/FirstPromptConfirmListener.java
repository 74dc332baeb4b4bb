package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/** "确定" of SettingScreen's settings-changed prompt (dialog 5002): saves the message-box flags with the server (2953). */
public class FirstPromptConfirmListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public FirstPromptConfirmListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        screen.sendSaveFlags();
        dialog.dismiss();
    }
}
