package com.zalnolia.bankps.dazhihui.dzh;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.net.NetConfig;
import com.zalnolia.bankps.dazhihui.rms.RmsAdapter;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;
import com.zalnolia.bankps.dazhihui.service.WarningService;
import com.zalnolia.bankps.dazhihui.view.InitScreen;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

/**
 * The stock part's start from the bank app's ycdzh button: it sets the screen metrics and the
 * device settings the home screen reads, starts the net manager, the advert and warning services, opens
 * MainScreen and closes.
 */
public class dzh extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
        AppConfig.density = metrics.density;
        AppConfig.fontScale = metrics.scaledDensity / metrics.density;
        // text sizes: stockPondFontNormal in sp (TextView.setTextSize), the others in pixels (Paint, setTextSize(0, …))
        AppConfig.stockPondFontNormal = 16;
        AppConfig.titleTextSize = (int) (18 * metrics.scaledDensity);
        AppConfig.gameFontHeight = (int) (16 * metrics.scaledDensity);
        AppConfig.labelTextSize = AppConfig.smallTextSize = (int) (12 * metrics.scaledDensity);
        AppConfig.titleBarHeight = (int) getResources().getDimension(R.dimen.home_title_height);
        // the MENU popup's rows, in dp: an icon with its label
        AppConfig.menuItemHeight = 80;
        try {
            AppConfig.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        RmsAdapter rms = new RmsAdapter(this);
        NetConfig.serverAddress = rms.getString("SERIP");
        if (NetConfig.serverAddress != null) {
            String[] address = AppLog.splitAddress(NetConfig.serverAddress);
            NetConfig.serverIp = address[0];
            NetConfig.serverPort = Integer.parseInt(address[1]);
        }
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
            NetConfig.proxyType = 4;
            NetConfig.proxyHost = rms.getString("WIFI_PROXY");
            NetConfig.proxyPort = rms.getInt("WIFI_PORT");
        }
        AppConfig.systemId = rms.getString("SYSTEM_ID");
        if (AppConfig.systemId == null || AppConfig.systemId.length() == 0) {
            AppConfig.systemId = InitScreen.createSystemId((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        }
        WarningService.readAccount(rms);
        // the platform number the 3001 packets carry, and the device's system
        AppConfig.platform = "3";
        AppConfig.platformName = "Android" + Build.VERSION.RELEASE;
        AppManager.getInstance().setContext(getApplicationContext());
        AppManager.getInstance().start();
        // the advert service the screens read through AdvLoadServer.getInstance()
        startService(new Intent(this, AdvLoadServer.class));
        // the warning service, whose replies fill the warning screens' lists and keep the 3001 key
        startService(new Intent(this, WarningService.class));
        startActivity(new Intent(this, MainScreen.class));
        finish();
    }
}
