package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;

/**
 * Screen side of an {@link AppendList}'s pull to refresh. A direction is
 * {@link AppendList#PREVIOUS} (the header, pulled down at the list's top) or {@link AppendList#NEXT}
 * (the footer, pulled up at its bottom). While a pull passes the release distance and back, the
 * arrow of that end is shown in state {@link AppendList#RELEASE} or {@link AppendList#PULL}.
 */
public interface AppendListListener {

    /** A pull was released past the release distance; startRefresh follows. */
    void onHeaderRelease(int direction);

    /** A touch gesture on the list ended. */
    void onPullDone();

    /** The pull at the arrow's end crossed the release distance: state RELEASE or PULL. */
    void updateRefreshLabel(View arrow, int state);

    /** Both ends back to their idle arrow, label and hidden progress. */
    void resetPullLabels();

    /** A pull released short of the release distance: that end's label back to idle. */
    void resetRefreshLabel(int direction);

    /** Load the page before (PREVIOUS) or after (NEXT) the shown one. */
    void startRefresh(int direction);

    /** The load started by startRefresh has ended. */
    void stopRefreshProgress(int direction);
}
