package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zalnolia.bankps.dazhihui.WindowsManager;

import java.util.UUID;

/**
 * Start screen of the stock part when a notification is opened: it measures the screen for the
 * stock screens, opens the one its extras name (a warned stock's minute chart, a message page or
 * the favourite-stock news) or else the home screen, and closes.
 */
public class InitScreen extends WindowsManager {

    @Override
    public void initViews() {
        measureScreen();
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        if (extras != null && extras.getBoolean("isNotification")) {
            bundle.putString("code", extras.getString("code"));
            bundle.putString("name", extras.getString("name"));
            bundle.putBoolean("isWarn", true);
            startScreen(MinuteScreen.class, bundle);
        } else if (extras != null && extras.getBoolean("isMineNotification")) {
            bundle.putString("nexturl", extras.getString("MineUrl"));
            bundle.putString("names", extras.getString("names"));
            startScreen(BrowserScreen.class, bundle);
        } else if (extras != null && extras.getBoolean("isMineStockNotification")) {
            bundle.putInt("type", 2);
            startScreen(MessageWarnScreen.class, bundle);
        } else {
            startScreen(MainScreen.class);
        }
        finish();
    }

    /**
     * The device id the phone gives; where it gives none (or refuses it, as Android 10 and later
     * do), a random id marked with a trailing "R", which the 1000 reply's handling drops.
     */
    public static String createSystemId(TelephonyManager telephonyManager) {
        String id = null;
        try {
            id = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // not given to this app
        }
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "") + "R";
        }
        return id;
    }
}
