package com.zalnolia.bankps.dazhihui.widget;

/**
 * Told by {@link MenuItemView} which item was chosen: the menu's style (0 to 3, which row it
 * shows) and the item's index in that row.
 */
public interface ItemSelectionListener {

    void onMenuItemSelected(int style, int index);
}
