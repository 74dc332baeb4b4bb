package com.zalnolia.bankps.dazhihui.widget;

import java.util.List;

/**
 * Told by a MenuBar when its item list changes (an item was swapped onto a button).
 */
public interface ItemChangeListener {
    void onItemsChanged(List items);
}
