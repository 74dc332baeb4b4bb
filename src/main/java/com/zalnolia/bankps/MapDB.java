/*
 * Caches a single map image together with its bounding box and zoom level, and persists them in
 * store_. save clears the database, then writes two Base64 strings, each used as both key and
 * value: a header record and the raw image. init reads every stored value back and tells the two
 * apart by the leading int 1234. storeMapTile and readMapTile work only on the in-memory copy, and
 * readMapTile hands back the image only for an exactly matching box and zoom.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Handles save/load to RMS database
 */
public class MapDB extends RmsDatabase 
{
	/** Bounding box of cached map location */
	private final BoundingBox bbox_ ;

	/** Cached image at bbox_ */
	private byte image_[];

	/** Zoom value for bounding box. */
	private int zoomLevel_;

	public MapDB(Activity app, String dbname)
	{
		super(app, dbname);

		// The box object is created once and later overwritten through assign and load.
		bbox_ = new BoundingBox();
	}

	/**
	 * Loads cached map tile info and data.
	 */
	public void init()  throws Exception 
	{
		// Load from RMS to verify.
		image_ = null;
		Map datas = null;
		try {
			datas = store_.getAll();
			if(datas != null ) { 
				final int sizeMap = datas.size();
				final Collection collection = datas.values();
				final Object [] oA = collection.toArray();
				for (int id = 0; id < sizeMap; id++) {
					final String data = (String) oA[id];
					if (data != null && data.length() > 0) {
						// A value whose first four decoded bytes read as 1234 is the header. Any
						// other non-empty value is taken whole as image bytes.
						ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
						DataInputStream dis = new DataInputStream(bais);
						int nId = dis.readInt();
						if (nId == 1234) {
							bbox_.load(dis);
							// This skips the 128 tile-size field that save writes.
							dis.readInt();
							zoomLevel_ = dis.readInt();
							LPUtils.printOutToConsole(
									"RMS read zoom " + zoomLevel_ + 
											" bbox " + bbox_.toString());
						}
						else {
							image_ = Base64.decode(data, Base64.DEFAULT);
							LPUtils.printOutToConsole("RMS loaded image " + image_.length);
						}
					}
				}
			}else{  
				// When getAll returns null, the method returns here and the missing-image message
				// below is skipped.
				return;
			}
		} catch( Exception ex) { 
			LPUtils.LogD("LPC", "MapDB-init-ex:" + ex.toString());
		} finally {
			if( datas != null ) {
				try{ datas.clear(); } catch(Exception ignored){
					 LPUtils.LogD("LPC", "MapDB-init-ignored1:" + ignored.toString());
				}
			}
		}
		if(image_== null)
			LPUtils.printOutToConsole("ERROR: have map tile info but no map image!!");
	}

	/**
	 * Saves cached map tile info and data.
	 */
	void save() throws Exception 
	{
		try {
			// Old records are deleted first, so an empty box or a null image leaves the store
			// empty.
			deleteDB();

			if (bbox_.isEmpty())
				return;
			if( image_ == null ) 
				return;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(1234);
			bbox_.save(dos);
			// tile width and height
			dos.writeInt(128);
			dos.writeInt(zoomLevel_);
			final byte [] rec = baos.toByteArray();
			// The records are written only when getAll returns a non-null map.
			Map mapV = store_.getAll();
			if( mapV != null ){ 
				final String recStr = Base64.encodeToString(rec, Base64.NO_WRAP);
				final String imgStr = Base64.encodeToString(image_, Base64.NO_WRAP);
				store_.edit().putString( recStr, recStr)
				.putString( imgStr, imgStr)
				.commit();
			}
		} catch(Exception ignored) {
			LPUtils.LogD("LPC", "MapDB-save-ignored:" + ignored.toString());
		}
	}

	/**
	 * Tries to read the given map tile from RMS database.
	 */
	byte [] readMapTile(final BoundingBox bbox,
			final int zoomlevel) 
	{
		LPUtils.printOutToConsole(new StringBuilder()
		.append("cached ")
		.append(bbox_.toString())
		.append(" zoom ")
		.append(zoomLevel_)
		.append(" request ")
		.append(bbox.toString())
		.append(" zoom ")
		.append(zoomlevel)
		.append(" same ")
		.append(bbox_.isSame(bbox))
		.append(" img ")
		.append(image_== null?0: image_.length).toString());

		// A cache hit needs both the same box and the same zoom; otherwise the result is null.
		if ( bbox_.isSame(bbox) 
				&& zoomLevel_ == zoomlevel) {
			return image_;
		}
		return null;
	}

	/**
	 * Store the given map tile to memory (does not update RMS database
	 * queue).
	 */
	synchronized void storeMapTile(byte [] image, 
			final BoundingBox bbox,
			final int zoomLevel) 
	{
		// A null image is ignored and the previous cache stays intact.
		if ( image != null ) { 
			image_ = image;
			bbox_.assign(bbox);
			zoomLevel_ = zoomLevel;
		}
	}

	void reset() 
	{
		// Only the image is cleared; the box and zoom remain, so a matching readMapTile now
		// returns null.
		image_ = null;
	}
}
