/*
 * A LinearLayout panel that sizes itself from its CSS style and its children, and paints its own
 * rounded background colour and optional scaled bitmap. addView moulds each Component and adds
 * that component's LP view in its place. Children recorded with addChild are only appended when
 * loadAllChildren runs. mould reads cssStyle_ and the children already attached, so it has to
 * follow setCssStyle and child loading. Once mould has built the self-layout wrapper, getLPView
 * returns that wrapper instead of this panel.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LpLinearLayout extends LinearLayout implements LPPanel
{
	private static final int PADDING = 3;
	private static final int VPADDING = 5;
	protected LPTable parentTable_;
	protected CssStyle cssStyle_;
	private boolean isInTable_;
	private int backgroundColor_;
	private static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	private BaseView bv_;
	private Paint paint_ = null;
	private RectF rf_;
	private Bitmap backgroundImg_;
	private LinearLayout selfLayout_;
	int height_;
	private int width_;
	private LPFormLayout lpfl_;
	String display_;
	String name_;
	String strHeight_;
	private ArrayList<Component> children_;	
	
	public LpLinearLayout(Context context) { 
		super(context);
		// The context must be a BaseView; any other Context fails this cast.
		bv_ = (BaseView)context;
		// setBackgroundColor is overridden below, so this only stores TRANSPARENT in
		// backgroundColor_ and onDraw paints no fill until a colour is set.
		setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		paint_ = null;
		paint_ = new Paint();
        Style s = Paint.Style.FILL;
        paint_.setStyle(s);
        paint_.setColor(Color.BLACK);
        rf_ = new RectF();
	}

	/**
	 * The fill uses width_ from mould but the live getHeight(), so before mould has run the
	 * rectangle has zero width.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(backgroundColor_ != Color.TRANSPARENT) {
			int connerRadius_ = 5;
			paint_.setColor(backgroundColor_);			
			rf_.set(new Rect(0, 0, width_, getHeight()));
			canvas.drawRoundRect(rf_, connerRadius_, connerRadius_, paint_);
		}
		if(backgroundImg_ != null) {
			canvas.drawBitmap(backgroundImg_,0,0,paint_);
		}	
	}
	
	@Override
	public void addView(View child) {
		try {
			// A child that is not a Component fails the cast; the exception is logged and nothing
			// is added.
			Component c = (Component)child;
			c.mould();
			super.addView(c.getLPView());
		} catch(Exception e) {
			LPUtils.printException(e);
		}
	}
	
	public void setBackgroundColor(int color) {
		backgroundColor_ = color;
	}

	@Override
	public void cleanText() {
	}
	
	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public void mould() {
		CssStyle cs = cssStyle_;
		if(cs != null)
		{
			if(cs.bgColor_ != Color.TRANSPARENT) {
				setBackgroundColor(cs.bgColor_);
			}
			if(cs.display_ != null) {
				display_ = cs.display_;
			}
			LinearLayout.LayoutParams dlp = (LinearLayout.LayoutParams)getLayoutParams();
			if(dlp == null) {
				dlp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} 		
			if(cssStyle_ != null &&cssStyle_.bgImageUrl_ != null)
			{
				// With a welcome.png background the first child is dropped and each remaining
				// child gets a 5 px left padding.
				if(cssStyle_.bgImageUrl_.indexOf("welcome.png") != -1)
				{
					if(this.getChildCount() > 0) {
						this.removeViewAt(0);
					}
					for(int i = 0; i < getChildCount(); i++)
					{
						View v = this.getChildAt(i);
						v.setPadding(5, 0, 0, 0);
					}
				}
			}
			// Widths of ordinary children take the maximum, including horizontal margins, while
			// heights add up, including vertical margins. For example, children 100 and 60 wide
			// with 2 px side margins and heights 20 and 30 give w = 104 and h = 50 plus their
			// vertical margins. SelfLayout children add to both sums.
			int w = 0;
			int h = 0;
			for(int i = 0; i < getChildCount(); i++)
			{
				View v = this.getChildAt(i);
			try {
				if(v instanceof Component.SelfLayout)
				{
					w += ((Component.SelfLayout)v).getRealWidth();
					h += ((Component.SelfLayout)v).getRealHeight();
				} else {
					int wd = ((Component)v).getLPWidth();
					h += ((Component)v).getLPHeight();
					try {
						LinearLayout.LayoutParams lp = 
								(LinearLayout.LayoutParams)v.getLayoutParams();
						wd += lp.leftMargin + lp.rightMargin;
						h += lp.topMargin + lp.bottomMargin;
					} catch(Exception e) {
						LPUtils.printException(e);
					}
					w = w > wd? w: wd;
				}
			} catch(Exception e) {
				LPUtils.printException(e);
			}
			}
			if(w > 0) {
				dlp.width = w;
			}
			if(h > 0) { 
				dlp.height = h;				
			}
			
			// A positive CSS width or height replaces the size computed from the children.
			if(cs.width_ > 0) {
				dlp.width = cs.width_;
			}			
			if(cs.height_ > 0) {
				dlp.height = cs.height_;
			}
			// Only layouts narrower than the screen get padding. For example, 200 x 50 becomes 206
			// x 60, with 3 px on the sides and 5 px at the top and bottom.
			if(dlp.width < LPUtils.screenWidth_) {
				dlp.width += 2 * PADDING;
				dlp.height += 2 * VPADDING;
				this.setPadding(PADDING, VPADDING, PADDING, VPADDING);
			}
			// The earlier wrapper is taken apart first, so calling mould again does not nest a
			// second wrapper around this view.
			if(selfLayout_ != null) {
				BaseView.removeViewsStepByStep(selfLayout_, this);
			}
			selfLayout_ = BaseView.createSelfLayout(bv_, 
						dlp, cssStyle_, this);
			setLayoutParams(dlp);
			// These padded sizes feed onDraw, setTableBgImg and getLPWidth/getLPHeight.
			width_ = dlp.width;
			height_ = dlp.height;
			// A negative CSS height switches the live params to wrap content after
			// setLayoutParams, but height_ keeps the numeric value.
			if(cs.height_ < 0) {
				dlp.height = LayoutParams.WRAP_CONTENT;
			}
		}
		this.setGravity(Gravity.CENTER);
		setTableBgImg(width_, height_); 
		// The view's own background is cleared so that only onDraw paints the fill.
		super.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Only "local:" URLs naming divBg.png or welcome.png load an image. Any other URL leaves
	 * backgroundImg_ as it was. createScaledBitmap needs a positive width and height. The decoded
	 * source is recycled unless it is the kept bitmap itself.
	 */
	private void setTableBgImg(int width, int height) {
		CssStyle cs = cssStyle_;
		if(cs != null && cs.bgImageUrl_ != null)
		{
			String LOCAL_PREFIX = "local:";
			Bitmap bgImg;
			if(cs.bgImageUrl_.startsWith(LOCAL_PREFIX) ) {
				String imgName = cs.bgImageUrl_.substring(LOCAL_PREFIX.length());
				if(imgName.equals("divBg.png")) {
					bgImg = ConstantRepository.decodeBitmap(bv_.getResources(),R.drawable.divbg);
					backgroundImg_ = Bitmap.createScaledBitmap(bgImg, width, height,true);
					if(bgImg != null && bgImg != backgroundImg_ && !bgImg.isRecycled()) {
						bgImg.recycle();
					}
				} else if(imgName.equals("welcome.png")) {
					bgImg = ConstantRepository.decodeBitmap(bv_.getResources(),R.drawable.welcome);
					backgroundImg_ = Bitmap.createScaledBitmap(bgImg, width, height, true);
					if(bgImg != null && bgImg != backgroundImg_ && !bgImg.isRecycled()) {
						bgImg.recycle();
					}
				} 
			}
		}
	}

	@Override
	public void setContentText(String text) {
	}

	@Override
	public void shrinkWidth() {

	}

	@Override
	public void setLPHeidht(int height) {

	}

	@Override
	public void setLPWidth(int width) {

	}

	@Override
	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}

	@Override
	public View getLPView() {
		// Before mould creates selfLayout_, this returns the panel itself.
		return selfLayout_ != null? selfLayout_:this;
	}

	@Override
	public void addChild(Component cmp) {
		if(children_ == null) {
			children_ = new ArrayList<Component>();
		}
		children_.add(cmp);
	}

	@Override
	public void loadAllChildren() {
		if(children_ != null) {
			// Does nothing until addChild has been called at least once.
			BaseView.appendChildIntoLayout(bv_, this, children_);
		}
	}

	@Override
	public int childrenAmount() {
		return children_ != null? children_.size(): 0;
	}

	@Override
	public Component child(int index) {
		Component c = null;
		try {
			// An index out of range, or no children recorded yet, is logged and yields null.
			c = children_.get(index);
		} catch( Exception e ) {
			LPUtils.printException(e);
		}
		return c;
	}

	@Override
	public void removeChild(Component cmp) {
		children_.remove(cmp);
	}

	@Override
	public int getLPHeight() {
		return height_;
	}

	@Override
	public int getLPWidth() {
		return width_;
	}

	@Override
	public void setInTable(boolean inTable) {
		isInTable_ = inTable;
	}

	@Override
	public boolean isInTable() {
		return isInTable_;
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	@Override
	public void releaseResource(View v) {
		// The bitmap is recycled and dropped before the shared release, so onDraw stops drawing
		// it.
		if( backgroundImg_ != null && !backgroundImg_.isRecycled() ) {
			backgroundImg_.recycle();
		}
		backgroundImg_ = null;
		LPUtils.releaseResource(v);
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}

	@Override
	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setEncrypt( String encrypt ) {
	}
}
