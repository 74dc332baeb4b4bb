package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 *
 * Custom Webview.
 *
 */
public class MyWebVeiw extends WebView {
    Context context;
    private GestureDetector gestureDetector;

    /** Constructor takes the super classes parameters.
     * 
     * @param context
     * The context parameter.
     */
    public MyWebVeiw(final Context context) {
        this(context, null);
    }

    /** Constructor takes the super classes parameters.
     * 
     * @param context
     * The context parameter
     * @param attributeSet is {@link WebView#WebView(Context, AttributeSet)}
     */
    public MyWebVeiw(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        gestureDetector = new GestureDetector(context, new GestureCallback(this));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // The detector sees every event but its result is ignored; the WebView always handles the
        // event too.
        gestureDetector.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }
}
