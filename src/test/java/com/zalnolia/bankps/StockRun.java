package com.zalnolia.bankps;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.zalnolia.bankps.dazhihui.AppManager;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.RequestPacket;
import com.zalnolia.bankps.dazhihui.net.RequestTask;
import com.zalnolia.bankps.dazhihui.net.ResponsePacket;
import com.zalnolia.bankps.dazhihui.service.AdvLoadServer;

import stockserver.StockServer;

/**
 * A run of the stock part for StartStock and the stock tests: the local stock server (one per
 * sandbox) with the device's stock settings (RMS SERIP, WIFI_PROXY, WIFI_PORT) pointing at it, the bank app logged in, the 证券行情 channel's
 * ycdzh tab tapped, and the main looper turned until a condition holds.
 */
public final class StockRun {
    public static StockServer stocks_;
    public final LocalBank bank_;

    /** Logs in as 张三, opens 证券行情 from the main menu and taps its ycdzh tab. */
    public StockRun() throws Exception {
        if (stocks_ == null) {
            stocks_ = new StockServer(new File("stubs/stockserver/stock-data.xml"));
            stocks_.start();
        }
        // statics outlive a test: the advert service of the run before
        AdvLoadServer.instance = null;
        bank_ = new LocalBank(true);
        // the quote server and the wifi proxy: this machine
        device(bank_.current_, "127.0.0.1:" + stocks_.port(), "127.0.0.1", stocks_.port());
    }

    /** A device on wifi, with the stock settings as it holds them: RMS SERIP (ip:port), WIFI_PROXY and WIFI_PORT. */
    public static void device(Context context, String address, String proxy, int proxyPort) {
        context.getSharedPreferences("rms", 0).edit().clear().putString("SERIP", address)
                .putString("WIFI_PROXY", proxy).putInt("WIFI_PORT", proxyPort).commit();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    public void login() throws Exception {
        bank_.waitFor(LPLoginView.class, 30000);
        bank_.login("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), bank_.waitFor(BOCMainView.class, 30000));
    }

    /** The main menu's 证券行情: the misc channels' tabs. */
    public void openChannel() throws Exception {
        GridView grid = null;
        for (View v : LocalBank.views(root())) {
            grid = v instanceof GridView ? (GridView) v : grid;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("证券行情".equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        assertNotNull(LocalBank.alert(), bank_.waitFor(BOCDetailView.class, 30000));
    }

    /** The button whose shortcut is ycdzh. */
    public View ycdzh() {
        for (View v : LocalBank.views(root())) {
            if (v instanceof LPButton && ((LPButton) v).shortCut_ != null && ((LPButton) v).shortCut_.startsWith("ycdzh")) {
                return v;
            }
        }
        return null;
    }

    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Turns the looper (starting the screens and services the app starts) until type shows, or null. */
    public <T extends Activity> T waitFor(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        do {
            step();
        } while (!type.isInstance(current()) && alert() == null && System.currentTimeMillis() < end);
        return type.isInstance(current()) ? type.cast(current()) : null;
    }

    /** Turns the looper until done holds (failing after 20 s). */
    public void await(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            step();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not reached: " + what + " on " + current().getClass().getSimpleName() + " " + texts());
        }
    }

    /**
     * Turns the looper until the net manager has handed on every reply and failure of the tasks sent
     * so far: its worker and the main looper keep their order, so a last task's answer comes after them.
     */
    public void awaitNet() throws Exception {
        boolean[] handed = new boolean[1];
        RequestPacket packet = new RequestPacket(1000);
        packet.writeString("");
        RequestTask last = new RequestTask(packet, 0);
        last.setOwner(new WindowsManager() {
            @Override
            public void onResponse(ResponsePacket response) {
                handed[0] = true;
            }

            @Override
            public void onError(Exception e) {
                handed[0] = true;
            }
        });
        AppManager.getInstance().getNetManager().sendRequest(last);
        await("the net manager's tasks handed on", () -> handed[0]);
    }

    /**
     * One turn: the looper idled and the next screen the app started started (LocalBank), then the
     * services it started created (dzh's AdvLoadServer, before MainScreen's onResume looks for it).
     */
    private void step() throws Exception {
        bank_.waitFor(Activity.class, 0);
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                    service).create().startCommand(0, 1);
        }
        // real time for the app's threads, the looper's clock for its timer
        Thread.sleep(20);
        SystemClock.sleep(20);
    }

    /** The screens reached, in order. */
    public List<Activity> screens() {
        return bank_.screens_;
    }

    public Activity current() {
        return bank_.current_;
    }

    public View root() {
        return bank_.current_.getWindow().getDecorView();
    }

    public List<View> views() {
        return LocalBank.views(root());
    }

    public static List<View> views(View root) {
        return LocalBank.views(root);
    }

    public List<String> texts() {
        return bank_.texts();
    }

    public static String alert() {
        return LocalBank.alert();
    }

    /** Saves the screen under screens.dir (target/screens) as n-Screen[-what].png and prints the texts seen on it. */
    public void show(String what) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = bank_.screens_.size() + "-" + current().getClass().getSimpleName() + (what == null ? "" : "-" + what);
        bank_.shot(new File(System.getProperty("screens.dir", "target/screens")), name);
        List<String> seen = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
                seen.add(((TextView) v).getText().toString());
            }
        }
        System.out.println("== " + name + ": " + seen + (alert() == null ? "" : " alert: " + alert()));
    }
}
