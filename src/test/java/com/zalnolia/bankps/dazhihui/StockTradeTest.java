package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnolia.bankps.LPLoginView;
import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.dzh.dzh;
import com.zalnolia.bankps.dazhihui.newtrade.TradeOutsideScreen;
import com.zalnolia.bankps.dazhihui.trade.BargainTable_history;
import com.zalnolia.bankps.dazhihui.trade.CancelTable;
import com.zalnolia.bankps.dazhihui.trade.CapitalandHoldingTable;
import com.zalnolia.bankps.dazhihui.trade.EntrustNew;
import com.zalnolia.bankps.dazhihui.trade.EntrustTable_history;
import com.zalnolia.bankps.dazhihui.trade.EntrustTable_today;
import com.zalnolia.bankps.dazhihui.trade.LuckyTable_history;
import com.zalnolia.bankps.dazhihui.trade.MobileLoginScreen;
import com.zalnolia.bankps.dazhihui.trade.ProtectorForm;
import com.zalnolia.bankps.dazhihui.trade.TradeChecklistMenu;
import com.zalnolia.bankps.dazhihui.trade.TransferMenu;
import com.zalnolia.bankps.dazhihui.trade.Storage;
import com.zalnolia.bankps.dazhihui.trade.TradeLogin2tongyong;
import com.zalnolia.bankps.dazhihui.trade.TradeMenuNew;
import com.zalnolia.bankps.dazhihui.trade.n.Protector;
import com.zalnolia.bankps.dazhihui.trade.n.TradeHelper;
import com.zalnolia.bankps.dazhihui.trade.n.TradePack;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.widget.TableLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

