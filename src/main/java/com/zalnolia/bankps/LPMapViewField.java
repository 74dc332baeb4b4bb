/*
 * Shows a map built from a fixed grid of downloaded tile images around a geographic display box,
 * and draws POI pins, a location marker, a zoom bar and a status line on top of it. Touches and
 * D-pad keys turn into pans, zoom steps and POI selection. A pan runs pointerDragged →
 * displayArea_ scroll → refreshMap → calculateDisplayArea, which rotates a row or column of
 * mapList_ when the view leaves tilesArea_. onDraw then calls mapPaint, which draws the tiles that
 * intersect the view and queues empty ones as background downloads; each download ends with an
 * invalidate. drawMode_ holds the screen mode in its low bits plus two flag bits, and timer tasks
 * reach the view through the static lpmvf_.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.TimerTask;

/**
 * Implements Component mostly with no-ops and constant answers; the working part is the drawing,
 * the tile grid and the input handling below.
 */
public class LPMapViewField extends ImageView implements Component {

	// Images for map display
	Bitmap greenButton_;
	/**
	 * Pin cut from the third 23-pixel cell of the pins sheet in init; drawMarker draws it for
	 * every marker kind.
	 */
	Bitmap redButton_;
	/**
	 * First 23x33 cell of the pins sheet; greenButton_ is the second and redButton_ the third.
	 */
	Bitmap blueButton_;
	private Bitmap morePois_;
	private Bitmap sbarLeft_;
	private Bitmap sbarMid_;
	private Bitmap sbarRight_;
	private Bitmap titleLeft_;
	private Bitmap titleRight_;
	private Bitmap titleMid_;
	Bitmap zbarLeft_;
	private Bitmap zbarThumb_;
	/**
	 * Set by every constructor call, so it points at the most recently built view; ZoomTimeoutTask
	 * and the tile download task call back only through it.
	 */
	static LPMapViewField lpmvf_;

	/**
	 * Passed in by the creator and cast to MapRepository when tiles and title timeout tasks are
	 * built, so it must really be one.
	 */
	BaseView activity_;
	/**
	 * The constructor's Context cast to BaseView, so the Context must be a BaseView; used as the
	 * parent of the POI choice dialog.
	 */
	BaseView bv_;
	/**
	 * Side length of each square digit cell in mapNumsImages_; drawOnePOI picks cell idx + 1.
	 */
	static final int POI_IMAGE_WIDTH = 16;

	/**
	 * Geographic box stretched over the whole screen; every lonToX/latToY conversion goes through
	 * it and pans scroll it in place.
	 */
	protected BoundingBox displayArea_;
	/**
	 * Box covered by the whole tile grid, shared with ConfigManager.tilesAreaTemp_; it is only
	 * ever assigned or scrolled, never replaced.
	 */
	private final BoundingBox tilesArea_;

	/**
	 * Current location; only the tile holding it is read from or stored in the map cache, and
	 * drawMarker falls back to it.
	 */
	int curLat_, curLon_;
	/**
	 * Geographic size of one 128-pixel tile at perTileZoomLevel_, set by setTileZoomValues; both
	 * axes get the same value.
	 */
	int perTileLatSpan_, perTileLonSpan_;
	/**
	 * Per-tile span times the grid size; a recycled row or column jumps by exactly this much to
	 * the opposite edge.
	 */
	private int tilesAreaLatSpan_, tilesAreaLonSpan_;
	/**
	 * displayZoomLevel_ is the level the grid was last laid out at; when it differs from
	 * perTileZoomLevel_, calculateDisplayArea rebuilds every tile.
	 */
	protected int displayZoomLevel_, perTileZoomLevel_;

	/**
	 * Download accounting; changed only inside updatePendingTiles under this view's lock, because
	 * download tasks run off the UI thread.
	 */
	private int totalPendingTileBytes_;
	private int totalPendingTiles_;
	private int outstandingTileBytes_;

	private int tileLoadingRepaintCounter_;

	// All down loaded images
	private MapTile[] mapList_;

	/**
	 * Mode values occupy the low 30 bits of drawMode_; drawMode() masks with 0x3fffffff, so the
	 * two flag constants below can be ORed on top without changing the mode.
	 */
	protected static final int DRAW_MODE_MAINMENU = 4;
	protected static final int DRAW_MODE_POI = 2;
	protected static final int DRAW_MODE_ADDPOI = 5;
	protected static final int DRAW_MODE_MAP = 1;
	protected static final int DRAW_MODE_ZOOMBAR = 6;
	/**
	 * Sign bit of drawMode_; isMoveMarkerMode tests it, and drawMode() strips it.
	 */
	protected static final int DRAW_MODE_MOVEMARKER = 0x80000000;
	protected static final int DRAW_MODE_ADDPOI_MENU = 0x40000000; // when in move marker mode
	protected static final int LPLISTVIEW_OPTIONMENU = 7;
	
	/**
	 * Mode plus flag bits; only setDrawMode writes it, and it replaces all bits at once.
	 */
	private int drawMode_;

	/**
	 * Compared by identity in drawPOI and PoiTitleTimeoutTask, so it must be the same DisplayPoi
	 * instance held in the selection.
	 */
	DisplayPoi showTitlePOI_ = null; // poi that needs title drawn (not null only
																		// when it needs to be drawn)
	public boolean isAddPoiCmd_;
	/**
	 * Cleared by PoiTitleTimeoutTask; while it is set and showTitlePOI_ is non-null, map mode
	 * draws the title block instead of the status text.
	 */
	private boolean showTitle_ = false; // set while showTitlePOI_ is displayed
	private boolean addPoiMode_;

	Bitmap titleLogo_, activeLBImg_, inactiveLBImg_, activeSBImg_, inactiveSBImg_, menuImages_;
	static Bitmap activeButton_, inactiveButton_;
	Bitmap mapNumsImages_, mapPinsImages_;
	private Bitmap locationMarker_;
	Bitmap triangleImg_;

	// marker location while moving the marker
	int markerLon_, markerLat_;
	/**
	 * Reset to 0 whenever setDrawMode switches move-marker mode on.
	 */
	private int firstMarkerMove_;
	/**
	 * While true, drawOnePOI skips pins and the status line shows the loading text instead of the
	 * channel title.
	 */
	boolean loading_;

	// last touched point
	private int touchPointerX_;
	/**
	 * Last pointer position; pointerDragged measures the pan from it and then moves it to the new
	 * point.
	 */
	private int touchPointerY_;

