package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dialog 102 (clear every warning) of MessageWarnScreen, cancelled: closes the dialog and changes
 * nothing.
 */
public class ClearCancelListener implements DialogInterface.OnClickListener {
    private final MessageWarnScreen screen;

    public ClearCancelListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
