package com.zalnolia.bankps.dazhihui.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The trade part's local database: one table of named records (name → bytes) in which {@link Storage}
 * keeps what the user entered (phone account, broker accounts, dictionary). Opening it (as WarningService
 * does at start) creates the file and table.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dzh_trade.db";
    private static final String TABLE = "trade_store";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, 1);
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record {@code name}, replacing the old one. */
    public void put(String name, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        getWritableDatabase().replace(TABLE, null, values);
    }

    /** The record {@code name}, or null when none was stored. */
    public byte[] get(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"value"}, "name = ?",
                new String[] {name}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
