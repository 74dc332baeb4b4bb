/*
 * Drives the stock part of the app end to end on Robolectric through StockRun, which starts the
 * app, keeps its list of screens and waits on conditions. Every test starts from reset, which
 * clears the static AppConfig and WarningService state so nothing carries over between tests.
 * enter() walks from the login view to dzh and MainScreen, and creates by hand the services the
 * app asked for, because the shadow application only records start requests. Small helpers find
 * views by their text, draw screens to PNG files and read pixels. The tests then check
 * notifications, queued intents, the alarm, toasts and list adapters, and use run.await for
 * replies that come from the server asynchronously.
 */
package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnolia.bankps.LPLoginView;
import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.dzh.dzh;
import com.zalnolia.bankps.dazhihui.model.WarnItem;
import com.zalnolia.bankps.dazhihui.newtrade.TradeOutsideScreen;
import com.zalnolia.bankps.dazhihui.receiver.AlarmReciver;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;
import com.zalnolia.bankps.dazhihui.service.StartMinuteActivity;
import com.zalnolia.bankps.dazhihui.service.WarningService;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;
import com.zalnolia.bankps.dazhihui.view.LeadScreen;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.view.MessageWarnScreen;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;
import com.zalnolia.bankps.dazhihui.view.RegisterScreen;
import com.zalnolia.bankps.dazhihui.view.SearchStockScreen;
import com.zalnolia.bankps.dazhihui.view.SearchStockWarnScreen;
import com.zalnolia.bankps.dazhihui.view.SettingScreen;
import com.zalnolia.bankps.dazhihui.view.ToldFriendScreen;
import com.zalnolia.bankps.dazhihui.widget.AdverView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * The warning jobs through the app as it joins itself: the warning service's first run, its alarm
 * and restart, a price warning set and listed, the search prompt, the settings items with the
 * account registration, and the advert service's picture on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockWarnTest {
    /**
     * Made anew in reset, so each test starts the app from its first screen.
     */
    StockRun run;
    Application app;

    @Before
    public void reset() throws Exception {
        // AppConfig and WarningService.instance are static and outlive a test, so each field a
        // test reads is put back here: the screen stack, warnings, account, session key and
        // heartbeat timing.
        AppManager.getInstance().stop();
        AppConfig.screenStack.removeAllElements();
        AppConfig.warnItems = null;
        AppConfig.warnNotifier = null;
        AppConfig.account = "";
        AppConfig.password = "";
        AppConfig.systemId = "";
        // Zero means no key yet, so the key wait in the warning test ends only on this test's own
        // heartbeat reply.
        AppConfig.sessionId = 0;
        AppConfig.lastHeartTime = 0;
        AppConfig.heartInterval = 0;
        // Cleared so the service a test creates is the only instance it sees.
        WarningService.instance = null;
        run = new StockRun();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // Cleared again after the test, so a service created here or the interval the first test
        // sets does not reach the next test.
        WarningService.instance = null;
        AppConfig.heartInterval = 0;
    }

    /** Creates the services the app has started, as the system does, in order. */
    void startServices() {
        // Each getNextStartedService call removes one recorded start, so the loop drains the queue
        // and a later call sees only newer starts.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(WarningService.class.getName())) {
                // Created and then given the start intent with flags 0 and start id 1, as the
                // system would deliver it; AdvLoadServer is only created, and other services are
                // skipped.
                Robolectric.buildService(WarningService.class, i).create().startCommand(0, 1);
            } else if (i.getComponent().getClassName().equals(AdvLoadServer.class.getName())) {
                Robolectric.buildService(AdvLoadServer.class, i).create();
            }
        }
    }

    /** The stock part's start as the bank app's ycdzh button opens it: dzh, its services, MainScreen. */
    MainScreen enter() throws Exception {
        assertNotNull(run.waitFor(LPLoginView.class));
        // dzh is started from whatever screen is current, which is why the login view must be up
        // first.
        run.current().startActivity(new Intent(run.current(), dzh.class));
        assertNotNull(run.waitFor(dzh.class));
        startServices();
        return run.waitFor(MainScreen.class);
    }

    /** The home grid's item i (9 预警, 11 设置), and the screen it opens. */
    <T extends Activity> T pick(MainScreen main, int i, Class<T> type) throws Exception {
        ((GridView) main.findViewById(R.id.main_grid)).performItemClick(null, i, i);
        // With a null view, position and id are both i, so one number picks the grid cell.
        return run.waitFor(type);
    }

    <T extends Activity> T open(Class<T> type) throws Exception {
        // Starts type from the current screen and waits until StockRun reports it.
        run.current().startActivity(new Intent(run.current(), type));
        return run.waitFor(type);
    }

    /** The start of the warning service the app asked for last, or null. */
    Intent startedService() throws Exception {
        Intent last = null;
        // Drains every recorded start and keeps the last one for WarningService, so the result is
        // null when none was asked for, and the next call sees only later starts.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            last = i.getComponent().getClassName().equals(WarningService.class.getName()) ? i : last;
        }
        return last;
    }

    /** The next activity the app started. */
    Intent started() {
        // Each call consumes one intent, so every click in the settings test is checked against
        // the intent it caused; null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    static View withText(Activity a, String text) {
        // Walks the tree from the decor view and returns the first TextView whose text matches
        // exactly; buttons match too, since Button extends TextView.
        for (View v : StockRun.views(a.getWindow().getDecorView())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Saves the screen as LocalBank.shot does, under target/screens. */
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        int w = v.getWidth(), h = v.getHeight();
        // Measured and laid out at its current size before drawing, so the bitmap holds a full
        // layout pass; under native graphics the drawing produces real pixels.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The folder comes from the screens.dir system property, and a later run overwrites a file
        // of the same name.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "warn-" + name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static int pixel(View v) {
        // Reads the centre pixel; a 200 by 100 view gives pixel (100, 50). A view must have size,
        // which is why the advert test checks the width first.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    static int picturePixel(File picture) {
        try {
            // Returns the picture's top-left pixel, or 0 when the file can't be read.
            byte[] b = Files.readAllBytes(picture.toPath());
            return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(0, 0);
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    @Test
    public void firstRunGetsTheServerListAndWarningsAndItsNotificationOpensTheStock() throws Exception {
        // the bank app's first screen started before the notification's
        assertNotNull(run.waitFor(LPLoginView.class));
        // a device that has never reached the quote server: no SERIP, the wifi proxy set
        app.getSharedPreferences("rms", 0).edit().remove("SERIP").commit();
        // the device on wifi as the service (the application's context) sees it: type WIFI, named so
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance leaves the type name unset, so it is written into the
        // field that getTypeName returns.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Only this test sets it; reset and stop both put it back to 0.
        AppConfig.heartInterval = 1;
        // Called directly, as a broadcast would be; it records a start of WarningService, which
        // startServices then creates.
        new AlarmReciver().onReceive(app, new Intent(app, AlarmReciver.class));
        startServices();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the service has saved the local quote server's host and port in the rms
        // preferences under SERIP, which was removed above.
        run.await("server list", () -> ("127.0.0.1:" + StockRun.stocks_.port()).equals(
                app.getSharedPreferences("rms", 0).getString("SERIP", null)));
        run.await("warning", () -> shadowOf(notices).getNotification(1) != null);
        Notification warning = shadowOf(notices).getNotification(1);
        assertTrue(String.valueOf(warning.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("SH600000"));
        // the public messages of the same list
        assertNotNull(shadowOf(notices).getNotification(2));
        warning.contentIntent.send();
        MinuteScreen minute = run.waitFor(MinuteScreen.class);
        // The screen just below MinuteScreen in StockRun's list is StartMinuteActivity, so the
        // notification reaches the chart by way of it.
        assertTrue(run.screens().get(run.screens().size() - 2) instanceof StartMinuteActivity);
        assertEquals("SH600000", minute.getIntent().getStringExtra("code"));
    }

    @Test
    public void theAlarmReceiverStartsTheServiceAndItsDestroySetsTheRestartAlarm() throws Exception {
        new AlarmReciver().onReceive(app, new Intent(app, AlarmReciver.class));
        Intent start = startedService();
        assertEquals(WarningService.class.getName(), start.getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Taken before destroy so that the alarm's trigger time can be bounded on both sides: with
        // before at 1000 ms, it must fall between 61000 and the time after destroy plus 60000.
        long before = System.currentTimeMillis();
        Robolectric.buildService(WarningService.class, start).create().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        // when it goes off, the receiver starts the service again
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReciver.class.getName(), fired.getComponent().getClassName());
        new AlarmReciver().onReceive(app, fired);
        // The first start was drained above, so this finds only the start made by the second
        // onReceive.
        assertEquals(WarningService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void aWarningSetInSearchStockWarnScreenIsListedInMessageWarnScreen() throws Exception {
        // the device holds its stock account: the start reads it, and the list below is the account's
        app.getSharedPreferences("rms", 0).edit().putString("USER_NAME", "zhangsan").putString("USER_PASSWORD", "123456").commit();
        MainScreen main = enter();
        // The start reads the account from the USER_NAME preference into AppConfig.
        assertEquals("zhangsan", AppConfig.account);
        // the service's first heartbeat brings the key the screens' requests are encoded with
        run.await("key", () -> AppConfig.sessionId != 0);
        MessageWarnScreen warns = pick(main, 9, MessageWarnScreen.class);
        shot(warns, "MessageWarnScreen");
        ListView list = (ListView) warns.findViewById(R.id.listView);
        withText(warns, "添加").performClick();
        SearchStockWarnScreen search = run.waitFor(SearchStockWarnScreen.class);
        ((EditText) search.findViewById(R.id.search_input)).setText("600000");
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        run.await("match", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        shot(search, "SearchStockWarnScreen");
        // The first match opens an alert dialog whose text fields take the warning prices.
        results.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> prices = new ArrayList<>();
        for (View v : StockRun.views(dialog.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                prices.add((EditText) v);
            }
        }
        // The fields are gathered in view-tree order, and the first one gets the price.
        prices.get(0).setText("7.85");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.await("sent", () -> search.isFinishing());
        // The list reaches three rows with the new code last at index 2, so the account already
        // had two warnings.
        run.await("listed", () -> list.getAdapter().getCount() == 3
                && ((WarnItem) list.getAdapter().getItem(2)).getCode().equals("SH600000"));
        // The adapter's row view is a TextView itself, and its text shows the price that was set.
        View row = list.getAdapter().getView(2, null, list);
        assertTrue(((TextView) row).getText().toString().contains("7.85"));
        shot(warns, "MessageWarnScreen-listed");
    }

    @Test
    public void anEmptySearchIsRefusedWithTheCodesPrompt() throws Exception {
        withText(pick(enter(), 9, MessageWarnScreen.class), "添加").performClick();
        SearchStockWarnScreen search = run.waitFor(SearchStockWarnScreen.class);
        // With the input still empty, the search button gives the invalid-code toast.
        search.findViewById(R.id.search_right_button).performClick();
        assertEquals(search.getString(R.string.invalid_stock_code), ShadowToast.getTextOfLatestToast());
        // a code the server does not know gets the same prompt
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.search_input)).setText("999999");
        run.await("prompt", () -> search.getString(R.string.invalid_stock_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSettingsItemsOpenTheirScreensAndRegisteringANewAccountWorks() throws Exception {
        SettingScreen settings = pick(enter(), 11, SettingScreen.class);
        shot(settings, "SettingScreen");
        // The settings list is found by its raw resource id.
        ListView list = (ListView) settings.findViewById(2131297293);
        list.performItemClick(null, 5, 5);
        Intent lead = started();
        assertEquals(LeadScreen.class.getName(), lead.getComponent().getClassName());
        // The item at position 5 starts LeadScreen with gallry 0.
        assertEquals(0, lead.getIntExtra("gallry", -1));
        list.performItemClick(null, 7, 7);
        assertEquals(34, started().getIntExtra("type", 0));
        // The search key with a null event starts SearchStockScreen.
        settings.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
        assertEquals(SearchStockScreen.class.getName(), started().getComponent().getClassName());
        // The same positions mean different items once the list has switched to another group, so
        // each click is read against the group shown at that moment.
        list.performItemClick(null, 2, 2); // 1005
        list.performItemClick(null, 0, 0);
        assertEquals(ToldFriendScreen.class.getName(), started().getComponent().getClassName());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        list.performItemClick(null, 0, 0); // 1002: the account items
        list.performItemClick(null, 3, 3);
        assertEquals("http://community.example/market/changepwd", started().getStringExtra("nexturl"));
        // With the account still empty after reset, pay starts WarnActivity with type 33 in place
        // of the pay page.
        list.performItemClick(null, 4, 4); // pay: without an account the register prompt
        Intent prompt = started();
        assertEquals(WarnActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(33, prompt.getIntExtra("type", 0));
        list.performItemClick(null, 6, 6);
        Intent trade = started();
        assertEquals(TradeOutsideScreen.class.getName(), trade.getComponent().getClassName());
        // Position 6 starts the trade screen with screen id 5500.
        assertEquals(5500, trade.getIntExtra("screenId", 0));
        list.performItemClick(null, 0, 0);
        RegisterScreen register = run.waitFor(RegisterScreen.class);
        shot(register, "RegisterScreen");
        // The nanosecond clock modulo 100000000 gives the server a name it has not seen:
        // 123456789012 gives u56789012.
        String name = "u" + System.nanoTime() % 100000000;
        ((EditText) register.findViewById(R.id.register_user)).setText(name);
        ((EditText) register.findViewById(R.id.register_password)).setText("pw1234");
        register.findViewById(R.id.register_button).performClick();
        // A successful registration finishes the screen, makes the name the current account and
        // saves the password under USER_PASSWORD.
        run.await("registered", () -> register.isFinishing());
        assertEquals(name, AppConfig.account);
        assertEquals("pw1234", app.getSharedPreferences("rms", 0).getString("USER_PASSWORD", null));
        // with the account, the pay item opens the pay page for it in BrowserScreen
        list.performItemClick(null, 4, 4);
        Intent pay = started();
        assertEquals(BrowserScreen.class.getName(), pay.getComponent().getClassName());
        // The pay address carries the new account name as its parameter.
        assertEquals("http://pay.example/mpayx.jsp?a=" + name, pay.getStringExtra("nexturl"));
        // a name the server has is refused and the screen stays
        RegisterScreen again = open(RegisterScreen.class);
        ((EditText) again.findViewById(R.id.register_user)).setText("zhangsan");
        ((EditText) again.findViewById(R.id.register_password)).setText("x");
        again.findViewById(R.id.register_button).performClick();
        run.await("refused", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open and the account is still the one registered above.
        assertFalse(again.isFinishing());
        assertEquals(name, AppConfig.account);
    }

    @Test
    public void theAdvertServiceLoadsAPictureThatTheHomeScreenShows() throws Exception {
        File cache = new File(app.getFilesDir(), "adv");
        if (cache.exists()) {
            // Sorting paths in reverse order puts every file ahead of its folder, so each folder
            // is empty by the time it is deleted.
            Files.walk(cache.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        AppConfig.advertClosed = false;
        // The advert bar is left open and the list is cleared, so the service must fetch the list
        // again.
        AppConfig.advItems = null;
        MainScreen main = enter();
        run.await("advert list", () -> AppConfig.advItems != null);
        // the first page (index tab, advert slot 1) asks the advert service for its pictures
        StockHomeTest.page(run, main, 0);
        AdverView bar = (AdverView) main.findViewById(R.id.adver_view);
        View gif = main.findViewById(R.id.adt_gif);
        // Slot 1, advert index 0, in the cache folder that was emptied above.
        File picture = new File(cache, "1/0");
        // the picture the service fetched (advert 1 of slot 1: the server's GIF of its colour) is drawn in the bar
        run.await("advert", () -> picture.isFile() && bar.getVisibility() == View.VISIBLE && gif.getWidth() > 0
                && pixel(gif) == picturePixel(picture));
        // Red above 160 and blue below 96, which is a reddish colour.
        assertTrue(Color.red(pixel(gif)) > 0xa0 && Color.blue(pixel(gif)) < 0x60);
        shot(main, "MainScreen-advert");
    }
}
