package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/** "取消" of SettingScreen's log-out prompt (dialog 5005): closes the prompt, nothing changes. */
public class FourthPromptCancelListener implements DialogInterface.OnClickListener {
    private final SettingScreen screen;

    public FourthPromptCancelListener(SettingScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
