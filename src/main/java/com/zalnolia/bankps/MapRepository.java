/*
 * Keeps a map screen's tile grid and visible area in step with the screen size, the chosen zoom
 * level and the location being shown, and prepares the bitmaps its widgets are drawn from.
 * onCreate sizes the grid from the screen and sets start values. init must then allocate the
 * MapTile array and cut the bitmaps, and only after that may calculateDisplayArea run, since it
 * walks mapList_. showLocation and setZoomLevelChoose both feed calculateDisplayArea, which either
 * rebuilds every tile around a snapped center or, when only the view has drifted, moves one edge
 * row and one edge column to the opposite side. The draw mode is an int whose two high bits are
 * flags layered on a base mode, and a timer task clears a POI title once its time is up.
 */
package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import java.util.TimerTask;

/**
 * This is map display view.
 */
public class MapRepository extends BaseView {
	
	 static final Object LP_UI_LOCK = new Object();
	
	/**
	 * Zoom levels are 1-based indices into ConfigManager.ZOOM_UNIT_PER_TILE, picked by name in
	 * setZoomLevelChoose, where CITY_LEVEL is also the fallback for an unknown name.
	 */
	static final int COUNTRY_LEVEL = 12;
	static final int STATE_LEVEL = 8;
	static final int CITY_LEVEL = 5;
	static final int STREET_LEVEL = 2;
	
	 static final int MIN_IMAGEZOOM_WIDTH = 1;
	 static final int MIN_IMAGEZOOM_HEIGHT = 1;
	/**the width of mainmenu button*/
	 static final int MENU_BUTTON_WIDTH = 40;
	 /**the height of mainmenu button*/
	 static final int MENU_BUTTON_HEIGHT = 16;
	/**the margin of mainmenu button*/
	 static final int MENU_BUTTON_MARGIN = 0;
	
	 /**
	  * A pin cell is 23 by 33 pixels, the same size init uses to cut the blue, green and red pins
	  * from the pin sheet at x offsets 0, 23 and 46.
	  */
	 static final int PIN_IMAGE_WIDTH = 23;
	 static final int PIN_IMAGE_HEIGHT = 33;
	 static final int POI_IMAGE_WIDTH = 16;
	 static final int SBAR_LEFT_WIDTH = 7;
	 static final int SBAR_RIGHT_WIDTH = 7;
	 static final int TBAR_IMG_WIDTH = 8;
	 static final int TBAR_IMG_HEIGHT = 8;
	
	 /**the map mode*/ 
	 protected static final int DRAW_MODE_MAP = 0x01;
	/**the poi mode*/
	 protected static final int DRAW_MODE_POI = 0x02;
	/**the map mode with move mark*/
	 protected static final int DRAW_MODE_MOVEMARKER = 0x80000000; 
	/**the addpoi list mode*/
	 protected static final int DRAW_MODE_ADDPOI_MENU = 0x40000000; 
	/**the user define pin mode*/
	 protected static final int DRAW_MODE_ADDPOI = 0x05; 
	/**the mainmenu mode*/
	 protected static final int DRAW_MODE_MAINMENU = 0x04; 
	/**the zoombar mode*/
	 protected static final int DRAW_MODE_ZOOMBAR = 0x06; 
	 protected static final int LPLISTVIEW_OPTIONMENU = 0x07;
	
	/**the middle width of btn in mainmenu*/
	 int menuButtonMidMaxWidth_;
	
	/**additional bitmaps to display */
	 Bitmap menuImages_;
	 
	 Bitmap mapNumsImages_;
	 
	 Bitmap mapPinsImages_;
	
	/**the image of mainmenu*/
	 Bitmap menuSearch_;
	 Bitmap menuSelect_;
	 Bitmap menuFind_;
	 Bitmap menuSave_;
	 Bitmap menuSend_;
	
	/**the triangle image*/
	 Bitmap triangleImg_;
	 Bitmap titleLogo_;
	
	 private Bitmap locationMarker_;

	//bottonbar image
	 static Bitmap activeButton_;
	 static Bitmap inactiveButton_;
	 Bitmap greenButton_;
	 Bitmap redButton_;
	 Bitmap blueButton_;
	 
	 Bitmap activeLBImg_;
	 Bitmap inactiveLBImg_;
	 Bitmap activeSBImg_;
	 Bitmap inactiveSBImg_;
	
	/**the displayed zoom level*/
	protected int displayZoomLevel_;
	protected int perTileZoomLevel_;
	 
	/**the string of current display map zoom level  */
	protected String currentZL_;
	
	/**the control of poiset*/
	public PoiSelection poiSet_;
	 
	/**Zoom mode bitmaps (the item in zoom mode)*/
	 Bitmap zbarLeft_;
	 
