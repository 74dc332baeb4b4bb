/*
 * Drives list controls end to end against the local bank server. Each test logs in through
 * LocalBank, opens a main-menu channel by its title, taps controls found by their tag, and waits
 * for the server's reply text before asserting. Every helper works on run.current_. find walks its
 * view tree breadth first, tap sends a raw down/up pair straight to one view, and idle or waitText
 * turn the main looper so that posted work and replies land first. The tests cover select lists
 * with cascading options, payee tables with a pick page, the search list, cinema seats and lottery
 * bets.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Select lists, tables, movie seats and lottery numbers on the local bank server's list channels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListControlsTest {

    @Test
    public void queryPicksFromSelectListAndShowsServersRows() throws Exception {
        LocalBank run = open("交易明细");
        pick(run, "type", "支出");
        press(run, "ok", "合计");
        String texts = run.texts().toString();
        // Picking 支出 filters the query to expense rows. The reply shows two of them summing to
        // -420.50, and the income row 工资 is absent.
        assertTrue(texts, texts.contains("2024-05 共 2 笔，合计 -420.50 元") && texts.contains("水电费") && !texts.contains("工资"));
    }

    @Test
    public void optionRelationsCascadeToOtherSelectAndShowHide() throws Exception {
        LocalBank run = open("交易明细");
        // The outtip label follows the selected type option: it is visible for 支出 and gone for 全部.
        View tip = find(run, LPLabel.class, "outtip");
        pick(run, "type", "支出");
        assertEquals(View.VISIBLE, tip.getVisibility());
        pick(run, "type", "全部");
        assertEquals(View.GONE, tip.getVisibility());

        // Choosing 2023年 narrows the month select to a single option, 2023-12. That option becomes
        // current, and it is what the query then reports on.
        pick(run, "year", "2023年");
        LPSelect month = find(run, LPSelect.class, "month");
        assertEquals(1, month.dropdownMenuText_.size());
        assertEquals("2023-12", month.getCurrentOption().value_);
        press(run, "ok", "合计");
        assertTrue(run.texts().toString(), run.texts().toString().contains("2023-12 共 2 笔，合计 4712.00 元"));
    }

    @Test
    public void tableAddOpensPickPageAndConfirmPutsPickedRowsIntoForm() throws Exception {
        LocalBank run = open("收款人");
        press(run, "choose", "");
        // Confirming with nothing ticked must raise the alert_select_cjr alert and stay on the
        // pick page.
        press(run, "qd", "");
        assertEquals(run.current_.getString(R.string.alert_select_cjr), LocalBank.alert());
        dismissAlert();
        // Checkbox tags are "p" followed by the card number.
        find(run, LPCheckBox.class, "p6222000055556666").performClick();
        find(run, LPCheckBox.class, "p6222000099990000").performClick();
        press(run, "qd", "");
        String texts = run.texts().toString();
        assertTrue(texts, texts.contains("王五") && texts.contains("6222000099990000") && !texts.contains("未选择收款人"));

        find(run, LPTextField.class, "amount").setContentText("100.00");
        // The typed amount must measure no wider than the field's width less its padding.
        LocalBank.assertFits(find(run, LPTextField.class, "amount"));
        press(run, "go", "转账成功");
        texts = run.texts().toString();
        // Each ticked payee gets its own line with the amount, so the total is 2 × 100.00 =
        // 200.00; 赵六, who was never ticked, must not appear.
        assertTrue(texts, texts.contains("王五 6222000055556666 100.00 元") && texts.contains("钱七 6222000099990000 100.00 元")
                && texts.contains("合计：200.00 元") && !texts.contains("赵六"));
        run.assertTextsSeen();
        // The payee line must wrap, with its drawn pixels spanning more than one line height,
        // while staying inside its row.
        LocalBank.assertLinesApart(PageMiscTest.find(run, LPHtmlText.class, "王五 6222000055556666 100.00 元"));
    }

    @Test
    public void tableDelRemovesTickedRowAndItsConfirmedValueFromPost() throws Exception {
        LocalBank run = open("收款人");
        press(run, "choose", "");
        find(run, LPCheckBox.class, "p6222000055556666").performClick();
        find(run, LPCheckBox.class, "p6222000099990000").performClick();
        press(run, "qd", "");
        press(run, "choose", "");
        find(run, LPCheckBox.class, "p6222000099990000").performClick();
        press(run, "sc", "");
        // After sc, the row for 6222000055556666 is gone from the screen, while 6222000099990000
        // is still there to tick.
        assertNull(find(run, LPCheckBox.class, "p6222000055556666"));
        find(run, LPCheckBox.class, "p6222000099990000").performClick();
        press(run, "qd", "");

        find(run, LPTextField.class, "amount").setContentText("100");
        press(run, "go", "转账成功");
        String texts = run.texts().toString();
        // Only 钱七 is posted, so the total equals the single amount of 100.
        assertTrue(texts, texts.contains("钱七 6222000099990000 100 元") && texts.contains("合计：100 元") && !texts.contains("王五"));
    }

    @Test
    public void payeeRowsShowDetailsAndSearchListPicksPayee() throws Exception {
        LocalBank run = open("收款人");
        // A tap at 5,5 falls on the first payee row, whose details appear as an alert.
        tap(find(run, LPTable.class, "payees"), 5, 5);
        idle();
        assertEquals("王五 6222000055556666 上海", LocalBank.alert().trim());
        dismissAlert();

        tap(find(run, LPTable.class, "q"), 5, 5);
        idle();
        // BOCSV is a static field holding the open search list. Typing 北京 filters it down to two
        // rows.
        BOCSearchView.BOCSV.autoText_.setContentText("北京");
        List<View> shown = LocalBank.views(BOCSearchView.BOCSV.llr_);
        assertEquals(2, shown.size());
        // The first row is measured, laid out and drawn onto a 480x400 bitmap. Nothing checks the
        // pixels, so this drawing only has to finish without throwing.
        shown.get(0).measure(0, 0);
        shown.get(0).layout(0, 0, 480, 400);
        shown.get(0).draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        tap(shown.get(1), 1, 1);
        idle();
        // Tapping the second row sets the to select to that payee's card number, and the ck query
        // then shows its 开户地.
        assertEquals("6222000077778888", find(run, LPSelect.class, "to").getCurrentOption().value_);
        press(run, "ck", "开户地");
        assertTrue(run.texts().toString(), run.texts().toString().contains("开户地：北京"));
    }

    @Test
    public void keyTypedInSearchListGoesInOnce() throws Exception {
        LocalBank run = open("收款人");
        tap(find(run, LPTable.class, "q"), 5, 5);
        idle();
        LPAutoCompleteTextView search = BOCSearchView.BOCSV.autoText_;
        // A key sent to the inner field must appear once in the outer text, so "5" and not "55".
        search.mulAutoText_.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        assertEquals("5", search.getText());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK); // closes the list
        BOCSearchView.BOCSV.ad_.dispatchKeyEvent(back);
        BOCSearchView.BOCSV.ad_.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        // A Back down/up pair sent to the dialog closes the list, and ISRUNNING must then read
        // false.
        assertFalse(LPSelect.ISRUNNING);
    }

    @Test
    public void seatsKeepToLimitClearAndBookOnServer() throws Exception {
        LocalBank run = open("电影购票");
        press(run, "ok", "");
        assertEquals(run.current_.getString(R.string.movie_noselectwarning), LocalBank.alert());
        dismissAlert();
        // Six seats are tapped, but the selection stops at four, and the alert text names that
        // limit.
        for (String seat : new String[] { "1:4", "2:1", "2:2", "2:3", "2:4", "2:5" }) {
            tap(seat(run, seat), 1, 1);
        }
        LPMovieTicket cinema = find(run, LPMovieTicket.class, null);
        assertEquals(4, cinema.selectedList.size());
        assertTrue(LocalBank.alert(), LocalBank.alert().contains("4"));
        dismissAlert();
        // Clearing empties the selection; clearingSeatsKeepsTheCinemaLayout checks that the seat
        // views remain.
        press(run, "ewp_app_clear_seat", "");
        assertEquals(0, cinema.selectedList.size());

        tap(seat(run, "5:7"), 1, 1);
        tap(seat(run, "5:8"), 1, 1);
        press(run, "ok", "票价合计");
        String texts = run.texts().toString();
        // Two seats are booked, and the server's reply totals them at 90.00.
        assertTrue(texts, texts.contains("5排7座") && texts.contains("5排8座") && texts.contains("票价合计：90.00 元"));
    }

    @Test
    public void lotteryRandomAddDeleteAndBet() throws Exception {
        LocalBank run = open("彩票投注");
        LPLotteryList bets = find(run, LPLotteryList.class, "bets");
        press(run, "ewp_app_add_lty", "");
        assertEquals("请检查已选中彩球的数量", LocalBank.alert());
        dismissAlert();
        // The random pick fills both ball sets, and they are read now because add empties the red
        // set, as the next assertion shows.
        press(run, "ewp_app_rdm_lty", "");
        String red = find(run, LPLottery.class, "red").getContentText();
        String blue = find(run, LPLottery.class, "blue").getContentText();
        press(run, "ewp_app_add_lty", "");
        assertEquals("", find(run, LPLottery.class, "red").getContentText());
        press(run, "ewp_app_rdm_lty", "");
        press(run, "ewp_app_add_lty", "");
        assertEquals(2, bets.getLotteryList().size());
        // Marking the second bet and deleting it leaves only the first, whose content is red#blue.
        bets.getLotteryList().get(1).setItemState(true);
        press(run, "ewp_app_del_lty", "");
        assertEquals(red + "#" + blue, bets.getContentText());

        press(run, "ok", "投注成功");
        String texts = run.texts().toString();
        // The server lists the bet as "red + blue（1 注）" and charges 2 for one bet.
        assertTrue(texts, texts.contains(red + " + " + blue + "（1 注）") && texts.contains("共 1 注，金额 2 元"));
    }

    @Test
    public void lotteryLimitNamingAbsentControlCountsItAsNone() throws Exception {
        LocalBank run = open("彩票投注");
        LPLotteryList bets = find(run, LPLotteryList.class, "bets");
        // The limit holds groups separated by '#'. Each group gives control names separated by
        // commas, then ':' and a minimum count, then '@' and a message. No control on the page is
        // named green, yet add still yields one bet.
        bets.setLimit("red,green:6@请至少选择6个球#blue:1@请至少选择1个蓝球");
        press(run, "ewp_app_rdm_lty", "");
        press(run, "ewp_app_add_lty", "");
        assertEquals(1, bets.getLotteryList().size());
    }

    @Test
    public void clearingSeatsKeepsTheCinemaLayout() throws Exception {
        LocalBank run = open("电影购票");
        LPMovieTicket cinema = find(run, LPMovieTicket.class, null);
        int views = cinema.getChildCount();
        press(run, "ewp_app_clear_seat", "");
        assertEquals(views, cinema.getChildCount());
    }

    @Test
    public void lotteryBallTappedIsPicked() throws Exception {
        LocalBank run = open("彩票投注");
        LPLottery red = find(run, LPLottery.class, "red");
        // The ball control is drawn on a bitmap first; a tap at 10,10 is then expected to pick
        // ball 01.
        red.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        tap(red, 10, 10);
        assertEquals("01", red.getContentText());
    }

    /**
     * Seat numbers read "row:col". The first Seat found with that number is returned, or null if
     * there is none.
     */
    private static LPMovieTicket.Seat seat(LocalBank run, String no) {
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof LPMovieTicket.Seat && no.equals(((LPMovieTicket.Seat) v).seatNo)) {
                return (LPMovieTicket.Seat) v;
            }
        }
        return null;
    }

    /** Opens the select's list and taps the option with that label. */
    private static void pick(LocalBank run, String select, String label) throws Exception {
        LPSelect s = find(run, LPSelect.class, select);
        tap(s, 1, 1);
        // The options are views themselves. Each option whose label matches is tapped, and the
        // looper is then turned before the select's text is checked.
        for (Object o : s.dropdownMenuText_) {
            if (label.equals(((LPSelect.Option) o).label_)) {
                tap((View) o, 1, 1);
            }
        }
        idle();
        assertEquals(label, s.getText().toString());
    }

    /** Presses the button and waits for a text containing answer. */
    private static void press(LocalBank run, String button, String answer) throws Exception {
        tap(find(run, LPButton.class, button), 1, 1);
        idle();
        // With an empty answer, waitText returns at once because every text contains "".
        waitText(run, answer);
    }

    private static void dismissAlert() {
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the channel of the main menu cell with that title. */
    private static LocalBank open(String title) throws Exception {
        // Each call starts its own run and logs in with the same test card and password. If a wait
        // fails, the showing alert's message becomes the failure text.
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            GridView grid = v instanceof GridView ? (GridView) v : null;
            for (int i = 0; grid != null && i < grid.getCount(); i++) {
                // performItemClick is given a null view and fires for every cell whose item equals
                // title.
                if (title.equals(grid.getItemAtPosition(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        assertNotNull(LocalBank.alert(), run.waitFor(BOCDetailView.class, 30000));
        waitText(run, title);
        run.awaitPageTask(title);
        run.assertTextsSeen();
        return run;
    }

    /** Turns the looper until a text on the screen contains text. */
    private static void waitText(LocalBank run, String text) throws Exception {
        // Timing out is not a failure in itself; the caller's assertions catch it.
        long end = System.currentTimeMillis() + 30000;
        while (!run.texts().toString().contains(text) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Thread.sleep gives the app's threads real time, while SystemClock.sleep advances the
            // looper's clock so that delayed messages come due.
            Thread.sleep(20);
            SystemClock.sleep(20);
        }
    }

    private static <T extends View> T find(LocalBank run, Class<T> type, String tag) {
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            // A null tag matches any view of the type. The first match in breadth-first order
            // wins, and null means none was found, which the deletion test relies on.
            if (type.isInstance(v) && (tag == null || tag.equals(v.getTag()))) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The events go to onTouchEvent directly, with no hit testing, so x and y are local to v.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
