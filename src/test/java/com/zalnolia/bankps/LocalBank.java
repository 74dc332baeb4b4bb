package com.zalnolia.bankps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import bankserver.BankServer;

/**
 * The host's part of a run under Robolectric: the local bank server (one per sandbox, started
 * before ConfigManager reads bank.server), the files a device holds after a first handshake,
 * the launch of LPSplashScreen, and the main looper turned until a screen or an alert shows.
 */
final class LocalBank {

    /** The local server; the flags spoil its Finished or its reply signatures. */
    static final class Bank extends BankServer {
        volatile boolean badFinished_, badSignature_;

        Bank() throws Exception {
            super(new File("stubs/bankserver"));
        }

        @Override
        protected byte[] verifyData(byte[] secret, String label, byte[] transcript) throws Exception {
            byte[] data = super.verifyData(secret, label, transcript);
            if (badFinished_ && label.equals("server finished")) {
                data[0] ^= 1;
            }
            return data;
        }

        @Override
        protected String sign(byte[] key, byte[] body) throws Exception {
            return super.sign(key, badSignature_ ? new byte[1] : body);
        }
    }

    static Bank bank_;

    static Bank bank() throws Exception {
        if (bank_ == null) {
            bank_ = new Bank();
            System.setProperty("bank.server", bank_.url());
        }
        return bank_;
    }

    final List<Activity> screens_ = new ArrayList<Activity>();
    Activity current_;

    /** Launches the splash; with known, first stores the server's certificate and an rns2 (and no preferences). */
    LocalBank(boolean known) throws Exception {
        Bank bank = bank();
        ActivityController<LPSplashScreen> c = Robolectric.buildActivity(LPSplashScreen.class);
        if (known) {
            // nothing else kept: Robolectric can hand the first test's data directory on to the next
            String[] prefs = new File(c.get().getFilesDir().getParentFile(), "shared_prefs").list();
            for (String f : prefs == null ? new String[0] : prefs) {
                c.get().getSharedPreferences(f.replace(".xml", ""), 0).edit().clear().commit();
            }
            byte[] rns2 = new byte[32];
            new SecureRandom().nextBytes(rns2);
            FileManager.updateFile(c.get(), "cer_", bank.certificate());
            FileManager.updateFile(c.get(), "rns2", rns2);
        }
        current_ = c.setup().get();
        screens_.add(current_);
    }

    /** Turns the main looper and starts the activities the app starts, until one of type shows. */
    <T extends Activity> T waitFor(Class<T> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current_ = Robolectric.buildActivity(c, next).setup().get();
                screens_.add(current_);
            }
            if (type.isInstance(current_) || alert() != null || System.currentTimeMillis() > end) {
                shadowOf(Looper.getMainLooper()).idle();
                return type.isInstance(current_) ? type.cast(current_) : null;
            }
            // real time for the app's threads, the looper's clock for its delayed messages
            Thread.sleep(20);
            SystemClock.sleep(20);
        }
    }

    /** The message of the alert showing, or null. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Fills the login form (the password on the app's own keyboard) and presses its button. */
    void login(String user, String password) {
        layout();
        for (View v : views(current_.getWindow().getDecorView())) {
            if (v instanceof LPTextField && "user".equals(((LPTextField) v).attrName_)) {
                ((LPTextField) v).setContentText(user);
            } else if (v instanceof PasswordText) {
                tap(v);
                PopupWindow keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                for (char ch : password.toCharArray()) {
                    for (View k : views(keys.getContentView())) {
                        if (k instanceof TextView && ((TextView) k).getText().toString().trim().equals(String.valueOf(ch))) {
                            k.performClick();
                            break;
                        }
                    }
                }
                keys.dismiss();
            }
        }
        for (View v : views(current_.getWindow().getDecorView())) {
            if (v instanceof LPButton && "ewp_login_app".equals(((LPButton) v).attrName_)) {
                tap(v);
            }
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The texts on the screen: its shown TextViews (without a paragraph's indent), then the alert showing. */
    List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (View v : views(current_.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString().trim());
            }
        }
        if (alert() != null) {
            texts.add(alert());
        }
        return texts;
    }

    /** Turns the looper until the page's task has put its POI, named title, on the action stack (the page shows before). */
    void awaitPageTask(String title) throws Exception {
        for (int n = 0; n < 300 && !(BaseView.mid_.poiRepo_.peekActionPoi() instanceof POI
                && title.equals(((POI) BaseView.mid_.poiRepo_.peekActionPoi()).name_)); n++) {
            waitFor(LPHelpView.class, 10);
        }
    }

    /**
     * Fails unless every text shown on the screen can be seen: it has a size, its row (the
     * LPRowPanel holding it, else the text itself) a height, and the row lies inside the screen.
     */
    void assertTextsSeen() {
        View root = layout();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                View row = v;
                for (View p = v; row == v && p.getParent() instanceof View; p = (View) p.getParent()) {
                    row = p instanceof LPRowPanel ? p : v;
                }
                int[] at = new int[2];
                row.getLocationInWindow(at);
                assertTrue(((TextView) v).getText() + " in " + row.getClass().getSimpleName() + " at " + at[0] + "," + at[1]
                        + " " + row.getWidth() + "x" + row.getHeight() + ", itself " + v.getWidth() + "x" + v.getHeight(),
                        v.getWidth() > 0 && v.getHeight() > 0 && row.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + row.getWidth() <= root.getWidth() && at[1] + row.getHeight() <= root.getHeight());
            }
        }
    }

    /** Fails unless the text typed in field v fits inside it. */
    static void assertFits(TextView v) {
        assertTrue(v.getText() + " in " + v.getWidth(), v.getPaint().measureText(v.getText().toString())
                <= v.getWidth() - v.getTotalPaddingLeft() - v.getTotalPaddingRight());
    }

    /** Fails unless the wrapped text v draws goes down more than a line and stays inside its row. */
    static void assertLinesApart(LPHtmlText v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int top = b.getHeight(), bottom = -1, right = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) != 0) {
                    top = Math.min(top, y);
                    bottom = y;
                    right = Math.max(right, x);
                }
            }
        }
        int end = ((View) v.getParent()).getWidth() - v.getLeft();
        assertTrue(v.getText() + ": drawn from y " + top + " to " + bottom + ", to x " + right + " of " + end,
                bottom - top > v.getStringLineHeight() && right < end);
    }

    /** Saves the screen as a PNG in dir, at the size the app laid it out for. */
    void shot(File dir, String name) throws Exception {
        View v = layout();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Lays the screen out again at the size the app laid it out for. */
    private View layout() {
        View v = current_.getWindow().getDecorView();
        int w = v.getWidth(), h = v.getHeight();
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<View>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    all.add(g.getChildAt(j));
                }
            }
        }
        return all;
    }
}
