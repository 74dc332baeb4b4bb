package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/** "取消" of SettingScreen's settings-changed prompt (dialog 5002): closes the prompt, nothing changes. */
public class FirstPromptCancelListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public FirstPromptCancelListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
