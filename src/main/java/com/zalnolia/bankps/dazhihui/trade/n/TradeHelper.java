package com.zalnolia.bankps.dazhihui.trade.n;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.trade.MobileLoginScreen;
import com.zalnolia.bankps.dazhihui.trade.Storage;
import com.zalnolia.bankps.dazhihui.trade.TradeLogin2tongyong;

/**
 * The trade session on the client: the way in (the mobile account, then the broker login), the
 * logged-in account's fields that every later request carries, the stock accounts and the server's
 * date and time from the login reply.
 */
public class TradeHelper {
    /** The brokers the login knows (those of its check-mode table). */
    public static final String[] BROKERS = {"东方证券", "上海证券", "浙商证券", "东兴证券", "山西证券"};
    /** [i] = {account type (1021), holder account (1019)} of the logged-in customer. */
    public static String[][] STOCK_ACCOUNTS;
    public static boolean canHeart;

    private static DataHolder dataHolder;
    private static String date;
    private static String time;

    /**
     * Opens the trade login, or first the mobile login when no mobile account (phone, communication
     * password) and broker are stored. The branch of the broker's last account goes with it.
     */
    public static void enterTrade(Context ctx) {
        Storage store = new Storage(ctx);
        store.close();
        Intent intent = new Intent();
        if (Storage.MOBILE_ACCOUNT == null || AppConfig.entrustIndex >= Storage.MOBILE_ACCOUNT.length
                || Storage.ENTRUST_NAME == null || Storage.ENTRUST_NAME.length() == 0) {
            intent.setClass(ctx, MobileLoginScreen.class);
        } else {
            intent.setClass(ctx, TradeLogin2tongyong.class);
            intent.putExtra("depart", "");
            intent.putExtra("depart_hz", "");
            for (int i = 0; Storage.ENTRUST_ACCOUNTS != null && i < Storage.ENTRUST_ACCOUNTS.length; i++) {
                if (Storage.ENTRUST_NAME.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
                    intent.putExtra("depart", Storage.ENTRUST_ACCOUNTS[i][1]);
                    intent.putExtra("depart_hz", Storage.ENTRUST_ACCOUNTS[i][4]);
                    break;
                }
            }
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** Back to the mobile login (the handshake was refused or its check failed). */
    public static void reEnterMobileLogin(Context ctx) {
        ctx.startActivity(new Intent(ctx, MobileLoginScreen.class));
    }

    /** The broker's name. */
    public static String getTradeName() {
        return Storage.ENTRUST_NAME;
    }

    /** A request of {@code function} holding the logged-in account's session fields. */
    public static DataHolder getDataHolder(String function) {
        return dataHolder == null ? new DataHolder(function) : dataHolder.copy(function);
    }

    public static void setDataHolder(DataHolder holder) {
        dataHolder = holder;
    }

    /** The server's date (yyyymmdd) and time (hhmmss) at login. */
    public static void setDateTime(String serverDate, String serverTime) {
        date = serverDate;
        time = serverTime;
    }

    /** The server's date at login (yyyymmdd), for the history queries' default range. */
    public static String getDate() {
        return date;
    }

    /** Ends the session: account fields, stock accounts and the session key are dropped. */
    public static void clear() {
        dataHolder = null;
        STOCK_ACCOUNTS = null;
        TradePack.clearKey();
    }
}
