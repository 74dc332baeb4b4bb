/*
 * A view that paints white rounded rectangles as a menu backdrop, one per entry in the shared menu
 * section list, with the height taken from the item height given at construction.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public class BOCMainViewBackground extends View {
    private int screenW_;
    private int screenH_;
    Vector menuSection_;
    int itemheight_;

    float toleft = 10;
    float totop = 0;
    float toright = 310;
    float tobottom = 75;
    float radius = 6;
    private Paint paint_ = new Paint();
    private LPImageItem item ;

    public BOCMainViewBackground(Context context,int itemheight) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Holds a reference to the shared list, so its size is checked again on each draw.
        menuSection_ = BaseView.mid_.um_.menuSection;
        itemheight_ = itemheight;
    }

    public void onDraw(Canvas canvas) {
        // Right and bottom edges are rescaled on every draw; left, top and radius stay unscaled.
        toright = LPUtils.getScaledValue(310); 
        tobottom = LPUtils.getScaledValue(itemheight_);
        int size_ = menuSection_.size();
        // Nothing is drawn when menuSection_ is empty.
        for (int ii = 0; ii < size_; ii++) {
            paint_.setColor(0xFFFFFFFF);
            RectF rect = new RectF(toleft, totop, toright, tobottom);
            canvas.drawRoundRect(rect, radius, radius, paint_);
        }

    }
}
