/*
 * Finishes the held activity when its dialog is cancelled; HomeDismissListener inherits this
 * unchanged.
 */
package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/** Back on PublicMessWarnActivity's message dialog: closes the activity. */
public class DismissListener implements DialogInterface.OnCancelListener {
    private final PublicMessWarnActivity activity;

    public DismissListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs only when the dialog is cancelled, not when a button dismisses it.
     */
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
