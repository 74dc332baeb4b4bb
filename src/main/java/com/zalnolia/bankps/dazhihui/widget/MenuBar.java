/*
 * Bottom menu bar of five buttons and a title label, inflated from a layout and stretched over the
 * whole view. One BarClickListener handles every button and title click. highlightButton marks the
 * button at one index. swapItem exchanges the item on the selected button with an entry of the
 * items list and reports the new list to itemListener. setShown toggles the inner bar and the
 * static visible flag that every instance shares.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.WindowsManager;

import java.util.List;

public class MenuBar extends LinearLayout {

	MenuEventHandler eventHandler;
	private BarTouchListener touchListener;
	private GridHelper gridHelper;
	private GridView gridView;
	private TextView titleView;
	private LinearLayout bottomBar;
	String[] labels;
	/**
	 * Item id per button, also used as the index into labels.
	 */
	int[] selectedIds;
	List items;
	Button menuButtons[];
	static boolean visible;
	public static int defaultId = 1000;
	BarAdapter adapter;
	Context context;

	WindowsManager host;
	/**
	 * Button whose item swapItem replaces.
	 */
	int selectedPos;
	int pageIndex;

	ItemChangeListener itemListener;

	public MenuBar(Context context) {
		this(context , null);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context  , attrs);
		this.context = context;
		host = (WindowsManager) this.context;
		this.init();
	}

	// 把当前按钮的项放回列表的指定位置，并让按钮显示新的项
	static void swapItem(MenuBar bar, int itemId, int position) {
		bar.items.remove(position);
		// The replacement entry carries the selected button's current id and label and must be
		// built before that id is overwritten below, or the old item would be lost. items must be
		// non-null and position must lie within it. For example, if button 2 shows id 7, a call
		// with (12, 3) puts item 7 at list position 3 and makes button 2 show labels[12].
		MenuGridItem item = new MenuGridItem(bar);
		item.id = bar.selectedIds[bar.selectedPos];
		item.label = bar.labels[bar.selectedIds[bar.selectedPos]];
		bar.items.add(position, item);
		if (bar.itemListener != null) {
			bar.itemListener.onItemsChanged(bar.items);
		}
		bar.selectedIds[bar.selectedPos] = itemId;
		bar.menuButtons[bar.selectedPos].setText(bar.labels[bar.selectedIds[bar.selectedPos]]);
	}

	final void setShown(boolean flag) {
		if (flag) {
			// visible is static and shared by every MenuBar. The bottom bar changes only when its
			// own visibility differs from the requested state.
			if (this.bottomBar.getVisibility() != View.VISIBLE) {
				this.bottomBar.setVisibility(View.VISIBLE);
			}
			MenuBar.visible = true;
		} else {
			if (this.bottomBar.getVisibility() != View.GONE) {
				this.bottomBar.setVisibility(View.GONE);
			}
			MenuBar.visible = false;
		}
	}

	private void init() {
		this.pageIndex = 0;
		selectedPos = 0;
		// Set true first; the setShown(false) below hides the bottom bar and clears it again.
		visible = true;

		menuButtons = new Button[5];
		// The layout is added before the lookups because gridView is found by searching this view,
		// not the layout.
		LinearLayout layout = (LinearLayout) this.host.inflateLayout(R.layout.menu_bar);
		addView(layout);

		this.menuButtons[0] = (Button) layout.findViewById(R.id.mark_button);
		this.menuButtons[1] = (Button) layout.findViewById(R.id.cmbPageSetting);
		this.menuButtons[2] = (Button) layout.findViewById(R.id.btnPageUp);
		this.menuButtons[3] = (Button) layout.findViewById(R.id.btnPageDown);
		this.menuButtons[4] = (Button) layout.findViewById(R.id.btnFixPlate);

		this.titleView = (TextView) layout.findViewById(R.id.lblPageName);
		this.bottomBar = (LinearLayout) layout.findViewById(R.id.menuBar);

		this.gridView = (GridView) this.findViewById(R.id.gridView);

		BarClickListener clickListener = new BarClickListener(this , (byte) 0);
		this.gridHelper = new GridHelper(this);

		this.touchListener = new BarTouchListener(this);

		int i = 0;
		while (i < this.menuButtons.length) {
			this.menuButtons[i].setOnClickListener(clickListener);
			// getTextSize returns pixels while setTextSize takes sp, so the size is divided by
			// density and truncated. For example, 25px at density 1.5 becomes 16.
			float size = menuButtons[i].getTextSize()/AppConfig.density;
			this.menuButtons[i].setTextSize((int) size);
			i++;
		}

		this.titleView.setOnClickListener(clickListener);
		// Called after bottomBar is found; it hides the bar and leaves visible false.
		setShown(false);
	}

	// 高亮指定位置的按钮，其余按钮恢复普通样式
	static void highlightButton(MenuBar bar, int index) {
		// An index outside 0 to 4 gives every button the normal style.
		for (int i = 0; i < bar.menuButtons.length; i++) {
			if (i == index) {
				bar.menuButtons[i].setBackgroundResource(R.drawable.menu_bar_button_selected);
				bar.menuButtons[i].setTextColor(-12606002);
			} else {
				bar.menuButtons[i].setBackgroundResource(R.drawable.menu_bar_button);
				bar.menuButtons[i].setTextColor(-1);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The single child fills the full bounds unless it is GONE.
		View child = getChildAt(0);
		if (child.getVisibility() != GONE) {
			child.layout(0, 0, getWidth(), getHeight());
		}
	}

	// 子视图使用相同的测量规格
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final View child = getChildAt(0);
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}
}
