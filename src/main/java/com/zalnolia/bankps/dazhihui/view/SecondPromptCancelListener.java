package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/** "取消" of SettingScreen's restore-defaults prompt (dialog 5003): closes the prompt, nothing changes. */
public class SecondPromptCancelListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public SecondPromptCancelListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
