/*
 * Lays out a centered horizontal row of three LPElevatorView children: a left arrow, a date
 * display and a right arrow. Each is built with a type code 1, 2 or 3 and a reference back to this
 * container. mould builds them from cssStyle_, so setCssStyle must come first.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LPElevator extends LinearLayout implements Component {

	BaseView bv_;

	int width_;
	
	int height_;
	
	/**
	 * 左右箭头的背景Y坐标
	 */
	int leftRightBtBgY_;
	
	/**
	 * 右箭头的背景X坐标
	 */
	int rightBtBgX_;
	
	/**
	 * 左箭头的背景X坐标
	 */
	int leftBtBgX_;
	
	String address_;
	
	protected CssStyle cssStyle_;

	private boolean isInTable_;
	
	String value_;
	
	String isEncrypt_;

	String linkUrl_;
	
	/**
	 * Compared with future by LPDateView.refusesDayBeforeToday when this object is its static
	 * lpet_; null or any other value allows every day.
	 */
	String limit_;
	
	static boolean isUpdateDiv_ = false;
	
	public LPElevator(Context context) {
		super(context);
		// The context must be a BaseView; the children are created with it.
		bv_ = (BaseView)context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		LPUtils.printOutToConsole("new a LPElevator!!!!!!!!!!!");
	}
	
	/**
	 * Only the date view gets the font size, color, width w and value_; h is not passed to any
	 * child.
	 */
	public void init(int w, int h, int fontSize, int fontColor) {
		// 1: 左箭头，2: 日期显示，3: 右箭头
		LPElevatorView evArrowLeft = new LPElevatorView(bv_, null, cssStyle_, 
				1, 0, 0, 0, this);
		
		LPElevatorView evDateView = new LPElevatorView(bv_, value_, cssStyle_, 
				2, fontSize, fontColor, w, this);
		
		LPElevatorView evArrowRight = new LPElevatorView(bv_, null, cssStyle_, 
				3, 0, 0, 0, this);
		
		this.addView(evArrowLeft);
		this.addView(evDateView);
		this.addView(evArrowRight);
	}
	
	void pointerPressed(BaseView bv) {
		try {
			bv.listener_.componentAction(this, 
					(BaseView)getContext());
		} catch (Exception ex) {
			LPUtils.printOutToConsole("ex:" + ex.toString());
			LPUtils.printException(ex);
		}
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
		init(cssStyle_.width_, 
				cssStyle_.height_, 
				cssStyle_.fontSize_, 
				cssStyle_.fgColor_);
	}

	@Override
	public void setContentText(String text) {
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

	@Override
	public void setCssStyle(CssStyle cs) {
		cssStyle_ = cs;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public int getLPHeight() {
		return this.height_;
	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public void setInTable(boolean b) {
		isInTable_ = b;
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
	public void releaseResource(View view) {
		LPUtils.releaseResource(view);
	}
	

	@Override
	public void setForm(LPFormLayout lpfl) {
		
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String b) {
		isEncrypt_ = b;
	}
}