/**
 * The trade jobs through the app as it joins itself, on the local trade server behind the stock
 * server's address: the way in from the home grid's 委托, the handshake and login to TradeMenuNew, orders,
 * cancels, capital, transfers, the history tables and the timeout guard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockTradeTest {
    StockRun run;
    TradeServer trade;

    @Before
    public void reset() throws Exception {
        AppConfig.screenStack.removeAllElements();
        AppConfig.entrustIndex = 0;
        Protector.getInstance().done();
        TradeHelper.clear();
        // nothing the user entered in a test before
        Storage.MOBILE_ACCOUNT = null;
        Storage.ENTRUST_ACCOUNTS = null;
        Storage.ENTRUST_NAME = "";
        Storage.PROTECT_MINUTES = 10;
        RuntimeEnvironment.getApplication().deleteDatabase("dzh_trade.db");
        run = new StockRun();
        trade = new TradeServer(new File("stubs/tradeserver/trade-data.xml"));
        StockRun.stocks_.setTrade(trade);
    }

    static <T extends View> T find(Activity a, Class<T> type, String text) {
        for (View v : StockRun.views(a.getWindow().getDecorView())) {
            if (type.isInstance(v) && (text.equals(String.valueOf(((TextView) v).getText()))
                    || text.equals(String.valueOf(((TextView) v).getHint())))) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + text);
    }

    /** From the stock home grid's 委托 to the trade login, entering the mobile account 13800000000. */
    TradeLogin2tongyong toLogin() throws Exception {
        assertNotNull(run.waitFor(LPLoginView.class));
        run.current().startActivity(new Intent(run.current(), dzh.class));
        MainScreen main = run.waitFor(MainScreen.class);
        ((GridView) main.findViewById(R.id.main_grid)).performItemClick(null, 10, 10);
        MobileLoginScreen mobile = run.waitFor(MobileLoginScreen.class);
        assertTrue(run.screens().get(run.screens().size() - 2) instanceof TradeOutsideScreen);
        run.show(null);
        find(mobile, EditText.class, "手机号码").setText("13800000000");
        find(mobile, EditText.class, "通信密码").setText("888888");
        find(mobile, Button.class, "确定").performClick();
        TradeLogin2tongyong login = run.waitFor(TradeLogin2tongyong.class);
        assertNotNull(String.valueOf(run.texts()), login);
        return login;
    }

    /** Sends the login of the fund account; the login screen stays while refused. */
    TradeLogin2tongyong submit(String account, String password) throws Exception {
        TradeLogin2tongyong login = toLogin();
        Spinner types = (Spinner) login.findViewById(R.id.accountlogin_type);
        // the handshake's key, then the account types (12010) in the spinner
        run.await("account types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        ((EditText) login.findViewById(R.id.accountlogin_sp1)).setText(account);
        ((EditText) login.findViewById(R.id.accountlogin_password)).setText(password);
        run.show("login");
        login.findViewById(R.id.accountlogin_button3).performClick();
        return login;
    }

    TradeMenuNew login() throws Exception {
        submit("31000001", "123456");
        TradeMenuNew menu = run.waitFor(TradeMenuNew.class);
        assertNotNull(String.valueOf(run.texts()), menu);
        return menu;
    }

    /** TradeMenuNew's grid item i, and the screen it opens. */
    <T extends Activity> T pick(TradeMenuNew menu, int i, Class<T> type) throws Exception {
        ((GridView) menu.findViewById(R.id.mainmenu_gridall)).performItemClick(null, i, i);
        return run.waitFor(type);
    }

    /** The showing alert's message once it is text, then the alert confirmed. */
    void confirm(String text) throws Exception {
        run.await(text, () -> text.equals(StockRun.alert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The table's rows once there are n. */
    List<String[]> rows(Activity screen, int n) throws Exception {
        TableLayout t = StockMarketTest.table(screen.getWindow().getDecorView());
        run.await(n + " rows", () -> t.getRows().size() == n);
        return new ArrayList<>(t.getRows());
    }

    static List<String> column(List<String[]> rows, int c) {
        List<String> cells = new ArrayList<>();
        for (String[] row : rows) {
            cells.add(row[c]);
        }
        return cells;
    }

    @Test
    public void aLoginThroughTheHandshakeReachesTradeMenuNewAndAWrongPasswordIsRefused() throws Exception {
        TradeLogin2tongyong login = submit("31000001", "000000");
        run.await("refusal", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // the right password: in with the account's holder accounts and the dictionary
        ((EditText) login.findViewById(R.id.accountlogin_password)).setText("123456");
        login.findViewById(R.id.accountlogin_button3).performClick();
        assertNotNull(run.waitFor(TradeMenuNew.class));
        run.show(null);
        assertEquals("A310000001", TradeHelper.STOCK_ACCOUNTS[0][1]);
        assertEquals("可用资金", TradeLogin2tongyong.Headers11105[2]);
    }

    @Test
    public void aLoginReplyWithoutTheDictionaryAsksItAndReachesTradeMenuNew() throws Exception {
        // a broker that leaves 1331 out of the login reply: the client asks the dictionary (12064)
        StockRun.stocks_.setTrade(new TradeServer(new File("stubs/tradeserver/trade-data.xml")) {
            @Override
            public synchronized byte[] answer(byte[] packs) throws IOException {
                byte[] reply = super.answer(packs);
                TradePack[] p = TradePack.parse(reply);
                String text = p == null || p[0].getType() != TradePack.TYPE_DATA ? "" : new String(p[0].getData(), StandardCharsets.UTF_8);
                return !text.startsWith("\u000121004=11100\u0001") ? reply
                        : new TradePack(text.replace("\u00011331=1\u0001", "\u0001").getBytes(StandardCharsets.UTF_8)).encode();
            }
        });
        login();
        assertEquals("A310000001", TradeHelper.STOCK_ACCOUNTS[0][1]);
        assertEquals("可用资金", TradeLogin2tongyong.Headers11105[2]);
    }

    @Test
    public void aLoginTappedBeforeTheAccountTypesCameIsRefusedWithAPrompt() throws Exception {
        // no trade server behind the stock server's address: the handshake gets no answer
        StockRun.stocks_.setTrade(null);
        TradeLogin2tongyong login = toLogin();
        run.awaitNet();
        ((EditText) login.findViewById(R.id.accountlogin_password)).setText("123456");
        login.findViewById(R.id.accountlogin_button3).performClick();
        assertEquals("　　未获取到账户类别。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuyIsListedInTodaysOrdersAndCancellingItTakesItOffTheOpenOrders() throws Exception {
        TradeMenuNew menu = login();
        EntrustNew buy = pick(menu, 0, EntrustNew.class);
        ((EditText) buy.findViewById(R.id.entrust_code)).setText("600000");
        ((EditText) buy.findViewById(R.id.entrust_price)).setText("7.20");
        ((EditText) buy.findViewById(R.id.entrust_amount)).setText("100");
        run.show(null);
        buy.findViewById(R.id.entrust_button).performClick();
        confirm("委托已提交，委托编号：1003");
        assertEquals(List.of("1001", "1002", "1003"), column(rows(pick(menu, 7, EntrustTable_today.class), 3), 0));
        CancelTable cancel = pick(menu, 2, CancelTable.class);
        assertEquals(List.of("1002", "1003"), column(rows(cancel, 2), 0));
        run.show(null);
        StockMarketTest.tapRow(StockMarketTest.table(run.root()), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm("撤单已提交，委托编号：1003");
        assertEquals(List.of("1002"), column(rows(cancel, 1), 0));
        // today's orders keep it, cancelled
        List<String[]> today = rows(pick(menu, 7, EntrustTable_today.class), 3);
        assertEquals("已撤", today.get(2)[today.get(2).length - 1]);
    }

    @Test
    public void aSellBeyondTheHoldingIsRefused() throws Exception {
        EntrustNew sell = pick(login(), 1, EntrustNew.class);
        ((EditText) sell.findViewById(R.id.entrust_code)).setText("600000");
        ((EditText) sell.findViewById(R.id.entrust_price)).setText("7.20");
        ((EditText) sell.findViewById(R.id.entrust_amount)).setText("2100");
        sell.findViewById(R.id.entrust_button).performClick();
        confirm("可卖数量不足");
    }

    @Test
    public void capitalAndHoldingsShowTheDataFilesFigures() throws Exception {
        CapitalandHoldingTable capital = pick(login(), 4, CapitalandHoldingTable.class);
        List<String[]> holdings = rows(capital, 2);
        TextView info = (TextView) capital.findViewById(R.id.trade_table_info);
        run.await("capital", () -> info.getText().length() > 0);
        run.show(null);
        // the shares at the quotes' prices; 300 of 000001 are held back by the open sell 1002
        assertEquals("币种：人民币\n资金余额：100000.00\n可用资金：100000.00\n股票市值：25310.00\n总资产：125310.00",
                info.getText().toString());
        assertEquals(List.of("600000", "浦发银行", "2000", "2000", "6.80", "7.23", "14460.00", "A310000001"), List.of(holdings.get(0)));
        assertEquals(List.of("000001", "平安银行", "1000", "700", "11.20", "10.85", "10850.00", "0310000001"), List.of(holdings.get(1)));
    }

    @Test
    public void aTransferChangesTheCash() throws Exception {
        TradeMenuNew menu = login();
        TransferMenu transfer = pick(menu, 5, TransferMenu.class);
        ListView items = (ListView) transfer.findViewById(R.id.TradeMenu_ListView);
        items.performItemClick(null, 0, 0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.transfer_amount)).setText("5000");
        ((EditText) form.findViewById(R.id.transfer_password)).setText("111111");
        run.show(null);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm("转账成功，可用资金：105000.00");
    }

    @Test
    public void theHistoryTablesListTheDataFilesRows() throws Exception {
        ListView items = (ListView) pick(login(), 3, TradeChecklistMenu.class).findViewById(R.id.TradeMenu_ListView);
        run.show(null);
        items.performItemClick(null, 0, 0);
        List<String[]> orders = rows(run.waitFor(EntrustTable_history.class), 3);
        run.show(null);
        assertEquals(List.of("901", "872", "873"), column(orders, 1));
        assertEquals(List.of("已成", "已成", "已撤"), column(orders, 9));
        items.performItemClick(null, 1, 1);
        assertEquals(List.of("901", "872"), column(rows(run.waitFor(BargainTable_history.class), 2), 7));
        items.performItemClick(null, 2, 2);
        assertEquals(List.of("100023451", "200104870"), column(rows(run.waitFor(LuckyTable_history.class), 2), 3));
    }

    @Test
    public void theTimeoutGuardEndsAnIdleSession() throws Exception {
        TradeMenuNew menu = login();
        TradeChecklistMenu settings = pick(menu, 9, TradeChecklistMenu.class);
        ((ListView) settings.findViewById(R.id.TradeMenu_ListView)).performItemClick(null, 0, 0);
        ProtectorForm form = run.waitFor(ProtectorForm.class);
        ((EditText) form.findViewById(R.id.protector_minutes)).setText("1");
        run.show(null);
        form.findViewById(R.id.protector_button).performClick();
        confirm(form.getString(R.string.trade_protector_done, 1));
        // a minute on the looper's clock, but the last trade request (the login) was just now: the session stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(menu.isFinishing());
        // a minute and more without a trade request: the guard compares the wall clock with the last one's time
        AppConfig.tradeoldTime -= 61000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(menu.isFinishing());
        assertEquals("超时保护：长时间未操作，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(run.waitFor(TradeLogin2tongyong.class));
    }

    @Test
    public void aCheckBlockThatDoesNotMatchIsRefused() throws Exception {
        trade.setCheckMismatch(true);
        TradeLogin2tongyong login = toLogin();
        run.await("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "　　通信密码错误。".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(null, ((Spinner) login.findViewById(R.id.accountlogin_type)).getAdapter());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(run.waitFor(MobileLoginScreen.class));
    }
}
