package com.zalnolia.bankps.dazhihui;

import android.widget.ListView;

import com.zalnolia.bankps.StockRun;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stock part's start (run when asked: mvn -q test -Dtest=StartStock): the local bank and stock
 * servers, the bank app from LPSplashScreen through its login to the 证券行情 page, its ycdzh button,
 * and the stock home screen with its lists from the local stock server: the index bar and
 * favourites, the rank list, the news and index page. Each screen is saved under target/screens
 * and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartStock {

    @Test
    public void start() throws Exception {
        StockRun run = new StockRun();
        run.show(null);
        run.login();
        run.show(null);
        run.openChannel();
        run.show(null);
        StockRun.tap(run.ycdzh());
        MainScreen main = run.waitFor(MainScreen.class);
        StockHomeTest.awaitHome(run);
        run.show("favourites");
        StockHomeTest.pickList(run, main, 1);
        run.show("rank");
        StockHomeTest.page(run, main, 2);
        run.show("news");
    }
}
