package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/** Back on PublicMessWarnActivity's last-message dialog: closes the activity. */
public class HomeDismissListener implements DialogInterface.OnCancelListener {
    private final PublicMessWarnActivity activity;

    public HomeDismissListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
