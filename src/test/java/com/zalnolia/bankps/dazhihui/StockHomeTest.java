package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnolia.bankps.BOCDetailView;
import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.dzh.dzh;
import com.zalnolia.bankps.dazhihui.model.StockItem;
import com.zalnolia.bankps.dazhihui.net.NetConfig;
import com.zalnolia.bankps.dazhihui.view.BrowserScreen;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;
import com.zalnolia.bankps.dazhihui.view.SearchStockScreen;
import com.zalnolia.bankps.dazhihui.widget.AdverView;
import com.zalnolia.bankps.dazhihui.widget.DzhMinuteView;
import com.zalnolia.bankps.dazhihui.widget.MultiScreen;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The stock part's way in through the app as it joins itself: from the bank app's ycdzh button to the
 * stock home screen on the local stock server, its row pick, search, news, advert bar and exit
 * prompt; then the rank list's page turns and a failed request.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockHomeTest {
    StockRun run;
    MainScreen main;

    /** Waits for the home screen's index bar and the news of its third page. */
    static void awaitHome(StockRun run) throws Exception {
        run.await("index bar", () -> run.texts().contains("3050.12"));
        run.await("news", () -> list(run, R.id.main_part_list).getCount() > 0);
    }

    /**
     * Picks the main list's menu item i (0 favourites, 1 rank, 2 recent, 3 indexes) and waits for
     * its n rows: the rank list's two replies (2010 gainers, 1010 losers) fill it in two steps.
     */
    static void pickList(StockRun run, MainScreen main, int i, int n) throws Exception {
        int[] items = { R.id.item11, R.id.item12, R.id.item13, R.id.item14 };
        main.findViewById(R.id.main_stock_menu).findViewById(items[i]).performClick();
        run.await(n + " rows in the main list", () -> rows(run).size() == n);
    }

    /** Turns the home screen's MultiScreen to page (0 lists, 1 grid, 2 news) and waits until it is there. */
    static void page(StockRun run, MainScreen main, int page) throws Exception {
        MultiScreen multi = (MultiScreen) main.findViewById(R.id.main_multi_screen);
        multi.scrollToPage(page);
        // each frame's scroll step, as a draw pass runs it
        run.await("page " + page, () -> {
            multi.computeScroll();
            return multi.getScrollX() == page * multi.getWidth();
        });
    }

    static ListView list(StockRun run, int id) {
        return (ListView) run.current().findViewById(id);
    }

    /** The main list's codes, in order (header and footer left out). */
    static List<String> rows(StockRun run) {
        List<String> codes = new ArrayList<>();
        ListView list = list(run, R.id.main_stock_list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof StockItem) {
                codes.add(((StockItem) list.getItemAtPosition(i)).getCode());
            }
        }
        return codes;
    }

    @Before
    public void open() throws Exception {
        run = new StockRun();
        run.login();
        run.openChannel();
        StockRun.tap(run.ycdzh());
        main = run.waitFor(MainScreen.class);
        assertNotNull(StockRun.alert(), main);
        awaitHome(run);
    }

    @Test
    public void ycdzhOpensDzhThenMainScreenWithTheIndexAndLists() throws Exception {
        assertTrue(run.screens().get(run.screens().size() - 2) instanceof dzh);
        // the index bar: 上证指数 and 道琼斯 as the data file prices them
        assertTrue(run.texts().containsAll(List.of("3050.12", "+0.80%", "38510.20")));
        pickList(run, main, 1, 10);
        // gainers then losers, five each way (pageSize), from the data file's seven shares
        assertEquals(List.of("SZ000002", "SH600048", "SH600000", "SH600036", "SH601398",
                "SZ000069", "SZ000001", "SH601398", "SH600036", "SH600000"), rows(run));
        // 万科Ａ's rate rounded as 行情 shows it (865 against 836: 3.469%)
        assertTrue(run.texts().contains("+3.47%"));
    }

    @Test
    public void anIndexPanelTappedOpensItsMinuteChartAndRightStepsToTheNextIndex() throws Exception {
        main.findViewById(R.id.paragraph_one).performClick();
        MinuteScreen minute = run.waitFor(MinuteScreen.class);
        assertEquals(AppConfig.minuteCodes[0], minute.getIntent().getStringExtra("code"));
        assertTrue(minute.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(AppConfig.minuteCodes[1], minute.stockCode);
    }

    @Test
    public void aRowPickShowsTheMinuteChartOfThatCodeAndItsTapOpensMinuteScreen() throws Exception {
        pickList(run, main, 1, 10);
        ListView list = list(run, R.id.main_stock_list);
        list.performItemClick(null, 2, 2); // position 0 is MyListView's header
        DzhMinuteView minute = (DzhMinuteView) main.findViewById(R.id.main_minute_view);
        run.await("minute chart", () -> "SH600048".equals(minute.getStockCode()));
        minute.performClick();
        MinuteScreen screen = run.waitFor(MinuteScreen.class);
        assertEquals("SH600048", screen.getIntent().getStringExtra("code"));
        run.await("chart", () -> run.views().stream().anyMatch(v -> v instanceof DzhMinuteView
                && "SH600048".equals(((DzhMinuteView) v).getStockCode())));
        // the home screen opened again: 最近浏览 lists the code just viewed first
        screen.startActivity(new Intent(screen, MainScreen.class));
        MainScreen home = run.waitFor(MainScreen.class);
        home.findViewById(R.id.main_stock_menu).findViewById(R.id.item13).performClick();
        run.await("recent", () -> rows(run).indexOf("SH600048") == 0);
    }

    @Test
    public void searchFindsAStockByPartOfItsNameAndAnEmptySearchShowsThePrompt() throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
        SearchStockScreen search = run.waitFor(SearchStockScreen.class);
        assertTrue(run.texts().contains(main.getString(R.string.invalid_stock_code)));
        ((EditText) search.findViewById(R.id.search_stock_input)).setText("银行");
        run.await("matches", () -> run.texts().contains("SH600000  浦发银行"));
        ((EditText) search.findViewById(R.id.search_stock_input)).setText("");
        run.await("prompt", () -> run.texts().contains(main.getString(R.string.invalid_stock_code)));
    }

    @Test
    public void aNewsItemOpensBrowserScreenOnItsUrl() throws Exception {
        ListView news = list(run, R.id.main_part_list);
        news.performItemClick(null, 0, 0);
        BrowserScreen browser = run.waitFor(BrowserScreen.class);
        assertTrue(browser.getIntent().getStringExtra("nexturl").startsWith("http://news.example/"));
    }

    @Test
    public void theAdvertBarCloses() throws Exception {
        // the list page's advert (slot 1 of the 906 list), fetched by the advert service from the local server
        page(run, main, 0);
        AdverView bar = (AdverView) main.findViewById(R.id.adver_view);
        run.await("advert shown", () -> bar.isShown() && main.findViewById(R.id.adt_gif).getHeight() > 0);
        main.findViewById(R.id.adt_close).performClick();
        assertTrue(AppConfig.advertClosed);
        run.await("bar gone", () -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void theExitPromptReturnsToTheBankApp() throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(AppConfig.screenStack.isEmpty());
        assertFalse(run.screens().stream().filter(a -> a instanceof BOCDetailView).findFirst().get().isFinishing());
    }

    @Test
    public void pageTurnsAtTheEndsOfTheRankList() throws Exception {
        pickList(run, main, 1, 10);
        MainScreen.loadPreviousPage();
        MainScreen.loadNextPage();
        run.await("second page", () -> rows(run).equals(List.of("SZ000001", "SZ000069", "SH600048", "SZ000002")));
        MainScreen.loadNextPage();
        MainScreen.loadPreviousPage();
        run.await("first page", () -> rows(run).size() == 10);
    }

    /** A user's pull up of more than 105 px at the rank list's bottom brings its next page. */
    @Test
    public void aPullUpAtTheRankListsBottomBringsTheNextPage() throws Exception {
        pickList(run, main, 1, 10);
        ListView list = list(run, R.id.main_stock_list);
        float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 15; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x, y - 150, 0));
        run.await("second page", () -> rows(run).equals(List.of("SZ000001", "SZ000069", "SH600048", "SZ000002")));
    }

    /**
     * No code on this path shows an error of its own (MainScreen.onError is empty, as in the first
     * commit): a failed page turn reaches the error callback and leaves the rows as they were.
     */
    @Test
    public void aFailedPageTurnLeavesTheRowsAsTheyWere() throws Exception {
        pickList(run, main, 1, 10);
        List<String> shown = rows(run);
        // the wifi proxy the requests go through is gone
        try (ServerSocket gone = new ServerSocket(0)) {
            NetConfig.proxyPort = gone.getLocalPort();
        }
        MainScreen.loadNextPage();
        run.awaitNet();
        assertEquals(shown, rows(run));
    }
}
