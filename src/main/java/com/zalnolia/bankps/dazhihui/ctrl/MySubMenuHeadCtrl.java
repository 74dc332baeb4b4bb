/*
 * Builds a horizontal header with a bold white title and an arrow icon for a submenu. The title
 * comes from AppConfig.subMenuTitles in two steps: selectedIndex picks a slot in menuIndexes, and
 * that slot's value picks the title. setMenuIndexes must be called first; until then
 * setSelectedIndex and getSelectedIndex leave the text unchanged.
 */
package com.zalnolia.bankps.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.R;

public class MySubMenuHeadCtrl extends LinearLayout {
	private TextView titleView;
	private ImageView arrowView;
	private Context context;
	private int selectedIndex;
	/**
	 * Maps a selection position to a title index; with {4, 7} and selection 1 the title is element
	 * 7.
	 */
	private int menuIndexes[];
	private boolean selected;

	public MySubMenuHeadCtrl(Context context) {
		this(context, null);
	}

	public MySubMenuHeadCtrl(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		int lp = 0;
		removeAllViews();
		titleView = new TextView(this.context);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so titleTextSize is taken as pixels.
		titleView.setTextSize(0, AppConfig.titleTextSize);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.VISIBLE);
	
		titleView.setTextColor(Color.WHITE);
		// The title width is fixed to the text_price_size dimension, in pixels; long titles are
		// not widened.
		lp= (int) getContext().getResources().getDimension(R.dimen.text_price_size);
		LayoutParams titleViewLayout = new LayoutParams(lp,LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleViewLayout);

		arrowView = new ImageView(this.context);
		// arrowView is already assigned, so the icon starts collapsed.
		showCollapsedIcon();
		LayoutParams arrowViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowViewParams.setMargins(0, 0, 10, 0);
		arrowView.setLayoutParams(arrowViewParams);
		addView(titleView);
		addView(arrowView);
	}

	public final void showExpandedIcon() {
		if (arrowView != null) {
			arrowView
					.setImageResource(R.drawable.my_selection_submenu_leaf_normal);
		}
	}

	public final void showCollapsedIcon() {
		if (arrowView != null) {
			arrowView
					.setImageResource(R.drawable.my_selection_submenu_normal);
		}
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		if (menuIndexes != null && titleView != null && arrowView != null) {
			// An index at or past the array length is stored but leaves the title and icon as they
			// were.
			if (selectedIndex < menuIndexes.length) {
				String item = (String) AppConfig.subMenuTitles.elementAt(menuIndexes[selectedIndex]);
				titleView.setText(item);
				showCollapsedIcon();
			}
		}
	}

	/**
	 * Also rewrites the title from the stored index, but unlike the setter it leaves the arrow
	 * icon unchanged.
	 */
	public final int getSelectedIndex() {
		if (menuIndexes != null && titleView != null && arrowView != null) {
			if (selectedIndex < menuIndexes.length) {
				String item = (String) AppConfig.subMenuTitles.elementAt(menuIndexes[selectedIndex]);
				titleView.setText(item);
			}
		}
		return selectedIndex;
	}

	public final void setMenuIndexes(int indexes[]) {
		menuIndexes = indexes;
	}

	public final int[] getMenuIndexes() {
		return menuIndexes;
	}

	public final void setActive(boolean state) {
		selected = state;
	}
}
