/*
 * An Activity built on MapRepository that places a full-screen LPMapViewField and positions the
 * map. It can centre the map on a point, or fit the current POI selection by widening the display
 * area one zoom level at a time. The initial box comes from the shared map view held by
 * BaseView.mid_.
 */
package com.zalnolia.bankps;

import android.os.Bundle;
import android.view.SubMenu;
import android.view.ViewGroup;

/**
 * Handles client interactions with the map and moving Poi position.
 */
public class MapViewAndroid extends MapRepository 
{
	LPMapViewField lpMVF_;
	private boolean addPoiMode = false;
	
	private static String SET_NEWPOI ;
	private static final String ZOOM = "缩放地图";
	private static final String MAPALL = "标示全部";
	private static final String BOC_MAIN_VIEW = "返回首页";
	private static final String BACK = "返回";
	private static final String HELP = "帮 助";
	private static final String QUIT = "退 出";
	/**
	 * Delay handed to the timer when the zoom timeout task is scheduled.
	 */
	private static final int ZOOM_TIMEOUT = 2560;

	private int touchPointerX, touchPointerY;
	private SubMenu addPoiMenu_;
	private int origZoomLevel_;
	private SubMenu mainMenu_;

	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final BoundingBox box = BaseView.mid_.mapView_.displayArea_;

        initScreenManager(this);
        
        // The field is static but not final, so each onCreate assigns it again.
        SET_NEWPOI = new String( "添加Poi" );
		lpMVF_ = new LPMapViewField(this, this, box);
		lpMVF_.setLayoutParams(new ViewGroup.LayoutParams(LPUtils.screenWidth_, 
				LPUtils.screenHeight_)); 
		appendAtFixP(lpMVF_);
		LPUtils.addManagerAndSetTop(this);
	} 
    
	public void init() throws Exception {
		super.init();
		initPageView();
	}
	
	public void initPageView() {
	    Channel ch = mid_.poiRepo_.channel_;
	    if(ch != null) {
	    	ch.empty();
	    }
	}
	
	private final void switchToZoombarMode() {
		// Remembers the zoom level in effect before switching, then sets the same draw mode on
		// both this repository and the field. A fresh timeout task is scheduled and kept in
		// lastZoomTask_.
		origZoomLevel_ = perTileZoomLevel_;
		setDrawMode(6);
		lpMVF_.setDrawMode(6);
		lpMVF_.lastZoomTask_ = new LPMapViewField.ZoomTimeoutTask(
        		ConfigManager.mapView_);
		mid_.timer().schedule(lpMVF_.lastZoomTask_, ZOOM_TIMEOUT);
	}
	
	/** Sets the current location to the given point. */
	public final void setLocation(Point p) {
		curLon_ = p.lon();
		curLat_ = p.lat();
	}
	/** Moves given Poi's location to center. */
	public final void centerOnLocation(int lon, int lat) {
		// Collapses the display area to the single point and lets calculateDisplayArea(true)
		// expand it. Nothing is recalculated when the map is already centred there.
		if ( displayArea_.centerLat() != lat 
				|| displayArea_.centerLon() != lon) {
			displayArea_.assign( lon, lat, lon, lat);
			calculateDisplayArea(true);
		}
	}
	
	/**
	 * Displays all POIs in the Point list if LPPoiSet.
	 */
	public final void showAllPOIs(boolean useChLocation) {
		// Fitting starts at zoom level 4 and only moves upward.
		int zoomLevel = 4;

		poiSet_ = BaseView.mid_.getCurrentPoiSelection(false, this);
		final BoundingBox bbox = poiSet_.getArea();
		LPUtils.printOutToConsole( "displayArea_                " + displayArea_.toString() );
		if( !useChLocation ) {
			// Without the channel location, it returns when there is no POI area or when the POIs
			// are already visible.
			if( bbox == null || displayArea_.contains(bbox) ) { return; }
		}
		
		if( useChLocation ) { 
			Point chP = null;
			if(BaseView.mid_.poiRepo_!= null && 
				BaseView.mid_.poiRepo_.channel_ != null)
				chP = BaseView.mid_.poiRepo_.channel_.chPoint_;
			if(chP != null && chP.hasLocation() ) {
				setLocation( chP );
				centerOnLocation( chP.lon_, chP.lat_);
			} else {
				// With no usable channel point it falls back to fitting the POI area, and returns
				// if there is none.
				useChLocation = false;
				if( bbox == null ) { return; }
			}
		}

		if( !useChLocation ) {
			if( poiSet_.includeCurDispView() ) {
				final Point c = new Point(displayArea_.centerLon(), displayArea_.centerLat() );
				// When the current centre lies within 4489 distanceTo units of the POI centre, the
				// view is merged with the POI box; otherwise it is replaced.
				if ( c.distanceTo(bbox.centerLon(), bbox.centerLat()) < 4489) {
					displayArea_.merge(bbox);
				} else { 
					displayArea_.assign(bbox);
				}
			} else { 
				displayArea_.assign(bbox);
			}
		}
		// Iteratively 'zoom' out the map, until all the POIs can be seen on
		// the map view.
		setTileZoomValues(zoomLevel);
		calculateDisplayArea(true);
		// The loop stops once the POIs fit or at the last index of ZOOM_UNIT_PER_TILE. For
		// example, with 10 entries zoomLevel can reach 9.
		while (!displayArea_.contains(bbox) 
				&& zoomLevel + 1 < ConfigManager.ZOOM_UNIT_PER_TILE.length ) {
			LPUtils.printOutToConsole("Enlarged display area for all POIs.");
			zoomLevel++;
			setTileZoomValues(zoomLevel);
			calculateDisplayArea(true);
		}
	}
}
