// Stand-in for the Google Maps v1 add-on class (not served by any repository; the service takes
// no new keys): a view with a center, a zoom and overlays. It draws no map, only its overlays,
// placed by a plain linear projection around the center.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    GeoPoint center_ = new GeoPoint(0, 0);
    int zoom_ = 1;
    private final List<Overlay> overlays_ = new ArrayList<Overlay>();
    private final MapController controller_ = new MapController(this);

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    public MapController getController() {
        return controller_;
    }

    public List<Overlay> getOverlays() {
        return overlays_;
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public android.graphics.Point toPixels(GeoPoint in, android.graphics.Point out) {
                if (out == null) {
                    out = new android.graphics.Point();
                }
                // 256 px span the world at zoom 0, doubling with each level.
                double pxPerE6 = 256.0 * Math.pow(2, zoom_) / 360e6;
                out.x = getWidth() / 2 + (int) ((in.lonE6 - center_.lonE6) * pxPerE6);
                out.y = getHeight() / 2 - (int) ((in.latE6 - center_.latE6) * pxPerE6);
                return out;
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay o : overlays_) {
            o.draw(canvas, this, false, getDrawingTime());
        }
    }
}
