package com.zalnolia.bankps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The branch map against the local bank server: the branch list, its map, panning and pins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    private static final File SCREENS = new File(System.getProperty("screens.dir", "target/screens"));

    /** The server's branches inside the box around the current location, not the one outside. */
    private static final List<String> LIST = Arrays.asList("1.陆家嘴支行", "2.周八测试网点", "3.东昌路支行", "4.世纪大道支行",
            "5.浦东南路支行", "查看地图");

    /** The texts of the branch detail page, as the list entry or a search by name shows 周八测试网点. */
    private static final List<String> DETAIL = Arrays.asList("查看地图", "周八测试网点", "上海市浦东新区周八路8号", "021-00000008");

    /**
     * Logs in, opens 网点查询 from the main menu, types name into the search page's field and taps
     * the search soft key (the bottom left corner); checks that the screen then shows texts.
     */
    private static void search(LocalBank run, String name, List<String> texts) throws Exception {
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
        run.waitFor(BOCDetailView.class, 30000);
        LPTextField field = null;
        for (int i = 0; i < 200 && (field = PageMiscTest.find(run, LPTextField.class, null)) == null; i++) {
            run.waitFor(MapViewAndroid.class, 100);
        }
        field.setText(name);
        run.shot(SCREENS, "map-search-" + name);
        assertTrue(field.getWidth() > 0 && field.getHeight() > 0);
        run.assertTextsSeen();
        tap(run, 2, LPUtils.screenHeight_ - 4);
        await(run, texts, "map-found-" + name);
    }

    /** Waits until the screen shows texts, saves it as shot, and checks that they are all it shows and can be seen. */
    private static void await(LocalBank run, List<String> texts, String shot) throws Exception {
        for (int i = 0; i < 200 && !run.texts().containsAll(texts); i++) {
            run.waitFor(MapViewAndroid.class, 100);
        }
        run.shot(SCREENS, shot);
        assertEquals(texts, run.texts());
        run.assertTextsSeen();
    }

    /** Searches all branches and taps 查看地图 under their list. */
    private static LPMapViewField openMap(LocalBank run) throws Exception {
        search(run, "", LIST);
        PageMiscTest.tap(PageMiscTest.find(run, LPButton.class, "查看地图"));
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

    /** Taps the screen at x, y. */
    private static void tap(LocalBank run, int x, int y) {
        long t = SystemClock.uptimeMillis();
        run.current_.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        run.current_.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the map on the head of the pin at lon, lat. */
    private static void tap(LocalBank run, LPMapViewField f, int lon, int lat) {
        BoundingBox a = f.getDisplayArea();
        int[] at = new int[2];
        f.getLocationInWindow(at);
        tap(run, at[0] + a.lonToX(lon, LPUtils.screenWidth_), at[1] + a.latToY(lat, LPUtils.screenHeight_) - 10);
    }

    /** The texts the map draws inside the part of it that the screen shows. */
    private static List<String> drawn(LPMapViewField f) {
        final Rect shown = new Rect();
        f.getLocalVisibleRect(shown);
        final List<String> texts = new ArrayList<String>();
        f.draw(new Canvas(Bitmap.createBitmap(f.getWidth(), f.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (shown.contains((int) x, (int) y) && x + paint.measureText(text) <= shown.right) {
                    texts.add(text);
                }
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    @Test
    public void branchListOpensMapWithTilesAndPins() throws Exception {
        LocalBank run = new LocalBank(true);
        LPMapViewField f = openMap(run);
        assertEquals(5, drawLoaded(f));
        run.shot(SCREENS, "map-all");
        int normal = 0;
        for (MapTile t : ConfigManager.mapListTemp_) {
            normal += t.normal() ? 1 : 0;
        }
        assertTrue(normal > 0);
    }

    @Test
    public void searchByNameShowsTheBranchWithItsAddressAndPhone() throws Exception {
        search(new LocalBank(true), "周八", DETAIL);
    }

    @Test
    public void tapOnListEntryShowsItsAddressAndPhone() throws Exception {
        LocalBank run = new LocalBank(true);
        search(run, "", LIST);
        PageMiscTest.tap(PageMiscTest.find(run, LPLabel.class, "2.周八测试网点"));
        await(run, DETAIL, "map-entry");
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
        LocalBank run = new LocalBank(true);
        LPMapViewField f = openMap(run);
        drawLoaded(f);
        tap(run, f, 121518000, 31237200);
        run.shot(SCREENS, "map-pin");
        assertTrue(drawn(f).toString(), drawn(f).containsAll(Arrays.asList("周八测试网点", "上海市浦东新区周八路8号")));

        tap(run, f, 121514500, 31240000);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择地标：", shadowOf(chooser).getTitle());
        chooser.getListView().performItemClick(null, 1, 1);
        assertTrue(drawn(f).toString(), drawn(f).containsAll(Arrays.asList("浦东南路支行", "上海市浦东新区浦东南路100号")));
    }

    /** A tap well below a pin, in its column, is on no pin: no title is shown. */
    @Test
    public void tapBelowPinShowsNoTitle() throws Exception {
        LocalBank run = new LocalBank(true);
        LPMapViewField f = openMap(run);
        drawLoaded(f);
        BoundingBox a = f.getDisplayArea();
        int[] at = new int[2];
        f.getLocationInWindow(at);
        tap(run, at[0] + a.lonToX(121518000, LPUtils.screenWidth_), at[1] + a.latToY(31237200, LPUtils.screenHeight_) + 100);
        assertFalse(drawn(f).toString(), drawn(f).contains("周八测试网点"));
    }

    /**
     * In zoom bar mode (as the map screen enters it), a tap on the bar's first tick zooms in to
     * level 1: the preview enlarges the map over the whole screen. The left menu button then
     * cancels the zoom and the map is back at its level from before.
     */
    @Test
    public void zoomBarPreviewsZoomInAndCancelRestoresLevel() throws Exception {
        LPMapViewField f = openMap(new LocalBank(true));
        drawLoaded(f);
        assertEquals(4, f.perTileZoomLevel_);
        f.setDrawMode(6);
        long t = SystemClock.uptimeMillis();
        f.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, LPUtils.screenHeight_ - f.zbarLeft_.getHeight(), 0));
        assertEquals(1, f.perTileZoomLevel_);
        Bitmap b = Bitmap.createBitmap(LPUtils.screenWidth_, LPUtils.screenHeight_, Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(b));
        assertTrue(Integer.toHexString(b.getPixel(2, 2)), b.getPixel(2, 2) != 0xffa2b5cd); // the preview's plain fill
        f.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, LPUtils.screenHeight_ - 1, 0));
        assertEquals(4, f.perTileZoomLevel_);
    }

    /** A page button carrying a latitude opens the location map with its coordinates and title. */
    @Test
    public void buttonWithLatitudeOpensLocationMap() throws Exception {
        LocalBank run = PageMiscTest.open("其他服务");
        LPButton b = PageMiscTest.find(run, LPButton.class, "确认");
        b.latitude_ = "31.2372";
        b.longitude_ = "121.5180";
        b.title_ = "周八测试网点";
        PageMiscTest.tap(b);
        Intent started = shadowOf(run.current_).getNextStartedActivity();
        assertEquals(LPMapView.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        assertEquals("31.2372", started.getStringExtra("latitude"));
        assertEquals("周八测试网点", started.getStringExtra("title"));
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

    /** Zooming in shrinks the box about its centre by step in each direction; zooming out grows it back. */
    @Test
    public void boundingBoxZoomsAboutItsCentre() {
        BoundingBox b = new BoundingBox(1000, 2000, 3000, 6000);
        b.zoomIn(200);
        assertEquals("(1100,2100,2900,5900)", b.toString());
        b.zoomOut(200);
        assertEquals("(1000,2000,3000,6000)", b.toString());
    }
}
