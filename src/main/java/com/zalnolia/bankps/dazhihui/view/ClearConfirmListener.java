/*
 * Collects the ids of all listed warnings when the clear-all dialog is confirmed and passes them
 * together to CurrentWarnAdapter.delete.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.DialogInterface;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.model.WarnItem;

/**
 * Dialog 102 (clear every warning) of MessageWarnScreen, confirmed: deletes every current warning
 * (3001 308 with all their ids).
 */
public class ClearConfirmListener implements DialogInterface.OnClickListener {
    private final MessageWarnScreen screen;

    public ClearConfirmListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A null warnItems gives an empty array, so the deletion request still goes out with a
        // count of 0.
        int[] ids = new int[AppConfig.warnItems == null ? 0 : AppConfig.warnItems.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((WarnItem) AppConfig.warnItems.get(i)).getId();
        }
        CurrentWarnAdapter.delete(ids);
    }
}
