/*
 * Drives the app under Robolectric against the local bank server. Each test logs in and opens a
 * main-menu cell through open, then works the resulting page with three helpers: find locates
 * views on screen, tap touches them, and await polls the shown texts until an expected string
 * appears or 30 seconds pass. All helpers read the same LocalBank run, whose current_ activity is
 * the screen searched, so a find only sees a page once a wait has brought it up. Assertions then
 * read view fields, the shared BaseView.mid_ state, shadowed SMS and activity results, or the
 * latest alert.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The other jobs of the server's pages, each from the login page of the local bank server: links,
 * pictures and cover flow, the channel tabs, hidden ewp_* fields, the phone-validation round trip
 * of a signed form, the help page, the error report, the SMS "发送" button, a contact picked into
 * MOBILENO and the session-timeout page; then a page's style applied to a component.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageMiscTest {

    /** Logs in as 张三 and opens the main menu cell titled title. */
    static LocalBank open(String title) throws Exception {
        LocalBank run = new LocalBank(true);
        // The run has to reach the login view within 30 seconds before login is tried.
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        // The alert text is the assertion message, so a failed login reports what the app showed
        // instead of a bare null.
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        GridView grid = null;
        // Keeps the last GridView among the decor view's descendants; if there is none, grid stays
        // null and the loop below throws a NullPointerException.
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof GridView) {
                grid = (GridView) v;
            }
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are matched by comparing the title with the adapter item itself, so the items
            // must equal plain strings; open("充值服务") clicks the cell whose item is that string.
            if (title.equals(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
                assertNotNull(LocalBank.alert(), run.waitFor(BOCDetailView.class, 30000));
                // the channel list of the misc tabs: its button opens the page
                tap(find(run, LPButton.class, title));
                // Each page has its own marker text: 其他服务 waits for the link 李四, and any other
                // title waits for the label 账号后四位.
                await(run, title.equals("其他服务") ? "李四" : "账号后四位");
                run.awaitPageTask(title);
                run.assertTextsSeen();
                return run;
            }
        }
        // Reached only when no cell carries the title, which becomes the failure message.
        throw new AssertionError(title);
    }

    /** The first view of type on the screen whose text (without a paragraph's indent) or name is text, or null. */
    static <T extends View> T find(LocalBank run, Class<T> type, String text) {
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            // With text null, any view of the type matches and the first one found is returned.
            // Otherwise a TextView's trimmed text must equal text, which drops a paragraph's
            // leading spaces, or an LPButton's attrValue_ must equal it.
            if (type.isInstance(v) && (text == null || v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)
                    || v instanceof LPButton && text.equals(((LPButton) v).attrValue_))) {
                return type.cast(v);
            }
        }
        return null;
    }

    static void tap(View v) {
        // Both events carry the same uptime timestamp at point (1,1), so the view sees a
        // zero-length press in its top-left corner. onTouchEvent is called directly, without
        // dispatch through the parents.
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Waits until the screen shows a text containing text. */
    private static String await(LocalBank run, String text) throws Exception {
        // On timeout it still returns the current texts; callers use them as the assertion
        // message, so a failure shows what the screen held.
        long end = System.currentTimeMillis() + 30000;
        while (!run.texts().toString().contains(text) && System.currentTimeMillis() < end) {
            // Each pass calls waitFor for 50 ms and ignores its result, then sleeps 10 ms before
            // the texts are read again.
            run.waitFor(LPHelpView.class, 50);
            Thread.sleep(10);
        }
        return run.texts().toString();
    }

    @Test
    public void linkOpensThePageItNames() throws Exception {
        LocalBank run = open("其他服务");
        tap(find(run, LPHtmlText.class, "李四"));
        // await matches a substring of the joined texts, while texts().contains needs one whole
        // entry equal to 账号：6222000033334444.
        assertTrue(await(run, "6222000033334444"), run.texts().contains("账号：6222000033334444"));
        run.assertTextsSeen();
    }

    @Test
    public void pictureAndCoverFlowComeFromServer() throws Exception {
        LocalBank run = open("其他服务");
        // A null text makes find return the first cover flow on screen.
        LPCoverFlow cover = find(run, LPCoverFlow.class, null);
        assertEquals(3, cover.getAdapter().getCount());
        LPImageItem logo = null;
        LPImageItem first = (LPImageItem) cover.getAdapter().getItem(0);
        // Runs at most 300 rounds of about 50 ms each. It stops early only once a logo has been
        // found and the first cover item's top-left pixel has the expected colour, since both
        // pictures arrive after the page is shown.
        for (int i = 0; i < 300 && (logo == null || first.img_.getPixel(0, 0) != 0xff888888); i++) {
            run.waitFor(LPHelpView.class, 50);
            for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
                // Items inside the cover flow are skipped, so the logo is a separate picture on
                // the page, recognised by its top-left pixel colour.
                if (v instanceof LPImageItem && v.getParent() != cover && ((LPImageItem) v).img_ != null
                        && ((LPImageItem) v).img_.getPixel(0, 0) == 0xffcc3333) {
                    logo = (LPImageItem) v;
                }
            }
        }
        assertNotNull(logo);
        assertEquals(0xff888888, first.img_.getPixel(0, 0));
    }

    /** A remote picture, once loaded, is laid out at its own size, not the placeholder's. */
    @Test
    public void loadedPictureTakesItsOwnSize() throws Exception {
        LocalBank run = open("其他服务");
        LPImageItem logo = null;
        for (int i = 0; i < 300 && logo == null; i++) {
            run.waitFor(LPHelpView.class, 50);
            for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
                // Unlike the previous test, any LPImageItem with the matching top-left pixel
                // counts, whether or not it sits in the cover flow.
                if (v instanceof LPImageItem && ((LPImageItem) v).img_ != null && ((LPImageItem) v).img_.getPixel(0, 0) == 0xffcc3333) {
                    logo = (LPImageItem) v;
                }
            }
        }
        // One more 50 ms round runs after the picture is found, so its layout params can change
        // before they are compared with width_.
        run.waitFor(LPHelpView.class, 50);
        assertEquals(logo.width_, logo.getLayoutParams().width);
    }

    @Test
    public void stepTitleAndTabSwitchChannel() throws Exception {
        LocalBank run = open("其他服务");
        assertNotNull(find(run, LPBankTitle.class, null));
        LPTab tab = ((BaseView) run.current_).tabBar_.tab_;
        // Index 1 is set and then changeTab is called; the test expects that pair to load the
        // 账号后四位 page and make czfw the current top channel.
        tab.setCurrentTab(1);
        tab.changeTab();
        assertTrue(await(run, "账号后四位"), run.texts().contains("账号后四位"));
        assertEquals("czfw", BaseView.mid_.topChannelRepo_.getCurrentChannelID());
    }

    /** A drag across the channel tabs leaves them answering the next tap. */
    @Test
    public void tabAnswersTapAfterADrag() throws Exception {
        LocalBank run = open("其他服务");
        LPTab tab = ((BaseView) run.current_).tabBar_.tab_;
        long t = SystemClock.uptimeMillis();
        // The down at x 60 and the up at x 0 on the same row form a 60-pixel leftward drag with no
        // move events in between.
        tab.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 5, 0));
        tab.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 5, 0));
        // The tab bar's width_ less two arrow widths is split into four slots, and x lands one and
        // a half slots in, the middle of the second slot. For example, width_ 480 and arrowWidth_
        // 40 give (480 - 80) / 4 = 100, then 100 * 3 / 2 = 150.
        int x = (tab.width_ - (tab.arrowWidth_ << 1)) / 4 * 3 / 2; // the second tab: the main menu
        tab.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        tab.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
    }

    @Test
    public void hiddenFieldsAreStoredAndPosted() throws Exception {
        LocalBank run = open("其他服务");
        // open logged in with this card number, so the user manager already holds it as userCode_
        // before 确认 is tapped.
        assertEquals("6222000011112222", BaseView.mid_.um_.userCode_);
        tap(find(run, LPButton.class, "确认"));
        // The reply must echo the card number, a dash and digits, then a session of eight word
        // characters; the leading and trailing .* let other texts surround it.
        assertTrue(await(run, "会话："), run.texts().toString().matches(".*已收到：6222000011112222-\\d+, 会话：\\w{8}.*"));
    }

    @Test
    public void signedFormRunsPhoneValidation() throws Exception {
        LocalBank run = open("其他服务");
        tap(find(run, LPButton.class, "手机验证"));
        assertTrue(await(run, "验证通过"), run.texts().contains("验证通过：张三 13800000000"));
        // A paragraph's text is indented by two characters' width of spaces.
        String shown = find(run, TextView.class, "验证通过：张三 13800000000").getText().toString();
        assertTrue(shown, shown.startsWith(" "));
    }

    @Test
    public void helpPageShowsServersHelp() throws Exception {
        LocalBank run = open("其他服务");
        // The help view is opened through the shared mid_ from the current page rather than by a
        // tap.
        BaseView.mid_.gotoHelpView((BaseView) run.current_);
        run.waitFor(LPHelpView.class, 30000);
        assertTrue(await(run, "网点查询查看附近网点"), run.texts().toString().contains("网点查询查看附近网点"));
        run.assertTextsSeen();
        // find trims, so the paragraph is found by its text without the indent; assertLinesApart
        // then checks how its lines are laid out.
        LocalBank.assertLinesApart(find(run, LPHtmlText.class, "登录后在首页选择栏目：我的账户查看余额，转账汇款办理转账，网点查询查看附近网点。"));
    }

    @Test
    public void errorAlertSendsErrorReport() throws Exception {
        LocalBank run = open("其他服务");
        ((BOCDetailView) run.current_).dealWithLink("lp" + LocalBank.bank().url().substring(4) + "misc/account?user=0", (BaseView) run.current_);
        // await never returns null, so the alert text is always the value compared; await only
        // holds the test until the message appears.
        assertEquals("账号不存在。", await(run, "账号不存在") == null ? null : LocalBank.alert());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button of that alert is what sends the report the next assertion
        // waits for.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(run, "错误报告已发送"), "错误报告已发送".equals(LocalBank.alert()));
    }

    @Test
    public void sendButtonSendsSms() throws Exception {
        LocalBank run = open("充值服务");
        find(run, LPTextField.class, null);
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            // Only the field named zhhsw is filled, and its 2222 becomes the SMS text after CXYE+.
            if (v instanceof LPTextField && "zhhsw".equals(((LPTextField) v).attrName_)) {
                ((LPTextField) v).setContentText("2222");
            }
        }
        tap(find(run, LPButton.class, "发送"));
        assertEquals("短信发送成功，请及时查收短信。", await(run, "短信发送成功") == null ? null : LocalBank.alert());
        // Robolectric's SmsManager shadow records the last text sent, so the destination and body
        // are read back without a device.
        assertEquals("95500", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CXYE+2222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    /** The contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = uri.getPath().contains("phones") ? new MatrixCursor(new String[] { "data1" })
                    : new MatrixCursor(new String[] { "_id", "has_phone_number" });
            c.addRow(uri.getPath().contains("phones") ? new Object[] { "+8613900001111" } : new Object[] { "7", "1" });
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void guidePicksContactIntoMobileNo() throws Exception {
        LocalBank run = open("充值服务");
        // The provider is registered under the contacts authority after open and before the 通讯录
        // tap, which leads to the queries.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        tap(find(run, LPButton.class, "通讯录"));
        Intent pick = shadowOf(run.current_).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact URI ends in 7, matching the _id the provider returns.
        shadowOf(run.current_).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof LPTextField && "MOBILENO".equals(((LPTextField) v).attrName_)) {
                // The provider's +86-prefixed number is expected in MOBILENO without that prefix.
                assertEquals("13900001111", ((LPTextField) v).getText().toString());
                return;
            }
        }
        throw new AssertionError("MOBILENO");
    }

    @Test
    public void lostSessionShowsTimeoutPage() throws Exception {
        LocalBank run = open("其他服务");
        // Overwriting the cookie with session id 0 makes the next request carry a session the
        // server does not know, so the link lands on the login view with the timeout text.
        BaseView.mid_.hm_.setCookie("_session_id=0");
        tap(find(run, LPHtmlText.class, "李四"));
        assertNotNull(run.waitFor(LPLoginView.class, 30000));
        assertTrue(await(run, "会话超时"), run.texts().contains("会话超时，请重新登录。"));
        run.assertTextsSeen();
        LPButton relogin = find(run, LPButton.class, "重新登录");
        int[] at = new int[2];
        relogin.getLocationInWindow(at); // its text, centred on it, ends on the screen
        assertTrue(at[0] + " " + relogin.getWidth(),
                at[0] + (relogin.getWidth() + relogin.getPaint().measureText("重新登录")) / 2 <= LPUtils.screenWidth_);
    }

    @Test
    public void pageStyleColoursItsText() throws Exception {
        LocalBank run = open("其他服务");
        // The last run of the paragraph containing 本行账户 must take its text and background colours
        // from the page's style.
        LPHtmlText.HtmlText note = run(find(run, LPHtmlText.class, "本行账户"));
        assertEquals(0xff00aa00, note.c_);
        assertEquals(0xffffff00, note.bc_);
        assertTrue(run(find(run, LPHtmlText.class, "李四")).c_ != 0xff00aa00); // no class: not styled
    }

    /** The last text run of a text view. */
    private static LPHtmlText.HtmlText run(LPHtmlText t) throws Exception {
        // textV_ is private, so it is read by reflection; lastElement throws
        // NoSuchElementException on an empty vector.
        java.lang.reflect.Field f = LPHtmlText.class.getDeclaredField("textV_");
        f.setAccessible(true);
        return (LPHtmlText.HtmlText) ((java.util.Vector<?>) f.get(t)).lastElement();
    }
}
