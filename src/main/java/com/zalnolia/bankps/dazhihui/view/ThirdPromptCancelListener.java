package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/** "取消" of SettingScreen's clear-records prompt (dialog 5004): closes the prompt, nothing changes. */
public class ThirdPromptCancelListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public ThirdPromptCancelListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