	 private Bitmap sbarLeft_;
	 private Bitmap sbarMid_;
	 private Bitmap sbarRight_;
	
	 private  Bitmap titleLeft_;
	 private  Bitmap titleMid_;
	 private  Bitmap titleRight_;
	
	 int barMidMaxWidth_;
	
	/**the item in zoom mode*/
	private Bitmap zbarThumb_;
	
	 /**
	  * Names accepted by setZoomLevelChoose and kept in currentZL_; matching is exact and
	  * case-sensitive through String.equals.
	  */
	 static final String COUNTRY = "Country";
	 static final String STATE = "State";
	 static final String CITY = "City";
	 static final String STREET = "Street";
	
	 /**
	  * Side of one tile in screen pixels; both the grid size and the display area's span divide by
	  * it.
	  */
	 private static final int TILE_PIXELS = 128;
	  /**
	   * Assigned in onCreate from the screen size, so they must be set before setTileZoomValues
	   * multiplies by them.
	   */
	  private int TILES_MAX_COLUMN;
	  private int TILES_MAX_ROW;
	
	/**
	 * tilesArea_ is the ground covered by the whole tile grid and displayArea_ the part on screen;
	 * calculateDisplayArea compares their edges to decide which row or column to move.
	 */
	private BoundingBox tilesArea_;
	protected BoundingBox displayArea_;
	 /**
	  * Integer.MIN_VALUE in these fields means not yet set, as onCreate assigns them.
	  */
	 int curLat_;
	 int curLon_;
	 int curMinLat_;
	 int curMaxLat_;
	 int curMinLon_;
	 int curMaxLon_;
	 int markerLat_;
	 int markerLon_;
	/**
	 * Full grid height and width in map units, tile span times rows or columns, used to jump a
	 * moved row or column across the whole grid.
	 */
	private int tilesAreaLatSpan_;
	private int tilesAreaLonSpan_;
	
	 boolean loading_ = false;
	private int stepZoom_ = 0;
	private boolean isZoomOut_ = false;
	private boolean isZoomIn_ = false;
	private Bitmap tmpImageZoom_ = null;
	private Bitmap origImageZoom_ = null;
	
	private int ptcenterX_;
	private int ptcenterY_;
	 
	protected int currentPoiIndex_;
	 DisplayPoi showTitlePOI_;
	private boolean showTitle_;
	 
	/**
	 * Row-major tile grid: index (row-1)*TILES_MAX_COLUMN + (col-1), with row 1 northmost and
	 * column 1 westmost; null until init runs.
	 */
	private MapTile[] mapList_;
	
	private int drawMode_;
	/**
	 * Starts at -1 and is set to 0 each time move-marker mode is entered.
	 */
	private int firstMarkerMove_;
	 int perTileLatSpan_;
	 int perTileLonSpan_;
	 int numPOIsDisplayed_;
	 
	/**
	 * Only outstandingTileBytes_ and the repaint counter change in the shown methods; the sum is
	 * updated under the instance lock.
	 */
	private int totalPendingTileBytes_;
	private int totalPendingTiles_;
	private int outstandingTileBytes_;
	private int tileLoadingRepaintCounter_;
	
	private int messagePoiLat_;
	private int messagePoiLon_;
	private boolean isMessagePoi_ =false;
	private Bitmap morePois_;
	int yBase_;

