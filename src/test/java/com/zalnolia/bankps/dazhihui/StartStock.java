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
 * and the texts seen on it are printed.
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
        run.show("grid");
        StockHomeTest.page(run, main, 0);
        run.show("favourites");
        StockHomeTest.pickList(run, main, 1, 10);
        // scrolled down to the list, as a user would
        main.findViewById(R.id.main_part_scroll).scrollTo(0, main.findViewById(R.id.main_multi_screen).getTop()
                + main.findViewById(R.id.main_stock_list).getTop());
        run.show("rank");
        main.findViewById(R.id.main_part_scroll).scrollTo(0, 0);
        StockHomeTest.page(run, main, 2);
        run.show("news");
    }
}
