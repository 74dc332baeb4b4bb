/*
 * Navigation menu that shows one of four label groups, chosen by the style attribute, and gives
 * the label at selectedIndex a selected background. buildViews inflates the layout and collects
 * the labels of all four groups. It routes every label, the action button and the footer to one
 * ItemClickListener, shows the group for the current style and then calls updateSelection.
 * setItems fills the second group's hidden containers from a list, and resetStyle rebuilds the
 * whole view in style 3.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;

import java.util.List;

/**
 * 导航菜单视图
 */
public class MenuItemView extends LinearLayout {
	private LinearLayout footer;
	ItemSelectionListener itemListener;
	/**
	 * Values 0 to 3 pick the visible group, style 0 showing itemSet1 up to style 3 showing
	 * itemSet4.
	 */
	int style;
	/**
	 * Index into the active group's labels; initDefaults resets it to 0.
	 */
	int selectedIndex;
	WindowsManager host;
	/**
	 * Style 1 pairs selectedBackgroundAlt with normalBackground, while the other styles pair
	 * selectedBackground with normalBackgroundAlt.
	 */
	private int normalBackground;
	private int normalBackgroundAlt;
	private int selectedBackground;
	private int selectedBackgroundAlt;
	private TextView firstRowLabels[];
	private TextView secondRowLabels[];
	private TextView thirdRowLabels[];
	private TextView fourthRowLabels[];
	private ImageButton actionButton;
	/**
	 * Containers for the second-group items, kept INVISIBLE until setItems fills them.
	 */
	private LinearLayout itemContainers[];

	public MenuItemView(Context context) {
		this(context, null);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a WindowsManager, because the cast throws otherwise.
		host = (WindowsManager) context;
		// The style is read from attribute index 0 and defaults to 0. initDefaults runs before
		// buildViews because updateSelection, which buildViews calls, reads selectedIndex and the
		// drawables.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
		this.style = a.getInt(0, 0);
		this.initDefaults();
		a.recycle();
		buildViews();
	}

	private void initDefaults() {
		selectedBackground = R.drawable.menu_item_selected;
		normalBackground = R.drawable.menu_item_normal;
		normalBackgroundAlt = R.drawable.menu_item_normal_alt;
		selectedBackgroundAlt = R.drawable.menu_item_selected_alt;
		selectedIndex = 0;
	}

	private void buildViews() {
		// Inflated without a parent, so the fill-parent params are set explicitly.
		View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.menu_item_view, null);
		itemView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.firstRowLabels = new TextView[4];
		this.secondRowLabels = new TextView[4];
		// The third group has three labels, while the others have four.
		this.thirdRowLabels = new TextView[3];
		this.fourthRowLabels = new TextView[4];
		this.itemContainers = new LinearLayout[4];

		this.firstRowLabels[0] = (TextView) itemView.findViewById(R.id.item11);
		this.firstRowLabels[1] = (TextView) itemView.findViewById(R.id.item12);
		this.firstRowLabels[2] = (TextView) itemView.findViewById(R.id.item13);
		this.firstRowLabels[3] = (TextView) itemView.findViewById(R.id.item14);
		this.secondRowLabels[0] = (TextView) itemView.findViewById(R.id.item21);
		this.secondRowLabels[1] = (TextView) itemView.findViewById(R.id.item22);
		this.secondRowLabels[2] = (TextView) itemView.findViewById(R.id.item23);
		this.secondRowLabels[3] = (TextView) itemView.findViewById(R.id.item24);
		this.itemContainers[0] = (LinearLayout) itemView.findViewById(R.id.itemSet21);
		this.itemContainers[1] = (LinearLayout) itemView.findViewById(R.id.itemSet22);
		this.itemContainers[2] = (LinearLayout) itemView.findViewById(R.id.itemSet23);
		this.itemContainers[3] = (LinearLayout) itemView.findViewById(R.id.itemSet24);

		for (int j = 0; j < this.itemContainers.length; j++) {
			this.itemContainers[j].setVisibility(View.INVISIBLE);
		}
		this.thirdRowLabels[0] = (TextView) itemView.findViewById(R.id.item31);
		this.thirdRowLabels[1] = (TextView) itemView.findViewById(R.id.item32);
		this.thirdRowLabels[2] = (TextView) itemView.findViewById(R.id.item33);
		this.actionButton = (ImageButton) itemView.findViewById(R.id.btnItemAction);
		this.fourthRowLabels[0] = (TextView) itemView.findViewById(R.id.item41);
		this.fourthRowLabels[1] = (TextView) itemView.findViewById(R.id.item42);
		this.fourthRowLabels[2] = (TextView) itemView.findViewById(R.id.item43);
		this.fourthRowLabels[3] = (TextView) itemView.findViewById(R.id.item44);
		this.footer = (LinearLayout) itemView.findViewById(R.id.itemFooter);

