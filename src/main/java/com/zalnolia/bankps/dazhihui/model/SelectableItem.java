package com.zalnolia.bankps.dazhihui.model;

/**
 * One row of the settings list: its title, whether it opens a sub-list (arrow) and whether it is
 * the chosen option.
 */
public class SelectableItem {
    private String title;
    private boolean hasArrow;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasArrow() {
        return hasArrow;
    }

    public void setHasArrow(boolean hasArrow) {
        this.hasArrow = hasArrow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
