/*
 * Horizontal row holding one segmented radio group and acting as a Component so the form can lay
 * it out like a single field. mould runs the children's own mould first and only then applies
 * width_ and height_ as layout params, and releaseResource passes on to each child in turn. Text,
 * table and encryption members do nothing, so the row holds no value of its own.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分段单选：同名（segment="yes"）的一组 LPRadio 排成一行，每个 LPRadio 排版时设定本布局的宽、高和样式。
 */
public class SegmentLinearLayout extends LinearLayout implements Component {
	/** 这组 radio 的 name */
	String segMentName_;
	/** 是否已加入页面 */
	boolean isAdded_;
	protected CssStyle cssStyle_;
	/**
	 * Pixel size that mould applies; both stay 0 until set, which gives a zero-size row.
	 */
	int width_, height_;
	private LPFormLayout lpfl_;

	public SegmentLinearLayout(Context context, String name) {
		super(context);
		segMentName_ = name;
		setOrientation(HORIZONTAL);
	}

	public void mould() {
		// Each child must be a Component, or the cast throws ClassCastException.
		for (int i = 0; i < getChildCount(); i++) {
			((Component) getChildAt(i)).mould();
		}
		// Must come after the child loop, because the size it reads is set while the children are
		// moulded.
		setLayoutParams(new LinearLayout.LayoutParams(width_, height_));
	}

	public void setLPWidth(int width) {
		width_ = width;
	}

	public void setLPHeidht(int height) {
		height_ = height;
	}

	public int getLPWidth() {
		return width_;
	}

	public int getLPHeight() {
		return height_;
	}

	public void setCssStyle(CssStyle cssStyle) {
		cssStyle_ = cssStyle;
	}

	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	public View getLPView() {
		return this;
	}

	public String getContentText() {
		return null;
	}

	public void setContentText(String text) {
	}

	public void cleanText() {
	}

	public void shrinkWidth() {
	}

	public boolean isInTable() {
		return false;
	}

	public void setInTable(boolean isInTable) {
	}

	public void releaseResource(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			((Component) getChildAt(i)).releaseResource(getChildAt(i));
		}
	}

	public void setForm(LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}

	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setEncrypt(String encrypt) {
	}
}
