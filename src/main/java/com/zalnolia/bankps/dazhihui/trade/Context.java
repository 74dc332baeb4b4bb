package com.zalnolia.bankps.dazhihui.trade;

/** Trade-part state shared between its screens. */
public class Context {
    /** The trade menu's selected item; the login resets it to 0. */
    public static int TRADE_MENU_INDEX;
}
