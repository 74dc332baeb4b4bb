// Stand-in for the Google Maps v1 add-on class (not served by any repository): moves and zooms
// a map view. Only the members LPMapView uses; moves are immediate.
package com.google.android.maps;

public class MapController {

    private final MapView map_;

    MapController(MapView map) {
        map_ = map;
    }

    public void setCenter(GeoPoint point) {
        map_.center_ = point;
        map_.postInvalidate();
    }

    public int setZoom(int zoomLevel) {
        map_.zoom_ = zoomLevel;
        map_.postInvalidate();
        return zoomLevel;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
