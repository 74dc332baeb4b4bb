package com.zalnolia.bankps.dazhihui.widget;

import android.widget.AbsListView;

/**
 * The scroll listener a {@link StickySectionListView} installs on itself: on each scroll it
 * moves the pinned section header to the first visible row's section, then passes the call on
 * to the listener set from outside (the delegate), if any.
 */
public class StickyScrollListener implements AbsListView.OnScrollListener {

    private final StickySectionListView listView;

    private AbsListView.OnScrollListener delegate;

    public StickyScrollListener(final StickySectionListView listView, final byte ignored) {
        this.listView = listView;
    }

    public void setDelegate(final AbsListView.OnScrollListener l) {
        delegate = l;
    }

    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        if (listView.sectionsEnabled) {
            listView.updateStickyHeader(firstVisibleItem);
        }
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }
}
