package com.zalnolia.bankps.dazhihui.util;

/**
 * Small text helpers of the stock info list: shaping a server text for one list row, and the
 * device log.
 */
public class Functions {

    /** The text with its line ends made plain "\n" and without leading or trailing blanks. */
    public static String formatSpecString(String s) {
        return s.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    public static void Log(String message) {
        android.util.Log.d("Functions", message);
    }
}
