/*
 * Draws a tab-style title bar: a background stretched to screen width with a row of tab images,
 * one of them highlighted as the current tab. The constructor parses the tab count and current
 * index from strings and builds the background and the per-tab bitmaps. onDraw lays the tabs out
 * right to left and centres each one vertically. onMeasure sizes the view from the background
 * bitmap. The other Component methods do nothing, and releaseResource drops the bitmaps.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * 银行版标题栏
 * 
 */
public class LPBankTitle extends TextView implements Component {

	
	String text_;

	Bitmap background_;
	
	/**
	 * One bitmap per tab: tab i (counting from 1) is at index i-1. Every tab except the current
	 * one shares the same bt0 bitmap.
	 */
	Bitmap[] elements;
	int sum_ ;
	int currentIndex_;
	/**
	 * Inset of the rightmost tab from the screen's right edge, scaled before use.
	 */
	private final int leftMargin_ = 5;
	/**
	 * Despite its name, onDraw uses this as the horizontal gap between neighbouring tabs.
	 */
	private final int topMargin_ = 2;

	
    /**
     * 构造函数 带确定标题
     * 
     * @param text
     * @param sum
     *            标签总数
     * @param index
     *            当前标签序号（从1开始）
     */
    public LPBankTitle(Context c, String text,String sum,String index) {
		super(c);
		text_ = text;
		
		// A parse failure returns early and leaves background_ null, so onDraw draws nothing and
		// onMeasure reports a height of 0. If sum is null, elements stays null and sum_ stays 0,
		// so no tabs are built.
		try {
			if(sum != null){
				sum_ = Integer.parseInt(sum);
				elements = new Bitmap[sum_];
			}	
			if(index != null){
				currentIndex_= Integer.parseInt(index);
			}
		} catch (Exception e) {
			LPUtils.printException(e);
			return;
		}
	
		background_ = BitmapFactory.decodeResource(getResources(), R.drawable.btbar);
		// The background bitmap is replaced by a version made to the full screen width.
		background_ = LPUtils.makeButton(background_, LPUtils.screenWidth_);

		Bitmap image_A = BitmapFactory.decodeResource(getResources(), R.drawable.bt0);
		Bitmap image_On = null;
		// Indices 1 to 8 pick bt1 to bt8, and any other value picks bt9. The chosen image is
		// placed only when the index lies in 1..sum_, so an index of 0 highlights no tab.
		switch (currentIndex_) {
		case 1:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt1);
			break;
		case 2:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt2);
			break;
		case 3:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt3);
			break;
		case 4:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt4);
			break;
		case 5:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt5);
			break;
		case 6:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt6);
			break;
		case 7:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt7);
			break;
		case 8:
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt8);
			break;
		default:			
			image_On = BitmapFactory.decodeResource(getResources(), R.drawable.bt9);
			break;
		}

		// Example: with sum "4" and index "2", elements becomes [bt0, bt2, bt0, bt0].
		for(int i=1;i<=sum_;i++){
			if(i == currentIndex_){
				elements[i-1] = image_On;
			}else{
				elements[i-1] = image_A;
			}
		}
    }

    @Override
    protected void onDraw(Canvas canvas) {
	Bitmap background1 = BitmapFactory.decodeResource(getResources(), R.drawable.btd);
	Paint paint1 = new Paint();
	paint1.setAntiAlias(true);

	if (background_ != null) {
	    canvas.drawBitmap(background_, 0, 0, paint1);
	}

	if (elements != null && background_ != null) {
		int sizeBt = elements.length;
		// Tabs are placed from the right edge leftwards. Example, if getScaledValue returned its
		// argument unchanged: screen 480 and tabs 40 wide give xElements 475, so the last tab
		// spans 435..475. After the 2-pixel gap the next tab spans 393..433.
		int xElements = LPUtils.screenWidth_ - LPUtils.getScaledValue(leftMargin_);
		// 从右向左依次画出各标签
		for(int i = sizeBt - 1 ; i >=0 ; i--){
			canvas.drawBitmap(elements[i],xElements - LPUtils.getScaledValue(elements[i].getWidth()), 
					(LPUtils.getScaledValue(background_.getHeight()) - LPUtils.getScaledValue(elements[i].getHeight()))>>1, paint1);
			xElements -= LPUtils.getScaledValue(elements[i].getWidth()) + LPUtils.getScaledValue(topMargin_);
		}	
	}
	
	
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// The size ignores the measure specs. Height comes from the background bitmap (0 when there is
	// none) and width is always the screen width.
	int height = background_ == null ? 0 : LPUtils.getScaledValue(background_.getHeight());
	int width = LPUtils.screenWidth_;
	setMeasuredDimension(width, height);
    }

	/**
	 * The title takes no part in form content, styling or table layout, so the Component methods
	 * below either do nothing or return null, 0 or false.
	 */
	@Override
	public void cleanText() {
		
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public int getLPHeight() {
		return 0;
	}

	@Override
	public View getLPView() {
		return null;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public void mould() {
		
	}

	@Override
	public void releaseResource(View view) {
		// After this call background_ and elements are null, so onDraw draws nothing and onMeasure
		// gives a height of 0.
		if (background_ != null && !background_.isRecycled()) {
			background_.recycle();
		}
		background_ = null;
		elements = null;
	}

	@Override
	public void setContentText(String contentText) {
		
	}

	@Override
	public void setCssStyle(CssStyle style) {
		
	}

	@Override
	public void setEncrypt(String isEncrypt) {
		
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
		
	}

	@Override
	public void setInTable(boolean inTable) {
		
	}

	@Override
	public void setLPHeidht(int height) {
		
	}

	@Override
	public void setLPWidth(int width) {
		
	}

	@Override
	public void shrinkWidth() {
		
	}
}
