// Stand-in for the Google Maps v1 add-on class (not served by any repository): something drawn
// over the map. The base draws nothing.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        return false;
    }
}
