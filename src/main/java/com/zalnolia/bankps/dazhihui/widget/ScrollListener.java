package com.zalnolia.bankps.dazhihui.widget;

/**
 * Told by {@link MultiScreen} of each scroll: the horizontal offset and the page width, so
 * left / width is the position in pages.
 */
public interface ScrollListener {

    void onScrollChanged(int left, int width);
}
