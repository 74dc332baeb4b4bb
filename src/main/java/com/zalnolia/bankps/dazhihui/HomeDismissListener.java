package com.zalnolia.bankps.dazhihui;

/** Back on PublicMessWarnActivity's last-message dialog: closes the activity, as DismissListener. */
public class HomeDismissListener extends DismissListener {

    public HomeDismissListener(PublicMessWarnActivity activity) {
        super(activity);
    }
}
