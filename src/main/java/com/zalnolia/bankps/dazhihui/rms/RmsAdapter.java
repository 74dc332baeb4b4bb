package com.zalnolia.bankps.dazhihui.rms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stock part's settings store (SERIP, WIFI_PROXY, WIFI_PORT, SYSTEM_ID, USER_NAME, LastWarnId ...),
 * kept in the app's SharedPreferences file "rms". Each put is written at once.
 */
public class RmsAdapter {
    private final SharedPreferences store;

    public RmsAdapter(Context context) {
        store = context.getSharedPreferences("rms", Context.MODE_PRIVATE);
    }

    /** The string under key, or null when none is stored. */
    public String getString(String key) {
        return store.getString(key, null);
    }

    /** The number under key, or 0 when none is stored. */
    public int getInt(String key) {
        return store.getInt(key, 0);
    }

    public void putString(String key, String value) {
        store.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        store.edit().putInt(key, value).commit();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    /** Ends a use of the store; SharedPreferences hold nothing open, so nothing is left to do. */
    public void close() {
    }
}
