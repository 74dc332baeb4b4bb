package com.zalnolia.bankps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A single map tile with its position, bounding box, load state and image.
 */
public class MapTile {
	/**
	 * State codes. They change only through the synchronized setters.
	 */
	private static final int ERROR = 3;
	private static final int CANCELLED = 4;
	private static final int NORMAL = 2;
	private static final int LOADING = 1;
	private static final int EMPTY = 0;
	/** Tile state, one of EMPTY, LOADING, NORMAL, ERROR, CANCELLED */
	private int state_ = EMPTY;
	/** Column of tile in total map of all tiles. */
	private int col_;
	/** Row of tile in total map of all tiles. */
	private int row_;
	/** the image after loading */
	private Bitmap image_ = null;
	/** BoundingBox for background loading thread */
	private BoundingBox bbox_;
	/** Set when the current loading should stop early */
	private volatile boolean loadingInterrupted_ = false;
	/** Map view receiving loading progress; null when created for a MapRepository */
	private MapView repo_;
	/** Creates a MapTile instance associated with given map view
	 */
	public MapTile(MapView repo) {
		repo_ = repo;
		bbox_ = new BoundingBox();
	}
	/** Creates a MapTile instance associated with given map repository
	 */
	public MapTile(MapRepository repo) {
		bbox_ = new BoundingBox();
	}

	int state() { return state_; }

	/** returns true if loading has been cancelled
	 */
	public boolean cancelled() {
		return state_ == CANCELLED;
	}
	/**
	 * Returns whether this is being loaded in background.
	 */
	public boolean loading() {
		return state_ == LOADING;
	}

	/**
	 * Returns whether this is in initial state, ie.
	 * about to be loaded
	 */
	public boolean empty()
	{
		return state_ == EMPTY;
	}


	/**
	 * Returns whether this is in the normal state.
	 */
	public boolean normal()
	{
		return state_ == NORMAL;
	}

	/**
	 * Returns whether this has failed to load.
	 */
	public boolean error()
	{
		return state_ == ERROR;
	}

	/**
	 * Gets vertical column of tile.
	 */
	public int row()
	{
		return row_;
	}

	/**
	 * Gets horizontal column of tile.
	 */
	public int col()
	{
		return col_;
	}

	/**
	 * Sets the position of this tile in the total map tiles.
	 */
	public void setPosition(int row, int col)
	{
		row_ = row;
		col_ = col;
	}

	/**
	 * Sets the map tile to empty state.
	 */
	public void setStateEmpty()
	{
		synchronized (this) {
			if (state_ == LOADING)
				loadingInterrupted_ = true;  // loadImage stops and resets this flag
			state_ = EMPTY;
		}
	}
	
	/**
	 * Sets the map tile to normal state.
	 */
	public void setStateNormal()
	{
		synchronized (this) {
			state_ = NORMAL;
		}
	}

	/**
	 * Sets BoundingBox of this map tile with the given coordinate values.
	 */
	public void setBoundingBox(int minLon, int minLat, int maxLon, int maxLat)
	{
		bbox_.assign(minLon, minLat, maxLon, maxLat);
	}

	/**
	 * Returns the BoundingBox of this map tile.
	 */
	public BoundingBox bbox()
	{
		return bbox_;
	}

	/**
	 * Gets intersection of this tile and the given box.
	 */
	public BoundingBox getIntersection(BoundingBox bbox) 
	{
		return bbox_.getIntersection(bbox);
	}

