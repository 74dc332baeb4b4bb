package com.zalnolia.bankps.dazhihui.widget;

/**
 * Told by a MenuBar which item id was picked from its item grid.
 */
public interface MenuEventHandler {
    void onMenuEvent(int id);
}
