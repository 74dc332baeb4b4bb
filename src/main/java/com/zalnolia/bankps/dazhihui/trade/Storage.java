package com.zalnolia.bankps.dazhihui.trade;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the user entered for trading, kept in {@link DbHelper}'s table: the mobile accounts (phone,
 * communication password) picked by AppConfig.entrustIndex, the broker accounts logged in with,
 * the broker's name, the timeout-guard minutes and the last dictionary. Nothing is built in.
 * new Storage(ctx) loads every item into the statics; save(id) writes one item; close() closes the
 * database (save reopens it).
 */
public class Storage {
    /** [i] = {phone, communication password}. */
    public static String[][] MOBILE_ACCOUNT;
    /** [i] = {broker, branch, account, account type, branch name, account type name}, last used first. */
    public static String[][] ENTRUST_ACCOUNTS;
    public static String ENTRUST_NAME = "";
    public static String DICT_UP_FLAG = "";
    public static String[] DICT_NAMES;
    public static String[][] DICT_HEADERS;
    public static String[][] DICT_FIELDS;
    /** Minutes of idle time after which the trade session ends (Protector); 0 = never. */
    public static int PROTECT_MINUTES = 10;

    private final Context context;
    private DbHelper db;

    public Storage(Context context) {
        this.context = context;
        for (int id : new int[] {29, 30, 31, 32, 34, 39, 40, 41}) {
            load(id);
        }
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Writes item {@code id}: 29 dictionary version, 30-32 dictionary, 34 broker name, 39 broker
     *  accounts, 40 mobile accounts, 41 timeout minutes. */
    public void save(int id) {
        String[][] value;
        switch (id) {
        case 29: value = new String[][] {{DICT_UP_FLAG}}; break;
        case 30: value = new String[][] {DICT_NAMES}; break;
        case 31: value = DICT_HEADERS; break;
        case 32: value = DICT_FIELDS; break;
        case 34: value = new String[][] {{ENTRUST_NAME}}; break;
        case 39: value = ENTRUST_ACCOUNTS; break;
        case 40: value = MOBILE_ACCOUNT; break;
        case 41: value = new String[][] {{String.valueOf(PROTECT_MINUTES)}}; break;
        default: return;
        }
        helper().put("item" + id, encode(value));
    }

    private void load(int id) {
        byte[] bytes = helper().get("item" + id);
        if (bytes == null) {
            return;
        }
        String[][] value = decode(bytes);
        switch (id) {
        case 29: DICT_UP_FLAG = value[0][0]; break;
        case 30: DICT_NAMES = value[0]; break;
        case 31: DICT_HEADERS = value; break;
        case 32: DICT_FIELDS = value; break;
        case 34: ENTRUST_NAME = value[0][0]; break;
        case 39: ENTRUST_ACCOUNTS = value; break;
        case 40: MOBILE_ACCOUNT = value; break;
        case 41: PROTECT_MINUTES = Integer.parseInt(value[0][0]); break;
        }
    }

    private DbHelper helper() {
        if (db == null) {
            db = new DbHelper(context);
        }
        return db;
    }

    /** int n (-1 = null), n rows of {int m (-1 = null), m strings (flag byte + UTF)}. */
    private static byte[] encode(String[][] value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(value == null ? -1 : value.length);
            for (int i = 0; value != null && i < value.length; i++) {
                out.writeInt(value[i] == null ? -1 : value[i].length);
                for (int j = 0; value[i] != null && j < value[i].length; j++) {
                    out.writeBoolean(value[i][j] != null);
                    out.writeUTF(value[i][j] == null ? "" : value[i][j]);
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[][] decode(byte[] bytes) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            int n = in.readInt();
            if (n < 0) {
                return null;
            }
            String[][] value = new String[n][];
            for (int i = 0; i < n; i++) {
                int m = in.readInt();
                value[i] = m < 0 ? null : new String[m];
                for (int j = 0; j < m; j++) {
                    boolean present = in.readBoolean();
                    String s = in.readUTF();
                    value[i][j] = present ? s : null;
                }
            }
            return value;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
