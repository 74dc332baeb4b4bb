package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;

/**
 * "下一条" of PublicMessWarnActivity's message dialog: shows the next older message, in dialog 10
 * (home button) when it is the oldest, else again in dialog 11.
 */
public class NextClickListener implements DialogInterface.OnClickListener {
    private final PublicMessWarnActivity activity;

    public NextClickListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.notificationIndex--;
        // dialog 11 is rebuilt so that it reads the new index
        activity.removeDialog(11);
        activity.showDialog(activity.notificationIndex == 0 ? 10 : 11);
    }
}