	public boolean isAddPoiCmd_;
	/**
	 * Lifetime API
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayZoomLevel_ = 0;
		numPOIsDisplayed_ = 0;

		// the extra 1 or 2 tiles make sure that the entire screen is covered
		TILES_MAX_ROW = LPUtils.screenHeight_ / TILE_PIXELS + (LPUtils.screenHeight_ % TILE_PIXELS == 0 ? 1 : 2);
		// For a 320 by 480 screen: rows are 480/128 = 3 plus 2 since 96 pixels remain, so 5;
		// columns are 320/128 = 2 plus 2, so 4, giving 20 tiles.
		TILES_MAX_COLUMN = LPUtils.screenWidth_ / TILE_PIXELS + (LPUtils.screenWidth_ % TILE_PIXELS == 0 ? 1 : 2);
		// Marks the current point and its bounds as unset.
		curLat_ = Integer.MIN_VALUE;
		curLon_ = Integer.MIN_VALUE;
		curMinLat_ = Integer.MIN_VALUE;
		curMaxLat_ = Integer.MIN_VALUE;
		curMinLon_ = Integer.MIN_VALUE;
		curMaxLon_ = Integer.MIN_VALUE;

		currentZL_ = CITY;
		perTileZoomLevel_ = 4;
		// Must follow the TILES_MAX_* lines, since the grid spans are the tile span times the row
		// or column count.
		setTileZoomValues(perTileZoomLevel_);

		totalPendingTileBytes_ = 0;
		totalPendingTiles_ = 0;
		outstandingTileBytes_ = 0;
		tileLoadingRepaintCounter_ = 0;

		tilesArea_ = new BoundingBox();
		displayArea_ = new BoundingBox();
		mapList_ = null;

		drawMode_ = DRAW_MODE_MAP;
		showTitlePOI_ = null;
		showTitle_ = false;
		currentPoiIndex_ = -1;
		markerLon_ = markerLat_ = Integer.MIN_VALUE;
		firstMarkerMove_ = -1;
		
		
		menuImages_= ConstantRepository.decodeBitmap(getResources(), R.drawable.mainmenu_flat);
		mapNumsImages_= ConstantRepository.decodeBitmap(getResources(), R.drawable.map_nums_flat);
		mapPinsImages_= ConstantRepository.decodeBitmap(getResources(), R.drawable.map_pins_flat);
		locationMarker_ = Bitmap.createBitmap(mapNumsImages_);
		triangleImg_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.triangle);
		Bitmap buttonAllImg = ConstantRepository.decodeBitmap(getResources(), R.drawable.button_all);
		if(buttonAllImg != null){
			// The button sheet holds the active image in its left half and the inactive one in its
			// right half; if the sheet is null both statics keep their earlier values.
			activeButton_ = Bitmap.createBitmap(buttonAllImg, 0, 0, buttonAllImg.getWidth() / 2, buttonAllImg.getHeight());
			inactiveButton_ = Bitmap.createBitmap(buttonAllImg, buttonAllImg.getWidth() / 2, 0, buttonAllImg.getWidth() / 2, buttonAllImg.getHeight());
		}
		// E.g. a 320-pixel screen gives long buttons 306 wide and short ones (306-4)/2 = 151 wide.
		int longWidth = screenWidth() - 14;
		int shortWidth = (longWidth - 4) / 2;
		// An exception from any makeButton call is only logged and leaves that image and the ones
		// after it unset.
		try{
			activeLBImg_ = makeButton(activeButton_,longWidth);
			inactiveLBImg_ = makeButton(inactiveButton_,longWidth);
			activeSBImg_ = makeButton(activeButton_,shortWidth);
			inactiveSBImg_ = makeButton(inactiveButton_,shortWidth);
		}catch(Exception e){
			LPUtils.LogD("LPC", "MapRepository-onCreate-e:"+e.toString());
		}
				
	}

	void loadState(PackageManagerAndroid pm) {
		try {
			// Reads the saved zoom name; a missing value keeps the default from onCreate, and any
			// exception is only logged.
			final String zl = pm.readString(pm.permDB_, "defZoomL");
			if (null != zl)
				setZoomLevelChoose(zl);
		} catch (Exception ex) {
			LPUtils.LogD("LPC", "MapRepository-loadState-ex:"+ex.toString());
		}
	}
	
	public void setZoomLevelChoose(final String zoomLevel) {
		int levelVal = CITY_LEVEL;
		
		// Any other name keeps levelVal at CITY_LEVEL while currentZL_ still takes the given
		// string; a null name throws from equals.
		if (zoomLevel.equals(COUNTRY))
			levelVal = COUNTRY_LEVEL;
		else if (zoomLevel.equals(STATE))
			levelVal = STATE_LEVEL;
		else if (zoomLevel.equals(CITY))
			levelVal = CITY_LEVEL;
		else if (zoomLevel.equals(STREET))
			levelVal = STREET_LEVEL;

		// Only a real level change recomputes, and the recompute takes the rebuild branch because
		// displayZoomLevel_ now differs from perTileZoomLevel_.
		if (perTileZoomLevel_ != levelVal) {
			perTileZoomLevel_ = levelVal;
			currentZL_ = zoomLevel;
			//use current display area as the displayed center.
			calculateDisplayArea(false);
		}
	}

	protected final void cleanFailedTiles() {
		if (null != mapList_)
			for (int i = 0; i < mapList_.length; ++i) {
				final MapTile tile = mapList_[i];
				// Cancelled or failed tiles are reset to the empty state before the grid is
				// recomputed.
				if (tile.cancelled() || tile.error())
					tile.setStateEmpty();
			}
	}

	/**
	 * num rounds and num2 floors the number of steps from min; with an odd tile count the center
	 * moves half a step so it falls mid-tile, with an even count it stays on a tile edge. E.g. min
	 * 0, slen 100, odd total: center 260 gives num 3, num2 2, so 300-50 = 250; center 230 gives
	 * num 2, num2 2, so 200+50 = 250.
	 */
	private final int adjustCenter(final int center, final int min, final int slen, final int total) {// Snap the center to the tile grid for the current zoom level
		int num = (center - min + (slen/2)) / slen;
		int num2 = (center - min ) / slen;
		int newval = (num * slen) + min;

		if (total % 2!= 0) {
			if(num2<num)
				newval-=(slen/2);
			else
				newval+=(slen/2);
		}
		return newval;
	}

