/*
 * Defines the contract that form widgets implement for size, style, text, table membership and
 * resource release. SelfLayout is a LinearLayout container that answers that contract with empty
 * defaults and measures itself by summing its children instead of reporting its own size.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

interface Component {

	int INTERNAL_BELOW_LABEL = 4;
	int INTERNAL_AFTER_LABEL = 4;

	char LABEL_CHAR = ':';

	int MAX_SPACE_AFTER_LABEL = 60;

	/**
	 * Computed from LPUtils.screenWidth_ once, when the interface's fields are initialised; later
	 * changes to the screen width are not picked up.
	 */
	int MAX_WIDTH = LPUtils.screenWidth_ - 7 - 2
			- 7 - 8;
	int MAX_ROW_WIDTH = LPUtils.screenWidth_ - 10 - 10;

	CssStyle getCssStyle();

	void setCssStyle(CssStyle cssStyle);

	View getLPView();

	void cleanText();

	void mould();

	String getContentText();

	void setContentText(String text);

	boolean isInTable();

	void setInTable(boolean isInTable);

	int getLPWidth();

	int getLPHeight();

	void setLPWidth(int width);

	void setLPHeidht(int height);

	void releaseResource(View view);

	void shrinkWidth();
	
	public LPFormLayout getForm();
	public void setForm(LPFormLayout lpfl);
	public void setEncrypt(String encrypt);

	class SelfLayout extends LinearLayout implements Component {

		public SelfLayout(Context context) {
			super(context);
		}

		/**
		 * Adds up children left to right: a nested SelfLayout contributes its own summed width
		 * without margins. Any other child adds getLPWidth plus left and right margins. A child
		 * that is not a Component is logged and skipped, and one whose params are not LinearLayout
		 * params keeps its width but loses its margins.
		 */
		public int getRealWidth() {
			int width = 0;
			int size = this.getChildCount();
			for (int i = 0; i < size; i++) {
				View view = this.getChildAt(i);
				if (view instanceof SelfLayout) {
					width += ((SelfLayout) view).getRealWidth();
				} else {
					try {
						int w = ((Component) view).getLPWidth();
						width += w;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						width += lp.leftMargin;
						width += lp.rightMargin;
					} catch (Exception e) {
						LPUtils.printException(e);
					}
				}
			}
			return width;
		}

		/**
		 * Sums heights the same way using top and bottom margins; here the params are cast first,
		 * so a child that fails either cast is logged and adds nothing.
		 */
		public int getRealHeight() {
			int height = 0;
			int size = this.getChildCount();
			for (int i = 0; i < size; i++) {
				View view = this.getChildAt(i);
				if (view instanceof SelfLayout) {
					height += ((SelfLayout) view).getRealHeight();
				} else {
					try {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						height += ((Component) view).getLPHeight();
						height += lp.topMargin;
						height += lp.bottomMargin;
					} catch (Exception e) {
						LPUtils.printException(e);
					}
				}
			}
			return height;
		}

		public CssStyle getCssStyle() {
			return null;
		}

		public void setCssStyle(CssStyle cssStyle) {
		}

		public void cleanText() {
		}

		public String getContentText() {
			return null;
		}

		public void setContentText(String text) {
		}

		public boolean isInTable() {
			return false;
		}

		public void setInTable(boolean isInTable) {
		}

		public int getLPWidth() {
			return 0;
		}

		public int getLPHeight() {
			return 0;
		}

		public void setLPWidth(int width) {
		}

		public void setLPHeidht(int height) {
		}

		public void releaseResource(View view) {
			LPUtils.releaseResource(view);
		}

		public void shrinkWidth() {
		}

		public View getLPView() {
			return null;
		}

		public void mould() {

		}
		
		public void setForm(LPFormLayout lpfl){}

		public LPFormLayout getForm(){return null;}
		public void setEncrypt(String encrypt){}
	}
}
