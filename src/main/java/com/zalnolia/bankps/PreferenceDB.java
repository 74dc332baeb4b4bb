package com.zalnolia.bankps;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.TreeMap;

/**
 * A RmsDatabase with read-once values and a bounded history of named entries.
 */
public class PreferenceDB extends RmsDatabase {

	public PreferenceDB(Activity app, String dbname) {
		super(app, dbname);
	}

	/** Returns the value under key and removes it; null when there is none. */
	public String readAndDestroy(String key) {
		String value = store_.getString(key, null);
		if (value != null) {
			store_.edit().remove(key).commit();
		}
		return value;
	}

	public void write(String key, String value) {
		save(key, value);
	}

	/**
	 * Adds a history entry under the key name + "&" + a sequence number (the newest has the highest
	 * number). With unique, an older entry of the same name is dropped first; the oldest entries
	 * go beyond max entries.
	 */
	public void write(String name, String value, boolean unique, int max) {
		SharedPreferences.Editor editor = store_.edit();
		TreeMap<Integer, String> entries = new TreeMap<Integer, String>();
		int next = 0;
		for (String key : store_.getAll().keySet()) {
			int at = key.lastIndexOf('&');
			int no = Integer.parseInt(key.substring(at + 1));
			next = Math.max(next, no + 1);
			if (unique && key.substring(0, at).equals(name)) {
				editor.remove(key);
			} else {
				entries.put(Integer.valueOf(no), key);
			}
		}
		while (entries.size() >= max) {
			editor.remove(entries.pollFirstEntry().getValue());
		}
		editor.putString(name + "&" + next, value);
		editor.commit();
	}

	/** All keys in the store. */
	public String[] readKeys() {
		return store_.getAll().keySet().toArray(new String[0]);
	}

	/** The value under key, or "" when there is none. */
	public String readValue(String key) {
		return get(key);
	}
}
