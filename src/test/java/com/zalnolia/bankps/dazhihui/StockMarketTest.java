/*
 * Drives the stock part's market screens from the home screen against the local stock server and
 * checks the codes their tables show. Each test logs in, opens the ycdzh tab and waits for the
 * home screen, then picks a grid item or starts a screen by intent. It waits on the table's codes
 * or texts, or on awaitNet, which returns once every request sent so far has been handed on.
 * AppConfig's static rights mask and page size outlast a test, so they are set before each test
 * and reset after it. The RealTabHost shadows let the fund tab host start its tabs' activities.
 */
package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.model.NewsItem;
import com.zalnolia.bankps.dazhihui.view.BondScreen;
import com.zalnolia.bankps.dazhihui.view.CsyExpectedDetailScreen;
import com.zalnolia.bankps.dazhihui.view.DecisionSystem;
import com.zalnolia.bankps.dazhihui.view.FiveMinuteListScreen;
import com.zalnolia.bankps.dazhihui.view.FundHold;
import com.zalnolia.bankps.dazhihui.view.FundListScreen;
import com.zalnolia.bankps.dazhihui.view.FundTabHost;
import com.zalnolia.bankps.dazhihui.view.FundTextScreen;
import com.zalnolia.bankps.dazhihui.view.FundTrend;
import com.zalnolia.bankps.dazhihui.view.HKMarketScreen;
import com.zalnolia.bankps.dazhihui.view.InterestLevelScreen;
import com.zalnolia.bankps.dazhihui.view.InterestListScreen;
import com.zalnolia.bankps.dazhihui.view.InternationMarket;
import com.zalnolia.bankps.dazhihui.newtrade.TradeOutsideScreen;
import com.zalnolia.bankps.dazhihui.trade.MobileLoginScreen;
import com.zalnolia.bankps.dazhihui.trade.Storage;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.view.MessageWarnScreen;
import com.zalnolia.bankps.dazhihui.view.MinuteScreen;
import com.zalnolia.bankps.dazhihui.view.MyFutruesScreen;
import com.zalnolia.bankps.dazhihui.view.NewsDetailInfo;
import com.zalnolia.bankps.dazhihui.view.NewsList;
import com.zalnolia.bankps.dazhihui.view.SettingScreen;
import com.zalnolia.bankps.dazhihui.view.StockListScreen;
import com.zalnolia.bankps.dazhihui.view.WorldMarketScreen;
import com.zalnolia.bankps.dazhihui.widget.AppendList;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The market jobs from the stock home screen on the local stock server: the market popup's items
 * (MainScreen's grid) with the data file's rows and the grid's last four items, the
 * entitled items without and with rights, the fund tabs, the futures tree, the interest list, Csy,
 * the news list; the screens nothing starts are started by intent with the extras they read. Then
 * the rules: a page turn at the last page, an empty list reply (with the interest list) and the fund
 * tabs' orientation change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, RealTabHost.Activities.class })
public class StockMarketTest {
    // The stock run the test drives and the home screen it reached.
    StockRun run;
    MainScreen main;

    @Before
    public void open() throws Exception {
        // No rights and pages of 20 rows before the run starts, whatever an earlier test left.
        AppConfig.rightsMask = 0L;
        AppConfig.defaultPageSize = 20;
        run = new StockRun();
        run.login();
        run.openChannel();
        StockRun.tap(run.ycdzh());
        main = run.waitFor(MainScreen.class);
        assertNotNull(StockRun.alert(), main);
        StockHomeTest.awaitHome(run);
    }

    @After
    public void reset() {
        // Reset again so the next test class also starts from these values.
        AppConfig.rightsMask = 0L;
        AppConfig.defaultPageSize = 20;
    }

    /** Picks the market popup's item i on the home screen and waits for the screen it opens. */
    <T extends Activity> T pick(int i, Class<T> type) throws Exception {
        ((GridView) main.findViewById(R.id.main_grid)).performItemClick(null, i, i);
        // Turns the looper until the screen shows; null if it does not come within StockRun's 20
        // s.
        return run.waitFor(type);
    }

    /** Starts a screen by intent with its extras, as a caller would. */
    <T extends Activity> T start(Class<T> type, Bundle extras) throws Exception {
        main.startActivity(new Intent(main, type).putExtras(extras));
        // The extras are copied into the intent, which is started from the home screen.
        return run.waitFor(type);
    }

    // The first shown TableLayout in the order views lists the tree; a hidden table, such as one
    // on a screen behind, is skipped.
    static TableLayout table(View root) {
        for (View v : StockRun.views(root)) {
            if (v instanceof TableLayout && v.isShown()) {
                return (TableLayout) v;
            }
        }
        return null;
    }

    // An empty list when there is no table or no codes yet, so a wait can poll before the reply
    // arrives; the codes are copied.
    static List<String> codes(View root) {
        TableLayout t = table(root);
        return t == null || t.getCodes() == null ? new ArrayList<String>() : new ArrayList<String>(t.getCodes());
    }

    // Waits for exactly n codes, then reads them again for the caller's assertion.
    List<String> awaitCodes(int n) throws Exception {
        run.await(n + " rows", () -> codes(run.root()).size() == n);
        return codes(run.root());
    }

    /** A tap on the table's row (below its header row, and its title row where shown). */
    static void tapRow(TableLayout t, int row, int above) throws Exception {
        // The row height is a private field, read by reflection.
        java.lang.reflect.Field f = TableLayout.class.getDeclaredField("rowHeight");
        f.setAccessible(true);
        int h = f.getInt(t);
        long now = SystemClock.uptimeMillis();
        // Touches the middle of the row: with h 40, row 1 and one row above, y is 40 × 2 + 20 =
        // 100.
        t.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, h * (row + above) + h / 2, 0));
        t.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, h * (row + above) + h / 2, 0));
    }

    // Grid items 0, 2, 4, 6 and 7 open list screens, each with the data file's rows in its own
    // order, and items 8 to 11 open news, warnings, the trade login and the settings.
    @Test
    public void eachPopupItemOpensItsScreenWithTheDataFilesRows() throws Exception {
        pick(0, StockListScreen.class);
        // the A shares, biggest gain first
        assertEquals(List.of("SZ000002", "SH600048", "SH600000", "SH600036", "SH601398", "SZ000001", "SZ000069"), awaitCodes(7));
        run.show(null);
        pick(2, FiveMinuteListScreen.class);
        assertEquals(List.of("SZ000002", "SH600048", "SH600036", "SH601398", "SZ000001", "SH600000", "SZ000069"), awaitCodes(7));
        pick(4, FundListScreen.class);
        assertEquals(List.of("OF110011", "OF000001"), awaitCodes(2));
        run.show(null);
        pick(6, HKMarketScreen.class);
        assertEquals(List.of("HK00700", "HK00941", "HKHSI", "HK00005"), awaitCodes(4));
        pick(7, BondScreen.class);
        assertEquals(List.of("SH122208", "SH019701", "SH019705"), awaitCodes(3));
        // a stock row opens MinuteScreen on its code
        tapRow(table(run.root()), 1, 1);
        assertEquals("SH019701", run.waitFor(MinuteScreen.class).getIntent().getStringExtra("code"));
        // 资讯, 预警 (its current warnings), 委托 (with nothing stored, the mobile login), 设置's top list
        assertNotNull(pick(8, NewsList.class));
        assertNotNull(pick(9, MessageWarnScreen.class));
        // nothing stored by a test before (StockTradeTest's mobile account)
        Storage.MOBILE_ACCOUNT = null;
        // With the trade database gone too, the trade item opens the mobile login.
        RuntimeEnvironment.getApplication().deleteDatabase("dzh_trade.db");
        assertNotNull(pick(10, MobileLoginScreen.class));
        // The screen before the login is TradeOutsideScreen, the way in to the login.
        assertTrue(run.screens().get(run.screens().size() - 2) instanceof TradeOutsideScreen);
        // The settings list is found by its numeric id.
        ListView settings = (ListView) pick(11, SettingScreen.class).findViewById(2131297293);
        run.show(null);
        // 账户管理, then 委托交易: the same way in
        settings.performItemClick(null, 0, 0);
        // Item 0 first, then item 6, which leads to the mobile login through TradeOutsideScreen
        // again.
        settings.performItemClick(null, 6, 6);
        assertNotNull(run.waitFor(MobileLoginScreen.class));
        assertTrue(run.screens().get(run.screens().size() - 2) instanceof TradeOutsideScreen);
    }

    @Test
    public void decisionAndWorldMarketsTakeTheirOwnBranchWithoutRightsAndOpenWithThem() throws Exception {
        // With a rights mask of 0, item 1 still opens DecisionSystem, but with screen id 1002 and
        // the no-right text.
        DecisionSystem decision = pick(1, DecisionSystem.class);
        assertEquals(1002, decision.getScreenId());
        assertTrue(run.texts().contains(main.getString(R.string.decision_no_right)));
        ((GridView) main.findViewById(R.id.main_grid)).performItemClick(null, 5, 5);
        // Current is already an Activity, so this waitFor turns the looper once and returns.
        run.waitFor(Activity.class);
        // Item 5 has opened nothing: the decision screen stays current.
        assertTrue(run.current() == decision);
        // 全球 refused with a notice
        assertEquals("您尚未开通此项服务的权限。", ShadowToast.getTextOfLatestToast());
        // Bits 1 and 13 set (mask 8194): with them, items 1 and 5 both open their lists.
        AppConfig.rightsMask = 1L << 13 | 1L << 1;
        pick(1, DecisionSystem.class);
        // the picks (list 1003)
        assertEquals(List.of("SZ000002", "SH600048", "SH600000"), awaitCodes(3));
        run.show("picks");
        pick(5, WorldMarketScreen.class);
        assertEquals(List.of("IXNDX", "IXSPX", "IXGDAXI", "IXFTSE", "IXDJIA"), awaitCodes(5));
    }

    // Opens the fund list, waits for its two rows and taps the first one (one header row above),
    // OF110011.
    FundTabHost openFund() throws Exception {
        pick(4, FundListScreen.class);
        awaitCodes(2);
        tapRow(table(run.root()), 0, 1);
        FundTabHost host = run.waitFor(FundTabHost.class);
        assertEquals("OF110011", host.getIntent().getStringExtra("code"));
        return host;
    }

    @Test
    public void theFundTabsShowAFundsBlocksAndSwitch() throws Exception {
        FundTabHost host = openFund();
        TabHost tabs = (TabHost) host.findViewById(R.id.fund_tab_host);
        // The tab's activity as RealTabHost.Activities started it.
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof FundTrend);
        run.show("trend");
        // Each tab switch starts that tab's activity, and the test waits for its content.
        tabs.setCurrentTab(1);
        run.await("overview", () -> run.texts().contains("基金类型：混合型"));
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof FundTextScreen);
        run.show("text");
        tabs.setCurrentTab(2);
        // its top holdings
        run.await("holdings", () -> codes(run.root()).equals(List.of("SH600000", "SZ000002")));
        run.show("hold");
        // Tabs 3 and 4 are only checked for having some codes.
        for (int i = 3; i < 5; i++) {
            tabs.setCurrentTab(i);
            run.await("tab " + i, () -> codes(run.root()).size() > 0);
            run.show("tab" + i);
        }
    }

    @Test
    public void theFuturesTreeListsItsCategoriesAndAPickShowsItsFutures() throws Exception {
        MyFutruesScreen futures = pick(3, MyFutruesScreen.class);
        ListView list = (ListView) futures.findViewById(R.id.futures_list_view);
        // Exactly two categories are awaited before their names are checked.
        run.await("categories", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(run.texts().containsAll(List.of("上海期货", "大连商品")));
        // The first category lists two futures, SHCU0 and SHAL0.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("SHCU0", "SHAL0"), awaitCodes(2));
        run.show("table");
    }

    @Test
    public void theInterestListPagesAsksNothingPastItsLastPageAndARowWithoutLevelsGetsAnEmptyReply() throws Exception {
        // Pages of two rows, so the three-row list takes two pages.
        AppConfig.defaultPageSize = 2;
        Bundle extras = new Bundle();
        // The screen id extra the interest list reads.
        extras.putInt("screenId", 5601);
        InterestListScreen interest = start(InterestListScreen.class, extras);
        assertEquals(List.of("SZ000002", "SH600000"), awaitCodes(2));
        run.show(null);
        // This turn adds the second page: three rows, with last index 2.
        interest.turnPage(3);
        List<String> all = List.of("SZ000002", "SH600000", "SH600048");
        assertEquals(all, awaitCodes(3));
        TableLayout t = table(run.root());
        assertEquals(2, t.getLastIndex());
        // past the last page: once every reply is in, the rows are those of before
        interest.turnPage(3);
        run.awaitNet();
        assertEquals(all, codes(run.root()));
        assertEquals(2, t.getLastIndex());
        // A turn with 2 keeps the first index at 0 and the rows unchanged.
        interest.turnPage(2);
        run.awaitNet();
        assertEquals(0, t.getFirstIndex());
        assertEquals(all, codes(run.root()));
        // a row opens its level screen; SH600048 has no levels: an empty reply, and the screen stays
        tapRow(t, 2, 1);
        InterestLevelScreen level = run.waitFor(InterestLevelScreen.class);
        assertEquals("SH600048", level.getIntent().getStringExtra("code"));
        run.awaitNet();
        // After the empty reply the level screen is still current and not finishing.
        assertTrue(run.current() == level && !level.isFinishing());
        run.show("empty");
    }

    @Test
    public void aMarketRowOpensItsMinuteChartAndRightStepsToTheNextMarket() throws Exception {
        // Started with no extras.
        InternationMarket markets = start(InternationMarket.class, new Bundle());
        ((ListView) markets.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        MinuteScreen minute = run.waitFor(MinuteScreen.class);
        // Row 1 of the markets list opens IXDJIA; the right key then steps to IXNDX.
        assertEquals("IXDJIA", minute.getIntent().getStringExtra("code"));
        assertTrue(minute.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals("IXNDX", minute.stockCode);
    }

    @Test
    public void csyShowsItsExpectedFigures() throws Exception {
        Bundle extras = new Bundle();
        // The code and name extras the Csy screen reads.
        extras.putString("code", "SH600000");
        extras.putString("name", "浦发银行");
        start(CsyExpectedDetailScreen.class, extras);
        // Waits for the label and the forecast figures from the data file.
        run.await("forecast", () -> run.texts().containsAll(List.of("每股收益", "1.85", "1.97", "2.10", "543.2")));
        run.show(null);
    }

    @Test
    public void newsListLoadsAPageAndMoreAndAnItemOpensItsArticle() throws Exception {
        NewsList news = pick(8, NewsList.class);
        AppendList list = (AppendList) news.findViewById(R.id.news_append_list);
        run.await("first page", () -> run.texts().contains("保利发展：销售稳健") && run.texts().contains("券商行业周报"));
        run.show(null);
        // Asks for the next page, which adds to the rows shown.
        news.startRefresh(AppendList.NEXT);
        run.await("next page", () -> items(list).contains("食品饮料行业周报"));
        NewsItem first = null;
        // Finds the first item that is a NewsItem; positions before it are headers.
        for (int i = 0; first == null; i++) {
            first = list.getItemAtPosition(i) instanceof NewsItem ? (NewsItem) list.getItemAtPosition(i) : null;
        }
        String title = first.getTitle();
        // The list position is the title's index among news items plus the header count: index 0
        // with one header is position 1.
        list.performItemClick(null, items(list).indexOf(first.getTitle()) + list.getHeaderViewsCount(), 0);
        NewsDetailInfo detail = run.waitFor(NewsDetailInfo.class);
        // The article screen gets the item's url as its extra.
        assertEquals(first.getUrl(), detail.getIntent().getStringExtra("url"));
        run.await("article", () -> run.texts().contains(title));
        run.show(null);
    }

    // Only NewsItem titles, so headers and footers are left out.
    static List<String> items(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof NewsItem) {
                titles.add(((NewsItem) list.getItemAtPosition(i)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void aFundTabTurnedToLandscapeTakesTheNewScreenForItsTable() throws Exception {
        FundTabHost host = openFund();
        ((TabHost) host.findViewById(R.id.fund_tab_host)).setCurrentTab(2);
        run.await("holdings", () -> codes(run.root()).size() == 2);
        FundHold hold = (FundHold) host.getLocalActivityManager().getCurrentActivity();
        // The portrait width, to compare once the screen turns.
        int portrait = AppConfig.screenWidth;
        // Switches the device configuration to landscape for the rest of the test.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = hold.getResources().getConfiguration();
        // Called directly with the new configuration, as the tab activity would receive it.
        hold.onConfigurationChanged(landscape);
        // measured first: the table's bounds are those of the landscape screen, bars hidden
        assertTrue(AppConfig.screenWidth > portrait);
        // The holdings table takes the full landscape width, and TaskBar is hidden.
        assertEquals(AppConfig.screenWidth, table(host.getWindow().getDecorView()).getLayoutParams().width);
        assertEquals(View.INVISIBLE, hold.findViewById(R.id.TaskBar).getVisibility());
        run.show("landscape");
    }
}
