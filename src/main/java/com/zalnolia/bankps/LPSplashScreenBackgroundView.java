/*
 * Draws the splash background and drives its animation. The constructor starts a thread that calls
 * onUpdate every 200 ms; onUpdate advances counters and requests a redraw. Each onDraw fills the
 * background, draws the progress bitmap turned 45 degrees further than last time through the
 * shared LPProgressDialog.Progress.MAT matrix, and writes the version text at the bottom right.
 * The thread loops until the static stopped_ flag is true, and releaseResources recycles the
 * progress bitmap.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

/*
* Background view of splash
*/

public class LPSplashScreenBackgroundView extends TextView implements Runnable
{
	//屏幕的宽和高
	int screenW_;
	int screenH_;
	
    /**
     * Static: a new instance setting it false keeps every older instance's thread running too, and
     * setting it true stops all of them.
     */
    public static boolean stopped_ = false;
    private Thread thread_;

    private final String LOAD = "进步 与您同步";
    int bgColor_ = 0x055DB7;

	private int centerX_;
    private int logoY_;
    private int ctr_;
    private int degree_;
    private int processingCtr_ = 0;
    
    int loadingColor = 0xccff;//加载画面底色
    public static String versionName_;// 客户端版本号

	Bitmap bmpLoadingRun_;
    
    Paint paint_;
    
    private BaseView bv_;

    public LPSplashScreenBackgroundView( Context context )
    {
    	super(context);
    	bv_ = (BaseView)context;
    	bmpLoadingRun_ =  BitmapFactory.decodeResource(getContext().getResources(), R.drawable.progress);
    	if(LPProgressDialog.Progress.MAT == null){
    		LPProgressDialog.Progress.MAT = new Matrix();
    	}
    	
        stopped_ = false;
        paint_ = new Paint();
        
        screenW_ =   LPUtils.screenWidth_;
        screenH_ = LPUtils.screenHeight_;
        
        setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 
                                            ViewGroup.LayoutParams.FILL_PARENT ));

        thread_ = new Thread( this );
        thread_.start();
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    public void onDraw(Canvas canvas) {
   	 	canvas.drawColor(loadingColor);
   	
   		// For a 480-wide screen and a 40-wide bitmap, x = (480 - 40) >> 1 = 220.
   		int x = (screenW_ - bmpLoadingRun_.getWidth() ) >> 1;//屏幕位于中间
   		//计算刷新图标初始高度
   		int y = (int)(0.7785714f * screenH_);
   			
   		// The text size used here is the one drawVersion left on paint_ in the previous frame; the
   		// first frame uses Paint's default size.
   		y = (int)(y - paint_.getTextSize() -( bmpLoadingRun_.getHeight() << 1 ));
   		// setRotate replaces the matrix contents, so the translation that follows starts from a
   		// fresh rotation about the bitmap's centre and does not build up over frames.
   		LPProgressDialog.Progress.MAT.setRotate(degree_, bmpLoadingRun_.getWidth() >> 1, bmpLoadingRun_.getHeight() >> 1);
		LPProgressDialog.Progress.MAT.postTranslate(x, y);
		canvas.drawBitmap(bmpLoadingRun_, LPProgressDialog.Progress.MAT, paint_);
   		degree_ += 45;
   		// 45 divides 360, so degree_ steps 0, 45, ..., 315 and wraps exactly; every onDraw
   		// advances it, whatever caused the redraw.
   		if( degree_ == 360 ){
   			degree_ = 0;
    	}      	
        centerX_ = screenW_ / 2;
        logoY_ = screenH_ * 3/5;

        
        paint_.setColor(0xffbe0000);
        paint_.setAntiAlias(true);
        
        paint_.setTextSize(LPUtils.getScaledValue(25));
        paint_.setTextSkewX(0);
        //绘制版本号
        drawVersion(canvas, paint_);

    }
    
    void drawVersion(Canvas canvas,  Paint paint) {

    	// Size and colour are set on paint_, while the text is measured and drawn with paint;
    	// onDraw passes paint_, so both are the same object there.
    	paint_.setTextSize(LPUtils.getScaledValue(12));
        paint_.setColor(0xff000000);
		
		String pkName = this.bv_.getPackageName();
		try {
			versionName_ = this.bv_.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final String url = "";

		final String version = "版本号：Ver" + versionName_;

		Float result = paint.measureText(version);
		int x1 = 0, y1 = LPUtils.screenHeight_ - LPUtils.getScaledValue(55);
		// 网址
		canvas.drawText(url, x1, y1, paint);
		// 版本
		x1 = LPUtils.screenWidth_ - result.intValue() - LPUtils.getScaledValue(5);
		// The version is right-aligned: with a 480-wide screen, text 100 wide and a scaled margin
		// of 5, x1 = 375.
		canvas.drawText(version, x1, y1, paint);
    }

    /**
     * Draws LPUtils.progress_ inside a 50 by 5 strip at (centerX, centerY), once at the strip's
     * start, once shifted right by 9 * processingCtr_ and once shifted left by 54 - 9 *
     * processingCtr_; with processingCtr_ from 0 to 5 the shift runs 0 to 45.
     */
    void drawProcessing( Canvas g, int centerX, int centerY )
    {
        Bitmap img = LPUtils.progress_;

        g.clipRect( centerX, centerY, centerX + 50, centerY + 5 );
        g.drawBitmap( img, centerX, centerY, paint_ );

        g.clipRect( new Rect( 9 * processingCtr_ + centerX, centerY, 9 * processingCtr_ 
                     + centerX + 50 - 9 * processingCtr_, centerY + 5 ) );
        g.drawBitmap( img, 9 * processingCtr_ + centerX, centerY, paint_ );

        g.clipRect( centerX, centerY, centerX + 50, centerY + 5 );
        g.drawBitmap( img, centerX - ( 54 - 9 * processingCtr_ ), centerY, paint_ );

        g.clipRect( 0, 0, LPUtils.screenWidth_, LPUtils.screenHeight_ );
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        while( !stopped_ )
        {
            try
            {
                Thread.sleep( 200 );
            }
            catch( InterruptedException e ){}

            onUpdate();
        }

    }

    public void onUpdate()
    {
        // ctr_ spends one tick each at 0 and 1, then cycles 2 to 7; in that cycle processingCtr_
        // takes ctr_ - 2, giving 0 to 5, and ctr_ wraps from 8 back to 2.
        if( ctr_ == 0 )
        {
            ctr_ = 1;
        }
        else if( ctr_ == 1 )
        {
            ctr_ = 2;
        }
        else 
        {
        	processingCtr_ = ctr_ - 2;
            ctr_++;
            
            if( ctr_ > 7 )
            {
                ctr_ = 2;
            }
        }
        this.postInvalidate();
    }
    
    public void releaseResources(){
    	if(bmpLoadingRun_ != null){
    		if(!bmpLoadingRun_.isRecycled()){
    			bmpLoadingRun_.recycle();
    			bmpLoadingRun_ = null;
    		}
    		bmpLoadingRun_ = null;
    	}
 
    }

}
