package com.zalnolia.bankps.dazhihui;

/**
 * A rectangle on the screen: x, y, width, height.
 */
public class ScreenRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public ScreenRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
