package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The branch map against the local bank server: the branch list, its map, panning and pins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /** Logs in, opens 网点查询 from the main menu, asks for its branches, opens the map. */
    private static LPMapViewField openMap(LocalBank run) throws Exception {
        run.waitFor(LPLoginView.class, 30000);
        run.login("6222000011112222", "111111");
        assertNotNull(LocalBank.alert(), run.waitFor(BOCMainView.class, 30000));
        GridView grid = null;
        for (View v : LocalBank.views(run.current_.getWindow().getDecorView())) {
            if (v instanceof GridView) {
                grid = (GridView) v;
            }
        }
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        BOCDetailView list = run.waitFor(BOCDetailView.class, 30000);
        for (int i = 0; i < 200 && !list.isShowQueryView_; i++) {
            run.waitFor(MapViewAndroid.class, 100);
        }
        list.keyActionSoftKey(); // the query page's search key
        for (int i = 0; i < 200 && !run.texts().contains("查看地图"); i++) {
            run.waitFor(MapViewAndroid.class, 100);
        }
        // the server's branches inside the box around the current location, not the one outside
        assertEquals(Arrays.asList("1.陆家嘴支行", "2.东昌路支行", "3.世纪大道支行", "4.浦东南路支行", "查看地图"), run.texts());
        list.mapItBtn_.performClick();
        MapViewAndroid map = run.waitFor(MapViewAndroid.class, 30000);
        assertNotNull(LocalBank.alert(), map);
        return map.lpMVF_;
    }

    /** Draws the map until every visible tile has loaded; returns the pins drawn. */
    private static int drawLoaded(LPMapViewField f) throws Exception {
        Canvas c = new Canvas(Bitmap.createBitmap(LPUtils.screenWidth_, LPUtils.screenHeight_, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            f.draw(c);
            boolean loading = false;
            for (MapTile t : ConfigManager.mapListTemp_) {
                loading |= t.loading();
            }
            if (!loading) {
                break;
            }
            Thread.sleep(100);
        }
        return f.numPOIsDisplayed_;
    }

    private static void tap(LPMapViewField f, int lon, int lat) {
        BoundingBox a = f.getDisplayArea();
        long t = SystemClock.uptimeMillis();
        f.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                a.lonToX(lon, LPUtils.screenWidth_), a.latToY(lat, LPUtils.screenHeight_) - 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void branchListOpensMapWithTilesAndPins() throws Exception {
        LPMapViewField f = openMap(new LocalBank(true));
        assertEquals(4, drawLoaded(f));
        int normal = 0;
        for (MapTile t : ConfigManager.mapListTemp_) {
            normal += t.normal() ? 1 : 0;
        }
        assertTrue(normal > 0);
    }

    @Test
    public void panEastMovesBoxAndLoadsNextTiles() throws Exception {
        LPMapViewField f = openMap(new LocalBank(true));
        drawLoaded(f);
        int west = f.getDisplayArea().minLon();
        int edge = ConfigManager.tilesAreaTemp_.maxLon();
        while (ConfigManager.tilesAreaTemp_.maxLon() == edge) {
            f.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertTrue(f.getDisplayArea().minLon() > west);
        drawLoaded(f);
        boolean loadedBeyond = false;
        for (MapTile t : ConfigManager.mapListTemp_) {
            loadedBeyond |= t.bbox().minLon() >= edge && t.normal();
        }
        assertTrue(loadedBeyond);
    }

    @Test
    public void tapOnPinShowsItsNameAndSeveralPinsAskWhichOne() throws Exception {
        LPMapViewField f = openMap(new LocalBank(true));
        drawLoaded(f);
        tap(f, 121519000, 31236000);
        assertEquals("世纪大道支行", f.showTitlePOI_.poi_.name());

        tap(f, 121514500, 31240000);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择地标：", shadowOf(chooser).getTitle());
        chooser.getListView().performItemClick(null, 1, 1);
        assertEquals("浦东南路支行", f.showTitlePOI_.poi_.name());
        assertTrue(f.showTitlePOI_.poi_.desc_.startsWith("上海市浦东新区浦东南路100号"));
    }

    @Test
    public void tileGridCoversTheDisplayRowByRowOnTheGridAnchoredAtMinus180Minus90() throws Exception {
        new LocalBank(true).waitFor(LPLoginView.class, 30000);
        MapView m = BaseView.mid_.mapView_;
        m.showLocation(new Point(116397000, 39909000)); // off the shown area: a new layout
        BoundingBox tiles = ConfigManager.tilesAreaTemp_, shown = m.getDisplayArea();
        int span = m.perTileLonSpan_;
        assertEquals(34332 * 8 / 100, span); // level 4
        assertEquals(0, (tiles.minLon() + 180000000) % span);
        assertEquals(0, (tiles.minLat() + 90000000) % span);
        assertEquals(116397000, shown.centerLon(), 1);
        assertEquals(39909000, shown.centerLat(), 1);
        assertTrue(tiles.minLon() <= shown.minLon() && shown.maxLon() <= tiles.maxLon());
        assertTrue(tiles.minLat() <= shown.minLat() && shown.maxLat() <= tiles.maxLat());
        assertEquals(tiles.lonLen() / span * (tiles.latLen() / span), ConfigManager.mapListTemp_.length);
        for (MapTile t : ConfigManager.mapListTemp_) { // row 1 is the north, column 1 the west
            int west = tiles.minLon() + (t.col() - 1) * span, north = tiles.maxLat() - (t.row() - 1) * span;
            assertEquals(new BoundingBox(west, north - span, west + span, north).toString(), t.bbox().toString());
        }
    }

    @Test
    public void poiRepositoryReadsTheServersEntriesPointsTitlesAndPages() throws Exception {
        new LocalBank(true).waitFor(LPLoginView.class, 30000);
        PoiRepository repo = BaseView.mid_.poiRepo_;
        Channel ch = new Channel(BaseView.mid_.channelRepo_);
        repo.channel_ = ch;
        repo.parsePOIs(ch, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed><current_page>2</current_page>"
                + "<last_page>3</last_page><center>31.2380,121.5167</center><property><mappin term=\"branch\""
                + " type=\"active\" href=\"http://127.0.0.1/map/pin\" hotspot=\"8,23\"/></property>"
                + "<entry><id>1</id><title>陆家嘴支行</title><content>陆家嘴环路1号</content><point>31.2380,121.5167</point>"
                + "<category term=\"branch\"/></entry>"
                + "<entry><id>2</id><title>东昌路支行</title><point>31.2396 121.5145</point></entry></feed>");
        assertEquals(2, ch.size());
        POI a = (POI) ch.poiList_.elementAt(0), b = (POI) ch.poiList_.elementAt(1);
        if (!"陆家嘴支行".equals(a.name())) {
            POI t = a;
            a = b;
            b = t;
        }
        assertEquals("东昌路支行", b.name());
        assertEquals("陆家嘴环路1号", a.desc_);
        assertEquals(121516700, a.lon());
        assertEquals(31238000, a.lat());
        assertEquals(121514500, b.lon()); // "lat lon" as well as "lat,lon"
        assertEquals(31239600, b.lat());
        assertEquals(2, ch.paging_.currentPage_);
        assertEquals(3, ch.paging_.lastPage_);
        assertEquals(31238000, ch.chPoint_.lat());
        PoiRepository.MapPin pin = (PoiRepository.MapPin) PoiRepository.mapPinV_.lastElement();
        assertEquals("branch", pin.category);
        assertTrue(pin.isActive);
        assertEquals(23, pin.hotY);
    }

    @Test
    public void boundingBoxMapsCoordinatesToPixelsAndContainsStrictly() {
        BoundingBox b = new BoundingBox(1000, 2000, 3000, 6000);
        assertEquals(0, b.lonToX(1000, 100));
        assertEquals(50, b.lonToX(2000, 100));
        assertEquals(100, b.latToY(2000, 100)); // north is up
        assertEquals(0, b.latToY(6000, 100));
        assertTrue(b.contains(1000, 2000));
        assertFalse(b.contains(3000, 6000));
        assertFalse(b.contains(new BoundingBox(1000, 2500, 2000, 3000)));
        assertTrue(b.getIntersection(new BoundingBox(5000, 5000, 6000, 7000)).isEmpty());
        assertEquals("(2000,3000,3000,6000)", b.getIntersection(new BoundingBox(2000, 3000, 9000, 9000)).toString());
    }
}
