/*
 * Handles a tapped notification by reading the notification id, code and name from the launching
 * intent's extras. It marks that kind of notification as opened on the shared
 * AppConfig.warnNotifier and opens a screen chosen by login state. Ids 1, 3, 4 and 5 each have a
 * branch; any other id, or no extras at all, opens nothing. Each path through onCreate ends in
 * finish, so the activity never shows content of its own.
 */
package com.zalnolia.bankps.dazhihui.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.WarnNotifier;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;
import com.zalnolia.bankps.dazhihui.view.InitScreen;
import com.zalnolia.bankps.dazhihui.view.MessageWarnScreen;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;

public class StartMinuteActivity extends Activity {
    private int notificationType;
    /**
     * Starts cls and attaches bundle as extras only when it is non-null; otherwise both branches
     * build the same intent.
     */
    private void startScreen(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle == null) {
            intent.setClass(this, cls);
            startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(this, cls);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String name = null;
        String code = null;
        Bundle bundle = getIntent().getExtras();
        // Creates the shared notifier only when none exists yet and starts WarningService at that
        // same moment, so a launch that finds a notifier already set starts no service.
        if (AppConfig.warnNotifier == null) {
            AppConfig.warnNotifier = new WarnNotifier(getApplicationContext());
            startService(new Intent(this, WarningService.class));
        }
        if (bundle != null) {
            // getInt yields 0 when the key is missing, and 0 matches none of the branches below.
            notificationType = bundle.getInt("notificationId");
            code = bundle.getString("code");
            name = bundle.getString("name");

            if (notificationType == 1) {
                // 行情预警
                AppConfig.warnNotifier.onWarnNotificationOpened();
                // With no pending warning the activity closes at once, and the return skips the
                // finish call at the end.
                if (AppConfig.warnNotifier.hasPendingWarn()) {
                    //检测是否登录
                    if (!AppManager.getInstance().isLoggedIn()) {//未登录
                        Bundle minuteBundle = new Bundle();
                        minuteBundle.putString("code", code);
                        minuteBundle.putString("name", name);
                        minuteBundle.putBoolean("isWarn", true);
                        startScreen(MinuteScreen.class, minuteBundle);
                    } else {//已经登陆
                        // Any non-zero loginType, negative values included, is routed like a
                        // simulated login here, whereas branches 3 to 5 send loginType of zero or
                        // less to InitScreen.
                        if (AppConfig.loginType != 0) {
                            // 模拟登陆
                            Bundle minuteBundle = new Bundle();
                            minuteBundle.putString("code", code);
                            minuteBundle.putString("name", name);
                            minuteBundle.putBoolean("isWarn", true);
                            startScreen(MinuteScreen.class, minuteBundle);
                        } else {
                            // 真实交易账户登陆
                            Bundle bundle2 = new Bundle();
                            // A real trading login goes through InitScreen with isNotification
                            // set, carrying code and name.
                            bundle2.putBoolean("isNotification", true);
                            bundle2.putString("code", code);
                            bundle2.putString("name", name);
                            startScreen(InitScreen.class, bundle2);
                        }

                    }
                } else {
                    this.finish();
                    return;
                }
            } else if (notificationType == 3) { // 资讯消息
                AppConfig.warnNotifier.onNewsNotificationOpened();
                String url = "";
                try {
                    // Splits code after its first two characters; for example SH600000 gives SH
                    // and 600000 as the two path segments of the news page address.
                    url = "http://mnews.gw.com.cn/wap/news/stock/" + code.substring(0, 2) + "/" + code.substring(2, code.length()) + "/index_gaoduan.html";
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug("StartMinuteActivity", "Failed to jump because of invalid stock code format");
                    this.finish();
                    return;
                }
                // Only a logged-in session with loginType of zero or less passes the news address
                // on, to InitScreen; otherwise MessageWarnScreen opens with type 2 and no address.
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineNotification", true);
                    bundle2.putString("names", name);
                    bundle2.putString("MineUrl", url);
                    startScreen(InitScreen.class, bundle2);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 2);
                    startScreen(MessageWarnScreen.class, bundle2);
                }
            } else if (notificationType == 4) { // 应用消息
                AppConfig.warnNotifier.onAppMessageNotificationOpened();
                // Both targets get this url and the localized system-message title, under
                // different key names.
                String url = bundle.getString("url");
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineNotification", true);
                    bundle2.putString("names", getResources().getString(R.string.sys_message));
                    bundle2.putString("MineUrl", url);
                    startScreen(InitScreen.class, bundle2);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("nexturl", url);
                    bundle2.putString("names", getResources().getString(R.string.sys_message));
                    startScreen(BrowserScreen.class, bundle2);
                }
            } else if (notificationType == 5) {//本地自选股推送
                AppConfig.warnNotifier.onMineStockNotificationOpened();
                // Resets the shared push counter as soon as the notification is opened, before the
                // target screen is chosen.
                AppConfig.mineStockPushCount = 0;
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineStockNotification", true);
                    startScreen(InitScreen.class, bundle2);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 2);
                    startScreen(MessageWarnScreen.class, bundle2);
                }
            }
        }
        // Reached by every branch that did not return early, including unknown ids and a missing
        // bundle.
        this.finish();
    }
}
