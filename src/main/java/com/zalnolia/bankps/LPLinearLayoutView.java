package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <B>Description:</B> <BR>
 * <BR>
 * It is a table layout . Its save positon value of table in container.
 */
public class LPLinearLayoutView extends LinearLayout implements Component {

    /** Scroll's Y direction height. */
    int scrollY_;

    /** Screen scroll height. */
    int scrollToY_;

    /** Table's Width. */
    int lpsWidth_;

    /** Table's height. */
    int lpsHeight_;

    /** The table with AutoScroll's height. */
    int tableHeight_;

    /** The Graphics context for widgets. */
    private Paint paint_ = new Paint();

    /** The image for widgets' background. */
    private Bitmap backgroundImg_;

    /** The shape drawable. */
    private ShapeDrawable drawable_;

    /**
     * Construct for initial.
     * 
     * @param context
     *            the context
     * @param tableH
     *            table height
     */
    public LPLinearLayoutView(Context context, int tableH) {
        // tableH is the full content height; scrolling keeps the visible height lpsHeight_ inside
        // it.
        super(context);
        tableHeight_ = tableH;
    }

    /**
     * the rand method for controller' event. This is only for screen scroll
     * 
     * @param event
     *            the Motion event
     * 
     * @return True.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            if (scrollToY_ > 0) {
                // it is down
                if (lpsHeight_ + scrollY_ < tableHeight_) {
                    // not arrive table bottom
                    if ((lpsHeight_ + scrollY_ + scrollToY_) < tableHeight_) {
                        scrollTo(0, scrollY_ + scrollToY_);
                    } else {
                        // Example: with table 1000 and view 300, a move of 100 from 650 would pass
                        // 700, so the scroll stops at 700.
                        scrollTo(0, tableHeight_ - lpsHeight_);
                    }
                }
            } else {
                // it is up
                if (scrollY_ + scrollToY_ >= 0) {
                    scrollTo(0, scrollY_ + scrollToY_);
                }
            }
            break;
        default:
            // true is returned for every action, so after ACTION_DOWN Android keeps delivering the
            // MOVE events of the gesture.
            super.onTouchEvent(event);
            // the return value is only to split the event
            break;
        }
        // the endpoint for ontouchevent
        return true;
    }

    /**
     * the rand method for controller' event. @param canvas
     */
    protected void onDraw(Canvas canvas) {
        // The canvas is already shifted by the scroll. Offsetting the shape by getScrollY
        // therefore pins it to the visible area, while the bitmap at 0,0 scrolls with the content
        // and is drawn over the shape.
        super.onDraw(canvas);
        // shape line
        int bounds = getScrollY();
        if (drawable_ != null) {
            drawable_.setBounds(0, bounds, lpsWidth_, lpsHeight_ + bounds);
            drawable_.draw(canvas);
        }
        // shape end
        if (backgroundImg_ != null) {
            canvas.drawBitmap(backgroundImg_, 0, 0, paint_);
        }
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#cleanText()
     */
    @Override
    public void cleanText() {

    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#getContentText()
     */
    @Override
    public String getContentText() {
        return null;
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#getCssStyle()
     */
    @Override
    public CssStyle getCssStyle() {
        return null;
    }

    /**
     * Get the layout's height.
     * @see com.zalnolia.bankps.Component#getLPHeight()
     */
    @Override
    public int getLPHeight() {
        return lpsHeight_;
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#getLPView()
     */
    @Override
    public View getLPView() {
        // Returns null, not this, unlike LPLabel.
        return null;
    }

    /**
     * Get the layout's width.
     * @see com.zalnolia.bankps.Component#getLPWidth()
     */
    @Override
    public int getLPWidth() {
        return lpsWidth_;
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#isInTable()
     */
    @Override
    public boolean isInTable() {
        return false;
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#mould()
     */
    @Override
    public void mould() {

    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setContentText(java.lang.String)
     */
    @Override
    public void setContentText(String text) {

    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setCssStyle(com.zalnolia.bankps.CssStyle)
     */
    @Override
    public void setCssStyle(CssStyle cssStyle) {

    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setInTable(boolean)
     */
    @Override
    public void setInTable(boolean isInTable) {

    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setLPHeidht(int)
     */
    @Override
    public void setLPHeidht(int height) {
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setLPWidth(int)
     */
    @Override
    public void setLPWidth(int width) {
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#shrinkWidth()
     */
    @Override
    public void shrinkWidth() {
    }

    /**
     * Set the new ShapeDrawable.
     * @param drawable
     *            the new ShapeDrawable
     */
    public void setShape(ShapeDrawable drawable) {
        drawable_ = drawable;
    }

    /**
     * Set a new background image.
     * 
     * @param backgroundImg
     *            the new background image
     */
    public void setBackgroundImg(Bitmap backgroundImg) {
        backgroundImg_ = backgroundImg;
    }

    /**
     * Recycles the background image and releases the view's resources.
     * @see com.zalnolia.bankps.Component#releaseResource(android.view.View)
     */
    public void releaseResource(View view) {
        // A recycled bitmap must not be drawn or recycled again; the field is cleared so onDraw
        // skips it.
        if (backgroundImg_ != null && !backgroundImg_.isRecycled()) {
            backgroundImg_.recycle();
        }
        backgroundImg_ = null;
        LPUtils.releaseResource(view);
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setForm(com.zalnolia.bankps.LPFormLayout)
     */
    @Override
    public void setForm(LPFormLayout lpfl) {
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#getForm()
     */
    @Override
    public LPFormLayout getForm() {
        return null;
    }

    /**
     * It is null method.
     * @see com.zalnolia.bankps.Component#setEncrypt(java.lang.String)
     */
    @Override
    public void setEncrypt(String encrypt) {
    }
}
