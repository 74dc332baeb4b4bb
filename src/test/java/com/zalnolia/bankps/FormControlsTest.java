/*
 * Drives two form channels of the app end to end under Robolectric. Each test logs in on a
 * LocalBank run, opens a main-menu cell, works its controls by tag, then polls the main looper
 * until the server's answer text or an alert appears. Controls are found by walking the window's
 * view tree through LocalBank.views and touched with synthetic down-up pairs sent straight to
 * onTouchEvent; passwords are typed on the popup keyboard that a tap on a password field shows.
 * Every wait stops after 30 seconds: open then fails, while waitText, waitAlert and the reset loop
 * just return and leave the next assertion to fail. Native graphics mode lets a view be drawn onto
 * a real Bitmap canvas.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The local bank server's form channels: 预约缴费 (text fields with their input formats, a date,
 * radios, a segment, check boxes, passwords on the app's keyboard) and 网点预约 (a date elevator),
 * each from the login page to the server's answer; then the rules FormAction checks and posts by.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormControlsTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday 1 through Saturday
     * 7.
     */
    private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    @Test
    public void filledFormIsAnsweredFromWhatWasPostedAndResetEmptiesIt() throws Exception {
        LocalBank run = open("预约缴费");
        LPTextField payee = field(run, "payee");
        payee.setContentText("12345678");
        LocalBank.assertFits(payee);
        press(run, "rs"); // the page is made anew
        // The reset page has new controls, so this waits until the payee lookup returns a field
        // other than the old one, or until 30 seconds pass.
        long end = System.currentTimeMillis() + 30000;
        while ((field(run, "payee") == null || field(run, "payee") == payee) && System.currentTimeMillis() < end) {
            turn();
        }
        // The rebuilt field starts empty, so posting straight away is refused before anything is
        // sent.
        assertEquals("", field(run, "payee").getContentText());
        press(run, "ok");
        assertEquals("缴费户号不能为空。", LocalBank.alert());

        fill(run, "111111");
        press(run, "ok");
        waitText(run, "预约成功");
        // The expected answer is built from today's date: the weekday comes from WEEK, and the
        // business number uses the same date with its hyphens removed.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("缴费日期：" + today + " " + weekday(Calendar.getInstance()),
                "一次缴费，合计 100.00 元", "选项：无", "交易密码正确", "业务编号：JF" + today.replace("-", ""))));
    }

    @Test
    public void passwordsTypedOnKeyboardAreEncryptedAndCheckedByServer() throws Exception {
        LocalBank run = open("预约缴费");
        // This posts a pin the server does not accept; the reply arrives asynchronously, so the
        // test waits for the alert.
        fill(run, "123456");
        assertNull(key(run, "q")); // numeric keyboard for 'n'
        press(run, "ok");
        waitAlert();
        assertEquals("交易密码错误。", LocalBank.alert());

        PasswordText pin = password(run, "pin");
        // Six rounds of tapping the field and clicking the keyboard view with id 1001 come before
        // the right pin is typed. The later success shows the rejected pin no longer stands.
        for (int i = 0; i < 6; i++) {
            tap(pin);
            keyboard().getContentView().findViewById(1001).performClick();
        }
        type(run, "pin", "111111");
        type(run, "word", "abc"); // letters keyboard without a format
        press(run, "ok");
        waitText(run, "预约成功");
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("交易密码正确", "预留口令：RSA 密文 128 字节")));
    }

    @Test
    public void datePickedInCalendarWithinItsLimitIsPosted() throws Exception {
        LocalBank run = open("预约缴费");
        fill(run, "111111");
        LPDateView cal = calendar(run);
        // topH_ is the height of the header band: a tap in it at x 10 moves a month back, and one
        // near the right edge moves a month forward.
        int top = cal.topH_;
        tapAt(cal, 10, top / 2); // the month before
        // Cells are selectAndTodayBmW_ wide and cellH_ tall below the header. So x = 3 widths + 1
        // and y = 2 rows + 1 land in column 3 of row 2, which is cell 2*7+3 = 17. Every day of
        // last month is before today.
        tapAt(cal, cal.selectAndTodayBmW_ * 3 + 1, top + cal.cellH_ * 2 + 1);
        assertEquals("不能选择当天以前日期", LocalBank.alert());
        tapAt(cal, LPUtils.screenWidth_ - 5, top / 2);
        tapAt(cal, LPUtils.screenWidth_ - 5, top / 2); // the month after this one
        tapAt(cal, cal.selectAndTodayBmW_ * 3 + 1, top + cal.cellH_ * 2 + 1); // cell 17
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Setting the 1st first makes DAY_OF_WEEK report the weekday w of the 1st, and cell 17 is
        // day 17 - w + 2. If the 1st is a Tuesday (w = 3), that is the 16th.
        day.set(Calendar.DAY_OF_MONTH, 17 - day.get(Calendar.DAY_OF_WEEK) + 2);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(date, find(run, LPDateField.class, "date").getText().toString());

        press(run, "ok");
        waitText(run, "预约成功");
        assertTrue(run.texts().toString(), run.texts().contains("缴费日期：" + date + " " + weekday(day)));
    }

    @Test
    public void dayBeforeTodayReachedByFingerOrKeysIsRefused() throws Exception {
        LocalBank run = open("预约缴费");
        LPDateField date = find(run, LPDateField.class, "date");
        String today = date.getText().toString();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        LPDateView cal = calendar(run);
        // The day before is on this month's grid only when today is past the 1st.
        if (day > 1) { // pressed on today, released on the day before
            touchDay(cal, MotionEvent.ACTION_DOWN, day);
            touchDay(cal, MotionEvent.ACTION_UP, day - 1);
            assertEquals("不能选择当天以前日期", LocalBank.alert());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // Left moves the keyboard selection a day back and center picks it. The field still
        // showing today shows the refusal left it unchanged.
        cal.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        cal.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("不能选择当天以前日期", LocalBank.alert());
        assertEquals(today, date.getText().toString());
    }

    private static void touchDay(LPDateView cal, int action, int day) {
        // This inverts the cell numbering: cell = day + w - 2, row is cell / 7 and column is cell
        // % 7, one pixel inside the cell. Day 10 with the 1st on a Wednesday (w = 4) is cell 12,
        // row 1, column 5.
        int cell = day + cal.weekInMonthFirstDay_ - 2;
        long t = SystemClock.uptimeMillis();
        cal.onTouchEvent(MotionEvent.obtain(t, t, action, cell % 7 * cal.selectAndTodayBmW_ + 1,
                cal.topH_ + cell / 7 * cal.cellH_ + 1, 0));
    }

    @Test
    public void elevatorStepsDayAndServerAnswersThatDaysTimes() throws Exception {
        LocalBank run = open("网点预约");
        // This finds the only elevator, without a tag. Tapping child 2 steps a day forward and
        // tapping child 0 steps a day back.
        LPElevator elevator = find(run, LPElevator.class, null);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + weekday(day);
        tap(elevator.getChildAt(2));
        waitText(run, tomorrow);
        int w = day.get(Calendar.DAY_OF_WEEK);
        // The third text on screen holds the server's times for the chosen day, or the weekend
        // notice on Saturday and Sunday.
        assertEquals(w == Calendar.SATURDAY || w == Calendar.SUNDAY ? "周末不营业" : "9:00", run.texts().get(2));

        // The first back tap returns to today; the second would go before today and is refused.
        tap(elevator.getChildAt(0));
        waitText(run, " " + weekday(Calendar.getInstance()));
        tap(elevator.getChildAt(0)); // before today
        waitAlert();
        assertEquals("不能选择当天以前日期", LocalBank.alert());
    }

    /** A second elevator on the screen leaves the first showing and stepping its own day. */
    @Test
    public void twoElevatorsEachKeepTheirOwnDay() throws Exception {
        LocalBank run = open("网点预约");
        waitText(run, " " + weekday(Calendar.getInstance())); // the day's times are in place
        LPElevator first = find(run, LPElevator.class, null);
        // The second elevator gets its own value and the first one's style, and goes into the same
        // tab bar content as the first.
        LPElevator second = new LPElevator(run.current_);
        second.value_ = "2030-01-02";
        second.setCssStyle(first.cssStyle_);
        ((BaseView) run.current_).tabBar_.addContentChild(second);
        turn();
        final List<String> drawn = new java.util.ArrayList<String>();
        // Child 1 is drawn onto a Canvas that records the strings passed to drawText, which shows
        // what the first elevator displays without reading pixels.
        first.getChildAt(1).draw(new Canvas(Bitmap.createBitmap(480, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        Calendar day = Calendar.getInstance();
        assertTrue(drawn.toString(), drawn.contains(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + weekday(day)));
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + weekday(day);
        // Stepping the first elevator still moves from today to tomorrow, whatever the second
        // one's value.
        tap(first.getChildAt(2));
        waitText(run, tomorrow);
        assertTrue(run.texts().toString(), run.texts().contains(tomorrow));
    }

    /** A part put in at a place of the page, as the elevator's day puts its times, is laid out as at the end. */
    @Test
    public void partPutInAtAPlaceIsLaidOutAsAtTheEnd() throws Exception {
        LocalBank run = open("网点预约");
        LPTabBar bar = ((BaseView) run.current_).tabBar_;
        LPLabel end = new LPLabel(run.current_, "末尾", false), at = new LPLabel(run.current_, "首位", false);
        bar.addContentChild(end);
        // Index 0 puts this label before the one appended earlier, and both must get the same
        // default top margin.
        bar.addContentChild(at, 0);
        turn();
        assertEquals(at.getLPView(), bar.getContentChild(0));
        assertEquals(BaseView.DEFAULT_VIEW_TOP_MARGIN, ((LinearLayout.LayoutParams) end.getLPView().getLayoutParams()).topMargin);
        assertEquals(BaseView.DEFAULT_VIEW_TOP_MARGIN, ((LinearLayout.LayoutParams) at.getLPView().getLayoutParams()).topMargin);
    }

    /** A field's input method is told the field's own input type, not the page's format code. */
    @Test
    public void phoneFieldTellsInputMethodItTakesAPhoneNumber() throws Exception {
        LocalBank run = open("预约缴费");
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo; masking with TYPE_MASK_CLASS compares the
        // class apart from any flag bits.
        field(run, "phone").onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_PHONE, info.inputType & InputType.TYPE_MASK_CLASS);
    }

    /** A text field of type password gives the text typed in it as its value, and looking up the focus leaves that text as typed. */
    @Test
    public void passwordTextFieldKeepsWhatWasTyped() throws Exception {
        // This run does not log in; the login view only supplies the Activity the field is built
        // on.
        LocalBank run = new LocalBank(true);
        LPTextField f = new LPTextField(run.waitFor(LPLoginView.class, 30000), null, "", null, false, 8, 0, 0, "password");
        f.setText("ab12");
        assertEquals("ab12", f.getContentText());
        // The cursor is placed mid-text, and two focus lookups in a row must leave the cursor at 2
        // as well as the text.
        f.setSelection(2);
        f.findFocus();
        f.findFocus();
        assertEquals("ab12", f.getText().toString());
        assertEquals(2, f.getSelectionEnd());
        assertTrue(f.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod); // masked on screen
    }

    @Test
    public void radioSegmentAndCheckBoxSwitchTheirRelatedFieldsAndArePosted() throws Exception {
        LocalBank run = open("预约缴费");
        // months starts disabled and the phone field starts hidden, until the way radio and the
        // remind box change them.
        List<LPRadio> months = radios(run, "months");
        assertFalse(months.get(1).isEnabled());
        assertFalse(field(run, "phone").isShown());

        tap(radios(run, "way").get(1)); // 每月
        assertTrue(months.get(1).isEnabled());
        tap(months.get(1)); // 6期
        // Radios that share a tag are exclusive: checking the second month radio leaves the first
        // unchecked.
        assertFalse(months.get(0).isChecked());
        find(run, LPCheckBox.class, "remind").performClick();
        find(run, LPCheckBox.class, "receipt").performClick();
        // The looper is idled so that work posted by the clicks runs before the phone field's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field(run, "phone").isShown());
        text(run, "phone", "13800000000");
        fill(run, "111111");
        press(run, "ok");
        waitText(run, "预约成功");
        // Six payments of 100.00 make 600.00.
        assertTrue(run.texts().toString(), run.texts().containsAll(Arrays.asList("每月 100.00 元，共 6 期，合计 600.00 元",
                "选项：短信提醒 13800000000、邮寄凭证")));
    }

    @Test
    public void wrongOrEmptyFieldsAreRefusedWithTheirMessagesBeforeSending() throws Exception {
        LocalBank run = open("预约缴费");
        // Checking remind shows the phone field, so its format is checked too.
        find(run, LPCheckBox.class, "remind").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each row sets one field, presses ok and expects the message for the next field that is
        // still empty or wrong. Values from earlier rows stay, so the checks run in page order and
        // stop at the first failure.
        String[][] cases = {
                { "payee", "", "缴费户号不能为空。" }, // no placeholder: the label before it
                { "payee", "1234", "缴费户号的长度应是8位数字，请重新输入。" }, // 'n', minleng = maxleng
                { "payee", "12345678", "水费金额不能为空。" }, // the placeholder names it
                { "water", "35.5", "电费金额不能为空。" },
                { "power", "5", "电费金额输入的数字长度不能小于2位。" }, // 'N', minleng < maxleng
                { "power", "64.5", "手机号码输入有误，请重新输入。" }, // 'phone'
                { "phone", "13800000000", "交易密码不能为空。" },
        };
        for (String[] c : cases) {
            text(run, c[0], c[1]);
            press(run, "ok");
            // The message names the field and the value, so a failing row can be identified.
            assertEquals(c[0] + "=" + c[1], c[2], LocalBank.alert());
        }
        // Three digits fail the pin's six-digit minimum.
        type(run, "pin", "111");
        press(run, "ok");
        assertEquals("交易密码不能小于6位，请重新输入。", LocalBank.alert());

        LPDateField date = find(run, LPDateField.class, "date");
        // The hint text that the date field shows counts as no date picked.
        date.setContentText(run.current_.getString(R.string.touchinput)); // nothing picked
        press(run, "ok");
        assertEquals("您的输入不完整，请重新输入。", LocalBank.alert());
        // Every refusal came before sending, so no success text appears.
        assertFalse(run.texts().contains("预约成功"));
    }

    @Test
    public void bodyHoldsShownItemsBeforeTheButtonThenButtonThenHiddenString() throws Exception {
        LocalBank run = open("预约缴费");
        fill(run, "111111");
        // Items after the pressed button, here the password fields, are left out of the body, and
        // ewp_bill comes last.
        press(run, "calc"); // the password fields come after this button
        waitText(run, "试算结果");
        assertTrue(run.texts().toString(),
                run.texts().contains("提交项：payee,water,power,date,way,months,calc,ewp_bill"));

        // A fresh run presses ok. The remind box, the phone and both passwords come before ok and
        // are sent, while receipt, never checked, is absent.
        run = open("预约缴费");
        find(run, LPCheckBox.class, "remind").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text(run, "phone", "13800000000");
        fill(run, "111111");
        press(run, "ok");
        waitText(run, "预约成功");
        assertTrue(run.texts().toString(),
                run.texts().contains("提交项：payee,water,power,date,way,months,remind,phone,pin,word,ok,ewp_bill"));
    }

    @Test
    public void encryptModesLeavePlainOrUseOnceKeyOrEmbeddedCertificate() throws Exception {
        LocalBank run = open("预约缴费");
        // The FormAction that owns pin is looked up from the component.
        FormAction form = ((BaseView) run.current_).getFormByComponent(password(run, "pin"));
        // With no mode, the value comes back unchanged.
        assertEquals("111111", form.encryptValue(null, "111111", null));

        String aes = form.encryptValue("01", "111111", null); // asks user/dynamickey for the once key
        byte[] key = form.keyTemp_, iv = form.ivTemp_;
        assertEquals("111111", AESCipher.decrypt(aes, key, iv));
        // Mode A0 gives Base64 text of 128 bytes.
        assertEquals(128, Base64.decodeToBytes(form.encryptValue("A0", "111111", null)).length);
        // Mode A1 wraps a 128-byte value like A0's in AES under the same once key, and the key
        // stays unchanged afterwards.
        String a1 = AESCipher.decrypt(form.encryptValue("A1", "111111", null), key, iv); // same once key
        assertEquals(128, Base64.decodeToBytes(a1).length);
        assertArrayEquals(key, form.keyTemp_);
    }

    /** Fills the fields every post needs, the password pin on the keyboard. */
    private static void fill(LocalBank run, String pin) throws Exception {
        text(run, "payee", "12345678");
        text(run, "water", "35.50");
        text(run, "power", "64.50");
        type(run, "pin", pin);
    }

    private static String weekday(Calendar c) {
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Logs in and opens the channel of the main menu cell with that title. */
    private static LocalBank open(String title) throws Exception {
        // An alert left over from an earlier open in the same test is dismissed before the new run
        // starts.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        if (shown != null) {
            shown.dismiss();
        }
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        // The alert text is the failure message, so a refused login shows its reason.
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        GridView grid = find(run, GridView.class, null);
        // Every cell whose adapter item equals the title is clicked, with no view and the position
        // as the id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        assertNotNull(LocalBank.alert(), run.waitFor(BOCDetailView.class, 30000));
        // the page is laid out, and its relations applied, once the last control shows or hides
        long end = System.currentTimeMillis() + 30000;
        // For 预约缴费 the phone field starts hidden, since remind is unchecked.
        while (title.equals("网点预约") ? find(run, LPElevator.class, null) == null
                : field(run, "phone") == null || field(run, "phone").getVisibility() == View.VISIBLE) {
            assertTrue(System.currentTimeMillis() < end);
            turn();
        }
        run.assertTextsSeen();
        return run;
    }

    /** Turns the looper until a text on the screen contains text. */
    private static void waitText(LocalBank run, String text) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // This returns at the deadline without failing, and the caller's next assertion reports
        // the missing text.
        while (!run.texts().toString().contains(text) && System.currentTimeMillis() < end) {
            turn();
        }
    }

    private static void waitAlert() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (LocalBank.alert() == null && System.currentTimeMillis() < end) {
            turn();
        }
    }

    /**
     * idle runs the main looper's due tasks. Thread.sleep gives the server and other threads real
     * time, and SystemClock.sleep advances Robolectric's clock so delayed messages fall due.
     */
    private static void turn() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        SystemClock.sleep(20);
    }

    private static <T extends View> T find(LocalBank run, Class<T> type, String tag) {
        // Returns the first match in tree order; a null tag matches any view of the type.
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (type.isInstance(v) && (tag == null || tag.equals(v.getTag()))) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static LPTextField field(LocalBank run, String name) {
        return find(run, LPTextField.class, name);
    }

    private static void text(LocalBank run, String name, String value) {
        field(run, name).setContentText(value);
    }

    private static List<LPRadio> radios(LocalBank run, String name) {
        List<LPRadio> list = new java.util.ArrayList<LPRadio>();
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof LPRadio && name.equals(v.getTag())) {
                list.add((LPRadio) v);
            }
        }
        return list;
    }

    private static PasswordText password(LocalBank run, String name) {
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            // Password fields are matched by attrName_, not by tag.
            if (v instanceof PasswordText && name.equals(((PasswordText) v).attrName_)) {
                return (PasswordText) v;
            }
        }
        return null;
    }

    /** Types text on the app's keyboard that a tap on the password field shows. */
    private static void type(LocalBank run, String name, String text) {
        // The tap shows the keyboard, and each character clicks the key whose trimmed label equals
        // it. A character with no key makes key return null, and the click then throws. Dismissing
        // closes the keyboard before the next field is used.
        tap(password(run, name));
        for (char ch : text.toCharArray()) {
            key(run, String.valueOf(ch)).performClick();
        }
        keyboard().dismiss();
    }

    private static PopupWindow keyboard() {
        // This is the latest popup window the application shadow has recorded, which after a tap
        // on a password field is its keyboard.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View key(LocalBank run, String text) {
        for (View k : LocalBank.views(keyboard().getContentView())) {
            if (k instanceof TextView && ((TextView) k).getText().toString().trim().equals(text)) {
                return k;
            }
        }
        return null;
    }

    /** Presses the form's button of that name; turns the looper until it is handled. */
    private static void press(LocalBank run, String name) throws Exception {
        // The looper turns only once here; callers wait further when they need the server's
        // answer.
        tap(find(run, LPButton.class, name));
        turn();
    }

    /** Opens the calendar of the date field. */
    private static LPDateView calendar(LocalBank run) {
        find(run, LPDateField.class, "date").performClick();
        // Clicking the date field opens a dialog, and the calendar view is taken from the latest
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        return find(d.getWindow().getDecorView(), LPDateView.class);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        for (View v : LocalBank.views(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void tap(View v) {
        // (5, 5) lands just inside the view's top-left corner.
        tapAt(v, 5, 5);
    }

    private static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The pair goes straight to onTouchEvent at a single instant, bypassing the parent's
        // dispatch.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
