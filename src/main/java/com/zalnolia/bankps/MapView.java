/*
 * Keeps a grid of fixed-size map tiles around the visible map area, and moves and re-zooms that
 * grid as the view changes. The constructor sizes the grid from the screen and loads shared
 * bitmaps, and init creates the tile array and cuts bar and pin images. Callers such as
 * showAllPOIs, showOnePOI, showLocation and setZoomLevelChoose set the location, area or zoom and
 * then call calculateDisplayArea. That method either lays out the whole grid again or shifts one
 * edge row and one edge column to the other side. The view state is shared through ConfigManager
 * and BaseView.mid_ statics, and init must run before any call that lays out tiles, because that
 * path walks mapList_.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.util.TimerTask;

public class MapView {

	/* keep in mind that both screen coordinates and lat/lon are treated as signed ints */

	static final int SBAR_LEFT_WIDTH = 7;
	static final int SBAR_RIGHT_WIDTH = 7;
	static final int PIN_IMAGE_WIDTH = 23;
	static final int PIN_IMAGE_HEIGHT = 33;
	static final int POI_IMAGE_WIDTH = 16;
	static final int MENU_BUTTON_WIDTH = 40;
	static final int MENU_BUTTON_HEIGHT = 16;
	static final int MENU_BUTTON_MARGIN = 0;

	// 2个tab图大小
	static final int TBAR_IMG_WIDTH = 8;
	static final int TBAR_IMG_HEIGHT = 8;

	
	/**
	 * Each tile covers this many screen pixels in each direction; calculateDisplayArea uses a
	 * literal 128 for the same pixel-to-span conversion, so the two must stay equal.
	 */
	private static final int TILE_PIXELS = 128;// 128x128

	// 最小的放大宽度
	static final int MIN_IMAGEZOOM_WIDTH = 1;
	// 最小的放大高度
	static final int MIN_IMAGEZOOM_HEIGHT = 1;

	/**
	 * Zoom levels are 1-based positions in ConfigManager.ZOOM_UNIT_PER_TILE; the methods that need
	 * a wider view raise the level one step at a time.
	 */
	static final int COUNTRY_LEVEL = 12;
	static final int STATE_LEVEL = 8;
	static final int CITY_LEVEL = 5;
	static final int STREET_LEVEL = 2;
	
	static final String COUNTRY = "Country";
	static final String STATE = "State";
	static final String CITY = "City";
	static final String STREET = "Street";
	
	/**
	 * Flag bits ORed onto a base draw mode; 0x80000000 is the sign bit, so drawMode_ is negative
	 * while marker moving is on, and drawMode() strips both flags.
	 */
	protected static final int DRAW_MODE_ADDPOI_MENU = 0x40000000;
    protected static final int DRAW_MODE_MOVEMARKER = 0x80000000;
    protected static final int LPLISTVIEW_OPTIONMENU = 0x7;

    static final Object LP_UI_LOCK = new Object();
    
    public boolean isAddPoiCmd_ = false;
	
    BaseView bv_;
	
	boolean loading_ = false;

	
	/**
	 * Integer.MIN_VALUE marks a position that has not been set yet.
	 */
	int curLon_, curLat_; // Display position
	/**
	 * Filled only by calculateCurrentBounding, from curLon_/curLat_ and the size of displayArea_.
	 */
	int curMinLat_, curMaxLat_, curMinLon_, curMaxLon_;
	private int ptcenterX_;
    private int ptcenterY_;
    private int stepZoom_ = 0;
    private boolean isZoomOut_ = false;
    private boolean isZoomIn_ = false;
    
 
    

	/** the activity we're associated with */
	Activity activity_;

	private PoiSelection poiSet_;
	
	private Bitmap morePois_; // 画面上有更多Poi
	private boolean isMessagePoi_;
	private int messagePoiLat_;// 短消息poi的lat
	private int messagePoiLon_;// 短消息poi的lon
	
	private Bitmap tmpImageZoom_ = null;// 用于保存临时放大的屏幕
	private Bitmap origImageZoom_ = null;// 用于保存原始的屏幕

	/**
	 * tilesArea_ covers the whole tile grid and is larger than displayArea_, the visible part; a
	 * scroll past its edge makes calculateDisplayArea move the tiles.
	 */
	private final BoundingBox tilesArea_;
	protected final BoundingBox displayArea_;
	/**
	 * Row-major, row 1 first: the tile at row r and column c sits at index (r-1)*TILES_MAX_COLUMN
	 * + (c-1), and row 1 holds the largest latitudes.
	 */
	private MapTile[] mapList_;

	
	DisplayPoi showTitlePOI_;
	int numPOIsDisplayed_;
	int yBase_;
	

	private Bitmap sbarLeft_;
	private Bitmap sbarMid_;
	private Bitmap sbarRight_;
	Bitmap blueButton_;
	Bitmap greenButton_;
	Bitmap redButton_;

	private Bitmap titleLeft_;
	private Bitmap titleMid_;
	private Bitmap titleRight_;
	Bitmap titleLogo_;
	Bitmap zbarLeft_;
	private Bitmap zbarThumb_;
	Bitmap menuFind_;
	Bitmap menuSave_;
	Bitmap menuSend_;
	Bitmap menuSearch_;
	Bitmap menuSelect_;
	private final int TILES_MAX_ROW; // 最大的可显示块数
	private final int TILES_MAX_COLUMN;
	int barMidMaxWidth_;
	int menuButtonMidMaxWidth_;
	protected int perTileZoomLevel_;
	protected String currentZL_;
	protected int displayZoomLevel_;
	
	/**
	 * Only the task stored here may finish a zoom, so a newer task makes any older pending one do
	 * nothing.
	 */
	ZoomTimeoutTask lastZoomTask_;
	
	private int totalPendingTileBytes_;
	private int totalPendingTiles_;
	private int outstandingTileBytes_;
	private int tileLoadingRepaintCounter_;
	

	protected int currentPoiIndex_;
	int markerLon_, markerLat_; /* the current marker location or Integer.MIN_VALUE */
	private int firstMarkerMove_;

	// 以下为关于画面样式的图片
	final Bitmap menuImages_;
	final Bitmap mapNumsImages_;
	final Bitmap mapPinsImages_;
	Bitmap triangleImg_;// 上面提示框点图

	static Bitmap TABLEARR;
	 static Bitmap backgroundTab_; // tabbar也的背景色
	 static Bitmap statusBackground_;
	 static Bitmap keyboardgroud_;
	 static Bitmap backgroundSelect_;//搜索的背景图片
	 static Bitmap arrSelect_;//显示选择的箭头
	 static Bitmap activeTab_; // 活动的tab截图
	 static Bitmap inactiveTab_; // 不活动的tab截图
	 static	Bitmap arrTab_;
	 Bitmap statusImg_; // bottom bar image 底端view
	 

	private int tilesAreaLatSpan_;
	private int tilesAreaLonSpan_;
	int perTileLonSpan_;
	int perTileLatSpan_;

	public MapView(Activity activity, LPMid mid) throws Exception {
		activity_ = activity;
		displayZoomLevel_ = 0;
		numPOIsDisplayed_ = 0;

		// 定义Tile最大值 set max rows
		int tempRowCount = LPUtils.screenHeight_ / TILE_PIXELS;
		int remainder = LPUtils.screenHeight_ % TILE_PIXELS;
		// One tile more than fits on screen, plus one more for a partial tile; for example a
		// height of 480 gives 480/128 = 3, remainder 96, so 5 rows.
		TILES_MAX_ROW = (remainder == 0) ? (1 + tempRowCount) : (1 + tempRowCount) + 1;

		// 定义Tile最大值 set max cols
		tempRowCount = LPUtils.screenWidth_ / TILE_PIXELS;
		remainder = LPUtils.screenWidth_ % TILE_PIXELS;

		TILES_MAX_COLUMN = (remainder == 0) ? (1 + tempRowCount) : (1 + tempRowCount) + 1;

		// Both sentinels are compared by later code (setDrawMode checks the marker,
		// calculateDisplayArea the current position) before they are replaced.
		curLon_ = curLat_ = Integer.MIN_VALUE;
		curMinLat_ = curMaxLat_ = curMinLon_ = curMaxLon_ = Integer.MIN_VALUE;
		currentZL_ = CITY;
		perTileZoomLevel_ = 4;
		setTileZoomValues(perTileZoomLevel_);
		totalPendingTileBytes_ = 0;
		totalPendingTiles_ = 0;
		outstandingTileBytes_ = 0;
		tileLoadingRepaintCounter_ = 0;

		tilesArea_ = new BoundingBox();
		displayArea_ = new BoundingBox();

		mapList_ = null;
		
		this.drawMode_ = DRAW_MODE_MAP;
		
		this.showTitlePOI_ = null;
		this.showTitle_ = false;
		

		this.currentPoiIndex_ = -1;
		
		markerLon_ = Integer.MIN_VALUE;
		markerLat_ = Integer.MIN_VALUE;
		
		this.firstMarkerMove_ = -1;
		

		menuImages_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.mainmenu_flat);
		mapNumsImages_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.map_nums_flat);
		mapPinsImages_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.map_pins_flat);
		triangleImg_ = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.triangle);		
		backgroundTab_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.tabbarbg);
		statusBackground_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.statusbg);
		keyboardgroud_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.statusbg);
		backgroundSelect_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.select_all);
		arrSelect_ = ConstantRepository.decodeBitmap(activity_.getResources(),R.drawable.select_arr);
		int barWidth = screenWidth() - 14;
		int tabWidth = (barWidth - 4) / 2;
		
			
		statusImg_ = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.s_bar);
		// Widens the status bar image to the full screen width; see makeButton.
		statusImg_ = makeButton(statusImg_, LPUtils.screenWidth_);
	
		TABLEARR = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.arr);

	}

	/**
	 * Widens a bitmap to maxPopLen pixels: each row keeps its original pixels on the left, repeats
	 * its last pixel through the middle, and ends with the row mirrored. For a width of 10 and
	 * maxPopLen 320, middle is 310, so each row gets 10 copied, 300 repeated and 10 mirrored
	 * pixels, 320 in all.
	 */
	static Bitmap makeButton(Bitmap imgOri, int maxPopLen) throws Exception {

		int ori_w = imgOri.getWidth();
		int ori_h = imgOri.getHeight();
		int[] ori_rgb = new int[ori_w * ori_h];
		int[] dst_rgb = new int[maxPopLen * ori_h];

		int i, cur, j, dst = 0, src = 0;

		imgOri.getPixels(ori_rgb, 0, ori_w, 0, 0, ori_w, ori_h);

		// Start of the mirrored right edge; the filler covers columns ori_w up to middle - 1.
		int middle = maxPopLen - ori_w;
		for (i = 0; i < ori_h; i++) {
			if (i > 0)
				src = i * ori_w;
			for (j = 0; j < ori_w; j++) {
				cur = src++;
				dst_rgb[dst++] = ori_rgb[cur];
			}
			// The copy loop leaves src one past the row end, so this steps back onto the row's
			// last pixel, which the filler repeats.
			src--;
			for (j = ori_w; j < middle; j++) {
				dst_rgb[dst++] = ori_rgb[src];
			}
			// Reads the row backwards from its last pixel, so the right edge is a mirror image of
			// the left.
			for (j = middle; j < maxPopLen; j++) {
				dst_rgb[dst++] = ori_rgb[src--];
			}
		}
		// RGB_565 has no alpha channel, so any transparency in the source is lost.
		return Bitmap.createBitmap(dst_rgb, maxPopLen, ori_h, Bitmap.Config.RGB_565);

	}
	
	

	protected final int screenWidth() {
		return LPUtils.screenWidth_;
	}

	/** initializes tiling parameters to the specified zoom level */
	final void setTileZoomValues(int zoomLevel) {
		// Reads entry zoomLevel - 1, so valid levels run from 1 to the table length; 0 or a larger
		// value throws an index exception.
		int perTileZoomUnits = ConfigManager.ZOOM_UNIT_PER_TILE[zoomLevel - 1];
		
		// Converts the table's units into a coordinate span, for example 100 units give 100 *
		// 34332 / 100 = 34332; both axes use the same span.
		this.perTileLonSpan_ = perTileZoomUnits * 34332 / 100;
		this.perTileLatSpan_ = perTileZoomUnits * 34332 / 100;
		
		LPUtils.printOutToConsole("baselat=" + perTileLatSpan_);
		// The grid's total span is one tile span times the tile count, and calculateDisplayArea
		// centres that span on the snapped centre.
		tilesAreaLatSpan_ = perTileLatSpan_ * TILES_MAX_ROW;
		tilesAreaLonSpan_ = perTileLonSpan_ * TILES_MAX_COLUMN;
		perTileZoomLevel_ = zoomLevel;
	}

	// 装载最后一次的地图数据
	void loadState(PackageManagerAndroid pm) {
		try {
			// 恢复地图缩放级别
			String zoomLevelChoose = pm.readString(pm.permDB_, "defZoomL");
			if (zoomLevelChoose != null)
				setZoomLevelChoose(zoomLevelChoose);
		} catch (Exception ex) {
			LPUtils.LogD("LPC", "MapRepository-loadState-ex:" + ex.toString());
		}
	}

	public void setZoomLevelChoose(String nameL) {

		int temp = CITY_LEVEL;

		// An unrecognised name falls back to CITY_LEVEL, while currentZL_ still takes the given
		// name if the level changes.
		if (nameL.equals(COUNTRY))
			temp = COUNTRY_LEVEL;
		else if (nameL.equals(STATE)) {
			temp = STATE_LEVEL;
		} else if (nameL.equals(CITY)) {
			temp = CITY_LEVEL;
		} else if (nameL.equals(STREET)) {
			temp = STREET_LEVEL;
		}

		// Only a real change relays the map: calculateDisplayArea(false) then sees
		// displayZoomLevel_ differ from the new level and rebuilds the grid, which needs mapList_
		// from init.
		if (perTileZoomLevel_ != temp) {
			perTileZoomLevel_ = temp;
			currentZL_ = nameL;
			this.calculateDisplayArea(false);
		}
	}
	

	/** returns visible map area */
	public final BoundingBox getDisplayArea() {
		return displayArea_;
	}

	/**
	 * Toggles the title: choosing a different POI selects it and shows its title, while choosing
	 * the selected one again clears the selection, returns to map mode and resets the POI detail.
	 */
	private final void showPoiTitle(PoiSelection poiSet, DisplayPoi p) {

		int index = p.getDisplayIndex();
		poiSet.setCurrentDisplayIndex(index);
		if (currentPoiIndex_ != index) {
			currentPoiIndex_ = index;
			setShowPOITitle(poiSet, p);
		} else {
			currentPoiIndex_ = -1;
			setDrawMode(MapView.DRAW_MODE_MAP);
			BaseView.mid_.pushDisplayable(3, null, activity_.getString(R.string.map));
			BaseView.mid_.bocChannelEntity_.resetBelowPOIDetail(p.poi_);
		}

	}

	/**
	 * Fits the view either to the channel point (focusChOnly) or to the area of every POI in the
	 * current selection, starting at level 4 and widening one level at a time until that area
	 * fits. Nothing moves when the POIs already fit and focusChOnly is false; the temp values are
	 * stored in every case.
	 */
	public final void showAllPOIs(boolean focusChOnly, BaseView bv) {
		this.bv_ = bv;
		this.poiSet_ = BaseView.mid_.getCurrentPoiSelection(false, bv);

		// set up "all points" area
		BoundingBox allPointsArea = poiSet_.getArea();
		LPUtils.printOutToConsole("displayArea_                " + displayArea_.toString());
		if (focusChOnly || (allPointsArea != null && !displayArea_.contains(allPointsArea))) {
			Point chP = null;
			if (focusChOnly) {
				if (BaseView.mid_.poiRepo_ != null && BaseView.mid_.poiRepo_.channel_ != null) {
					chP = BaseView.mid_.poiRepo_.channel_.chPoint_;
				}
				if (chP != null && chP.hasLocation()) {
					// 设置displayArea_的值
					setLocation(chP);
					centerOnLocation(chP.lon_, chP.lat_);
				} else {
					// Without a located channel point the call falls back to fitting all POIs.
					focusChOnly = false;
				}
			}

			if (!focusChOnly && allPointsArea != null) {
				if (poiSet_.includeCurDispView()) {
					Point c = new Point(displayArea_.centerLon(), displayArea_.centerLat());
					// If the current view's centre and the POI area's centre are closer than 4489
					// by Point.distanceTo, the view grows to cover both; otherwise it jumps to the
					// POI area alone.
					if (c.distanceTo(allPointsArea.centerLon(), allPointsArea.centerLat()) < 4489) {
						displayArea_.merge(allPointsArea);
					} else {
						displayArea_.assign(allPointsArea);
					}
				} else {
					displayArea_.assign(allPointsArea);
				}
			}

			// Restarts from level 4 in every case, then widens; the loop stops once the area fits
			// or when level + 1 reaches the table length.
			int zoomLevel = 4;
			setTileZoomValues(zoomLevel);
			// 设置所显示块的各自的值
			this.calculateDisplayArea(true);

			// zoom out until we can see all points
			while (!displayArea_.contains(allPointsArea) && zoomLevel + 1 < ConfigManager.ZOOM_UNIT_PER_TILE.length) {
				LPUtils.printOutToConsole("Enlarged display area for all POIs.");
				zoomLevel++;
				setTileZoomValues(zoomLevel);
				// 设置所显示块的各自的值
				this.calculateDisplayArea(true);
			}
		}
		saveTempValue();

	}
	
	/**
	 * Publishes the current position and this instance through ConfigManager statics for use
	 * elsewhere.
	 */
	private void saveTempValue() {
		ConfigManager.curLatTemp_ = this.curLat_;
		ConfigManager.curLonTemp_ = this.curLon_;	
		ConfigManager.mapView_ = this;
	}
	

	

	/**
	 * The sum is changed under the instance lock, while the log line reads it after the lock is
	 * released.
	 */
	public final void updateOutstandingTileBytes(int bytes) {
		synchronized (this) {
			this.outstandingTileBytes_ += bytes;
		}
		LPUtils.printOutToConsole("outstanding " + this.outstandingTileBytes_ + " total " + this.totalPendingTileBytes_);
	}


	/**
	 * Records the position only; calculateDisplayArea(true) later uses it to offset the view from
	 * the snapped grid centre.
	 */
	public final void setLocation(Point p) {

		/* save our last selected location */

		curLon_ = p.lon();
		curLat_ = p.lat();

	}

	/** force this point to be at our display center. */
	public final void centerOnLocation(int lon, int lat) {

		// An exact match returns early and skips the relayout, so tiles keep their current state.
		if (displayArea_.centerLat() == lat && displayArea_.centerLon() == lon)
			return; /* already there */

		/* put us at the center of the zoom */
		displayArea_.assign(lon, lat, lon, lat);
		// The zero-size box is enough, since the relayout reads only its centre and then resizes
		// it to the screen.
		this.calculateDisplayArea(true);

	}

	/**
	 * With startPendingTasks true or a changed zoom level, the grid is rebuilt around the snapped
	 * centre. Otherwise it is shifted by at most one tile row and one tile column, towards
	 * whichever edge displayArea_ has crossed. Both paths end by publishing tilesArea_ and
	 * mapList_.
	 */
	public final void calculateDisplayArea(boolean startPendingTasks) {
		// Cancelled or failed tiles go back to the empty state before any layout.
		this.cleanFailedTiles();
		
		if (startPendingTasks || displayZoomLevel_ != perTileZoomLevel_) {
			int cLon = displayArea_.centerLon();
			int cLat = displayArea_.centerLat();
			int bLat = perTileLatSpan_;
			LPUtils.printOutToConsole("span " + bLat + " compute base on center: " + cLon + "," + cLat);
			setTileZoomValues(perTileZoomLevel_);
			// Snaps the centre to the global tile grid, whose origin is (-180000000, -90000000),
			// so that tile edges land on the same grid lines at any centre.
			cLon = adjustCenter(cLon, -180000000, perTileLonSpan_, TILES_MAX_COLUMN);

			cLat = adjustCenter(cLat, -90000000, perTileLatSpan_, TILES_MAX_ROW);

			LPUtils.printOutToConsole("level " + perTileZoomLevel_ + " compute base on center: " + cLon + "," + cLat);

			// 对整体的Tile地图范围进行修正
			int lonZoom = tilesAreaLonSpan_ / 2;
			int latZoom = tilesAreaLatSpan_ / 2;
			int minLon = cLon - lonZoom;
			int minLat = cLat - latZoom;
			int maxLon = cLon + lonZoom;
			int maxLat = cLat + latZoom;
			// Centred on the snapped point, so half the grid extends each way from it.
			this.tilesArea_.assign(minLon, minLat, maxLon, maxLat);
			// 求得每块图片的高度和宽度
			int tileHeight = tilesAreaLatSpan_ / TILES_MAX_ROW;
			int tileWidth = tilesAreaLonSpan_ / TILES_MAX_COLUMN;

			// Rows start at 1 and columns are incremented before setPosition, so positions are
			// 1-based.
			int assignedRow = 1;
			int assignedCol = 0;

			displayZoomLevel_ = perTileZoomLevel_;

			// 按从左到右，从上到下的顺序将图块平铺设定好
			for (int k = 0; k < mapList_.length; k++) {
				MapTile thisTile = mapList_[k];

				// A pending task is found by the tile's bounding-box text, so it must be removed
				// before setBoundingBox changes that text.
				boolean isRemove = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isRemove) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(minLon, maxLat - tileHeight, minLon + tileWidth, maxLat);
				assignedCol++;
				thisTile.setPosition(assignedRow, assignedCol);
				thisTile.setStateEmpty();

				// After the last column the next tile starts a new row one tile lower, at the
				// grid's western edge.
				if (assignedCol < TILES_MAX_COLUMN) {
					minLon += tileWidth;
				} else {
					maxLat -= tileHeight;
					minLon = tilesArea_.minLon();
					assignedCol = 0;
					assignedRow++;
				}
			}

			// Converts half the screen size from pixels to span, with long arithmetic so the
			// product cannot overflow int. For example a span of 34332 and a width of 320 give
			// 34332*320/128/2 = 42915 each side of the centre.
			long northSpan = ((long) perTileLonSpan_ * LPUtils.screenWidth_) / 128L / 2L;
			long southSpan = ((long) perTileLatSpan_ * LPUtils.screenHeight_) / 128L / 2L;
			int lenLon = (int) northSpan;
			int lenLat = (int) southSpan;
			// 对分成若干块的宽度和高度进行修正
			displayArea_.assign(cLon - lenLon, cLat - lenLat, cLon + lenLon, cLat + lenLat);

			// Shifts the view by the difference between the snapped centre and the saved position.
			// The recursive call takes the incremental path, because displayZoomLevel_ now
			// matches, so the recursion stops there.
			if (startPendingTasks && (cLon != curLon_ || cLat != curLat_)) {
				int horizOffs = cLon - curLon_;
				displayArea_.scrollRight(horizOffs);
				int vOffs = cLat - curLat_;
				displayArea_.scrollUp(vOffs);
				this.calculateDisplayArea(false);
			}

		} else {
			// Incremental path: at most one row (north or south) and one column (east or west) are
			// moved per call, so a jump of several tiles needs repeated calls or a full relayout.
			int i;
			// View crossed the north edge: the southern row is moved one full grid height north
			// and emptied, becoming the new northern row.
			if (displayArea_.maxLat() > tilesArea_.maxLat()) {
				// scroll up
				for (i = mapList_.length - TILES_MAX_COLUMN; i < mapList_.length; i++) {
					final MapTile thisTile = mapList_[i];
					LPUtils.printOutToConsole("emptying top " + thisTile.toString());
					boolean isRemove = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
					if (isRemove) {
						thisTile.setStateNormal();
					}
					thisTile.setBoundingBox(thisTile.bbox().minLon(), thisTile.bbox().minLat() + tilesAreaLatSpan_,
							thisTile.bbox().maxLon(), thisTile.bbox().maxLat() + tilesAreaLatSpan_);
					thisTile.setStateEmpty();
				}
				int from; /* source */
				int to; /* dest */
				// Rotates each column down by one slot, with the old bottom tile placed at the
				// top, so that the row-major order matches the new positions.
				for (i = 0; i < TILES_MAX_COLUMN; i++) {
					to = (TILES_MAX_ROW - 1) * TILES_MAX_COLUMN + i;
					final MapTile tmpTile = mapList_[to];
					for (int k = 0; k < TILES_MAX_ROW - 1; k++) {
						from = to - TILES_MAX_COLUMN;
						mapList_[to] = mapList_[from];
						mapList_[to].setPosition(mapList_[to].row() + 1, i + 1);
						to = from;
					}
					mapList_[i] = tmpTile;
					mapList_[to].setPosition(1, i + 1);
				}
				// Keeps tilesArea_ in step with the moved row, one tile height.
				tilesArea_.scrollDown(perTileLatSpan_);
			} else if (displayArea_.minLat() < tilesArea_.minLat()) {
				// scroll down
				for (i = 0; i < TILES_MAX_COLUMN; i++) {
					// View crossed the south edge: the northern row is moved one grid height south
					// and emptied, then each column is rotated up so it becomes the bottom row.
					final MapTile thisTile = mapList_[i];
					LPUtils.printOutToConsole("emptying lower " + thisTile);
					boolean isRemove = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
					if (isRemove) {
						thisTile.setStateNormal();
					}
					thisTile.setBoundingBox(thisTile.bbox().minLon(), thisTile.bbox().minLat() - tilesAreaLatSpan_,
							thisTile.bbox().maxLon(), thisTile.bbox().maxLat() - tilesAreaLatSpan_);
					thisTile.setStateEmpty();
				}
				int from; /* source */
				int to; /* dest */
				for (i = 0; i < TILES_MAX_COLUMN; i++) {
					final MapTile tmpTile = mapList_[i];
					to = i;
					for (int k = 0; k < TILES_MAX_ROW - 1; k++) {
						from = to + TILES_MAX_COLUMN;
						mapList_[to] = mapList_[from];
						mapList_[to].setPosition(mapList_[to].row() - 1, i + 1);
						to = from;
					}
					mapList_[to] = tmpTile;
					mapList_[to].setPosition(TILES_MAX_ROW, i + 1);
				}
				tilesArea_.scrollUp(perTileLatSpan_);

			}
			// View crossed the west edge: each row's eastern tile moves one grid width west and
			// empties, then each row is rotated right so that tile sits at column 1.
			if (displayArea_.minLon() < tilesArea_.minLon()) {
				// scroll left

				int src = TILES_MAX_COLUMN - 1;
				for (i = 0; i < TILES_MAX_ROW; i++) {
					final MapTile thisTile = mapList_[src];
					LPUtils.printOutToConsole("emptying left " + thisTile);
					boolean isRemove = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
					if (isRemove) {
						thisTile.setStateNormal();
					}
					thisTile.setBoundingBox(thisTile.bbox().minLon() - tilesAreaLonSpan_, thisTile.bbox().minLat(),
							thisTile.bbox().maxLon() - tilesAreaLonSpan_, thisTile.bbox().maxLat());
					thisTile.setStateEmpty();
					src += TILES_MAX_COLUMN;
				}
				int from; /* source */
				int to; /* dest */
				to = TILES_MAX_COLUMN - 1;
				for (i = 0; i < TILES_MAX_ROW; i++) {
					final MapTile tmpTile = mapList_[to];
					from = to - 1;
					for (int k = 0; k < TILES_MAX_COLUMN - 1; k++) {
						mapList_[from + 1] = mapList_[from];
						mapList_[from + 1].setPosition(i + 1, mapList_[from + 1].col() + 1);
						from--;
					}
					mapList_[from + 1] = tmpTile;
					mapList_[from + 1].setPosition(i + 1, 1);
					to += TILES_MAX_COLUMN;
				}
				tilesArea_.scrollRight(perTileLonSpan_);
			} else if (displayArea_.maxLon() > tilesArea_.maxLon()) {
				// scroll right
				int src = 0;
				// View crossed the east edge: each row's western tile moves one grid width east,
				// then each row is rotated left so it sits in the last column.
				for (i = 0; i < TILES_MAX_ROW; i++) {
					final MapTile thisTile = mapList_[src];
					LPUtils.printOutToConsole("emptying right " + thisTile);
					boolean isRemove = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
					if (isRemove) {
						thisTile.setStateNormal();
					}
					thisTile.setBoundingBox(thisTile.bbox().minLon() + tilesAreaLonSpan_, thisTile.bbox().minLat(),
							thisTile.bbox().maxLon() + tilesAreaLonSpan_, thisTile.bbox().maxLat());
					thisTile.setStateEmpty();
					src += TILES_MAX_COLUMN;
				}
				int from; /* source */
				int to; /* dest */
				to = 0;
				for (i = 0; i < TILES_MAX_ROW; i++) {
					final MapTile tmpTile = mapList_[to];
					from = to;
					for (int k = 0; k < TILES_MAX_COLUMN - 1; k++) {
						mapList_[from] = mapList_[from + 1];
						mapList_[from].setPosition(i + 1, mapList_[from].col() - 1);
						from++;
					}
					mapList_[from] = tmpTile;
					mapList_[from].setPosition(i + 1, TILES_MAX_COLUMN);
					to += TILES_MAX_COLUMN;
				}
				tilesArea_.scrollLeft(perTileLonSpan_);
			}
		}
		// Publishes the grid through ConfigManager statics after every call, whichever path ran.
		ConfigManager.tilesAreaTemp_ = this.tilesArea_;
		ConfigManager.mapListTemp_ = mapList_;	
	}

	/** 重置状态为空 */
	protected final void cleanFailedTiles() {
		// Does nothing before init, since mapList_ is still null then.
		if (mapList_ != null) {
			for (int i = 0; i < mapList_.length; i++) {
				if (mapList_[i].cancelled() || mapList_[i].error()) {
					mapList_[i].setStateEmpty();
				}
			}
		}

	}

	/** 返回接近值的真实坐标 */
	private final int adjustCenter(int c, int min, int span, int max) {
		// n rounds to the nearest grid line and floorOfTrue is the tile holding c. With min 0 and
		// span 100, c = 130 gives 100 and c = 170 gives 200 for an even count; an odd count moves
		// both to 150, the middle of that tile.
		int n = (c - min + span / 2) / span;
		int floorOfTrue = (c - min) / span;
		// with an odd tile count the center lies in the middle of a tile
		int n1 = n * span + min;
		// With an odd tile count the centre must be a tile's middle for the edges to stay on grid
		// lines, so the result moves half a span back if rounding went up, and forward otherwise.
		if (max % 2 != 0) {
			if (floorOfTrue < n) {
				n1 -= span / 2;
			} else {
				n1 += span / 2;
			}
		}
		return n1;
	}

	private boolean showTitle_; // 要显示的标题

	/**
	 * Timer callback that ends a zoom-bar session when it fires. It runs on the timer thread and
	 * reads the map's draw mode and lastZoomTask_ without locking.
	 */
	private static class ZoomTimeoutTask extends TimerTask {
		private final MapView map_;

		ZoomTimeoutTask(MapView map) {
			map_ = map;

		}

		@Override
		public void run() {

			boolean done = false;

			// The zoom ends only if the map is still in zoom-bar mode and no newer task has
			// replaced this one.
			if (map_.drawMode() == DRAW_MODE_ZOOMBAR && map_.lastZoomTask_ == this)
				done = true;

			if (done)
				map_.doneZoom();

		}
	}

	/**
	 * Returns to map mode and redraws at the chosen zoom; clearing lastZoomTask_ keeps a stale
	 * timer from firing again.
	 */
	void doneZoom() {
		setDrawMode(DRAW_MODE_MAP);
		this.refreshMap();
		lastZoomTask_ = null;
	}

	/** Recomputes the displayed tiles */
	public final void refreshMap() {
		// A changed zoom level relays the grid; otherwise only edge crossings move tiles.
		this.calculateDisplayArea(false);
	}

	
	void updateChannelMenu(Channel ch) {
	}

	/**
	 * Recomputes the current bounds as curLon_/curLat_ plus or minus half the display area's size.
	 */
	public void calculateCurrentBounding() {
		curMaxLat_ = curLat_ + displayArea_.latLen() / 2;
		curMinLat_ = curLat_ - displayArea_.latLen() / 2;
		curMaxLon_ = curLon_ + displayArea_.lonLen() / 2;
		curMinLon_ = curLon_ - displayArea_.lonLen() / 2;
	}

	/**
	 * Creates the tiles and cut images only on the first call, with any image failure logged;
	 * initPageView runs on every call.
	 */
	public void init() throws Exception {
		if (mapList_ == null) {
			// One tile for each grid slot, in the row-major order that calculateDisplayArea relies
			// on.
			mapList_ = new MapTile[TILES_MAX_ROW * TILES_MAX_COLUMN];
			for (int i = 0; i < mapList_.length; i++)
				mapList_[i] = new MapTile(this);
			try {
				
				Bitmap b = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.green_plus);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
				b = null;
				this.morePois_ = LPUtils.fixTransparentImage(b);
				// Three 23x33 slices taken side by side from the pin sheet, at x = 0, 23 and 46.
				blueButton_ = Bitmap.createBitmap(mapPinsImages_, 0, 0, 23, 33);
				greenButton_ = Bitmap.createBitmap(mapPinsImages_, 23, 0, 23, 33);
				redButton_ = Bitmap.createBitmap(mapPinsImages_, 46, 0, 23, 33);
				
	
				
				Bitmap titleImg = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.gelbar);
				int[] rgb = new int[128];
				// Reads an 8x16 block with stride 8: in each row, seven pixels for the left cap
				// and the eighth for the stretchable middle.
				titleImg.getPixels(rgb, 0, 8, 0, 0, 8, 16);
				if (titleImg != null && !titleImg.isRecycled()) {
					titleImg.recycle();
				}
				
				int[] sl = new int[112];
				int[] sm = new int[16];
				// Splits each source row into seven left-cap pixels (sl) and one middle pixel
				// (sm).
				for(int i = 0,k=0,h=0;i<16;i++) {
				for(int j=0;j<7;j++) {
					sl[h++] = LPUtils.fixTransparentPixel(rgb[k++]);
				}
				sm[i] = LPUtils.fixTransparentPixel(rgb[k++]);
				}
			
				sbarLeft_ = Bitmap.createBitmap(sl, 7, 16, Bitmap.Config.ARGB_8888);				
				sbarMid_ = Bitmap.createBitmap(sm, 1, 16, Bitmap.Config.ARGB_8888);			
				// mirror the left part to get the right part
				for(int k=0,j=0;k<16;k++,j+=7) {
				// Swaps pixels 0..2 with 6..4 in each 7-pixel row, leaving pixel 3, which mirrors
				// the left cap into the right cap.
				for(int i=0;i<3;i++) {
					int tmp=sl[j+i];
					sl[j+i]=sl[j+6-i];
					sl[j+6-i]=tmp;
				}
				}
				sbarRight_ = Bitmap.createBitmap(sl, 7, 16,Bitmap.Config.ARGB_8888);
				
				// The title bar is twice the bold font's text size tall, so its caps are stretched
				// vertically from the 16 source rows.
				int h = (int) (this.getTitleFont().getTextSize()*2);
				int[] tl = new int[7*h];
				int[] tm = new int[h];
				// Copies source rows 0..6 first. For h = 24, rows 7..16 then repeat source row 7
				// (k -= 8 rewinds to it) and rows 17..23 come from source rows 9..15.
				int i = 0, k = 0, v = 0;
				for(;i<7;i++) {
					for(int j=0;j<7;j++) {
						tl[v++] = LPUtils.fixTransparentPixel(rgb[k++]);
					}
					tm[i] = LPUtils.fixTransparentPixel(rgb[k++]);
				}
				// repeat the middle source row until the last 7 rows
				for (;i < h-7;i++) {
					for (int j = 0;j < 7;j++) {
						tl[v++] = LPUtils.fixTransparentPixel(rgb[k++]);
					}
					tm[i] = LPUtils.fixTransparentPixel(rgb[k++]);
					k -= 8;
				}
				// k still points at the start of source row 7, so adding 16 moves to row 9 for the
				// bottom cap.
				k += 16;
				for (;i < h;i++) {
					for (int j = 0;j < 7;j++) {
						tl[v++] = LPUtils.fixTransparentPixel(rgb[k++]);
					}
					tm[i] = LPUtils.fixTransparentPixel(rgb[k++]);
				
				}
				titleLeft_ = Bitmap.createBitmap(tl, 7, h, Bitmap.Config.ARGB_8888);				
				titleMid_ = Bitmap.createBitmap(tm, 1, h, Bitmap.Config.ARGB_8888);			
				for(int row=0,j=0;row<h;row++,j+=7) {
				for(int m=0;m<3;m++) {
					int tmp=tl[j+m];
					tl[j+m]=tl[j+6-m];
					tl[j+6-m]=tmp;
				}
				}
				titleRight_ = Bitmap.createBitmap(tl, 7, h,Bitmap.Config.ARGB_8888);
				
				zbarLeft_ = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.zbar_left);
				zbarThumb_ = ConstantRepository.decodeBitmap(activity_.getResources(), R.drawable.zbar_thumb);
				
			} catch (Exception ex) {
				Log.d("LPC", "MapRepository-init-ex:" + ex.toString());
			}

			// Set once, together with the tile array.
			menuButtonMidMaxWidth_ = 26;

		}
		initPageView();
	}

	/**
	 * A new bold Paint on each call; init uses only its text size.
	 */
	private final Paint getTitleFont() {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		return paint;
	}
	
	public void initPageView() {
		// Reads poiRepo_ without a null check, then empties the channel if one exists.
		Channel ch = BaseView.mid_.poiRepo_.channel_;
		if(ch!=null) ch.empty();
	}

	/**
	 * Centres on the channel point if it is located, otherwise on the POI. A located POI is then
	 * made visible by widening the zoom from the current level, and its title is toggled; without
	 * a location the title is cleared. Always returns true.
	 */
	public final boolean showOnePOI(DisplayPoi p, BaseView bv) {
		Point chP = null;
		if (BaseView.mid_.poiRepo_ != null && BaseView.mid_.poiRepo_.channel_ != null) {
			chP = BaseView.mid_.poiRepo_.channel_.chPoint_;
		}
		if (chP != null && chP.hasLocation()) {
			// 设置displayArea_的值
			setLocation(chP);
			centerOnLocation(chP.lon_, chP.lat_);
		} else if (p != null && p.hasLocation()) {
			centerOnLocation(p.poi_.lon_, p.poi_.lat_);
		}

		if (p != null && p.hasLocation()) {

			// Widens from the current level, not from a fixed start, and stops when level + 1
			// reaches the table length.
			while (!displayArea_.contains(p.lon(), p.lat()) && perTileZoomLevel_ + 1 < ConfigManager.ZOOM_UNIT_PER_TILE.length) {
				LPUtils.printOutToConsole("Enlarged display area for all POIs.");
				perTileZoomLevel_++;
				setTileZoomValues(perTileZoomLevel_);// 将视图放大一级,得到位置改变了的displayArea_的值
				this.calculateDisplayArea(true);// 得到改变的mapList_的值
			}
			
			
			PoiSelection poiSet = BaseView.mid_.getCurrentPoiSelection(false, bv);
			showPoiTitle(poiSet, p);

		} else {
			showTitlePOI_ = null;
		}
		
		return true;
	}	
	

	

	

	public final void showLocation(Point p) {

		// Always stored, but the view moves only if the point lies outside it.
		curLon_ = p.lon();
		curLat_ = p.lat();

		if (!displayArea_.contains(curLon_, curLat_)) {
			displayArea_.assign(curLon_, curLat_, curLon_, curLat_);
			this.calculateDisplayArea(true);
		}

	}
	

	/** returns coordinates of middle of map */
	public final int centerLon() {
		return displayArea_.centerLon();
	}

	/** returns coordinates of middle of map */
	public final int centerLat() {
		return displayArea_.centerLat();
	}

	/** the drawMode determines user's interaction */
	private int drawMode_;
	/**
	 * Base modes; drawMode() returns one of these with the flag bits removed.
	 */
	protected static final int DRAW_MODE_MAP = 1;
	protected static final int DRAW_MODE_POI = 2;
	protected static final int DRAW_MODE_MAINMENU = 4;
	protected static final int DRAW_MODE_ADDPOI = 5;
	protected static final int DRAW_MODE_ZOOMBAR = 6;

	/** returns true while the marker is being moved */
	protected final boolean isMoveMarkerMode() {
		// Tests the flag bit alone, so any base mode combined with the flag counts.
		return (drawMode_ & DRAW_MODE_MOVEMARKER) != 0;
	}
	
	public final int drawMode() {
		return (drawMode_ & ~(DRAW_MODE_MOVEMARKER | DRAW_MODE_ADDPOI_MENU));
	}
	
	public final void setDrawMode(int mode) {
		// The whole value, flags included, is replaced; the previous flag state is kept so the
		// start of a move can be detected.
		boolean oldMover = isMoveMarkerMode();
		drawMode_ = mode;
	
		// When marker moving starts, the first-move counter resets, and a marker outside the view
		// (including the unset sentinel) is put at the view centre.
		if (!oldMover && isMoveMarkerMode()) {
			firstMarkerMove_ = 0;
			/* ensure there's a visible starting point for the marker */
			if (!displayArea_.contains(markerLon_, markerLat_)) {
				this.markerLon_ = this.centerLon();
				this.markerLat_ = this.centerLat();
			}
		}
	}

    /**
     * Adopts the given selection only when none is held, and locks the held selection, which may
     * differ from the one passed in.
     */
    protected final void setShowPOITitle(PoiSelection poiSet, DisplayPoi p) {
		if (poiSet_ == null) {
			poiSet_ = poiSet;
		}
		synchronized (poiSet_) {
			showTitlePOI_ = p;
			showTitle_ = true;
		}
	}
}