	/**
	 * Expects ConfigManager's tilesAreaTemp_, curLat/LonTemp_ and mapListTemp_ to be prepared
	 * beforehand, since the tile area, location and tile list come from there. The grid size must
	 * be set before setTileZoomValues and init, which both use it. Failures while building images
	 * or running init are only logged.
	 */
	public LPMapViewField(Context c, BaseView activity, BoundingBox initialDisplayArea) {

		super(c);
		stepZoom_ = 0;
		activity_ = activity;
		bv_ = (BaseView) c;
		lpmvf_ = this;
		// set display area
		displayArea_ = initialDisplayArea;
		// A null initial area becomes a fresh BoundingBox, so displayArea_ is never null
		// afterwards.
		if (displayArea_ == null) {
			displayArea_ = new BoundingBox();
		}
		// Shared object, so scrolling tilesArea_ here also changes ConfigManager.tilesAreaTemp_.
		tilesArea_ = ConfigManager.tilesAreaTemp_;
		curLat_ = ConfigManager.curLatTemp_;
		curLon_ = ConfigManager.curLonTemp_;

		// One tile per full 128 pixels, plus one when the size divides evenly or two when it does
		// not, so part tiles at both edges are covered. A height of 320 gives 2 + 2 = 4 rows; a
		// height of 256 gives 2 + 1 = 3.
		TILES_MAX_ROW = (LPUtils.screenHeight_ / TILE_PIXELS)
				+ (LPUtils.screenHeight_ % TILE_PIXELS == 0 ? 1 : 2);
		TILES_MAX_COLUMN = (LPUtils.screenWidth_ / TILE_PIXELS)
				+ (LPUtils.screenWidth_ % TILE_PIXELS == 0 ? 1 : 2);

		// current loc marker location
		curMinLat_ = Integer.MIN_VALUE;
		curMaxLat_ = Integer.MIN_VALUE;
		curMinLon_ = Integer.MIN_VALUE;
		curMaxLon_ = Integer.MIN_VALUE;
		// Start at tile level 4; setTileZoomValues derives the per-tile and grid spans from it.
		perTileZoomLevel_ = 4;
		setTileZoomValues(perTileZoomLevel_);

		totalPendingTileBytes_ = 0;
		totalPendingTiles_ = 0;
		outstandingTileBytes_ = 0;
		tileLoadingRepaintCounter_ = 0;

		mapList_ = null;
		drawMode_ = DRAW_MODE_MAP;
		showTitlePOI_ = null;
		showTitle_ = false;
		// MIN_VALUE means no marker yet; setDrawMode moves the marker to the display center when
		// move-marker mode starts and displayArea_ does not contain it.
		markerLon_ = Integer.MIN_VALUE;
		markerLat_ = Integer.MIN_VALUE;

		// Load up all the icons and images we need for the Maps display
		menuImages_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.mainmenu_flat);
		mapNumsImages_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.map_nums_flat);
		mapPinsImages_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.map_pins_flat);
		// Own copy of the digit sheet; drawMarker draws only its top-left 16x16 cell.
		locationMarker_ = Bitmap.createBitmap(mapNumsImages_);
		triangleImg_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.triangle);
		Bitmap buttonImg = ConstantRepository.decodeBitmap(getResources(), R.drawable.button_all);
		// The button sheet has the active half on the left and the inactive half on the right;
		// each half is cut once into static fields.
		if (buttonImg != null) {
			activeButton_ = Bitmap.createBitmap(buttonImg, 0, 0, buttonImg.getWidth() / 2,
					buttonImg.getHeight());
			inactiveButton_ = Bitmap.createBitmap(buttonImg, buttonImg.getWidth() / 2, 0,
					buttonImg.getWidth() / 2, buttonImg.getHeight());
		}
		// Long buttons span the screen less 14 pixels and short ones fit two per row with a
		// 4-pixel gap: a 240-pixel screen gives 226 and 111.
		int longButtonWidth = (screenWidth() - 14);
		int shortButtonWidth = (longButtonWidth - 4) / 2;
		try {
			activeLBImg_ = BaseView.makeButton(activeButton_, longButtonWidth);
			inactiveLBImg_ = BaseView.makeButton(inactiveButton_, longButtonWidth);
			activeSBImg_ = BaseView.makeButton(activeButton_, shortButtonWidth);
			inactiveSBImg_ = BaseView.makeButton(inactiveButton_, shortButtonWidth);
		} catch (Exception e) {
			LPUtils.LogD("LPC", "MapRepository-onCreate-e:" + e.toString());
		}
		try {
			// Runs here so all bar images and sizes exist before the first onDraw.
			init();
		} catch (Exception ex) {
			LPUtils.printException(ex);
		}
		// Without focus the view would not get the D-pad events that onKeyDown turns into pans and
		// zoom steps.
		this.setFocusable(true);
	}

	// some more constants
	static final int MENU_BUTTON_MARGIN = 0;
	static final int MENU_BUTTON_WIDTH = 40;
	static final int MENU_BUTTON_HEIGHT = 16;
	static final int SBAR_LEFT_WIDTH = 7;
	static final int SBAR_RIGHT_WIDTH = 7;
	static final int PIN_IMAGE_HEIGHT = 33;
	static final int PIN_IMAGE_WIDTH = 23;
	static final int TBAR_IMG_WIDTH = 8;
	static final int TBAR_IMG_HEIGHT = 8;
	static final int MIN_IMAGEZOOM_WIDTH = 1;
	static final int MIN_IMAGEZOOM_HEIGHT = 1;
	// zoom bar timeout in milliseconds
	private static final int ZOOM_TIMEOUT = 80 * 32;
	// number of tiles to display on the screen
	private int TILES_MAX_ROW;
	private int TILES_MAX_COLUMN;

	// tile bitmap geometry
	private static final int TILE_PIXELS = 128;

	/**
	 * The D-pad acts as a fake finger. In map mode the pointer is first set to screen center, then
	 * a drag of one step (width / 14) is passed to pointerDragged, so UP acts like dragging the
	 * finger down. In zoom-bar mode LEFT/RIGHT press one step beside the thumb; pointerPressed
	 * then finds dx = ±space and calls zoom(∓1 or ±1). D-pad keys report handled even when the
	 * mode ignores them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		int space = LPUtils.screenWidth_ / 14;
		int thumbSpot = space * (perTileZoomLevel_ - 1);
		int dm = drawMode();
		int y = LPUtils.screenHeight_ - zbarLeft_.getHeight();
		if (dm == DRAW_MODE_MAP) {
			touchPointerX_ = LPUtils.screenWidth_ >> 1;
			touchPointerY_ = LPUtils.screenHeight_ >> 1;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (dm == DRAW_MODE_MAP) {
				pointerDragged(touchPointerX_, touchPointerY_ + space);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (dm == DRAW_MODE_MAP) {
				pointerDragged(touchPointerX_, touchPointerY_ - space);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (dm == DRAW_MODE_ZOOMBAR) {
				// move the zoom thumb one step left
				pointerPressed(thumbSpot - space, y);
				postInvalidate();
				break;
			}
			if (dm == DRAW_MODE_MAP) {
				pointerDragged(touchPointerX_ + space, touchPointerY_);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (dm == DRAW_MODE_ZOOMBAR) {
				// move the zoom thumb one step right
				pointerPressed(thumbSpot + space, y);
				postInvalidate();
				break;
			}
			if (dm == DRAW_MODE_MAP) {
				pointerDragged(touchPointerX_ - space, touchPointerY_);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * DOWN, MOVE and UP go to the pointer methods, and only DOWN forces a redraw here. Every event
	 * is consumed so that MOVE events keep arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs its body only while mapList_ is null, so later calls do nothing. In the end mapList_ is
	 * the shared ConfigManager.mapListTemp_ list, which calculateDisplayArea and mapPaint treat as
	 * the row-major grid. Image steps that throw are logged and skipped, and the status-bar sizes
	 * are computed either way.
	 */
	void init() throws Exception {
		if (mapList_ == null) {
			mapList_ = new MapTile[TILES_MAX_ROW * TILES_MAX_COLUMN];
			for (int i = 0; i < mapList_.length; i++) {
				mapList_[i] = new MapTile((MapRepository) activity_);
			}
			mapList_ = ConfigManager.mapListTemp_;
			try {
				Bitmap plusImg = ConstantRepository.decodeBitmap(getResources(), R.drawable.green_plus);
				// The transparent copy is kept and the decoded source is recycled right away.
				morePois_ = LPUtils.fixTransparentImage(plusImg);
				if (plusImg != null && !plusImg.isRecycled()) {
					plusImg.recycle();
				}
				// The pins sheet holds 23x33 cells left to right: blue, green, red.
				blueButton_ = Bitmap.createBitmap(mapPinsImages_, 0, 0, PIN_IMAGE_WIDTH, PIN_IMAGE_HEIGHT);
				greenButton_ = Bitmap.createBitmap(mapPinsImages_, PIN_IMAGE_WIDTH, 0, PIN_IMAGE_WIDTH,
						PIN_IMAGE_HEIGHT);
				redButton_ = Bitmap.createBitmap(mapPinsImages_, PIN_IMAGE_WIDTH * 2, 0, PIN_IMAGE_WIDTH,
						PIN_IMAGE_HEIGHT);

				// the bar image is 8 x 16 pixels: 7 columns of edge and 1 column of middle
				Bitmap barImg = ConstantRepository.decodeBitmap(getResources(), R.drawable.gelbar);
				// 128 ints = 8 x 16 pixels, read with a stride of 8.
				int img[] = new int[128];
				barImg.getPixels(img, 0, 8, 0, 0, 8, 16);
				if (barImg != null && !barImg.isRecycled()) {
					barImg.recycle();
				}

				// status bar pieces
				int leftImg[] = new int[112];
				int midImg[] = new int[16];
				int dst = 0;
				int src = 0;
				// Each 8-pixel source row gives its first 7 pixels to the left piece and its 8th
				// to the 1-pixel middle strip.
				for (int row = 0; row < 16; row++) {
					for (int j = 0; j < 7; j++) {
						leftImg[dst++] = LPUtils.fixTransparentPixel(img[src++]);
					}
					midImg[row] = LPUtils.fixTransparentPixel(img[src++]);
				}
				sbarLeft_ = Bitmap.createBitmap(leftImg, 7, 16, Bitmap.Config.ARGB_8888);
				sbarMid_ = Bitmap.createBitmap(midImg, 1, 16, Bitmap.Config.ARGB_8888);
				// mirror the left piece to get the right one
				src = 0;
				for (int row = 0; row < 16; row++) {
					for (int j = 0; j < 3; j++) {
						int tmp = leftImg[src + j];
						leftImg[src + j] = leftImg[src + 6 - j];
						leftImg[src + 6 - j] = tmp;
					}
					src += 7;
				}
				sbarRight_ = Bitmap.createBitmap(leftImg, 7, 16, Bitmap.Config.ARGB_8888);

				// title bar pieces, stretched to twice the title font height
				int tbarHeight = (int) (getTitleFont().getTextSize() * 2.0F);
				int tleftImg[] = new int[tbarHeight * 7];
				int tmidImg[] = new int[tbarHeight];
				int line = 0;
				dst = 0;
				src = 0;
				// top 7 rows as in the image
				for (; line < 7; line++) {
					for (int j = 0; j < 7; j++) {
						tleftImg[dst++] = LPUtils.fixTransparentPixel(img[src++]);
					}
					tmidImg[line] = LPUtils.fixTransparentPixel(img[src++]);
				}
				// middle rows repeat the 8th image row
				for (; line < tbarHeight - 7; line++) {
					for (int j = 0; j < 7; j++) {
						tleftImg[dst++] = LPUtils.fixTransparentPixel(img[src++]);
					}
					tmidImg[line] = LPUtils.fixTransparentPixel(img[src++]);
					// Moves src back to the start of image row 7 so the next middle row reads it
					// again.
					src -= 8;
				}
				// bottom rows from the 10th image row on
				src += 16;
				for (; line < tbarHeight; line++) {
					for (int j = 0; j < 7; j++) {
						tleftImg[dst++] = LPUtils.fixTransparentPixel(img[src++]);
					}
					tmidImg[line] = LPUtils.fixTransparentPixel(img[src++]);
				}
				titleLeft_ = Bitmap.createBitmap(tleftImg, 7, tbarHeight, Bitmap.Config.ARGB_8888);
				titleMid_ = Bitmap.createBitmap(tmidImg, 1, tbarHeight, Bitmap.Config.ARGB_8888);
				// mirror the left piece to get the right one
				src = 0;
				for (line = 0; line < tbarHeight; line++) {
					for (int j = 0; j < 3; j++) {
						int tmp = tleftImg[src + j];
						tleftImg[src + j] = tleftImg[src + 6 - j];
						tleftImg[src + 6 - j] = tmp;
					}
					src += 7;
				}
				titleRight_ = Bitmap.createBitmap(tleftImg, 7, tbarHeight, Bitmap.Config.ARGB_8888);

				zbarLeft_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.zbar_left);
				zbarThumb_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.zbar_thumb);
				// Scales the thumb in step with the screen against a 240x320 base; a 480x800
				// screen doubles its width and multiplies its height by 2.5.
				zbarThumb_ = Bitmap.createScaledBitmap(zbarThumb_, zbarThumb_.getWidth() * LPUtils.screenWidth_
						/ 240, zbarThumb_.getHeight() * LPUtils.screenHeight_ / 320, true);
			} catch (Exception ex) {
				Log.d("LPC", "MapRepository-init-ex:" + ex.toString());
			}
			// drawMenuButton draws this many 1-pixel middle strips, so a button is 7 + 26 + 7 = 40
			// pixels, equal to MENU_BUTTON_WIDTH.
			menuButtonMidMaxWidth_ = 26;
			calculateStatusBarSizes();
		}
	}

	/**
	 * After a zoom step it draws a scaled snapshot of the current map; otherwise it draws any
	 * leftover preview and then the live tiles. When no tiles are loading any more, both snapshots
	 * are dropped. POIs, the marker and the mode's bar text are then drawn on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint temPaint = new Paint();
		if (isZoomIn_ || isZoomOut_) {

			// The snapshot is taken only once and reused by later zoom steps until a plain draw
			// finds no tiles loading.
			if (origImageZoom_ == null) {
				origImageZoom_ = Bitmap.createBitmap(LPUtils.screenWidth_, LPUtils.screenHeight_,
						Bitmap.Config.RGB_565);
				Canvas temposition = new Canvas(origImageZoom_);
				mapPaint(temposition);

			}
			int newX = 0;
			int newY = 0;
			// Zooming out shrinks the snapshot by the table entry; with an entry of 2 on a 240x320
			// screen it becomes 120x160, centered by ptcenter below.
			if (stepZoom_ >= 0) {
				newX = LPUtils.screenWidth_ / ConfigManager.ZOOM_UNIT_PER_TILE[stepZoom_];
				newY = LPUtils.screenHeight_ / ConfigManager.ZOOM_UNIT_PER_TILE[stepZoom_];
			}
			if (stepZoom_ < 0) {
				newX = LPUtils.screenWidth_ * ConfigManager.ZOOM_UNIT_PER_TILE[Math.abs(stepZoom_)];
				newY = LPUtils.screenWidth_ * ConfigManager.ZOOM_UNIT_PER_TILE[Math.abs(stepZoom_)];
			}

			// An enlarged preview is cut from the middle 1/k of the snapshot and scaled to full
			// screen; with k = 2 on 240x320 that is a 120x160 crop at (60, 80).
			if (newX > LPUtils.screenWidth_ || newY > LPUtils.screenHeight_) {
				newX = LPUtils.screenWidth_;
				newY = LPUtils.screenHeight_;
				int coX = (LPUtils.screenWidth_ / 2)
						- (LPUtils.screenWidth_ / ConfigManager.ZOOM_UNIT_PER_TILE[Math
								.abs(stepZoom_)] / 2);
				int coY = (LPUtils.screenHeight_ / 2)
						- (LPUtils.screenHeight_ / ConfigManager.ZOOM_UNIT_PER_TILE[Math
								.abs(stepZoom_)] / 2);
				int image2Width = LPUtils.screenWidth_
						/ ConfigManager.ZOOM_UNIT_PER_TILE[Math.abs(stepZoom_)];
				int image2Height = LPUtils.screenHeight_
						/ ConfigManager.ZOOM_UNIT_PER_TILE[Math.abs(stepZoom_)];

				// Skips scaling when the crop would be at most 1 pixel wide or high; tmpImageZoom_
				// then keeps its previous image.
				boolean needToZoom = (image2Width > 1) & (image2Height > 1);
				if (needToZoom) {
					Bitmap imageZoom2 = Bitmap.createBitmap(origImageZoom_, coX, coY, image2Width,
							image2Height);
					tmpImageZoom_ = Bitmap.createScaledBitmap(imageZoom2, newX, newY, true);
				}

			} else {
				boolean needToZoom = (newX > 1) & (newY > 1);
				if (needToZoom) {

					tmpImageZoom_ = Bitmap.createScaledBitmap(origImageZoom_, newX, newY, true);
				}
			}

			// Centers the preview: a 120-pixel-wide preview on a 240 screen starts at x = 60, and
			// a full-screen one at 0.
			ptcenterX_ = (LPUtils.screenWidth_ / 2) - newX / 2;
			ptcenterY_ = (LPUtils.screenHeight_ / 2) - newY / 2;

			temPaint.setColor(0xffa2b5cd);
			temPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, LPUtils.screenWidth_, LPUtils.screenHeight_, temPaint);

			if (newX > 1 && newY > 1) {

				if (tmpImageZoom_ != null) {
					canvas.drawBitmap(tmpImageZoom_, ptcenterX_, ptcenterY_, temPaint);
				}
			}
			// Clearing the flags sends the next onDraw down the plain path, where the preview
			// stays as the background until tiles finish.
			isZoomOut_ = false;
			isZoomIn_ = false;

		} else {
			if (tmpImageZoom_ != null) {
				temPaint.setColor(0xffa2b5cd);
				temPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, 0, LPUtils.screenWidth_, LPUtils.screenHeight_, temPaint);
				canvas.drawBitmap(tmpImageZoom_, ptcenterX_, ptcenterY_, temPaint);
			}
			// mapPaint returns the number of tiles still loading; at 0 the preview is no longer
			// needed.
			if (mapPaint(canvas) == 0) {
				origImageZoom_ = null;
				tmpImageZoom_ = null;
			}
			// Cleared only on the plain path, so pins stay hidden while a zoom preview is being
			// drawn.
			stepZoom_ = 0;
		}

		int cookedDrawMode = drawMode();
		if (cookedDrawMode == DRAW_MODE_POI) {
			// only a single poi.
			try {
				poiSet_ = BaseView.mid_.poiListSelection_;
			} catch (Exception ex) {
				poiSet_ = null;
				LPUtils.LogD("LPC", "LPMapViewField-onDraw-ex:" + ex.toString());
			}

		} else {
			poiSet_ = BaseView.mid_.getCurrentPoiSelection(false, activity_);
			if (stepZoom_ == 0) {
				numPOIsDisplayed_ = drawPOI(canvas);
			}
		}

		LPUtils.printOutToConsole("lon=" + curLon_ + " lat=" + curLat_);
		// draw current marker
		drawMarker(canvas);

		Paint textPaint1 = new Paint();
		textPaint1.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		textPaint1.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint1.setAntiAlias(true);
		switch (cookedDrawMode) {
		case DRAW_MODE_MAP:
			// Every redraw while a title is shown schedules another 5-second task; each task
			// clears the title only if it still belongs to the POI captured when the task was
			// built.
			if (showTitlePOI_ != null && showTitle_) {
				drawOnePOI(canvas, showTitlePOI_, true);
				BaseView.mid_.timer().schedule(new PoiTitleTimeoutTask((MapRepository) activity_),
						5000);
			} else {

				String buffer = "";

				// Display total tiles left to load
				if (totalPendingTiles_ > 0) {
					buffer = getLoadingStatus();
				} else if (loading_) {
					buffer = "加载中...";
				} else {
					if (BaseView.mid_.poiRepo_.channel_ != null) {
						Channel c = BaseView.mid_.poiRepo_.channel_;
						String queryString = c.queryString_;
						if (c.numParams() == 1 && queryString != null) {
							int index = queryString.indexOf("=");
							if (index != -1) {
								c.setShortTitle(c.title()
										+ "("
										+ (LPUtils.unescapeURIComponent(queryString
												.substring(index + 1))) + ")");
							} else {
								c.setShortTitle(c.title());
							}
						} else {
							c.setShortTitle(c.title());
						}
					}
				}
				drawBarText(canvas, buffer, textPaint1, barMidMaxWidth_);
			}
			break;
		case DRAW_MODE_ZOOMBAR:
			drawZoomBar(canvas);
			break;
		case DRAW_MODE_POI:
			drawOnePOI(canvas, poiSet_.getCurrentPOI(), false);
			String buffer = "";

			// Display total tiles left to load
			if (totalPendingTiles_ > 0) {
				buffer = getLoadingStatus();
			} else if (loading_) {
				buffer = "加载中...";
			} else {
				buffer = "显示一个POI";
			}
			drawBottomBar(canvas, yBase_);
			drawBarText(canvas, buffer, textPaint1, barMidMaxWidth_);
			break;
		default:
			drawModeHook(canvas);
		}

		// In move-marker mode, outside the add-POI menu, a hint line is drawn: across the bottom
		// bar normally, or on a status bar sized to the text when isAddPoiCmd_ is set.
		if (isMoveMarkerMode() && !isAddPoiMenuMode() && !isAddPoiCmd_) {
			String buffer = "设定位置: *" + "    设置POI: 确定键";
			drawBottomBar(canvas, yBase_);
			drawBarText(canvas, buffer, textPaint1, barMidMaxWidth_);
		} else if (isMoveMarkerMode() && !isAddPoiMenuMode() && isAddPoiCmd_) {
			String buffer = "设置POI: 确定键";
			int width = (int) textPaint1.measureText(buffer);
			drawStatusBar(canvas, yBase_, width);
			drawBarText(canvas, buffer, textPaint1, width);
		}
	}

	/**
	 * Only stores the coordinates; the caller must trigger a redraw.
	 */
	public final void setLocation(Point p) {
		curLon_ = p.lon();
		curLat_ = p.lat();
	}

	/**
	 * onDraw calls this for every mode other than map, zoom bar and single POI; it draws nothing
	 * unless a subclass overrides it.
	 */
	protected void drawModeHook(Canvas g) {
	}

	/* Draws the zoom bar with its thumb at the bottom of the screen */
	private final void drawZoomBar(Canvas g) {
		Paint temPaint = new Paint();
		int Width = zbarLeft_.getWidth();
		int Height = zbarLeft_.getHeight();
		int img[] = new int[Height * Width];
		zbarLeft_.getPixels(img, 0, Width, 0, 0, Width, Height);
		// The middle fills the screen width minus two cap-sized ends, assuming square caps.
		int pimg[] = new int[LPUtils.screenWidth_ - Height - Height];
		int yBase = LPUtils.screenHeight_ - Height - 10;
		g.drawBitmap(zbarLeft_, 0, yBase, temPaint);
		// draw middle
		for (int j = 0; j < Height; j++) {
			int k1 = j * Height;
			for (int i = 0; i < pimg.length; i++)
				pimg[i] = img[k1 + Width - 1];
			g.drawBitmap(pimg, 0, pimg.length, Width, yBase + j, pimg.length, 1, false, temPaint);
		}
		// rotate to draw right
		for (int j = 0; j < Height; j++) {
			int k1 = j * Height;
			for (int i = 0; i < Width / 2; i++) {
				int i1 = img[k1 + i];
				img[k1 + i] = img[k1 + Width - 1 - i];
				img[k1 + Width - 1 - i] = i1;
			}
		}
		g.drawBitmap(img, 0, Width, LPUtils.screenWidth_ - Width, yBase, Width, Height, false,
				temPaint);

		int x = LPUtils.screenWidth_ / 14;
		// The tick color is read from the pixel array after mirroring.
		temPaint.setColor(img[(Width - 1) * Height]);
		// Ticks fall every width / 14 pixels: on a 240 screen x = 17, so ticks at 17, 34, ... up
		// to just before 240 - Width / 2.
		for (int i = x; i < LPUtils.screenWidth_ - Width / 2; i += x) {
			g.drawLine(i, yBase + Height + 2, i, yBase - 2, temPaint);
			g.drawLine(i + 1, yBase + Height + 2, i + 1, yBase - 2, temPaint);
		}

		// The thumb is centered on tick (level - 1); level 4 on a 240 screen gives 51 - thumbWidth
		// / 2, the same spacing pointerPressed uses to map a press back to a level.
		int xBase = (perTileZoomLevel_ - 1) * x - zbarThumb_.getWidth() / 2;
		g.drawBitmap(zbarThumb_, xBase, LPUtils.screenHeight_ - zbarThumb_.getHeight(), temPaint);
	}

	/**
	 * Text narrower than maxWidth is drawn centered at once. In both cases StringTicker then gets
	 * the text, with a start x centered on the smaller of the text width and maxWidth.
	 */
	private final void drawBarText(Canvas g, String msg, Paint textPaint1, int maxWidth) {
		textPaint1.setColor(0xff000000);
		int len = (int) textPaint1.measureText(msg);
		if (len < maxWidth) {
			int xBase = (LPUtils.screenWidth_ - len) / 2;
			g.drawText(msg, xBase, yBase_, textPaint1);
		} else {
			len = maxWidth;
		}
		int xBase = (LPUtils.screenWidth_ - len) / 2;
		StringTicker.instance().drawMoveStr(this, g, maxWidth, textPaint1, 0xff000000, msg, xBase,
				yBase_);
	}

	/**
	 * Called only while totalPendingTiles_ > 0. updatePendingTiles zeroes outstandingTileBytes_
	 * whenever the totals reset, and then the connecting text is chosen. Otherwise 30000
	 * outstanding of 120000 bytes shows 75.
	 */
	private final String getLoadingStatus() {
		String buffer;

		if (outstandingTileBytes_ == 0) {
			buffer = "连接中...";
		} else {
			// Show percentage of each tile.
			int percentage = 100 - (outstandingTileBytes_ * 100 / totalPendingTileBytes_);
			StringBuffer buf = new StringBuffer();
			buf.append(percentage);
			buf.append("% 已加载.");
			buffer = buf.toString();
		}

		return buffer;
	}

	/**
	 * draws the poi menu button at the left of the bottom row
	 */
	final void drawPoiMenuButton(Canvas g, int yBase) {
		int xBase = MENU_BUTTON_MARGIN;
		drawMenuButton(g, xBase, yBase);
		LPUtils.drawRegion(g, menuImages_, MENU_BUTTON_WIDTH, 0, MENU_BUTTON_WIDTH,
				MENU_BUTTON_HEIGHT, xBase, yBase);
	}

	/**
	 * draw menu button background at the given position
	 */
	final void drawMenuButton(Canvas g, int xBase, int yBase) {
		Paint temPaint1 = new Paint();
		g.drawBitmap(sbarLeft_, xBase, yBase, temPaint1);
		xBase += SBAR_LEFT_WIDTH;
		for (int i = 0; i < menuButtonMidMaxWidth_; i++, xBase++) {
			g.drawBitmap(sbarMid_, xBase, yBase, temPaint1);
		}
		g.drawBitmap(sbarRight_, xBase, yBase, temPaint1);

	}

	/**
	 * Top of the bottom bar and also the text baseline used by drawBarText: screen height - 16.
	 */
	int yBase_;
	/**
	 * Screen width less both menu buttons and both bar caps: 240 - 80 - 14 = 146.
	 */
	int barMidMaxWidth_;
	int menuButtonMidMaxWidth_;

	/* Store width of progress bar */
	private void calculateStatusBarSizes() {

		// Both arguments are the same constant, so the bar is 16 pixels high.
		int barHeight = Math.max(MENU_BUTTON_HEIGHT, MENU_BUTTON_HEIGHT);

		yBase_ = LPUtils.screenHeight_ - barHeight;
		barMidMaxWidth_ = LPUtils.screenWidth_
				+ MENU_BUTTON_MARGIN - MENU_BUTTON_WIDTH - MENU_BUTTON_WIDTH - SBAR_LEFT_WIDTH
				- SBAR_RIGHT_WIDTH;
	}

	/**
	 * Draws nothing; the calls in onDraw leave the bar area to drawBarText.
	 */
	private final void drawBottomBar(Canvas g, int yBase) {
	}

	/**
	 * Centers a bar around maxWidth pixels of middle. Text 100 wide on a 240 screen gives a left
	 * cap at 63, middles at 70..169 and a right cap at 170.
	 */
	final void drawStatusBar(Canvas g, int yBase, int maxWidth) {

		Paint temPaint = new Paint();
		int xBase = (LPUtils.screenWidth_ - maxWidth) / 2 - SBAR_LEFT_WIDTH;
		int xend = xBase;

		g.drawBitmap(sbarLeft_, xend, yBase, temPaint);
		xend += SBAR_LEFT_WIDTH;
		for (int i = 0; i < maxWidth; i++, xend++) {
			g.drawBitmap(sbarMid_, xend, yBase, temPaint);
		}
		g.drawBitmap(sbarRight_, xend, yBase, temPaint);

	}

	/**
	 * The main menu icon is the first 40-pixel cell of the sheet, drawn in the bottom-right
	 * corner.
	 */
	final void drawMainMenuButton(Canvas g, int yBase) {
		int xBase = LPUtils.screenWidth_ - MENU_BUTTON_WIDTH + MENU_BUTTON_MARGIN;
		drawMenuButton(g, xBase, yBase);
		LPUtils.drawRegion(g, menuImages_, 0, 0, MENU_BUTTON_WIDTH, MENU_BUTTON_HEIGHT, xBase,
				yBase);
	}

	protected final boolean isMoveMarkerMode() {
		return (drawMode_ & DRAW_MODE_MOVEMARKER) != 0;
	}

	protected final boolean isAddPoiMenuMode() {
		return (drawMode_ & DRAW_MODE_ADDPOI_MENU) != 0;
	}

	/**
	 * origImageZoom_ is the full-screen snapshot, and tmpImageZoom_ is the scaled preview drawn
	 * from it. stepZoom_ is the net level change since the last plain draw, positive for zoom out.
	 */
	private Bitmap tmpImageZoom_;
	private Bitmap origImageZoom_;
	private int stepZoom_ = 0;
	private int ptcenterX_;
	private int ptcenterY_;
	private boolean isZoomOut_;
	private boolean isZoomIn_;

	/**
	 * Chooses the moving marker, then the message POI, then the current location. The pin is drawn
	 * with its bottom 3 pixels below the point, and a 16x16 digit cell at (x - 7, y - 24).
	 */
	private final void drawMarker(Canvas g) {
		int x, y;
		if (isMoveMarkerMode()) {
			x = displayArea_.lonToX(markerLon_, LPUtils.screenWidth_);
			y = displayArea_.latToY(markerLat_, LPUtils.screenHeight_);
			LPUtils.printOutToConsole("draw move marker at (" + x + "," + y + ")");
		} else if (isMessagePoi_) {
			x = displayArea_.lonToX(messagePoiLon_, LPUtils.screenWidth_);
			y = displayArea_.latToY(messagePoiLat_, LPUtils.screenHeight_);
			LPUtils.printOutToConsole("draw message marker x= " + x + " y=" + y);

		} else {
			x = displayArea_.lonToX(curLon_, LPUtils.screenWidth_);
			y = displayArea_.latToY(curLat_, LPUtils.screenHeight_);
			LPUtils.printOutToConsole("draw current marker at (" + x + "," + y + ")");
		}
		Paint paint = new Paint();
		g.drawBitmap(redButton_, x - PIN_IMAGE_WIDTH / 2, y - PIN_IMAGE_HEIGHT + 3, paint);
		LPUtils.drawRegion(g, locationMarker_, 0, 0, 16, 16, x - 7, y - 24);
	}

	/**
	 * Walks the selection from last to first so lower-numbered POIs paint on top. Drawing stops
	 * once 10 pins are in view. The titled POI is skipped in the walk and drawn last, on top, if
	 * it belongs to the set. The returned count leaves it out.
	 */
	final int drawPOI(Canvas g) {
		if (BaseView.mid_.poiRepo_.channel_ != null) {

			int numPoisFound = 0;
			boolean foundLast = false;
			int psSize = poiSet_.size();
			// display selected Point Of Interests
			for (int i = psSize - 1; i >= 0; i--) {
				DisplayPoi poi = poiSet_.elementAt(i);
				if (poi == showTitlePOI_) {
					foundLast = true;
				} else if (numPoisFound <= 9) {
					if (poi.hasLocation() && displayArea_.contains(poi.lon(), poi.lat())) {
						numPoisFound++;
						drawOnePOI(g, poi, false);
					}
				} else {
					break;
				}
			}

			// Draw showTitlePOI_ in the end so that it is on top:
			if (foundLast && showTitlePOI_ != null) {
				drawOnePOI(g, showTitlePOI_, false);
			}

			return numPoisFound;
		} else {
			return 0;
		}
	}

	public final BoundingBox getDisplayArea() {
		return displayArea_;
	}

	protected final int screenWidth() {
		return LPUtils.screenWidth_;
	}

	protected final int screenHeight() {
		return LPUtils.screenHeight_;
	}

	/**
	 * A fresh Paint each call; init uses its size for the title bar height and drawOnePOI for the
	 * line spacing.
	 */
	private final Paint getTitleFont() {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		return paint;
	}

	/**
	 * Draw 1 POI
	 * 
	 * @param g
	 *            Graphics object
	 * @param poi
	 *            POI to be drawn
	 * @param drawTitle
	 *            whether the title bar of the POI is drawn too.
	 */
	private final void drawOnePOI(Canvas g, DisplayPoi poi, boolean drawTitle) {
		BoundingBox bbox = getDisplayArea();
		int idx = poi.getDisplayIndex();
		boolean needsDrawTitle = false;
		int x = 0, y = 0;

		if (poi.hasLocation() && poiSet_.isSelected(poi)) {

			needsDrawTitle = bbox.contains(poi.lon(), poi.lat());
			x = bbox.lonToX(poi.lon(), screenWidth());
			y = bbox.latToY(poi.lat(), screenHeight());

			if (needsDrawTitle && !loading_) {
				BaseView.mid_.poiRepo_.drawMapPin(poi.poi_.category_, drawTitle, x, y, g);
				if (idx != 2 && idx != 9) {
					LPUtils.drawRegion(g, mapNumsImages_, (idx + 1) * POI_IMAGE_WIDTH, 0,
							POI_IMAGE_WIDTH, POI_IMAGE_WIDTH, x - POI_IMAGE_WIDTH / 2 + 1, y - 24);
				}else{
					LPUtils.drawRegion(g, mapNumsImages_, (idx + 1) * POI_IMAGE_WIDTH, 0,
							POI_IMAGE_WIDTH, POI_IMAGE_WIDTH, x - POI_IMAGE_WIDTH / 2 + 2, y - 24);
				}
			}
		}

		// Only draw title if current POI is focused
		if (drawTitle && poi.hasLocation()) {

			Paint temPaint = getTitleFont();
			int tbarLeftWidth = 0;
			int tbarRightWidth = 0;
			if (titleLeft_ != null) {
				tbarLeftWidth = titleLeft_.getWidth();
			}
			if (titleRight_ != null) {
				tbarRightWidth = titleRight_.getWidth();
			}
			int offset = 0;
			int maxWidth = LPUtils.screenWidth_ - 8;
			String[] sarray = LPUtils.getParagraph(poi.poi_.name(), temPaint, maxWidth, "");
			// the description is page markup: its text, a line for each run between tags
			String[] sarray1 = LPUtils.getParagraph(poi.poi_.desc_ == null ? null
					: poi.poi_.desc_.replaceAll("(\\s*<[^>]*>)+", "\n").trim(), temPaint, maxWidth, "");

			int saSize = (int) ((sarray.length + sarray1.length) * temPaint.getTextSize());
			int bolkHeight = saSize + TBAR_IMG_HEIGHT;
			Bitmap titleLeft = Bitmap.createScaledBitmap(titleLeft_, tbarLeftWidth, bolkHeight,
					true);
			Bitmap titleRight = Bitmap.createScaledBitmap(titleRight_, tbarLeftWidth, bolkHeight,
					true);
			Bitmap titleMid = Bitmap
					.createScaledBitmap(titleMid_, tbarLeftWidth, bolkHeight, true);

			int yBase;
			if (needsDrawTitle && (LPUtils.screenHeight_ - y) < bolkHeight) {
				yBase = 0;
			} else {
				yBase = LPUtils.screenHeight_ - bolkHeight + 3;
			}

			int xBase = offset;
			int xend = xBase;
			maxWidth = LPUtils.screenWidth_ - tbarLeftWidth - tbarRightWidth;
			g.drawBitmap(titleLeft, xend, yBase, temPaint);
			xend += tbarLeftWidth;
			// Draws the stretched middle strip once per pixel column between the two caps.
			for (int i = 0; i < maxWidth; i++, xend++) {
				g.drawBitmap(titleMid, xend, yBase, temPaint);
			}
			g.drawBitmap(titleRight, xend, yBase, temPaint);

			int textH = (int) temPaint.getTextSize();
			temPaint.setColor(0xff000000);
			xBase += 4;
			int index = 0;
			int len1 = sarray.length;
			int len2 = sarray1.length;
			for (int i = 0; i < len1; i++) {
				// Lines are stacked one text height apart, the first baseline at yBase + textH.
				g.drawText(sarray[i], xBase, yBase + textH * ++index, temPaint);
			}
			for (int i = 0; i < len2; i++) {
				g.drawText(sarray1[i], xBase, yBase + textH * ++index, temPaint);
			}
		}
	}

	/**
	 * Strips both flag bits so callers compare against the plain mode constants.
	 */
	public final int drawMode() {
		return drawMode_ & (0x3fffffff);
	}

	/**
	 * Scales a bitmap to the given size.
	 * 
	 * @param temp
	 *            bitmap to scale
	 * @param newX
	 *            new width
	 * @param newY
	 *            new height
	 */
	private Bitmap getZoom(Bitmap temp, int newX, int newY) {

		int tX = temp.getWidth();
		int tY = temp.getHeight();
		Bitmap temp2 = null;
		try {
			int img[] = new int[tX * tY];
			temp.getPixels(img, 0, tX, 0, 0, tX, tY);
			int nimg[] = reescalaArray(img, tX, tY, newX, newY);
			img = null;
			temp2 = Bitmap.createBitmap(nimg, newX, newY, Bitmap.Config.ARGB_8888);
			nimg = null;
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		return temp2;
	}

	/**
	 * Nearest-neighbour mapping: output (xx, yy) takes source (xx * x / x2, yy * y / y2), so
	 * doubling a 4-pixel width reads columns 0,0,1,1,2,2,3,3.
	 */
	private int[] reescalaArray(int ini[], int x, int y, int x2, int y2) {
		/**
		 * @param ini
		 *            int[] Imagen inicial
		 * @param x
		 *            int ancho imagen inicial
		 * @param y
		 *            int alto imagen inicial
		 * @param x2
		 *            int ancho imagen final
		 * @param y2
		 *            int alto imagen final
		 */
		int out[] = new int[x2 * y2];
		int dx = 0;
		int dy = 0;
		for (int yy = 0; yy < y2; yy++) {
			dy = yy * y / y2;
			for (int xx = 0; xx < x2; xx++) {
				dx = xx * x / x2;
				out[(x2 * yy) + xx] = ini[(x * dy) + dx];
			}
		}

		return out;
	}

	/**
	 * Snaps ccrd to a tile boundary measured from ecrd, rounding to the nearest one. For an odd
	 * tile count it then moves half a tile toward the original point, so the center falls in the
	 * middle of a tile. With span 100 and ecrd 0, both 260 and 240 give 250; with an even count
	 * they give 300 and 200.
	 */
	private final int adjustCenter(int ccrd, int ecrd, int perTileCrdSpan, int nTiles) {
		int numerator = ccrd - ecrd + (perTileCrdSpan / 2);
		int numerator2 = (ccrd - ecrd);
		int denominator = perTileCrdSpan;
		int whichTile = numerator / denominator;
		int whichTile2 = numerator2 / denominator;
		int newCcrd = (whichTile * perTileCrdSpan / 1) + ecrd;
		if (nTiles % 2 != 0) {
			// ensure locationMarker_ alway in the center of the viewable
			// tile and
			// be biased in the direction of original center is located when
			// TILES_MAX_ROW or TILES_MAX_COLUMN is odd
			if (whichTile2 < whichTile) {
				newCcrd -= perTileCrdSpan / 2;
			} else {
				newCcrd += perTileCrdSpan / 2;
			}
		}
		return (newCcrd);
	}

	// set the per tile area values related to different zoom levels
	final void setTileZoomValues(int level) {

		// 用来保证放大的时候 不会数组溢出
		if (level <= 0)
			level = 1;

		int TILE_MAX_W_REAL = ConfigManager.ZOOM_UNIT_PER_TILE[level - 1];

		perTileLonSpan_ = 34332 * TILE_MAX_W_REAL / 100;
		perTileLatSpan_ = 34332 * TILE_MAX_W_REAL / 100;

		LPUtils.printOutToConsole("baselat=" + perTileLatSpan_);

		tilesAreaLatSpan_ = perTileLatSpan_ * TILES_MAX_ROW;
		tilesAreaLonSpan_ = perTileLonSpan_ * TILES_MAX_COLUMN;
		perTileZoomLevel_ = level;
	}

	/**
	 * Resets tiles whose download was cancelled or failed
	 */
	protected final void cleanFailedTiles() {
		if (mapList_ != null) {
			for (int i = 0; i < mapList_.length; ++i) {
				if (mapList_[i].cancelled() || mapList_[i].error()) {
					mapList_[i].setStateEmpty();
				}
			}
		}
	}

	/**
	 * recomputes the actual geographical area shown on the display based on the current center of
	 * display area. This ensures that we can always reposition the tiles as requested and re-use
	 * as many tiles on later calls
	 */
	public final void calculateDisplayArea(boolean reInit) {
		// reset failed tiles so they are loaded again
		cleanFailedTiles();

		if (reInit || displayZoomLevel_ != perTileZoomLevel_) {

			int centerLon = displayArea_.centerLon();
			int centerLat = displayArea_.centerLat();
			LPUtils.printOutToConsole("span " + perTileLatSpan_ + " compute base on center: "
					+ centerLon + "," + centerLat);

			setTileZoomValues(perTileZoomLevel_);

			// base the bounding box location on the center
			// of the tile
			centerLon = adjustCenter(centerLon, -180000000, perTileLonSpan_,
					TILES_MAX_COLUMN);
			centerLat = adjustCenter(centerLat, -90000000, perTileLatSpan_, TILES_MAX_ROW);
			LPUtils.printOutToConsole("level " + perTileZoomLevel_ + " compute base on center: "
					+ centerLon + "," + centerLat);

			// set the tile area bounding box
			int minLon = centerLon - tilesAreaLonSpan_ / 2;
			int minLat = centerLat - tilesAreaLatSpan_ / 2;
			int maxLon = centerLon + tilesAreaLonSpan_ / 2;
			int maxLat = centerLat + tilesAreaLatSpan_ / 2;

			tilesArea_.assign(minLon, minLat, maxLon, maxLat);

			// now set each map tile
			int baseLon = minLon;
			int baseLat = maxLat;

			int deltaLon = tilesAreaLonSpan_ / TILES_MAX_COLUMN;
			int deltaLat = tilesAreaLatSpan_ / TILES_MAX_ROW;
			int curRow = 1;
			int curCol = 0;
			displayZoomLevel_ = perTileZoomLevel_;
			for (int i = 0; i < mapList_.length; i++) {
				MapTile thisTile = mapList_[i];
				// The background task is keyed by the bbox string, so it must be removed before
				// setBoundingBox changes that key.
				boolean isCancel = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isCancel) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(baseLon, baseLat - deltaLat, baseLon + deltaLon, baseLat);
				// Row-major layout: with 3 columns, tiles 0..2 are row 1 columns 1..3, and the
				// next tile wraps to row 2 column 1 at the grid's minimum longitude.
				curCol = ++curCol;
				thisTile.setPosition(curRow, curCol);
				thisTile.setStateEmpty();

				if (curCol < (TILES_MAX_COLUMN)) {
					baseLon += deltaLon;
				} else {
					baseLat -= deltaLat;
					baseLon = tilesArea_.minLon();
					curCol = 0;
					curRow = ++curRow;
				}

			}

			// Temporarily set the curloc max and min for tile retrieval
			int lonlen = (int) ((long) perTileLonSpan_ * LPUtils.screenWidth_ / TILE_PIXELS / 2);
			int latlen = (int) ((long) perTileLatSpan_ * LPUtils.screenHeight_ / TILE_PIXELS / 2);
			displayArea_.assign(centerLon - lonlen, centerLat - latlen, centerLon + lonlen,
					centerLat + latlen);

			// and then set the center the display center
			if (reInit && (centerLon != curLon_ || centerLat != curLat_)) {
				displayArea_.scrollRight(centerLon - curLon_);
				displayArea_.scrollUp(centerLat - curLat_);
				calculateDisplayArea(false);
			}

			return;
		}

		// check to see if we have panned over to north south
		// if any area is greater than tile area we wrap around the tiles
		if (displayArea_.maxLat() > tilesArea_.maxLat()) {
			// north bound is greater than tiles area ==> panned north
			// move the bottom rows to front and change the bound boxes too
			for (int i = mapList_.length - TILES_MAX_COLUMN; i < mapList_.length; i++) {
				MapTile thisTile = mapList_[i];
				LPUtils.printOutToConsole("emptying top " + thisTile.toString());
				boolean isCancel = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isCancel) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(thisTile.bbox().minLon(), thisTile.bbox().minLat()
						+ tilesAreaLatSpan_, thisTile.bbox().maxLon(), thisTile.bbox().maxLat()
						+ tilesAreaLatSpan_);
				thisTile.setStateEmpty();
			}
			for (int i = 0; i < TILES_MAX_COLUMN; i++) {
				// remember last image
				int destIndex = (TILES_MAX_ROW - 1) * TILES_MAX_COLUMN + i;
				MapTile tmpTile = mapList_[destIndex];

				// scroll down by 1 call
				for (int j = 0; j < (TILES_MAX_ROW - 1); j++) {
					int srcIndex = destIndex - TILES_MAX_COLUMN;
					mapList_[destIndex] = mapList_[srcIndex];
					mapList_[destIndex].setPosition(mapList_[destIndex].row() + 1, i + 1);
					destIndex = srcIndex;
				}
				// put the last image into the first row
				mapList_[i] = tmpTile;
				mapList_[i].setPosition(1, i + 1);
			}
			tilesArea_.scrollDown(perTileLatSpan_);

		} else if (displayArea_.minLat() < tilesArea_.minLat()) {
			// panned south
			for (int i = 0; i < TILES_MAX_COLUMN; i++) {
				MapTile thisTile = mapList_[i];
				LPUtils.printOutToConsole("emptying lower " + thisTile);
				boolean isCancel = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isCancel) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(thisTile.bbox().minLon(), thisTile.bbox().minLat()
						- tilesAreaLatSpan_, thisTile.bbox().maxLon(), thisTile.bbox().maxLat()
						- tilesAreaLatSpan_);
				thisTile.setStateEmpty();
			}

			for (int i = 0; i < TILES_MAX_COLUMN; i++) {
				// first image goes to the last row
				MapTile tmpTile = mapList_[i];

				int destIndex = i;
				for (int j = 0; j < (TILES_MAX_ROW - 1); j++) {
					int srcIndex = destIndex + TILES_MAX_COLUMN;
					mapList_[destIndex] = mapList_[srcIndex];
					mapList_[destIndex].setPosition(mapList_[destIndex].row() - 1, i + 1);
					destIndex = srcIndex;
				}
				// set last row with the temp
				mapList_[destIndex] = tmpTile;

				mapList_[destIndex].setPosition(TILES_MAX_ROW, i + 1);
			}
			tilesArea_.scrollUp(perTileLatSpan_);
		}

		// check to see if we have panned over to east west
		if (displayArea_.minLon() < tilesArea_.minLon()) {
			// panned west: recycle the last column of each row
			int startIndex = TILES_MAX_COLUMN - 1;
			for (int i = 0; i < TILES_MAX_ROW; i++) {
				// last image going on first place in each row
				MapTile thisTile = mapList_[startIndex];
				LPUtils.printOutToConsole("emptying left " + thisTile);
				boolean isCancel = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isCancel) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(thisTile.bbox().minLon() - tilesAreaLonSpan_, thisTile
						.bbox().minLat(), thisTile.bbox().maxLon() - tilesAreaLonSpan_, thisTile
						.bbox().maxLat());
				thisTile.setStateEmpty();
				startIndex += TILES_MAX_COLUMN;
			}
			startIndex = TILES_MAX_COLUMN - 1;
			for (int i = 0; i < TILES_MAX_ROW; i++) {
				// last image
				MapTile tmpTile = mapList_[startIndex];
				int destIndex = startIndex - 1;
				for (int j = 0; j < (TILES_MAX_COLUMN - 1); j++) {
					// shift
					mapList_[destIndex + 1] = mapList_[destIndex];
					mapList_[destIndex + 1].setPosition(i + 1, mapList_[destIndex + 1].col() + 1);
					destIndex--;
				}
				// set first column
				mapList_[destIndex + 1] = tmpTile;
				mapList_[destIndex + 1].setPosition(i + 1, 1);

				startIndex += TILES_MAX_COLUMN;
			}
			tilesArea_.scrollRight(perTileLonSpan_);
		} else if (displayArea_.maxLon() > tilesArea_.maxLon()) {
			// panned east: recycle the first column of each row
			int startIndex = 0;
			for (int i = 0; i < TILES_MAX_ROW; i++) {
				// first image of the row
				MapTile thisTile = mapList_[startIndex];
				LPUtils.printOutToConsole("emptying right " + thisTile);
				boolean isCancel = BaseView.mid_.waitDialog_.removeTask(thisTile.bbox().toString());
				if (isCancel) {
					thisTile.setStateNormal();
				}
				thisTile.setBoundingBox(thisTile.bbox().minLon() + tilesAreaLonSpan_, thisTile
						.bbox().minLat(), thisTile.bbox().maxLon() + tilesAreaLonSpan_, thisTile
						.bbox().maxLat());
				thisTile.setStateEmpty();
				startIndex += TILES_MAX_COLUMN;
			}
			startIndex = 0;
			for (int i = 0; i < TILES_MAX_ROW; i++) {
				// pick the first
				MapTile tmpTile = mapList_[startIndex];
				int destIndex = startIndex;
				for (int j = 0; j < (TILES_MAX_COLUMN - 1); j++) {
					// shift
					mapList_[destIndex] = mapList_[destIndex + 1];
					mapList_[destIndex].setPosition(i + 1, mapList_[destIndex].col() - 1);
					destIndex++;
				}
				// set last column
				mapList_[destIndex] = tmpTile;
				mapList_[destIndex].setPosition(i + 1, TILES_MAX_COLUMN);

				startIndex += TILES_MAX_COLUMN;
			}
			tilesArea_.scrollLeft(perTileLonSpan_);
		}
	}

	/**
	 * paints the tiles in the display area and queues visible empty tiles for loading. Returns
	 * the number of tiles still loading.
	 */
	private int mapPaint(Canvas g) {

		LPUtils.printOutToConsole("paint: display area " + displayArea_.toString() + " yBase: "
				+ yBase_);

		int numTilesLoading = 0;
		// Screen position of the grid's top-left corner; each tile is placed at a 128-pixel
		// multiple of its row and column from here, clamped to 0.
		int sx1 = displayArea_.lonToX(tilesArea_.minLon(), LPUtils.screenWidth_);
		int sy1 = displayArea_.latToY(tilesArea_.maxLat(), LPUtils.screenHeight_);
		for (int i = 0; i < mapList_.length; ++i) {
			MapTile tile = mapList_[i];
			boolean isGoodLoad = false;
			BoundingBox curBox = tile.getIntersection(displayArea_);
			if (!curBox.isEmpty()) {
				// Loads a tile only if its visible part is more than 4 pixels high: a tenth of the
				// display height on a 320 screen is 32 pixels and is loaded, a thin sliver is not.
				if (boxPixelHeight(curBox) > TBAR_IMG_HEIGHT / 2) {
					isGoodLoad = true;
				}
			}
			LPUtils.printOutToConsole("tile " + tile + " bbox " + tile.bbox().toString()
					+ " state " + tile.state());

			if (!curBox.isEmpty()) {
				int screenx = sx1 + (tile.col() - 1) * TILE_PIXELS;
				if (screenx < 0)
					screenx = 0;

				int screeny = sy1 + (tile.row() - 1) * TILE_PIXELS;
				if (screeny < 0)
					screeny = 0;

				tile.draw(g, curBox, tmpImageZoom_, screenx, screeny);
			}
			if (tile.empty() && isGoodLoad) {

				LPUtils.printOutToConsole("loading " + tile.toString());
				getMapTile(tile);
			}
			if (tile.loading()) {
				++numTilesLoading;
			}

		}
		return numTilesLoading;
	}

	/**
	 * The long cast keeps latLen * screenHeight from overflowing int before the division.
	 */
	private final int boxPixelHeight(BoundingBox bbox) {
		return (int) ((long) bbox.latLen() * LPUtils.screenHeight_ / displayArea_.latLen());
	}

	/**
	 * Marking the tile loading first keeps the next paint from queueing it again. The task key is
	 * the bbox string that calculateDisplayArea uses to cancel it. After the fetch it invalidates
	 * through lpmvf_.
	 */
	private final void getMapTile(final MapTile tile) {
		// set the tile to loading first so that we don't queue
		// more than once by accident.
		tile.setStateLoading();

		// and then start the downloading
		BaseView.mid_.waitDialog_.addBgTask(new WaitDialog.Task(tile.bbox().toString(), 10) {
			@Override
			public void run(WaitDialog dialog) {
				LPUtils.printOutToConsole("getting map tile " + tile.bbox().toString());
				fetchMapTile(tile);
				lpmvf_.postInvalidate();
			}
		});
	}

	private final void fetchMapTile(MapTile tile) {
		MapDB member_data_store = null;

		// Snapshot of the bbox. If the tile is recycled to a new area during the fetch, isSame
		// fails and the cache read and HTTP request are skipped.
		BoundingBox bbox = tile.bbox().copy();
		// only the tile holding the current location is cached
		if (tile.bbox().contains(curLon_, curLat_)) {
			LPUtils.printOutToConsole("tile " + tile + " bbox " + tile.bbox().toString()
					+ " has cur loc.");

			member_data_store = BaseView.mid_.pm_.mapDB_;
			try {
				if (bbox.isSame(tile.bbox())) {
					byte[] mapTileData = member_data_store.readMapTile(tile.bbox(),
							perTileZoomLevel_);
					if (mapTileData != null) {
						LPUtils.printOutToConsole("found cached tile.");
						tile.loadImage(mapTileData);
						// A cache hit returns before any pending-tile accounting, so the counters
						// stay unchanged.
						return;

					}
				}
				LPUtils.printOutToConsole("No cached tile; cache it.");
			} catch (Exception ex) {
				LPUtils.LogD("LPC", "LPManViewField-fetchMapTile-ignored:" + ex.toString());
			}
		}

		// The query sends w and h as 128, an optional i, the box as l=minLon,minLat,maxLon,maxLat,
		// and s as level - 1, so level 4 sends s=3.
		StringBuffer url = new StringBuffer();
		url.append(ConfigManager.SERVER_URI);
		url.append(ConfigManager.MAP_URI);
		url.append("w=");
		url.append(TILE_PIXELS);
		url.append("&h=");
		url.append(TILE_PIXELS);
		int id = getCurrentMapId();
		if (id >= 0) {
			url.append("&i=");
			url.append(id);
		}
		url.append("&l=");
		url.append(tile.bbox().minLon());
		url.append(",");
		url.append(tile.bbox().minLat());
		url.append(",");
		url.append(tile.bbox().maxLon());
		url.append(",");
		url.append(tile.bbox().maxLat());
		url.append("&s=");
		url.append(perTileZoomLevel_ - 1);
		// account for pending tile
		updatePendingTiles(1, 1);
		try {
			HttpURLConnection hc = null;
			int length = 0;

			// At most two requests. A first reply with a WML content type is logged and retried
			// once; the second reply is kept whatever its type. Any non-200 code goes to the outer
			// catch.
			if (bbox.isSame(tile.bbox())) {
				int retries = 2;
				do {
					retries--;
					if (hc != null)
						hc.disconnect();
					hc = BaseView.mid_.hm_.connect(url.toString(), null, "GET");

					int result = hc.getResponseCode();
					LPUtils.printOutToConsole("ResponseCode--->" + result);
					if (result != 200)
						throw new IOException("无法连接服务器！");

					String mimeType = hc.getHeaderField("Content-Type");
					if (retries <= 0
							|| mimeType == null
							|| (mimeType.indexOf("text/vnd.wap.wml") == -1 && mimeType
									.indexOf("application/vnd.wap.wmlc") == -1)) {
						length = hc.getContentLength();
						break;
					} else {
						LPLogger.instance().error("得到收费提示页");
					}
				} while (true);
			}
			// An unknown content length (-1) is replaced by a fixed 71680-byte estimate for the
			// progress display.
			if (length < 0)
				length = 71680;

			try {
				// After a connection made, notify the length of data to be
				// received
				// becomes larger.
				updatePendingTiles(length, 0);

				// When no request was made, hc is still null here, so this call throws into the
				// catch below and the tile is marked as an error.
				byte[] imageData = tile.loadImage(hc.getInputStream(), length, bbox);

				// cache the image
				if (member_data_store != null)
					try {
						member_data_store.storeMapTile(imageData, tile.bbox(), perTileZoomLevel_);
					} catch (Exception ex) {
						tile.setStateError();
						LPUtils.LogD("LPC",
								"LPMapViewField-fetchMapTile-ex:" + ex.toString());
					}

			} catch (Exception ex) {
				LPUtils.LogD("LPC", "LPMapViewField-fetchMapTile-ex:" + ex.toString());
				tile.setStateError();
			} finally {
				try {
					BaseView.mid_.hm_.closeConnection(hc);
				} catch (Exception e) {
				}

				// reset pending data for this tile
				updatePendingTiles(-length - 1, -1);
			}

		}
		// Some download exception.
		catch (Exception ex) {
			// Connection failures end here and undo only the initial one-byte, one-tile count.
			LPLogger.instance().error("map conn: " + ex.toString());
			tile.setStateError();
			updatePendingTiles(-1, -1);
		}

	}

	/**
	 * Get current active map associated with this POI Otherwise return -1.
	 */
	int getCurrentMapId() {
		return -1;
	}

	/**
	 * account for pending tile data, to be displayed in status bar
	 */
	private final void updatePendingTiles(int size, int tileCount) {
		// sync updates
		synchronized (this) {
			totalPendingTileBytes_ += size;
			totalPendingTiles_ += tileCount;

			// if an exception causes reset.
			if (totalPendingTileBytes_ <= 0 || totalPendingTiles_ == 0) {
				totalPendingTileBytes_ = 0;
				outstandingTileBytes_ = 0;
			}
		}
	}

	/**
	 * Positive steps zoom out; zero and negative steps go to zoomIn. Both only set a preview flag
	 * and levels, and doneZoom rebuilds the tiles later.
	 */
	protected void zoom(int delta) {
		if (delta > 0) {
			zoomOut(delta);
		} else {
			zoomIn(delta);
		}
	}

	/**
	 * Caps the level at 15 and adds to stepZoom_ only the part that applied: level 13 with +4
	 * becomes 15 and adds 2.
	 */
	private void zoomOut(int num) {
		perTileZoomLevel_ += num;
		if (perTileZoomLevel_ < 15) {
			stepZoom_ += num;
		} else {
			this.stepZoom_ += (15 - perTileZoomLevel_ + num);
			perTileZoomLevel_ = 15;
		}
		isZoomOut_ = true;

	}

	/**
	 * num is 0 or negative. The level stops at 1 and stepZoom_ gets only the applied part: level 3
	 * with -4 becomes 1 and stepZoom_ drops by 2.
	 */
	private void zoomIn(int num) {
		perTileZoomLevel_ += num;
		if (perTileZoomLevel_ > 1) {
			stepZoom_ += num;
		} else {
			stepZoom_ -= (perTileZoomLevel_ - num - 1);
			perTileZoomLevel_ = 1;
		}

		isZoomIn_ = true;
	}

	/**
	 * The changed level makes calculateDisplayArea rebuild the grid. Clearing lastZoomTask_ makes
	 * any pending timeout task do nothing.
	 */
	private void doneZoom() {

		setDrawMode(DRAW_MODE_MAP);
		refreshMap();
		lastZoomTask_ = null;
	}

	/**
	 * Replaces all bits, so entering move-marker mode needs a value that already carries the flag.
	 */
	public final void setDrawMode(int mode) {
		boolean wasInMoveMarkerMode = isMoveMarkerMode();
		// entering the zoom bar keeps the level that its cancel restores
		if (mode == DRAW_MODE_ZOOMBAR && drawMode() != DRAW_MODE_ZOOMBAR)
			origZoomLevel_ = perTileZoomLevel_;
		drawMode_ = mode;
		// set up default location for marker
		// if no selected poi is there and current
		// marker is not in display area
		if (!wasInMoveMarkerMode && isMoveMarkerMode()) {
			firstMarkerMove_ = 0;
			if (!displayArea_.contains(markerLon_, markerLat_)) {
				markerLon_ = centerLon();
				markerLat_ = centerLat();
			}
		}
	}

	public final int centerLon() {
		return displayArea_.centerLon();
	}

	public final int centerLat() {
		return displayArea_.centerLat();
	}

	/**
	 * In zoom-bar mode, a press inside the bar's vertical band rounds to the nearest tick: on a
	 * 240 screen with the thumb at level 4 (x = 51), a press at x = 100 gives dx = 49 and
	 * remainder 15 > 8, so n = 2 + 1 = 3 and zoom out to level 7. Each press there restarts the
	 * timeout. Presses elsewhere reach the corner buttons or the map.
	 */
	protected void pointerPressed(int x, int y) {

		// Pause the ticker.
		if (StringTicker.instance_ != null)
			StringTicker.instance_.pauseTicker();

		LPUtils.printOutToConsole("pointer x=" + x + "  ponint y=" + y);
		this.touchPointerX_ = x;
		this.touchPointerY_ = y;
		int dm = drawMode();
		LPUtils.printOutToConsole("DRAW_MODE = " + dm);
		if (dm == 6) {

			BaseView.mid_.timer().schedule(lastZoomTask_ = new ZoomTimeoutTask(ConfigManager.mapView_), ZOOM_TIMEOUT);

			int Height = zbarLeft_.getHeight();
			int yBase = LPUtils.screenHeight_ - Height - 10;
			if (y <= yBase + Height + 7
					&& y >= yBase - 2) {

				int zoom = LPUtils.screenWidth_ / 14;
				int dx = x - (perTileZoomLevel_ - 1) * zoom;
				if (dx == 0) {
					return;
				}
				int p = 0;
				if (dx > 0) {
					p = 1;
				} else {
					p = -1;
				}
				// Signed remainder of |dx| / step; past half a step, the step count rounds away
				// from the thumb.
				int u = p * dx % zoom * p;
				int d = 0;
				if (u > zoom / 2 || u < -zoom / 2) {
					d = p;
				}
				int n = dx / zoom + d;
				zoom(n);
				return;
			}
		}

		// The bottom-left corner cancels zoom-bar mode and restores the saved level, leaves the
		// add-POI menu, sets addPoiMode_, or opens the main menu, depending on the mode.
		if (touchPointerX_ < MENU_BUTTON_WIDTH && touchPointerY_ > screenHeight() - MENU_BUTTON_HEIGHT) {
			if (dm != DRAW_MODE_MAINMENU) {
				if (dm == 6) {
					perTileZoomLevel_ = origZoomLevel_;
					doneZoom();
				} else {
					if (isMoveMarkerMode()) {
						// must be in canceling add POI menu
						if (isAddPoiMenuMode()) {
							setDrawMode(DRAW_MODE_MAP);
						} else if (!isAddPoiCmd_) {
							addPoiMode_ = true;
							postInvalidate();
							return;
						}
					} else {
						setDrawMode(DRAW_MODE_MAINMENU);
					}
				}
				postInvalidate();
			}
		} else if (touchPointerX_ > screenWidth() - MENU_BUTTON_WIDTH
				&& touchPointerY_ > screenHeight() - MENU_BUTTON_HEIGHT) {
			if (!BaseView.mid_.um_.userLoggedIn()) {
				BaseView.mid_.gotoLoginView(activity_);
			} else {
				String[] peek = BaseView.mid_.peekDisplayable();
				if (peek != null)
					if (Integer.parseInt(peek[0]) == 3) {
						BaseView.mid_.popDisplayable();
					}
				BaseView.mid_.gotoBOCDetailView(activity_, true, true, false, true, 0, false);
			}
			postInvalidate();
		} else if (touchPointerX_ < screenWidth() && touchPointerY_ < screenHeight() - MENU_BUTTON_HEIGHT) {
			if (isMoveMarkerMode()) {
				return;
			}
			setDrawMode(DRAW_MODE_MAP);
			postInvalidate();
			DisplayPoi p = findPoiByLocation(touchPointerX_, touchPointerY_);
			if (p != null && p.hasLocation()) {
				showPoiTitle(BaseView.mid_.getCurrentPoiSelection(false, activity_), p);
				return;
			} else {
				showTitlePOI_ = null;
			}
		}
		// Reached after a corner press or a map press that hits no POI; it clears currentPoiIndex_
		// so the next POI tap shows a title first.
		currentPoiIndex_ = -1;
		postInvalidate();
	}

	/**
	 * for showing a single poi.
	 */
	private final void showPoiTitle(PoiSelection poiSet, DisplayPoi p) {
		int index = p.getDisplayIndex();
		poiSet.setCurrentDisplayIndex(index);
		if (currentPoiIndex_ != index) {
			currentPoiIndex_ = index;
			setShowPOITitle(poiSet, p);
			postInvalidate();
		} else {
			// make poi detail under me.
			currentPoiIndex_ = -1;
			setDrawMode(DRAW_MODE_MAP);
			BaseView.mid_.pushDisplayable(3, null,
					activity_.getString(R.string.map));
			BaseView.mid_.bocChannelEntity_.resetBelowPOIDetail(p.poi_);
		}
	}

	/**
	 * Locks on poiSet_, the same lock PoiTitleTimeoutTask takes when it clears the title.
	 */
	protected final void setShowPOITitle(PoiSelection poiSet, DisplayPoi p) {
		if (poiSet_ == null)
			poiSet_ = poiSet;

		synchronized (poiSet_) {
			showTitlePOI_ = p;
			showTitle_ = true;
		}
	}

	/*
	 * Finds the POIs near the touched point. Returns the POI when exactly one is hit; when several
	 * are hit, shows a dialog to choose one and returns null.
	 */
	protected DisplayPoi findPoiByLocation(int x, int y) {
		if (BaseView.mid_.poiRepo_.channel_ != null) {
			int sz = poiSet_.size();
			int count = 0;
			int[] index = new int[sz];
			for (int i = 0; i < sz; i++) {
				index[i] = -1;
				DisplayPoi p = poiSet_.elementAt(i);
				int px = displayArea_.lonToX(p.lon(), LPUtils.screenWidth_);
				int py = displayArea_.latToY(p.lat(), LPUtils.screenHeight_);
				if (Math.abs(px - x) < 8 && (Math.abs(py - y) < 6 || (py - y > 0 && py - y < 30))) {
					count++;
					index[i] = i;
				}
			}

			if (count == 1) {
				for (int i = 0; i < sz; i++) {
					if (index[i] == i)
						return poiSet_.elementAt(i);
				}
				return null;
			} else if (count > 1) {
				int id = 0;
				String[] sItem = new String[count];
				for (int i = 0; i < sz; i++) {
					if (index[i] == i) {
						int showI = i + 1;
						String s = String.valueOf(showI);
						sItem[id++] = s + " " + poiSet_.elementAt(i).poi_.name();
					}
				}
				final String[] sItemFinal = sItem;
				new AlertDialog.Builder(bv_).setTitle("请选择地标：").setItems(sItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								setSelectIndex(whichButton, sItemFinal);
							}
						}).show();
				return null;
			}
		}
		return null;
	}

	/**
	 * "12 Name" gives index 11, looked up in poiSet_, the selection the dialog was built from.
	 */
	void setSelectIndex(int whichButton, final String[] sItem) {
		// items start with the 1-based POI number followed by a space
		String item = sItem[whichButton];
		int showI = Integer.parseInt(item.substring(0, item.indexOf(' '))) - 1;
		PoiSelection poiSet = BaseView.mid_.getCurrentPoiSelection(false, activity_);
		showPoiTitle(poiSet, poiSet_.elementAt(showI));
	}

	/**
	 * Ignored in move-marker mode. The map moves in proportion to the drag: with lonLen 2574 on a
	 * 240 screen, a 24-pixel drag scrolls 257 units. Dragging drops the zoom preview; outside
	 * zoom-bar mode the grid is recalculated, and inside it only a redraw is asked for.
	 */
	protected void pointerDragged(int x, int y) {
		if (!isMoveMarkerMode()) {

			LPUtils.printOutToConsole("dragged x=" + x + "  dragged y=" + y);
			int vpstep = x - touchPointerX_;
			int hpstep = y - touchPointerY_;

			if (vpstep > 0) {
				displayArea_.scrollRight((displayArea_.lonLen() * vpstep / LPUtils.screenWidth_));
			} else if (vpstep < 0) {
				displayArea_.scrollLeft((-vpstep * displayArea_.lonLen() / LPUtils.screenWidth_));
			}

			if (hpstep > 0) {
				displayArea_.scrollDown((displayArea_.latLen() * hpstep / LPUtils.screenHeight_));
			} else if (hpstep < 0) {
				displayArea_.scrollUp((-hpstep * displayArea_.latLen() / LPUtils.screenHeight_));
			}
			settmpImageZoomNull();
			if (drawMode() != 6) {
				refreshMap();
			} else {
				postInvalidate();
			}
			touchPointerX_ = x;
			touchPointerY_ = y;
		}
	}

	/**
	 * Shifts or rebuilds the grid first, so the redraw sees tile bounds that match displayArea_.
	 */
	public final void refreshMap() {
		calculateDisplayArea(false);
		postInvalidate();
	}

	// / mouse events
	void pointerReleased(int x, int y) {
	}

	public void settmpImageZoomNull() {
		this.tmpImageZoom_ = null;
	}

	// message POI
	private int messagePoiLat_;
	private int messagePoiLon_;

	// Number of POIs displayed
	int numPOIsDisplayed_;

	/**
	 * Latest zoom timeout; ZoomTimeoutTask acts only if it is still this one.
	 */
	ZoomTimeoutTask lastZoomTask_;
	/**
	 * Level saved when zoom-bar mode starts; a bottom-left press restores it.
	 */
	private int origZoomLevel_;

	/**
	 * Selection used in the last draw; hit testing, dialog lookup and the title lock all use it.
	 */
	private PoiSelection poiSet_;

	/**
	 * Index of the POI whose title is shown, or -1 for none.
	 */
	protected int currentPoiIndex_;

	private boolean isMessagePoi_;

	int curMinLat_, curMaxLat_;
	int curMinLon_, curMaxLon_;

	/**
	 * Runs on the timer thread and acts only if zoom-bar mode is still on and no newer press has
	 * replaced lastZoomTask_, so older timeouts from repeated presses do nothing.
	 */
	static class ZoomTimeoutTask extends TimerTask {
		private final MapView map_;

		ZoomTimeoutTask(MapView map) {
			map_ = map;
		}

		@Override
		public void run() {
			if (lpmvf_.drawMode() == DRAW_MODE_ZOOMBAR && lpmvf_.lastZoomTask_ == this) {
				lpmvf_.doneZoom();
			}
		}
	}

	// BG Task -- Timeout if the user doesn't choose another POI.
	// Clear out title and return to normal mode
	private final class PoiTitleTimeoutTask extends TimerTask {

		private final MapRepository map_;
		private final DisplayPoi poi_;

		public PoiTitleTimeoutTask(MapRepository map) {
			map_ = map;
			poi_ = map.showTitlePOI_;
		}

		@Override
		public void run() {
			if (map_.showTitlePOI_ == poi_) {
				synchronized (poiSet_) {
					showTitle_ = false;
					currentPoiIndex_ = -1;
					refreshMap();
				}
			}
		}
	}

	@Override
	public void cleanText() {

	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public int getLPHeight() {
		// Needs layout params already set on the view, since it reads their height directly.
		return getLayoutParams().height;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void mould() {

	}

	/**
	 * Recycles each view-owned bitmap at most once and nulls it; the view must not be drawn
	 * afterwards, since the drawing code uses these bitmaps without null checks.
	 */
	@Override
	public void releaseResource(View view) {
		if (tmpImageZoom_ != null && !tmpImageZoom_.isRecycled()) {

			tmpImageZoom_.recycle();
		}
		tmpImageZoom_ = null;
		if (origImageZoom_ != null && !origImageZoom_.isRecycled()) {

			origImageZoom_.recycle();
		}
		origImageZoom_ = null;
		if (menuImages_ != null && !menuImages_.isRecycled())
			menuImages_.recycle();
		menuImages_ = null;
		if (mapNumsImages_ != null && !mapNumsImages_.isRecycled())
			mapNumsImages_.recycle();
		mapNumsImages_ = null;
		if (mapPinsImages_ != null && !mapPinsImages_.isRecycled())
			mapPinsImages_.recycle();
		mapPinsImages_ = null;
		if (blueButton_ != null && !blueButton_.isRecycled())
			blueButton_.recycle();
		blueButton_ = null;
		if (redButton_ != null && !redButton_.isRecycled())
			redButton_.recycle();
		redButton_ = null;
		if (greenButton_ != null && !greenButton_.isRecycled())
			greenButton_.recycle();
		greenButton_ = null;
		if (titleLogo_ != null && !titleLogo_.isRecycled())
			titleLogo_.recycle();
		titleLogo_ = null;
		if (triangleImg_ != null && !triangleImg_.isRecycled())
			triangleImg_.recycle();
		triangleImg_ = null;
		if (activeLBImg_ != null && !activeLBImg_.isRecycled())
			activeLBImg_.recycle();
		activeLBImg_ = null;
		if (inactiveLBImg_ != null && !inactiveLBImg_.isRecycled())
			inactiveLBImg_.recycle();
		inactiveLBImg_ = null;
		if (activeSBImg_ != null && !activeSBImg_.isRecycled())
			activeSBImg_.recycle();
		activeSBImg_ = null;
		if (inactiveSBImg_ != null && !inactiveSBImg_.isRecycled())
			inactiveSBImg_.recycle();
		inactiveSBImg_ = null;

		if (sbarLeft_ != null && !sbarLeft_.isRecycled())
			sbarLeft_.recycle();
		sbarLeft_ = null;
		if (sbarMid_ != null && !sbarMid_.isRecycled())
			sbarMid_.recycle();
		sbarMid_ = null;
		if (sbarRight_ != null && !sbarRight_.isRecycled())
			sbarRight_.recycle();
		sbarRight_ = null;
		if (titleLeft_ != null && !titleLeft_.isRecycled())
			titleLeft_.recycle();
		titleLeft_ = null;
		if (titleMid_ != null && !titleMid_.isRecycled())
			titleMid_.recycle();
		titleMid_ = null;
		if (titleRight_ != null && !titleRight_.isRecycled())
			titleRight_.recycle();
		titleRight_ = null;
		if (zbarLeft_ != null && !zbarLeft_.isRecycled())
			zbarLeft_.recycle();
		zbarLeft_ = null;
		if (zbarThumb_ != null && !zbarThumb_.isRecycled())
			zbarThumb_.recycle();
		zbarThumb_ = null;
		if (morePois_ != null && !morePois_.isRecycled())
			morePois_.recycle();
		morePois_ = null;
		lastZoomTask_ = null;
		if (locationMarker_ != null && !locationMarker_.isRecycled())
			locationMarker_.recycle();
		locationMarker_ = null;
	}

	@Override
	public void setContentText(String text) {

	}

	@Override
	public void setCssStyle(CssStyle cs) {

	}

	@Override
	public void setInTable(boolean flag) {

	}

	@Override
	public void setLPHeidht(int height) {

	}

	@Override
	public void setLPWidth(int width) {

	}

	@Override
	public void shrinkWidth() {

	}

	@Override
	public void setForm(LPFormLayout form) {

	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String td) {

	}
}
