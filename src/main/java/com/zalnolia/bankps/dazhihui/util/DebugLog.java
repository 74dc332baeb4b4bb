package com.zalnolia.bankps.dazhihui.util;

import android.util.Log;

/**
 * The warning service's trace lines, written to the device log.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void write(String line) {
        Log.d(TAG, line);
    }
}
