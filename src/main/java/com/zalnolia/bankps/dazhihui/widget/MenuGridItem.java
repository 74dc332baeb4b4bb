package com.zalnolia.bankps.dazhihui.widget;

/**
 * One entry of a MenuBar's item grid: the menu id and its label.
 */
public class MenuGridItem {
    public int id;
    public String label;

    /** bar is the MenuBar whose grid holds the entry. */
    public MenuGridItem(MenuBar bar) {
    }
}