	public final void showLocation(final Point p) {
		curLon_ = p.lon();
		curLat_ = p.lat();
		// A point already in view moves nothing; otherwise the view collapses onto the point so it
		// becomes the center, and the grid is rebuilt around it.
		if (!displayArea_.contains(curLon_,curLat_)) {
			displayArea_.assign(curLon_,curLat_,curLon_,curLat_);
			calculateDisplayArea(true);
		}
	}

	/**
	 * Recomputes the tile grid and the display area, or scrolls the tile grid
	 * by one row or column when the display area has left it.
	 */
	public final void calculateDisplayArea(final boolean scroll) {
		// mapList_ must already exist from init, since both branches index it.
		cleanFailedTiles();
		//int perTileZoomLevel_ as per tile zoom level , int displayZoomLevel_ as show zoom level
		if (scroll || displayZoomLevel_ != perTileZoomLevel_) {
			int centerLong = displayArea_.centerLon();
			int centerLat = displayArea_.centerLat();//center of display

			LPUtils.printOutToConsole("span "+perTileLatSpan_
					+" compute base on center: "
					+centerLong+","+centerLat);
		
			// Refreshes the spans for the level being shown before snapping, as adjustCenter steps
			// by them.
			setTileZoomValues(perTileZoomLevel_);
			// Snapping from the fixed lower bounds -180000000 and -90000000 puts tile edges on
			// multiples of the span from those bounds.
			centerLong = adjustCenter(centerLong, -180000000,  perTileLonSpan_, TILES_MAX_COLUMN);//lon
			centerLat = adjustCenter(centerLat, -90000000 ,perTileLatSpan_, TILES_MAX_ROW);
	
			
			LPUtils.printOutToConsole("level "+perTileZoomLevel_+" compute base on center: "
					+centerLong+","+centerLat);
			// determine the area covered by the tiles
			int tempLonSpan = tilesAreaLonSpan_ /2;
			int tempLatSpan = tilesAreaLatSpan_ /2;
			int west  = centerLong - tempLonSpan;
	
			int surth = centerLat - tempLatSpan;
			int east  = centerLong + tempLonSpan;
			int north = centerLat + tempLatSpan;
			tilesArea_.assign(west,surth,east,north);
			
			
			// Per-tile spans again, derived back from the grid spans.
			tempLonSpan = tilesAreaLonSpan_ / TILES_MAX_COLUMN;
			tempLatSpan = tilesAreaLatSpan_ / TILES_MAX_ROW;
	
			// set up every tile with its new bounding box and grid position
			int row_num=1;
			int col_num=0;
			displayZoomLevel_ = perTileZoomLevel_;
			for(int i = 0; i < mapList_.length; ++i) {
				final MapTile tile = mapList_[i];					
	
				// A request still queued for the tile's old box is dropped; such a tile is set
				// normal and then, like every tile, empty at its new box.
				final boolean pending = mid_.waitDialog_.removeTask(tile.bbox().toString());
				if (pending)
					tile.setStateNormal();
				tile.setBoundingBox(west,north - tempLatSpan,west + tempLonSpan, north);
				++col_num;
				tile.setPosition(row_num, col_num);
				tile.setStateEmpty();
				
				if (col_num < TILES_MAX_COLUMN)
					west += tempLonSpan;
				else {
					north -= tempLatSpan;
					west = tilesArea_.minLon();
					col_num = 0;
					++row_num;
				}
			}
			// reset the display area around the new center; long arithmetic avoids int overflow
			long tempLon=(long)perTileLonSpan_*(long)LPUtils.screenWidth_/(long)TILE_PIXELS/(long)2;
			int lonlen=(int)tempLon;
			long tempLat=(long)perTileLatSpan_*(long)LPUtils.screenHeight_/(long)TILE_PIXELS/(long)2;
			int latlen=(int)tempLat;
			displayArea_.assign(centerLong - lonlen, centerLat - latlen,centerLong + lonlen, centerLat + latlen);
			// If snapping moved the center off the requested point, the view is shifted by the
			// difference and the recursive call, with equal zoom values and no scroll, takes the
			// incremental branch.
			if (scroll && (centerLong != curLon_ || centerLat != curLat_)) {
				displayArea_.scrollRight(centerLong - curLon_);
				displayArea_.scrollUp(centerLat - curLat_);
				calculateDisplayArea(false);                
			}
		} else {
			// move the row or column of tiles that left the display area to the opposite side
			int i;

			// At most one row (this if/else) and one column (the next if/else) move per call, so a
			// view that drifted more than one tile needs further calls.
			if(displayArea_.maxLat()>tilesArea_.maxLat()) {
				// View past the top: the bottom row is moved north by the full grid height so it
				// becomes the new top row.
				for(i = mapList_.length - TILES_MAX_COLUMN; i < mapList_.length; ++i) {
					final MapTile tile = mapList_[i];
					LPUtils.printOutToConsole("emptying top "+tile.toString());
					final boolean pending = mid_.waitDialog_.removeTask(tile.bbox().toString());
					if (pending)
						tile.setStateNormal();
					tile.setBoundingBox(
							tile.bbox().minLon(),
							tile.bbox().minLat() + tilesAreaLatSpan_,
							tile.bbox().maxLon(),
							tile.bbox().maxLat() + tilesAreaLatSpan_);
					tile.setStateEmpty();
				}
				// Rotates each column down by one slot, so the old bottom tile lands at index i in
				// row 1 and every other tile gains a row.
				for(i = 0; i < TILES_MAX_COLUMN; ++i) {
					final int bottom = (TILES_MAX_ROW - 1) * TILES_MAX_COLUMN + i;
					MapTile tmp = mapList_[bottom];
					int j = bottom - TILES_MAX_COLUMN;
					for( ;j >= 0; j -= TILES_MAX_COLUMN) {
						mapList_[j + TILES_MAX_COLUMN] = mapList_[j];
						mapList_[j + TILES_MAX_COLUMN].setPosition(mapList_[j + TILES_MAX_COLUMN].row() + 1,i+1);
					}
					mapList_[i] = tmp;
					mapList_[i].setPosition(1,i+1);
				}
				tilesArea_.scrollDown(perTileLatSpan_);
			} else
				if (displayArea_.minLat() < tilesArea_.minLat()) {
					// View past the bottom: the top row jumps south by the grid height, then each
					// column rotates up so that tile ends in row TILES_MAX_ROW.
					for(i = 0; i < TILES_MAX_COLUMN; ++i) {
						final MapTile tile = mapList_[i];
						LPUtils.printOutToConsole("emptying lower "+tile);
						final boolean pending = mid_.waitDialog_.removeTask(tile.bbox().toString());
						if (pending)
							tile.setStateNormal();
						tile.setBoundingBox(
								tile.bbox().minLon(),
								tile.bbox().minLat() - tilesAreaLatSpan_,
								tile.bbox().maxLon(),
								tile.bbox().maxLat() - tilesAreaLatSpan_);
						tile.setStateEmpty();
					}
					for (i = 0; i < TILES_MAX_COLUMN; ++i) {
						final MapTile tmp = mapList_[i];
						int j = i;
						for ( ;j < mapList_.length - TILES_MAX_COLUMN; j += TILES_MAX_COLUMN) {
							mapList_[j] = mapList_[j + TILES_MAX_COLUMN];
							mapList_[j].setPosition(mapList_[j].row() - 1,i+1);
						}
						mapList_[j] = tmp;
						mapList_[j].setPosition(TILES_MAX_ROW,i+1);
					}
					tilesArea_.scrollUp(perTileLatSpan_);
				}

			if (displayArea_.minLon() < tilesArea_.minLon()) {
				
				// View past the west edge: the last column (indices TILES_MAX_COLUMN-1,
				// 2*TILES_MAX_COLUMN-1 and so on) jumps west by the grid width.
				for(i = TILES_MAX_COLUMN - 1; i < mapList_.length; i+=TILES_MAX_COLUMN) {
					final MapTile tile = mapList_[i];
					LPUtils.printOutToConsole("emptying left "+tile);
					
					final boolean pending = mid_.waitDialog_.removeTask(tile.bbox().toString());
					if (pending)
						tile.setStateNormal();
					
					tile.setBoundingBox(tile.bbox().minLon() - tilesAreaLonSpan_,
								tile.bbox().minLat(),
								tile.bbox().maxLon() - tilesAreaLonSpan_,
								tile.bbox().maxLat());
					tile.setStateEmpty();
				}
				// Rotates each row right by one. With 4 columns and i = 3: [3]=[2], [2]=[1],
				// [1]=[0], then j is -1 and the saved tile goes to index 0 as column 1.
				for(i = TILES_MAX_COLUMN - 1; i < mapList_.length; i+=TILES_MAX_COLUMN) {
					final MapTile tmp = mapList_[i];
					int j = i - 1;
					for ( ; j > i - TILES_MAX_COLUMN; --j) {
						mapList_[j + 1] = mapList_[j];
						mapList_[j + 1].setPosition(1 + i / TILES_MAX_COLUMN,mapList_[j + 1].col() + 1);
					}
					mapList_[j + 1] = tmp;
					mapList_[j + 1].setPosition(1 + i / TILES_MAX_COLUMN,1);
				}
				tilesArea_.scrollRight(perTileLonSpan_);
			} else if (displayArea_.maxLon() > tilesArea_.maxLon()) {
					// View past the east edge: the first column jumps east by the grid width, then
					// each row rotates left so that tile ends in the last column.
					for(i=0 ;i<mapList_.length ;i+=TILES_MAX_COLUMN){
						final MapTile tile=mapList_[i];
						LPUtils.printOutToConsole("emptying right "+tile);
						final boolean pending=mid_.waitDialog_.removeTask(tile.bbox().toString());
						if(pending)
							tile.setStateNormal();
						tile.setBoundingBox(
										tile.bbox().minLon()+tilesAreaLonSpan_,	
										tile.bbox().minLat(),
										tile.bbox().maxLon()+tilesAreaLonSpan_, 
										tile.bbox().maxLat());
						tile.setStateEmpty();	
					}
					for(i=0;i<mapList_.length;i+=TILES_MAX_COLUMN){
						final MapTile tmp=mapList_[i];
						int j=i;	
						for(;j<i+TILES_MAX_COLUMN-1;++j){
							mapList_[j]=mapList_[j+1];
							mapList_[j].setPosition(1+i/TILES_MAX_COLUMN,mapList_[j].col()-1);
						}
						mapList_[j]=tmp;
						mapList_[j].setPosition(1+i/TILES_MAX_COLUMN,TILES_MAX_COLUMN);
					}
					
					tilesArea_.scrollLeft(perTileLonSpan_);
				}
			}
	}