		// One listener serves every label, the action button and the footer.
		ItemClickListener clickListener = new ItemClickListener(this);
		
		int i = 0;
		while (i < this.firstRowLabels.length) {
			this.firstRowLabels[i].setClickable(true);
			this.firstRowLabels[i].setOnClickListener(clickListener);
			i++;
		}
		i = 0;
		while (i < this.secondRowLabels.length) {
			this.secondRowLabels[i].setClickable(true);
			this.secondRowLabels[i].setOnClickListener(clickListener);
			i++;
		}
		i = 0;
		while (i < this.thirdRowLabels.length) {
			this.thirdRowLabels[i].setClickable(true);
			this.thirdRowLabels[i].setOnClickListener(clickListener);
			i++;
		}
		i = 0;
		while (i < this.fourthRowLabels.length) {
			this.fourthRowLabels[i].setClickable(true);
			this.fourthRowLabels[i].setOnClickListener(clickListener);
			i++;
		}
		
		this.actionButton.setOnClickListener(clickListener);
		this.footer.setOnClickListener(clickListener);
		addView(itemView);
		int style = this.style;
		// A style outside 0 to 3 leaves the groups as the layout defines them.
		if (style == 0) {
			itemView.findViewById(R.id.itemSet1).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.itemSet2).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet3).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet4).setVisibility(View.GONE);
		} else if (style == 1) {
			itemView.findViewById(R.id.itemSet1).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet2).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.itemSet3).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet4).setVisibility(View.GONE);
		} else if (style == 2) {
			itemView.findViewById(R.id.itemSet3).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.itemSet1).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet2).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet4).setVisibility(View.GONE);
		} else if (style == 3) {
			itemView.findViewById(R.id.itemSet3).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet1).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet2).setVisibility(View.GONE);
			itemView.findViewById(R.id.itemSet4).setVisibility(View.VISIBLE);
		}
		this.updateSelection();
	}

	/**
	 * Only the group for the current style is updated, and a selectedIndex outside that group's
	 * range leaves all its labels normal. For a style outside 0 to 3 nothing changes.
	 */
	final void updateSelection() {
		if (this.style == 1) {
			int i = 0;
			while (i < this.secondRowLabels.length) {
				if (i == this.selectedIndex) {
					this.secondRowLabels[i].setBackgroundResource(this.selectedBackgroundAlt);
				} else {
					this.secondRowLabels[i].setBackgroundResource(this.normalBackground);
				}
				i++;
			}
		} else if (this.style == 0) {
			int i = 0;
			while (i < this.firstRowLabels.length) {
				if (i == this.selectedIndex) {
					this.firstRowLabels[i].setBackgroundResource(this.selectedBackground);
				} else {
					this.firstRowLabels[i].setBackgroundResource(this.normalBackgroundAlt);
				}
				i++;
			}
		} else if (this.style == 2) {
			int i = 0;
			while (i < this.thirdRowLabels.length) {
				if (i == this.selectedIndex) {
					this.thirdRowLabels[i].setBackgroundResource(this.selectedBackground);
				} else {
					this.thirdRowLabels[i].setBackgroundResource(this.normalBackgroundAlt);
				}
				i++;
			}
		} else if (this.style == 3) {
			int j = 0;
			while (j < this.fourthRowLabels.length) {
				if (j == this.selectedIndex) {
					this.fourthRowLabels[j].setBackgroundResource(this.selectedBackground);
				} else {
					this.fourthRowLabels[j].setBackgroundResource(this.normalBackgroundAlt);
				}
				j++;
			}
		}
	}

	/**
	 * removeAllViews must come first, or a second inflated tree would be added. selectedIndex
	 * returns to 0.
	 */
	public final void resetStyle() {
		removeAllViews();
		style = 3;
		initDefaults();
		buildViews();
	}

	public final void setItemListener(ItemSelectionListener listener) {
		this.itemListener = listener;
	}

	/**
	 * Fills at most four second-group labels with trimmed strings, so every element must be a
	 * String. Entries past four are ignored, and containers beyond the list's size keep their
	 * current visibility.
	 */
	public final void setItems(List pList) {
		for (int i = 0; i < pList.size() && i < this.itemContainers.length; i++) {
			secondRowLabels[i].setText(((String) pList.get(i)).trim());
			this.itemContainers[i].setVisibility(View.VISIBLE);
		}
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
}
