/*
 * Works like CancelClickListener: any button it is set on finishes the held activity, and the
 * dialog and button index are ignored.
 */
package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/** "取消" of PublicMessWarnActivity's last-message dialog: closes the activity. */
public class HomeCancelListener implements DialogInterface.OnClickListener {
    private final PublicMessWarnActivity activity;

    public HomeCancelListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
