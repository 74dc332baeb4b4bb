package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.util.AppLog;

import java.util.Vector;

/** "确定" of SettingScreen's clear-records prompt (dialog 5004): empties the kept message list and saves that. */
public class ThirdPromptConfirmListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public ThirdPromptConfirmListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppConfig.messageList = new Vector();
        AppLog.save();
        dialog.dismiss();
    }
}