	public final int centerLon() {
		return displayArea_.centerLon();
	}

	public final int centerLat() {
		return displayArea_.centerLat();
	}

	public final int minLon() {
		return displayArea_.minLon();
	}

	public final int maxLon() {
		return displayArea_.maxLon();
	}

	public final int minLat() {
		return displayArea_.minLat();
	}

	public final int maxLat() {
		return displayArea_.maxLat();
	}

	 public final void setDrawMode(int mode) {
		// Only a change into move-marker mode resets firstMarkerMove_ and pulls a marker lying
		// outside the view to the center; leaving the mode or staying in it does nothing more.
		final boolean prev = isMoveMarkerMode();
		drawMode_ = mode;
		final boolean next = isMoveMarkerMode();
		if (!prev && next) {
			firstMarkerMove_ = 0;
			if (!displayArea_.contains(markerLon_, markerLat_)) {
				// move the marker to the map center
				markerLon_ = centerLon();
				markerLat_ = centerLat();
			}
		}
	}

	final void setTileZoomValues(final int level) {
		// level is 1-based, so 0 or a value past the table length throws
		// ArrayIndexOutOfBoundsException. E.g. 100 units give 34332 per tile, and with 5 rows the
		// grid is 171660 high; lon and lat spans are always equal.
		final int perTileZoomUnits = ConfigManager.ZOOM_UNIT_PER_TILE[level-1];
		perTileLonSpan_ = 34332 * perTileZoomUnits/100;
		perTileLatSpan_ = 34332 * perTileZoomUnits/100;
		
		LPUtils.printOutToConsole("baselat="+perTileLatSpan_);
	
		tilesAreaLatSpan_ = perTileLatSpan_ * TILES_MAX_ROW;
		tilesAreaLonSpan_ = perTileLonSpan_ * TILES_MAX_COLUMN;
		// Also records the level, so callers passing perTileZoomLevel_ leave it unchanged.
		perTileZoomLevel_ = level;
	}
	
