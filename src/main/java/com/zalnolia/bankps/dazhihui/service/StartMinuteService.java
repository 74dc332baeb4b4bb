/*
 * Routes tapped notifications like StartMinuteActivity, but as a started service. It takes only
 * the notification id from the intent and reads code, name and url from the shared
 * AppConfig.warnNotifier. Each onStart marks the matching notification kind as opened for ids 1,
 * 3, 4 or 5. It then launches MinuteScreen, InitScreen, BrowserScreen or MessageWarnScreen,
 * depending on whether the user is logged in and on AppConfig.loginType. The call finishes by
 * invoking onDestroy, which asks the system to stop the service.
 */
package com.zalnolia.bankps.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.util.WarnNotifier;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;
import com.zalnolia.bankps.dazhihui.view.InitScreen;
import com.zalnolia.bankps.dazhihui.view.MessageWarnScreen;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;

public class StartMinuteService extends Service {
    private int notificationType;
    /**
     * 私有方法，启动新activity
     *
     * @param screen     目标activity
     * @param bundle     传递参数
     */
    private void startScreen(Class<?> screen, Bundle bundle) {
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as a service; MULTIPLE_TASK together with it makes each launch open a new task
        // instead of reusing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (bundle == null) {
            intent.setClass(this, screen);
            startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(this, screen);
            startActivity(intent);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Asks the system to stop this service; onStart calls onDestroy directly when it is done,
        // so this is how each start ends the service.
        stopService(new Intent(this, StartMinuteService.class));
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String name = null;
        String code = null;
        Bundle bundle = intent.getExtras();
        // Creates the shared notifier and starts WarningService only when no notifier exists yet.
        if (AppConfig.warnNotifier == null) {
            AppConfig.warnNotifier = new WarnNotifier(getApplicationContext());
            startService(new Intent(this, WarningService.class));
        }
        if (bundle != null) {
            // A missing id reads as 0, matches no branch and falls through to the final onDestroy.
            notificationType = bundle.getInt("notificationId");
            if (notificationType == 1) {//行情预警
                AppConfig.warnNotifier.onWarnNotificationOpened();
                // With no pending warning nothing is opened, and the service stops itself before
                // returning.
                if (AppConfig.warnNotifier.hasPendingWarn()) {
                    //检测是否登录
                    if (!AppManager.getInstance().isLoggedIn()) {
                        //未登录
                        code = AppConfig.warnNotifier.getWarnCode();
                        name = AppConfig.warnNotifier.getWarnName();
                        Bundle minuteBundle = new Bundle();
                        minuteBundle.putString("code", code);
                        minuteBundle.putString("name", name);
                        minuteBundle.putBoolean("isWarn", true);
                        startScreen(MinuteScreen.class, minuteBundle);
                    } else {//已经登陆
                        // Any non-zero loginType, negative values included, counts as a simulated
                        // login in this branch.
                        if (AppConfig.loginType != 0) {
                            //模拟登陆
                            code = AppConfig.warnNotifier.getWarnCode();
                            name = AppConfig.warnNotifier.getWarnName();
                            Bundle minuteBundle = new Bundle();
                            minuteBundle.putString("code", code);
                            minuteBundle.putString("name", name);
                            minuteBundle.putBoolean("isWarn", true);
                            startScreen(MinuteScreen.class, minuteBundle);
                        } else {
                            //真实交易账户登陆
                            Bundle bundle2 = new Bundle();
                            code = AppConfig.warnNotifier.getWarnCode();
                            name = AppConfig.warnNotifier.getWarnName();
                            bundle2.putBoolean("isNotification", true);
                            bundle2.putString("code", code);
                            bundle2.putString("name", name);
                            startScreen(InitScreen.class, bundle2);
                        }

                    }
                } else {
                    this.onDestroy();
                    return;
                }
            } else if (notificationType == 3) {//处理资讯消息
                AppConfig.warnNotifier.onNewsNotificationOpened();
                // Code must be non-null and at least two characters long for the substring calls;
                // for example SH600000 is split into SH and 600000.
                code = AppConfig.warnNotifier.getNewsCode();
                name = AppConfig.warnNotifier.getNewsName();
                String url = "http://mnews.gw.com.cn/wap/news/stock/" + code.substring(0, 2)
                        + "/" + code.substring(2, code.length()) + "/index_gaoduan.html";
                // If the user is not logged in, or loginType is above zero, the news page opens
                // directly in BrowserScreen with the notifier's news name as its title.
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineNotification", true);
                    bundle2.putString("names", name);
                    bundle2.putString("MineUrl", url);
                    startScreen(InitScreen.class, bundle2);
                } else {//在BrowserScreen中打开高端资讯链接
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("nexturl", url);
                    bundle2.putString("names", name);
                    startScreen(BrowserScreen.class, bundle2);
                }
            } else if (notificationType == 4) {//处理应用消息
                AppConfig.warnNotifier.onAppMessageNotificationOpened();
                // The message url is read from the notifier and is passed as MineUrl to InitScreen
                // or as nexturl to BrowserScreen.
                String url = AppConfig.warnNotifier.getMessageUrl();
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineNotification", true);
                    bundle2.putString("names", getResources().getString(R.string.sys_message));
                    bundle2.putString("MineUrl", url);
                    startScreen(InitScreen.class, bundle2);
                } else {//在BrowserScreen中打开消息链接
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("nexturl", url);
                    bundle2.putString("names", getResources().getString(R.string.sys_message));
                    startScreen(BrowserScreen.class, bundle2);
                }
            } else if (notificationType == 5) {//本地自选股推送
                AppConfig.warnNotifier.onMineStockNotificationOpened();
                // Resets the shared push count; the fallback here opens MessageWarnScreen with
                // type 1, where the activity's version passes 2.
                AppConfig.mineStockPushCount = 0;
                if (AppManager.getInstance().isLoggedIn() && AppConfig.loginType <= 0) {// 登陆真实交易账户
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("isMineStockNotification", true);
                    startScreen(InitScreen.class, bundle2);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 1);
                    startScreen(MessageWarnScreen.class, bundle2);
                }
            }
        }
        // Issues stopService for this class through onDestroy, so each start opens at most one
        // screen before the service ends.
        this.onDestroy();
    }
}
