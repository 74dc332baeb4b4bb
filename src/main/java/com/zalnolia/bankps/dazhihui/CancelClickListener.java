/*
 * Holds one activity and finishes it on any click of the button it is set on.
 */
package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/** "取消" of PublicMessWarnActivity's message dialog: closes the activity. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    private final PublicMessWarnActivity activity;

    public CancelClickListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the button index is read.
        activity.finish();
    }
}
