package com.zalnolia.bankps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of string records, kept in the app's SharedPreferences file of that name.
 */
public class RmsDatabase {

	protected final SharedPreferences store_;

	public RmsDatabase(Activity app, String dbname) {
		store_ = app.getSharedPreferences(dbname, Context.MODE_PRIVATE);
	}

	/** Prepares the store; SharedPreferences load on first use, so nothing is left to do here. */
	public void init() throws Exception {
	}

	/** The record under key, or "" when there is none. */
	public String get(String key) {
		return store_.getString(key, "");
	}

	public void save(String key, String value) {
		store_.edit().putString(key, value).commit();
	}

	/** Removes every record. */
	public void deleteDB() {
		store_.edit().clear().commit();
	}
}
