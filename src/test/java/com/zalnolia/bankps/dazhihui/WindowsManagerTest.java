/*
 * Checks the base screen's lifecycle through InternationMarket, using a subclass that logs three
 * base callbacks, each with the screen id at that moment, into a static list. setUp clears that
 * log and the shared screen stack and fixes the screen metrics. The tests cover the order of
 * callbacks, the stack gaining a screen on create and losing it on destroy, the exit prompt when
 * back is pressed on the only screen, a volume key doing nothing, and startScreen pushing a second
 * screen that back simply closes.
 */
package com.zalnolia.bankps.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.zalnolia.bankps.dazhihui.view.InternationMarket;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The base screen's lifecycle, checked through InternationMarket (screen 5604). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WindowsManagerTest {
    /**
     * Static because Robolectric, not the test, creates the activity that writes to it; setUp
     * clears it.
     */
    static final List<String> calls = new ArrayList<>();

    /** Records the base callbacks InternationMarket leaves to the base, with the screen id at that moment. */
    public static class RecordingMarket extends InternationMarket {
        @Override
        public void computeLayout() {
            // There is no super call, so the log entry takes the place of the base's own callback.
            calls.add("computeLayout " + screenId);
        }

        @Override
        public void onTimerTick() {
            calls.add("onTimerTick " + screenId);
        }

        @Override
        public void onScreenPause() {
            calls.add("onScreenPause " + screenId);
        }
    }

    @Before
    public void setUp() {
        calls.clear();
        AppConfig.screenStack.removeAllElements();
        // Fixed metrics give computeLayout and initViews the same sizes on every run.
        AppConfig.screenWidth = 480;
        AppConfig.screenHeight = 800;
        AppConfig.baseWidth = 480;
        AppConfig.iconSize = 48;
    }

    @Test
    public void callbacksRunInLifecycleOrder() {
        // Only create runs here, so the single entry shows computeLayout ran while the screen id
        // was still 0.
        ActivityController<RecordingMarket> controller = Robolectric.buildActivity(RecordingMarket.class).create();
        RecordingMarket screen = controller.get();
        // computeLayout ran before initViews (which sets 5604); initViews found its views and icons
        assertEquals(Arrays.asList("computeLayout 0"), calls);
        assertEquals(5604, screen.getScreenId());
        assertNotNull(screen.getFatherLayout());
        assertEquals(Arrays.asList(screen), AppConfig.screenStack);

        controller.start().resume();
        // The second of idling after resume gives two timer ticks; the two seconds idled after
        // pause add none, so pause stops the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList("computeLayout 0", "onTimerTick 5604", "onTimerTick 5604", "onScreenPause 5604"), calls);

        controller.stop().destroy();
        // Destroy takes the screen back off the shared stack.
        assertTrue(AppConfig.screenStack.isEmpty());
    }

    @Test
    public void backOnTheOnlyScreenShowsTheExitPrompt() {
        InternationMarket screen = Robolectric.buildActivity(InternationMarket.class).setup().get();
        assertEquals(1, AppConfig.screenStack.size());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(screen.getString(R.string.ifwantwtquit), shadowOf(prompt).getTitle().toString());
        // The prompt does not close the screen until it is answered.
        assertFalse(screen.isFinishing());

        // yes closes every stock screen
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, so the finish that the positive button causes has
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(AppConfig.screenStack.isEmpty());
    }

    @Test
    public void aVolumeKeyNeitherPromptsNorCloses() {
        InternationMarket screen = Robolectric.buildActivity(InternationMarket.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // No dialog appears, because only back leads to the prompt.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void startScreenPushesTheStartedScreen() {
        InternationMarket first = Robolectric.buildActivity(InternationMarket.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 5604);
        // The bundle's screenId travels as an extra of the started intent.
        first.startScreen(InternationMarket.class, bundle);

        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(InternationMarket.class.getName(), started.getComponent().getClassName());
        assertEquals(5604, started.getExtras().getInt("screenId"));
        // Built from the recorded intent as the system would build it; it goes on top of the
        // stack.
        InternationMarket second = Robolectric.buildActivity(InternationMarket.class, started).setup().get();
        assertEquals(2, AppConfig.screenStack.size());
        assertSame(second, AppConfig.screenStack.lastElement());

        // Back on a stacked screen closes it without the prompt
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(second.isFinishing());
        // A screen below it on the stack means back finishes it with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
