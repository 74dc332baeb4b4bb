// Stand-in for the Google Maps v1 add-on class (not served by any repository): a location in
// micro-degrees. Only the members LPMapView uses.
package com.google.android.maps;

public class GeoPoint {

    final int latE6;
    final int lonE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        latE6 = latitudeE6;
        lonE6 = longitudeE6;
    }
}