	public void setIsMessagePoi(boolean isMessagePoi) {
		isMessagePoi_ = isMessagePoi;
	}
	
	public void setMessagePOILocation(int lon, int lat) {
		messagePoiLon_ = lon;
		messagePoiLat_ = lat;
	}
	 /**
	  * Strips both flag bits, so a base mode combined with move-marker or add-POI-menu reads as
	  * the base mode.
	  */
	 public final int drawMode() { return drawMode_ & 0x3fffffff; }
	 /**
	  * These compare the whole value, so they are false while either flag bit is set.
	  */
	 protected final boolean isZoombarMode() { return drawMode_ == DRAW_MODE_ZOOMBAR; }
	protected final boolean isMainMenuMode() { return drawMode_ == DRAW_MODE_MAINMENU; }
	protected final boolean isMoveMarkerMode() { return (drawMode_ & DRAW_MODE_MOVEMARKER) != 0; }
	 protected final boolean isAddPoiMenuMode() { return (drawMode_ & DRAW_MODE_ADDPOI_MENU) != 0; }
	protected final void setAddPoiMenuMode() { drawMode_ |= DRAW_MODE_ADDPOI_MENU; }
	protected final void clrAddPoiMenuMode() { drawMode_ &= ~DRAW_MODE_ADDPOI_MENU; }
	