	/**
	 * Draws this tile into the given draw-with graphics.
	 * @param g
	 *            the draw-with graphics
	 * @param destX
	 *            the x coordinate offset this tile, according to the g.
	 * @param destY
	 *            the y coordinate offset this tile, according to the g.
	 */
	public void draw(Canvas g, BoundingBox srcBox, 
			final Bitmap imZoom, final int destX, final int destY)
	{
		Paint paint = new Paint();
		String info;
		// Pixel corners of srcBox inside this tile, at the 128 scale used throughout this method.
		int dx1 = bbox_.lonToX(srcBox.minLon(), 128);
		int dy1 = bbox_.latToY(srcBox.maxLat(), 128);
		int dx2 = bbox_.lonToX(srcBox.maxLon(), 128);
		int dy2 = bbox_.latToY(srcBox.minLat(), 128);

		switch (state_) { 
		case EMPTY:
			info = "Init...";
			break;
		case LOADING:
			info = "Loading...";
			break;
		// Draws only the srcBox part of the decoded image, at destX, destY.
		case MapTile.NORMAL:
			LPUtils.printOutToConsole(new StringBuilder().append("At ")
					.append(destX).append(",").append(destY)
					.append(" map:").append(image_.toString())
					.append(",").append(dx1).append(",")
					.append(dy1).append(",").append(dx2)
					.append(",").append(dy2)
					.toString());
			LPUtils.drawRegion( g, image_, dx1, dy1, dx2 - dx1, 
					dy2 - dy1, destX, destY );
			return;
		case CANCELLED:
			info = "Stopped.";
			break;
		default:
			info = "Error.";
			break;
		}
		int xlen = dx2 - dx1; 
		int ylen = dy2 - dy1;
		paint.setColor(0xFFB0B0B0);
		// Placeholder for states with no image. Over a zoom image, only a top bar a third of the
		// width plus an outline is drawn. Otherwise the whole area is filled and the label is
		// centred vertically.
		if( imZoom != null ) { 
			paint.setStyle(Paint.Style.FILL);
			g.drawRect(destX, destY, xlen / 3 + destX, destY + 16, paint);
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.STROKE);
			g.drawRect(destX,destY, destX + xlen, destY +ylen, paint );
			paint.setColor(0xFFF5385F);
			g.drawText(info, destX + 2, destY - paint.ascent(), paint);
		} else { 
			paint.setStyle(Paint.Style.FILL);
			g.drawRect(destX,destY, destX + xlen, destY + ylen, paint );
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.STROKE);
			g.drawRect(destX, destY, destX + xlen, destY + ylen, paint);
			paint.setColor(0xFFF5385F);
			g.drawText(info, destX, destY + ylen / 2, paint);
		}
	}

	/**
	 * Set map tile to loading state. 
	 */
	public void setStateLoading()
	{
		synchronized (this) {
			state_ = LOADING;
		}
	}

	/**
	 * Loads image data into this map tile. 
	 */
	public void loadImage(final byte[] image)
	{
		// A null array leaves image and state unchanged.
		if(image != null) { 
			image_ = BitmapFactory.decodeByteArray(image, 0, image.length);
			if (image_ != null)
				setStateNormal();
			else
				setStateError();
		}
	}

	/**
	 * Loads image into corresponding map tile image.
	 * @return loaded image data. 
	 */
	public byte[] loadImage(final InputStream is, int total, BoundingBox bbox ) throws Exception {
		int len;
		byte byteInput[];
		ByteArrayOutputStream imageBuffer;

		byteInput = new byte[512];
		imageBuffer = new ByteArrayOutputStream(1024);
		byte[] imageBytes;
		repo_.updateOutstandingTileBytes(total);      // added to Progress
		try {
			if(total != -1) {
				while (total > 0 && bbox.isSame(bbox())) {
					// Chunks are 512 bytes at most.
					len = total < byteInput.length? (int) total : byteInput.length; 
					len = is.read(byteInput, 0, len );
					if (len == -1)
						break;
					imageBuffer.write(byteInput, 0, len);
					// Update progress bar with data received since last update
					repo_.updateOutstandingTileBytes(-len);
					total -= len;
					// This variable is used to quickly halt this 
					// loading thread when the user has moved the map \
					// beyond this tile.
					if (loadingInterrupted_ ) {
						is.close();
						loadingInterrupted_ = false;
						repo_.updateOutstandingTileBytes(-total);
						total = 0;
						return null;
					}
				}
			} else {
				while (true) {
					len = is.read(byteInput, 0, byteInput.length );
					if (len == -1 || !bbox.isSame(bbox()))
						break;
					imageBuffer.write(byteInput, 0, len);
					// Update progress bar with data received since last update
					repo_.updateOutstandingTileBytes(-len);
					// This variable is used to quickly halt this 
					// loading thread when the user has moved the map \
					// beyond this tile.
					total -= len;
					if (loadingInterrupted_ ) {
						is.close();
						loadingInterrupted_ = false;
						repo_.updateOutstandingTileBytes(-total);
						total = 0;
						return null;
					}
				}
			}
		} finally {
			// Runs on every exit, including the interrupted returns, so the stream is always
			// closed.
			if( total > 0 )
				repo_.updateOutstandingTileBytes(-total);
			is.close();
		}

		// if image is of zero length, indicate error state
		if(imageBuffer.size()==0){
			LPUtils.LogD("LPC", "MapTile-loadImage-Zero-length image.");
			setStateError(); 
			imageBytes = null;
		} else {
			imageBytes = imageBuffer.toByteArray();
			imageBuffer.close();  
			try {
			// If the tile moved to another box during the read, the bytes are discarded and the
			// state is left unchanged.
			if(!bbox.isSame(bbox())  ||
				imageBytes == null) 
				return null;
			
				image_ = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				if (image_ == null) {
					setStateError();
					return null;
				}
			} catch( Exception e ) {
				LPUtils.LogD("LPC", "MapTile-loadImage-e:" + e.toString());
				setStateError();
				//skip this tile
				return null;
			} catch( Error err ) {
				LPUtils.LogD("LPC", "MapTile-loadImage-err:" + err.toString());
				setStateError();
				return null;
			} catch( Throwable tab ) {
				LPUtils.LogD("LPC", "MapTile-loadImage-tab:" + tab.toString());
				return null;
			}
			setStateNormal();
		}
		// Returns the raw bytes rather than the bitmap, so they can be cached.
		return imageBytes;
	} 

	public void setStateError()  {
		synchronized (this) {
			state_ = ERROR;
		}
	}

	
}
