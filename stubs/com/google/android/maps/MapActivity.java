// Stand-in for the Google Maps v1 add-on class (not served by any repository): the host
// activity of a map screen. Only the member LPMapView uses; it draws nothing itself.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /** Whether the screen shows a route; each map screen answers this. */
    protected abstract boolean isRouteDisplayed();
}
