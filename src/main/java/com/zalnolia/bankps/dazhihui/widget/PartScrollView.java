package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Customized Scrollview which does not intercept touches inside a given part.
 * 
 *
 */
public class PartScrollView extends ScrollView {
	private float partLeft;

    private float partTop;

    private float partWidth;

    private float partHeight;

    private float cachedScrollY;

    /** Constructor takes only the context Parameter.
     * 
     * @param context the context parameter.
     */
    public PartScrollView(final Context context) {
        this(context, null);
    }

    /** Constructor takes the superclass parameters.
     * 
     * @param context
     * The context parameter
     * @param attributeSet
     * The attributeSet parameter.
     */
    public PartScrollView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Checks whether a touch point lies inside the part set by
     * {@link PartScrollView#setPartRect(float, float, float, float)}.
     * @param part
     * The x coordinate of the touch.
     * @param scrollY
     * The y coordinate of the touch, relative to the view.
     * 
     * @return
     * true if the point lies inside the part.
     */
 
    private boolean isInPart(final float part, final float scrollY) {
        // Bounds are exclusive. With the default zero width nothing ever matches.
        if (part > partLeft && part < partLeft + partWidth) {
            // The part is in content coordinates, so the touch y is shifted by the scroll offset.
            cachedScrollY = getScrollY();
            if (cachedScrollY + scrollY > partTop && cachedScrollY + scrollY < partTop + partHeight) {
                return true;
            }
        }
        return false;
    }

    /** Sets the part in which touches are not intercepted.
     * @param left The left edge of the part.
     * @param top The top edge of the part.
     * @param width The width of the part.
     * @param height The height of the part. */
    public final void setPartRect(final float left, final float top, final float width, final float height) {
        partLeft = left;
        partTop = top;
        partWidth = width;
        partHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        final float part = motionEvent.getX();
        final float scrollY = motionEvent.getY();
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Leaving DOWN and MOVE inside the part unintercepted lets the child there keep the
            // gesture. Other actions go to ScrollView.
            if (isInPart(part, scrollY)) {
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isInPart(part, scrollY)) {
                return false;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
