package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    @Test
    public void spike() throws Exception {
        LocalBank run = new LocalBank(true);
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        GridView grid = null;
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof GridView) grid = (GridView) v;
        }
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        BOCDetailView list = run.waitFor(BOCDetailView.class, 30000);
        assertNotNull(LocalBank.alert(), list);
        Channel ch = BaseView.mid_.channelRepo_.getChannel("wdcx");
        for (int i = 0; i < BaseView.mid_.topChannelRepo_.getSize(); i++) { Channel c = BaseView.mid_.topChannelRepo_.getChannel(i); System.out.println("TOPCH " + c.id() + " t=" + c.title() + " s=" + c.seniorID()); }
        ch.setSeniorID("wdcx");
        BaseView.mid_.bocChannelEntity_.queryPoisInChannel(BaseView.mid_.channelRepo_.getChannel("wdcx"), list);
        for (int i = 0; i < 100 && (BaseView.mid_.poiRepo_.channel_ == null || BaseView.mid_.getCurrentPoiSelection(false, list).size() == 0); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        run.waitFor(MapViewAndroid.class, 2000);
        System.out.println("TEXTS " + run.texts() + " current " + run.current_ + " alert " + LocalBank.alert());
        System.out.println("CH " + BaseView.mid_.poiRepo_.channel_ + " sel " + BaseView.mid_.getCurrentPoiSelection(false, list).size());
        list.mapItBtn_.performClick();
        MapViewAndroid map = run.waitFor(MapViewAndroid.class, 30000);
        assertNotNull(LocalBank.alert(), map);
        LPMapViewField f = map.lpMVF_;
        Bitmap b = Bitmap.createBitmap(LPUtils.screenWidth_, LPUtils.screenHeight_, Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(b));
        System.out.println("POIS " + f.numPOIsDisplayed_ + " area " + f.getDisplayArea() + " w " + LPUtils.screenWidth_ + "x" + LPUtils.screenHeight_);
        Thread.sleep(3000);
        f.draw(new Canvas(b));
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/h7/shots/field.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
