// Stand-in for the Google Maps v1 add-on interface (not served by any repository): turns a
// location into a screen point of the map view.
package com.google.android.maps;

public interface Projection {

    android.graphics.Point toPixels(GeoPoint in, android.graphics.Point out);
}
