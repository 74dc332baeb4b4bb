/*
 * Robolectric tests of the main menu: mainView starts a LocalBank run, waits for the login page,
 * feeds a login reply with three channels through UserManager.showLoginView and waits for
 * BOCMainView. The tests then check the grid cells and a tap on one, a rebuild from saved state,
 * two tab-bar taps and a content swap on the tab bar.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnolia.bankps.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu opened by a login reply with three channels (fed, after the handshake with the
 * local bank server, through UserManager.showLoginView as the app feeds such a reply), its cells
 * and its tab bar. Native graphics, as a device decodes a missing button picture to null.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BOCMainViewTest {

    /**
     * Channel order in the reply fixes the cell order the first test expects: wdzh, bank_login,
     * wdcx.
     */
    private static final String REPLY = "<phone_identity name=\"张三\" userCode=\"6222000011112222\">"
            + channel("wdzh", "我的账户") + channel("bank_login", "手机银行") + channel("wdcx", "网点查询")
            + "<menu loginstatus=\"0\"/></phone_identity>";

    private static String channel(String id, String title) {
        // Each channel uses its title as its shortcut too, with type 1 and section a.
        return "<channel><id>" + id + "</id><title>" + title + "</title><shortcut>" + title
                + "</shortcut><type>1</type><section>a</section></channel>";
    }

    private static LocalBank mainView() throws Exception {
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        // The reply is fed straight to the login handling of the page on screen.
        BaseView.mid_.um_.showLoginView((BaseView) run.current_, REPLY);
        BOCMainView main = run.waitFor(BOCMainView.class, 30000);
        // On failure the message is whatever LocalBank.alert() returns.
        assertNotNull(LocalBank.alert(), main);
        return run;
    }

    @Test
    public void showsCellPerChannelAndTapOpensItsPage() throws Exception {
        LocalBank run = mainView();
        GridView grid = null;
        List<String> labels = new ArrayList<String>();
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof GridView) {
                grid = (GridView) v;
            } else if (v instanceof TextView && v.getParent().getParent() == grid) {
                labels.add(((TextView) v).getText().toString());
            }
        }
        assertEquals("[我的账户, 手机银行, 网点查询]", labels.toString());

        // Position and id 2 pick the third channel, wdcx, checked below as the current channel.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        BOCDetailView page = run.waitFor(BOCDetailView.class, 30000);
        assertNotNull(LocalBank.alert(), page);
        assertEquals("wdcx", BaseView.mid_.channelRepo_.getCurrentChannelID());
    }

    @Test
    public void menuIsBuiltAgainWhenRecreatedFromSavedState() throws Exception {
        LocalBank run = mainView();
        // Recreating with the same intent and a saved-state bundle must build the menu exactly
        // once: one grid, neither none nor two.
        BOCMainView again = Robolectric.buildActivity(BOCMainView.class, run.current_.getIntent()).setup(new Bundle()).get();
        int grids = 0;
        for (View v : LocalBank.views(again.getWindow().getDecorView())) {
            grids += v instanceof GridView ? 1 : 0;
        }
        assertEquals(1, grids);
    }

    @Test
    public void qrTabStartsScannerAndMobileBankingTabTheLoginPage() throws Exception {
        LocalBank run = mainView();
        TabBar bar = (TabBar) ((BaseView) run.current_).statusBar_;
        tap(bar, 3);
        // The scanner is started as a new activity, so it is read from the application's queue of
        // started activities.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        tap(bar, 1);
        LPLoginView login = run.waitFor(LPLoginView.class, 30000);
        assertNotNull(LocalBank.alert(), login);
    }

    /** The main menu's content can be put in place of another, as a link to a local layout does. */
    @Test
    public void contentIsReplacedOnTheMainView() throws Exception {
        LocalBank run = mainView();
        LPTabBar bar = ((BaseView) run.current_).tabBar_;
        LPTabBar.ContentLayout neo = LPTabBar.createContentLayout(run.current_);
        bar.replaceContentView(neo);
        // Runs posted main-thread work so the replacement has taken effect before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(neo, bar.getContentLayout());
        assertEquals(bar, neo.getParent());
    }

    private static void tap(TabBar bar, int tab) {
        // Assumes four equal tabs and taps the middle of one: width 400 and tab 3 give 100 * 3.5 =
        // 350.
        float x = bar.getWidth() / 4f * (tab + 0.5f);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
