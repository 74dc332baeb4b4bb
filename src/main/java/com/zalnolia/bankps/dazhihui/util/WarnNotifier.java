package com.zalnolia.bankps.dazhihui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.PublicMessWarnActivity;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.service.StartMinuteActivity;

import java.util.ArrayList;

/**
 * Posts the warning service's notifications. The notification id is also the "notificationId"
 * extra of the intent it opens: 1 stock warning, 3 news of a favourite stock and 4 a message
 * with a link open StartMinuteActivity; 2 a public message opens PublicMessWarnActivity; 5 a
 * favourite-stock message opens StartMinuteActivity. The last code, name and url are kept for
 * StartMinuteService, which reads them from here.
 */
public class WarnNotifier {
    private static final String CHANNEL_ID = "dzh_warn";

    private final Context context;
    private final NotificationManager manager;
    private String warnCode;
    private String warnName;
    private String newsCode;
    private String newsName;
    private String messageUrl;

    public WarnNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.warn_title), NotificationManager.IMPORTANCE_DEFAULT));
    }

    /** A price warning (304): opens the stock's minute chart. */
    public void showStockWarn(String name, String code, String message) {
        warnCode = code;
        warnName = name;
        Bundle extras = new Bundle();
        extras.putString("code", code);
        extras.putString("name", name);
        show(1, StartMinuteActivity.class, extras, R.string.warn_title, message, 0);
    }

    /** A warning on a favourite stock (317/311 with a code): opens the stock's news page. */
    public void showMineStockWarn(String name, String code, String message) {
        newsCode = code;
        newsName = name;
        Bundle extras = new Bundle();
        extras.putString("code", code);
        extras.putString("name", name);
        show(3, StartMinuteActivity.class, extras, R.string.news_main_title, message, 0);
    }

    /** A favourite-stock message without a stock: opens the favourite-stock news list. */
    public void showMineStockMessage(String message) {
        AppConfig.mineStockPushCount++;
        show(5, StartMinuteActivity.class, new Bundle(), R.string.news_main_title, message,
                AppConfig.mineStockPushCount);
    }

    /** A public message with a link: opens the link. */
    public void showPublicLinkMessage(String message, String url) {
        messageUrl = url;
        Bundle extras = new Bundle();
        extras.putString("url", url);
        show(4, StartMinuteActivity.class, extras, R.string.sys_message, message, 0);
    }

    /** A public message: kept in AppConfig.publicMessages, which PublicMessWarnActivity shows. */
    public void showPublicMessage(String message) {
        if (AppConfig.publicMessages == null) {
            AppConfig.publicMessages = new ArrayList();
        }
        AppConfig.publicMessages.add(message);
        show(2, PublicMessWarnActivity.class, new Bundle(), R.string.sys_message, message,
                AppConfig.publicMessages.size());
    }

    private void show(int id, Class<?> target, Bundle extras, int titleId, String message, int number) {
        extras.putInt("notificationId", id);
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.alert_dialog_icon)
                .setContentTitle(context.getString(titleId))
                .setContentText(message)
                .setNumber(number)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    public void onWarnNotificationOpened() {
        manager.cancel(1);
    }

    public void onNewsNotificationOpened() {
        manager.cancel(3);
    }

    public void onAppMessageNotificationOpened() {
        manager.cancel(4);
    }

    public void onMineStockNotificationOpened() {
        manager.cancel(5);
    }

    /** PublicMessWarnActivity opened notification 2. */
    public void publicMsg() {
        manager.cancel(2);
    }

    /** PublicMessWarnActivity opened with id 5. */
    public void advertisingMsg() {
        manager.cancel(5);
    }

    /** Whether a stock warning came whose stock can be opened. */
    public boolean hasPendingWarn() {
        return warnCode != null && warnCode.length() > 0;
    }

    public String getWarnCode() {
        return warnCode;
    }

    public String getWarnName() {
        return warnName;
    }

    public String getNewsCode() {
        return newsCode;
    }

    public String getNewsName() {
        return newsName;
    }

    public String getMessageUrl() {
        return messageUrl;
    }
}
