/*
 * Lays out one horizontal row of Component views and sizes itself from them. addView moulds each
 * child and adds the child's own view. mould then sums the child widths plus horizontal margins
 * and takes the tallest child plus vertical margins, storing the result in the layout params and
 * in width_ and height_. Outside a table, and when no child is a submenu text, the width is forced
 * to Component.MAX_ROW_WIDTH. Touches are passed to the parent view.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// 处理同一行的单元，能动态补充元素，力避子view和本panel的大小关系现象
public class LPRowPanel extends LinearLayout implements LPPanel {
	private int height_, width_;
	private boolean isInTable_;

	public LPRowPanel(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Used when inflating from XML; it skips the orientation, layout params and gravity that the
	 * other constructor sets.
	 */
	public LPRowPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addChild(Component cmp) {
	}

	@Override
	public Component child(int index) {
		return null;
	}

	@Override
	public int childrenAmount() {
		return 0;
	}

	@Override
	public void loadAllChildren() {
	}

	@Override
	public void cleanText() {
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public void mould() {
		int w = 0, h = 0;
		boolean isSubmenu = false;
		final int listSize = getChildCount();

		for (int i = 0; i < listSize; i++) {
			View v = getChildAt(i);
			try {
				if (v instanceof Component.SelfLayout) {
					w += ((Component.SelfLayout) v).getRealWidth();
					h = Math.max(h, ((Component.SelfLayout) v).getRealHeight());
				} else {
					w += ((Component) v).getLPWidth();
					int vheight = ((Component) v).getLPHeight();

					try {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
								.getLayoutParams();

						// Every button except the last gets 5 more pixels of right margin; the
						// margin is changed in place, so each further mould call adds another 5.
						if (v instanceof LPButton && i < listSize - 1) {
							lp.rightMargin += 5;
						}

						if (v instanceof LPHtmlText) {
							if ("submenu".equals(((LPHtmlText) v).type)) {
								isSubmenu = true;
							}
						}
						if (v instanceof LPCoverFlow) {
							lp.topMargin = -60;
							lp.bottomMargin = -20;
						}
						// Margins count toward the row size: a first button 100 wide and a later
						// view 50 wide, all margins zero, give w = 100 + 5 + 50 = 155.
						w += lp.leftMargin + lp.rightMargin;
						vheight += lp.topMargin + lp.bottomMargin;
					} catch (Exception e) {
						LPUtils.printException(e);
					}
					h = Math.max(h, vheight);
				}
			} catch (Exception e) {
				LPUtils.printException(e);
			}
		}

		ViewGroup.LayoutParams lp = getLayoutParams();
		// A zero total keeps the existing value, which after the first constructor is FILL_PARENT
		// or WRAP_CONTENT, so width_ and height_ can hold those negative constants.
		if (w > 0) {
			lp.width = w;
		}
		if (h > 0) {
			lp.height = h;
		}

		// This override replaces the summed width.
		if (!isInTable_ && !isSubmenu) {
			lp.width = Component.MAX_ROW_WIDTH;
		}

		setLayoutParams(lp);
		width_ = lp.width;
		height_ = lp.height;
	}

	@Override
	public void setContentText(String text) {
	}

	@Override
	public void setCssStyle(CssStyle style) {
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
	public void addView(View child) {
		// A child that is not a Component is logged and not added.
		try {
			Component c = (Component) child;
			c.mould();
			super.addView(c.getLPView());
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean isAction = false;
		try {
			// Hands the event to the parent's onTouchEvent; with no parent, or a parent that is
			// not a View, the exception is logged and false is returned.
			View parent = (View) getParent();
			isAction = parent.onTouchEvent(event);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return isAction;
	}

	@Override
	public void removeChild(Component cmp) {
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
		return null;
	}

	@Override
	public void releaseResource(View view) {
		LPUtils.releaseResource(view);
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
	}

	@Override
	public void setEncrypt(String encrypt) {
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}
}
