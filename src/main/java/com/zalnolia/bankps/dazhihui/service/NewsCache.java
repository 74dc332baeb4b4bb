package com.zalnolia.bankps.dazhihui.service;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last home news reply (its JSON text) in the app's private files, under a key.
 */
public class NewsCache {
    private static NewsCache instance;

    public static synchronized NewsCache getInstance() {
        if (instance == null) {
            instance = new NewsCache();
        }
        return instance;
    }

    /** Writes json to the private file named key, replacing what was there. */
    public void save(Context context, String json, String key) {
        try (FileOutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("NewsCache", "not saved: " + key, e);
        }
    }
}
