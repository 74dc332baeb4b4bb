/*
 * Shows a dialog whose single view spins a progress icon over a background image and writes a
 * message beneath it. The message lives in the static CONTEXT, set by the constructor and
 * setMessage, and is read on each draw. Progress's bitmaps, matrix and timer are static: they are
 * created once and shared by later dialogs. Each onDraw turns the icon 45 degrees and schedules
 * another redraw 100 ms later, so the animation keeps running while the view is being drawn.
 */
package com.zalnolia.bankps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LPProgressDialog extends Dialog{

    public static Progress PROGRESS;
    static String CONTEXT = ""; 

	public LPProgressDialog(BaseView baseView, int dialog, WaitDialog.Task task, String content) {
		super(baseView, dialog);
		// PROGRESS is static and replaced per dialog, so it points at the most recently built one.
		PROGRESS = new Progress(baseView);
		CONTEXT = content;
        setContentView(PROGRESS);
	}
	
	/**
	 * Only the text changes; the next scheduled redraw, within about 100 ms, shows it.
	 */
	public void setMessage(String mess_){
		CONTEXT = mess_;
	}
    static class Progress extends TextView {
        static Bitmap PROGRESSP;
        static Bitmap PROGRESSB;
        static Matrix MAT;
        static Timer timer;
        public Progress(Context c){
            super(c);
            if(PROGRESSP == null)
               PROGRESSP = LPUtils.getScaledBitmap(getResources(),R.drawable.progress1);
            if(PROGRESSB == null)
                PROGRESSB = LPUtils.getScaledBitmap(getResources(),R.drawable.progressb);
            if(MAT == null)
               MAT = new Matrix();
            if(timer == null)
               timer = new Timer();
         }
        private int degree_;
        /**
         * The view is always exactly the size of the background bitmap.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(PROGRESSB.getWidth(), PROGRESSB.getHeight());
        }
        final int textSize_ = 10;

        public void onDraw(Canvas g){
        	String mess = ConfigManager.currentView_.getString(R.string.waitmessage);
        	String percent = "";
        	String text = CONTEXT;
        	Paint paint = new Paint();
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(LPUtils.getScaledValue(textSize_));
    		paint.setFakeBoldText(true);
    		// Offsets centre the icon on the background, e.g. (120 - 60) >> 1 = 30.
    		int x = (PROGRESSB.getWidth() - PROGRESSP.getWidth()) >> 1;
            int y = (PROGRESSB.getHeight() - PROGRESSP.getHeight()) >> 1;
             // setRotate resets the matrix before rotating about the icon's centre, and
             // postTranslate then moves it into place, so this order must hold.
             MAT.setRotate(degree_,PROGRESSP.getWidth() >> 1, PROGRESSP.getHeight() >> 1);
            MAT.postTranslate(x,y);

            // Eight 45-degree steps make a full turn before the angle wraps to 0.
            degree_ += 45;
            if(degree_ == 360)
               degree_ = 0;
            g.drawBitmap(PROGRESSB, 0, 0, paint);//绘制背景
            g.drawBitmap(PROGRESSP, MAT, paint);//绘制旋转图标
            
           
            
            // Text past the length of waitmessage is split off as a second percentage line.
            // The split is made on a local copy, so the percentage shows until the message is set
            // again.
            if(CONTEXT.contains("%") ){
            	try{
            		// Example: with a 10-character wait message and a 13-character CONTEXT, text
            		// keeps the first 10 characters and percent the last 3.
            		if( CONTEXT.length() > mess.length() ){
            			percent = CONTEXT.substring(mess.length());
            			text = CONTEXT.substring(0,mess.length());
            		}
            	}catch(Exception e){
            		LPUtils.printException(e);
            	}
            }
            // The text baselines sit 10 and 20 px below the icon's bottom edge.
            y += PROGRESSP.getHeight();
            g.drawText(text, (PROGRESSB.getWidth() - (int)paint.measureText(text)) >> 1, y + 10, paint);
            if(percent != null && !percent.equals("") ){
	            g.drawText(percent, (PROGRESSB.getWidth() - (int)paint.measureText(percent)) >> 1, y + 20, paint);
            }
            // Each draw schedules one more one-shot task; postInvalidate may be called from the
            // timer thread and leads to the next onDraw, which keeps the chain going.
            timer.schedule(new TimerTask(){

                public void run() {
                    postInvalidate();
                }
            },100);
        } 
    }
}