	/**
	 * Get the current device screen width
	 * 
	 * @return the width of screen
	 */
	protected final int screenWidth() {
		return LPUtils.screenWidth_;
	}
	protected final int screenHeight() {
		return LPUtils.screenHeight_;
	}

	void init() throws Exception{
		// The body runs only while mapList_ is null, so later calls return without work.
		if (null == mapList_) {
			mapList_ = new MapTile[TILES_MAX_ROW * TILES_MAX_COLUMN];
			int i;
			for (i = 0; i < mapList_.length; ++i)
				mapList_[i] = new MapTile(this);
			 // Any exception inside is logged and stops the remaining bitmap setup, though
			 // menuButtonMidMaxWidth_ is still set afterwards.
			 try{
			final Bitmap image = ConstantRepository.decodeBitmap(getResources(), R.drawable.green_plus);  
			morePois_ = LPUtils.fixTransparentImage(image);
			if( image != null && !image.isRecycled() ){
				image.recycle();
			}
			blueButton_ = Bitmap.createBitmap(mapPinsImages_,0, 0, 23, 33);
			greenButton_ = Bitmap.createBitmap(mapPinsImages_,23, 0, 23, 33);
			redButton_ = Bitmap.createBitmap(mapPinsImages_,46, 0, 23, 33);
			//Zoombar widget background initialize
			
			final Bitmap titleImg = ConstantRepository.decodeBitmap(getResources(), R.drawable.gelbar);
			
			
			// Only the first 8x16 block of the bar image is read; each row holds 7 left-cap pixels
			// then 1 middle pixel, and G_WIDTH, equal to t_WIDTH, also serves as the title bar's
			// cap height.
			final int INF_WIDTH = 8, INF_HEIGHT = 16;
			final int G_WIDTH = 7, t_WIDTH = 7, MT_WIDTH = 1, m_WIDTH = 1;
			final int totalSbarPixels = INF_HEIGHT * INF_WIDTH;
			final int[] sbar0 = new int[totalSbarPixels];
			titleImg.getPixels(sbar0, 0, INF_WIDTH, 0, 0,INF_WIDTH, INF_HEIGHT);
			if( titleImg != null && !titleImg.isRecycled() ){
				titleImg.recycle();
			}
			int j;
			final int[] sbNewL = new int[INF_HEIGHT * (t_WIDTH)];
			final int[] sbNewMT = new int[INF_HEIGHT * (m_WIDTH)];
			//t_bar and m_bar Combining and fixed transparent bitmap
			
			int src =0;
			int dst=0;
			// Splits every source row into the 7-pixel left cap and the single middle pixel,
			// fixing transparency on each.
			for (i = 0; i < INF_HEIGHT; ++i) {
				for (j = 0; j < t_WIDTH; ++j)
					sbNewL[dst++] = LPUtils.fixTransparentPixel(sbar0[src++]);
				sbNewMT[i] = LPUtils.fixTransparentPixel(sbar0[src++]);
			}
			sbarLeft_= Bitmap.createBitmap(sbNewL, t_WIDTH, INF_HEIGHT,Bitmap.Config.ARGB_8888);
			sbarMid_= Bitmap.createBitmap(sbNewMT, m_WIDTH, INF_HEIGHT,Bitmap.Config.ARGB_8888);
		
			
			// mirror below...
			for (i = 0, src = 0; i < INF_HEIGHT; ++i, src += t_WIDTH)
				for (j = 0; j < t_WIDTH/2; ++j) {
					// Swaps pixel j with pixel 6-j in each row, mirroring the left cap to make the
					// right cap.
					final int tmp = sbNewL[src + j];
					sbNewL[src + j] = sbNewL[src + G_WIDTH - j - 1];
					sbNewL[src + G_WIDTH - j -1] = tmp;
				}
			sbarRight_ = Bitmap.createBitmap(sbNewL, t_WIDTH, INF_HEIGHT, Bitmap.Config.ARGB_8888);
			
			// Title bar widget initialize
			// the title bar is twice as high as the title font size
			final int tbar_height = (int)(getTitleFont().getTextSize() * 2.0f);
			// E.g. a text size of 12 gives a title bar 24 rows high.
			final int totalTbarPixels = tbar_height * t_WIDTH;
			int tsbNewL[] = new int[totalTbarPixels];
			int tsbTheOne[] = new int[tbar_height];
			
			dst = src = 0;
			// The top 7 rows copy source rows 0 to 6.
			for (i = 0; i < G_WIDTH; ++i) {
				for (j = 0; j < t_WIDTH; ++j) {
					tsbNewL[dst++] = LPUtils.fixTransparentPixel(sbar0[src++]);
				}
				tsbTheOne[i] = LPUtils.fixTransparentPixel(sbar0[src++]);
			}
			// repeat the same source row for the middle part
			for (; i < tbar_height - G_WIDTH; ++i) {
				for (j = 0; j < t_WIDTH; ++j) {
					tsbNewL[dst++] = LPUtils.fixTransparentPixel(sbar0[src++]);
				}
				tsbTheOne[i] = LPUtils.fixTransparentPixel(sbar0[src++]);
				// Stepping back a full row keeps reading source row 7, so the middle stretches to
				// fit tbar_height.
				src -= INF_WIDTH;
			}

			// Skips source row 8, so the last 7 rows copy source rows 9 to 15; with 24 rows these
			// fill rows 17 to 23.
			src += 2 * INF_WIDTH;
			for (; i < tbar_height; ++i) {
				for (j = 0; j < t_WIDTH; ++j) {
					tsbNewL[dst++] = LPUtils.fixTransparentPixel(sbar0[src++]);
				}
				tsbTheOne[i] = LPUtils.fixTransparentPixel(sbar0[src++]);
			}

			titleLeft_= Bitmap.createBitmap(tsbNewL,t_WIDTH, tbar_height,Bitmap.Config.ARGB_8888);
			titleMid_= Bitmap.createBitmap(tsbTheOne,MT_WIDTH, tbar_height,Bitmap.Config.ARGB_8888);

			// mirror below...
			for (i = 0, src = 0; i < tbar_height; ++i, src += t_WIDTH) {
				for (j = 0; j < t_WIDTH/2; ++j) {
					final int tmp1 = tsbNewL[src + j];
					tsbNewL[src + j] = tsbNewL[src + t_WIDTH - j - 1];
					tsbNewL[src + t_WIDTH - j -1] = tmp1;
				}
			}
			titleRight_ = Bitmap.createBitmap(tsbNewL, t_WIDTH, tbar_height, Bitmap.Config.ARGB_8888);
			
			//Zoombar widget thumb initialize
			zbarLeft_=ConstantRepository.decodeBitmap(getResources(), R.drawable.zbar_left);
			zbarThumb_=ConstantRepository.decodeBitmap(getResources(), R.drawable.zbar_thumb);
			 }catch(Exception ex){
                    Log.d("LPC", "MapRepository-init-ex:"+ex.toString());
             }
			menuButtonMidMaxWidth_ = 26;
		}
	}
	
	

