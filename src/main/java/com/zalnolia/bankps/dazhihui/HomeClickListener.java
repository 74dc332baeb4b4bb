/*
 * Opens MainScreen from the held activity and then finishes that activity.
 */
package com.zalnolia.bankps.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalnolia.bankps.dazhihui.view.MainScreen;

/** "首页" of PublicMessWarnActivity's last-message dialog: opens the stock home screen and closes. */
public class HomeClickListener implements DialogInterface.OnClickListener {
    private final PublicMessWarnActivity activity;

    public HomeClickListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, MainScreen.class));
        // Because the activity finishes after the start, Back from MainScreen does not return to
        // the message screen.
        activity.finish();
    }
}
