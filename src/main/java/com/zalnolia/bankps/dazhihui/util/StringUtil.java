package com.zalnolia.bankps.dazhihui.util;

import java.util.ArrayList;

/**
 * String helpers of the stock part.
 */
public class StringUtil {
    /** The pieces of s between occurrences of the literal separator, empty pieces kept: "1.2." gives 1, 2, "". */
    public static ArrayList<String> split(String s, String separator) {
        ArrayList<String> pieces = new ArrayList<String>();
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) >= 0) {
            pieces.add(s.substring(start, end));
            start = end + separator.length();
        }
        pieces.add(s.substring(start));
        return pieces;
    }
}
