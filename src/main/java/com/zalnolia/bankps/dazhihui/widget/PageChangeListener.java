package com.zalnolia.bankps.dazhihui.widget;

/**
 * Told by {@link MultiScreen} which page is shown. MultiScreen calls onPageChanged; a screen
 * implements onScreenChanged (and onScreenScrolled), which onPageChanged passes the page to.
 */
public interface PageChangeListener {

    void onScreenScrolled(int page);

    void onScreenChanged(int page);

    default void onPageChanged(int page) {
        onScreenChanged(page);
    }
}
