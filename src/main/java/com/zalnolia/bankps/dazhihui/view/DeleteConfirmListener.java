package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;

/**
 * Dialog 101 (delete the ticked warnings) of MessageWarnScreen, confirmed: deletes the ticked
 * warnings (3001 308 with the ids copied when the dialog opened) and leaves edit mode.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final MessageWarnScreen screen;

    public DeleteConfirmListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        CurrentWarnAdapter.delete(screen.selectedIds);
        AppConfig.selectedWarns.clear();
        screen.onCommand(11);
    }
}
