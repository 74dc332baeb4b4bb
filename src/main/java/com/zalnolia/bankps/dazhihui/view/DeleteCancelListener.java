package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dialog 101 (delete the ticked warnings) of MessageWarnScreen, cancelled: closes the dialog and
 * changes nothing.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final MessageWarnScreen screen;

    public DeleteCancelListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