	private final Paint getTitleFont() {
		Paint titleFont_= new Paint();
		// Style 1 is Typeface.BOLD; a new Paint is built on every call, so its text size is the
		// Paint default.
		titleFont_.setTypeface(Typeface.defaultFromStyle(1));
		return titleFont_;
	}

	/**
	 * get displayed map area left(minLong),right(maxLon),bottom(minLat),top(maxLat)
	 * @return BoundingBox
	 */
	public final BoundingBox getDisplayArea() {
		// Returns the field itself, so a caller changing the box moves the view.
		return displayArea_;
	}

	
	
	// Adds delta to the outstanding tile bytes and repaints the content on every fourth call.
	public final void updateOutstandingTileBytes(final int delta) {		
		// Only the sum is updated under the lock; the repaint counter is not, and a repaint is
		// posted on the first call and every fourth one after it, through postInvalidate, which
		// Android allows off the UI thread.
		synchronized (this) { outstandingTileBytes_ += delta; }
		LPUtils.printOutToConsole("outstanding "+outstandingTileBytes_+" total "+totalPendingTileBytes_);
		if (tileLoadingRepaintCounter_++ % 4 == 0)
			tabBar_.getContentLayout().postInvalidate();
	}

	/**
	 * Captures the POI whose title shows when the task is built; run, on the timer's thread,
	 * clears the title only if that same POI is still shown, so a newer title is left alone.
	 */
	private final class PoiTitleTimeoutTask extends TimerTask {
		private final DisplayPoi poi_;
		private final MapRepository map_;
		
		public PoiTitleTimeoutTask(final MapRepository map) {
			map_ = map;
			poi_ = map.showTitlePOI_;
		}

		public void run() {
			if (map_.showTitlePOI_ == poi_)
				
				synchronized(map_.poiSet_)
				{
					// showTitle_ is the enclosing instance's field, while the other two changes go
					// through map_.
					showTitle_ = false;// clear the title
					map_.currentPoiIndex_ = -1;
					map_.setDrawMode(DRAW_MODE_MAP);
				}
			
		}
	}		
	
	

}
