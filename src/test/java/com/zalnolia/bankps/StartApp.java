package com.zalnolia.bankps;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (run when asked: mvn -q test -Dtest=StartApp): the local bank server, then the app
 * from LPSplashScreen under Robolectric through the handshake to the server's first page, a login
 * with the data file's first account, and the main menu. Each screen reached is saved under
 * target/screens and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalBank run = new LocalBank(true);
        show(run);
        show(run, run.waitFor(LPLoginView.class, 30000));
        if (run.current_ instanceof LPLoginView) {
            run.login("6222000011112222", "111111");
            show(run, run.waitFor(BOCMainView.class, 30000));
        }
    }

    private static void show(LocalBank run, Activity reached) throws Exception {
        if (reached == null) {
            System.out.println("stopped at " + run.current_.getClass().getSimpleName());
        }
        show(run);
    }

    private static void show(LocalBank run) throws Exception {
        String name = run.screens_.size() + "-" + run.current_.getClass().getSimpleName();
        run.shot(new File(System.getProperty("screens.dir", "target/screens")), name);
        System.out.println("== " + name + ": " + run.texts());
    }
}
