package com.zalnolia.bankps.dazhihui.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;

import java.util.Vector;

/**
 * The stock part's small services: device logging, usage statistics (logged on the device, sent
 * nowhere), the check of a right the server granted, the saved setting records, and text helpers.
 */
public class AppLog {
    private static final String TAG = "dzh";
    private static final String PREFS = "dzh_setting";

    /** The server's setting records (SettingScreen), kept by save(). */
    private static final Vector<String> records = new Vector<String>();

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Usage statistics: the event code (1011-1128) and its stock code, if any, go to the device log only. */
    public static void logEvent(String code, int event) {
        Log.i(TAG, "event " + event + (code == null || code.length() == 0 ? "" : " " + code));
    }

    /**
     * Whether the server granted right n: bit n of AppConfig.rightsMask, which only the server's
     * login reply sets. A refused right is told in a short notice; the caller stays where it is.
     */
    public static boolean checkRight(int right, Context context) {
        boolean granted = ((AppConfig.rightsMask >>> right) & 1L) == 1L;
        if (!granted) {
            Toast.makeText(context, "您尚未开通此项服务的权限。", Toast.LENGTH_SHORT).show();
        }
        return granted;
    }

    /** "host:port" split at its last ':' into { host, port }; without ':' the port is "". */
    public static String[] splitAddress(String address) {
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            return new String[] { address, "" };
        }
        return new String[] { address.substring(0, colon), address.substring(colon + 1) };
    }

    /** The server's bulletin as shown: trimmed, with "\r\n" line ends made "\n". */
    public static String formatNotice(String notice) {
        return notice == null ? "" : notice.replace("\r\n", "\n").trim();
    }

    /** Stocks only (type 0 is an index) with a market-prefixed code such as "SH600000". */
    public static boolean isValidStock(int type, String code) {
        return type != 0 && code != null && code.length() > 2;
    }

    /** The code as lists show it, without its two-letter market: "SH600000" gives "600000". */
    public static String formatCode(String code) {
        if (code.length() > 2 && Character.isLetter(code.charAt(0)) && Character.isLetter(code.charAt(1))) {
            return code.substring(2);
        }
        return code;
    }

    /** A plain number in a volume column's form (ValueFormatter.toVolumeText); other text unchanged. */
    public static String formatVolume(String text) {
        try {
            return ValueFormatter.toVolumeText(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** text cut to fit width pixels measured with paint, ".." marking a cut. */
    public static String truncateText(String text, int width, Paint paint) {
        if (paint.measureText(text) <= width) {
            return text;
        }
        int n = text.length();
        while (n > 0 && paint.measureText(text.substring(0, n) + "..") > width) {
            n--;
        }
        return text.substring(0, n) + "..";
    }

    /** url with the signed-in user's account and id added to its query. */
    public static String appendUserParams(String url) {
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "username=" + Uri.encode(AppConfig.account)
                + "&userid=" + Uri.encode(AppConfig.userId);
    }

    /** Opens url in BrowserScreen under title; the POST body (null at every call) is not passed on. */
    public static void openUrl(Context context, String title, String url, String body) {
        context.startActivity(new Intent(context, BrowserScreen.class).putExtra("nexturl", url).putExtra("names", title));
    }

    public static void addRecord(String record) {
        records.add(record);
    }

    /**
     * Keeps AppConfig.messageList and the records in the settings of the screen on top of the
     * stack, one entry a line.
     */
    public static void save() {
        if (AppConfig.screenStack.isEmpty()) {
            return;
        }
        Context context = (Context) AppConfig.screenStack.lastElement();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (AppConfig.messageList != null) {
            editor.putString("messages", TextUtils.join("\n", AppConfig.messageList));
        }
        editor.putString("records", TextUtils.join("\n", records));
        editor.apply();
    }
}
