/*
 * Shows a row with a painted label on the left, a horizontally scrolling line of chosen numbers
 * and an arrow icon, and lets the user pick numbers from a NumberGridView in a popup. The
 * constructor builds the popup and the child views. onTouchEvent either clears everything when the
 * right-most strip is touched or calls showPopup. showPopup copies the displayed numbers back into
 * the grid's checked states before showing the popup. setSelected goes the other way, turning a
 * checked-state array into the text line and the selectedNumbers list, and syncThreeDSelection
 * forwards one row's states to a sibling row.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Vector;

public class LPLotteryContainer extends LinearLayout {
	/**
	 * Index i in the grid stands for the number minNumber + i; gameType fixes rowCount and
	 * itemCount in the constructor.
	 */
	int colorStyle = 1, rowCount, itemCount, layoutMode, gameType, minNumber;
	final int unit = DisplayUtil.screenHeight / 10;
	private final int columnLimit = 6;
	private int containerWidth, containerHeight;
	private HorizontalScrollView scrollView;
	private TextView selectedText;
	private String text;
	private ImageView arrowIcon;
	private Bitmap backgroundBitmap;
	private BaseView activity;
	Paint paint;
	private boolean padWithZero;
	/**
	 * Chosen numbers as strings, with a leading zero below 10 when padWithZero is set; setSelected
	 * rebuilds it and the clear strip in onTouchEvent empties it.
	 */
	private Vector selectedNumbers = new Vector();
	Bitmap spareBitmapOne, spareBitmapTwo, spareBitmapThree;
	PopupWindow popupWindow;
	NumberGridView numberGrid;

	public LPLotteryContainer(Context context, int screenWidth,
			int containerHeight, String text, int colorStyle, int layoutMode,
			int gameType, boolean padZeroes, int minNumber) {
		super(context);
		// context must be a BaseView, since it is cast to one; its contentLayout anchors the popup
		// in showPopup.
		activity = (BaseView) context;
		containerWidth = screenWidth;
		this.containerHeight = containerHeight;
		this.text = text;
		this.colorStyle = colorStyle;
		this.layoutMode = layoutMode;
		this.gameType = gameType;
		padWithZero = padZeroes;
		this.minNumber = minNumber;
		paint = new Paint();

		// A gameType not listed here leaves rowCount and itemCount at 0.
		switch (gameType) {
			case 1:
				rowCount = 6;
				itemCount = 20;
				break;
			case 2:
				rowCount = 1;
				itemCount = 16;
				break;
			case 3:
				rowCount = 1;
				itemCount = 5;
				break;
			case 4:
				rowCount = 2;
				itemCount = 33;
				break;
			case 5:
				rowCount = 1;
				itemCount = 16;
				break;
			case 6:
			case 7:
			case 8:
				rowCount = 1;
				itemCount = 10;
				break;
			case 9:
			case 10:
			case 11:
				rowCount = 1;
				itemCount = 1;
				break;
			case 12:
			case 13:
			case 14:
				rowCount = 1;
				itemCount = 1;
				break;
		}
		LayoutParams containerParams = new LayoutParams(containerWidth,
				containerHeight);
		this.setBackgroundColor(0xffffff);
		containerParams.setMargins(0, 10, 0, 0);
		this.setLayoutParams(containerParams);
		// View Setup
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		if (popupWindow == null) {
			numberGrid = new NumberGridView(this, activity, DisplayUtil.screenWidth);
			numberGrid.setOnKeyListener(new ContainerKeyListener(LPLotteryContainer.this));
			PopupWindow window = new PopupWindow(activity);
			activity.getResources();
			window.setAnimationStyle(2131165190);
			window.setBackgroundDrawable(new BitmapDrawable());
			// The window is sized from the grid's own popup dimensions, and with a background set
			// and outside touches enabled, a touch outside the popup dismisses it.
			window.setWidth(numberGrid.getPopupWidth());
			window.setHeight(numberGrid.getPopupHeight());
			numberGrid.setFocusableInTouchMode(true);
			window.setContentView(numberGrid);
			window.setFocusable(true);
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			popupWindow = window;
		}

		if (scrollView == null) {
			scrollView = new HorizontalScrollView(activity);
			// With width 480, the left padding is 100, the right padding 9 and the scroll view
			// 321, so the arrow starts near x 421; onTouchEvent treats x above 422.4 as the clear
			// strip.
			LayoutParams layoutParams = new LayoutParams(
					(int) (0.67f * containerWidth), LayoutParams.WRAP_CONTENT);
			scrollView.setLayoutParams(layoutParams);
			scrollView.setHorizontalScrollBarEnabled(false);
		}
		if (selectedText == null) {
			selectedText = new TextView(activity);
			selectedText.setWidth((int) (0.67f * containerWidth));
			// From here on, paint is the TextView's own Paint object, so onDraw draws the label at
			// the TextView's text size.
			paint = selectedText.getPaint();
			paint.setTextSize(selectedText.getTextSize());
			paint.setAntiAlias(true);
			selectedText.setSingleLine(true);
			selectedText.setGravity(Gravity.CENTER_VERTICAL);
			selectedText.setOnClickListener(new ContainerClickListener(
					LPLotteryContainer.this));
		}
		if (arrowIcon == null) {
			arrowIcon = new ImageView(activity);
			arrowIcon.setImageResource(R.drawable.bt_common_arrows);
		}
		this.setPadding((int) (0.21f * containerWidth), 0,
				(int) (0.02f * containerWidth), 0);
		scrollView.addView(selectedText);
		this.addView(scrollView);
		this.addView(arrowIcon);

		// The style picks both the background image and the colour of the number text.
		switch (this.colorStyle) {
			case 1:
				backgroundBitmap = DisplayUtil.decodeBitmap(activity
						.getResources(), R.drawable.bg_small_input);
				selectedText.setTextColor(0xfff42f2e);
				break;
			case 2:
				backgroundBitmap = DisplayUtil.decodeBitmap(activity
						.getResources(), R.drawable.ws_bg_simple);
				selectedText.setTextColor(0xff4a7dfe);
				break;
		}
		// Scales the background to the full width while keeping its aspect ratio; for example, a
		// 200x40 image at width 480 becomes 480x96.
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				containerWidth, (int) (containerWidth * ((float) backgroundBitmap
						.getHeight() / backgroundBitmap.getWidth())), true);
	}

	/**
	 * This constructor builds no children, popup or background; only the nine-argument constructor
	 * prepares the state the other methods use.
	 */
	public LPLotteryContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ascent is negative, so descent minus ascent is the full font height, rounded up to whole
	 * pixels.
	 */
	static double lineHeight(Paint p) {
		Paint.FontMetrics metrics = p.getFontMetrics();
		return Math.ceil(metrics.descent - metrics.ascent);
	}

	/**
	 * Returns at once if the popup is already showing. Otherwise it clears every state and marks
	 * index number - minNumber for each space-separated token; with minNumber 1, the text "03 12 "
	 * checks indexes 2 and 11. Tokens must parse as integers, which holds for text written by
	 * setSelected.
	 */
	final void showPopup() {
		if (popupWindow == null || popupWindow.isShowing() || selectedText == null)
			return;
		for (int i = 0; i < numberGrid.getCheckedStates().length; i++)
			numberGrid.getCheckedStates()[i] = false;
		if (!"".equals(selectedText.getText().toString())) {
			String nums[] = selectedText.getText().toString().split(" ");;
			for (int i = 0; i < numberGrid.getCheckedStates().length; i++) {
				for (int j = 0; j < nums.length; j++) {
					if (i == Integer.parseInt(nums[j]) - minNumber) {
						numberGrid.getCheckedStates()[i] = true;
						break;
					}
				}
			}
		}
		// The adapter refresh makes the grid show the restored states before the popup appears.
		numberGrid.getNumberAdapter().notifyDataSetChanged();
		popupWindow.showAtLocation(activity.contentLayout, Gravity.BOTTOM, 0,
				numberGrid.getPopupHeight() * -1);
	}

	// Copies this container's checked numbers onto a sibling row of the enclosing 3D view.
	static void syncThreeDSelection(LPLotteryContainer container) {
		// Each case climbs three parents to reach the LPThreeDFucai view: type 9 feeds the second
		// row, type 10 the third, and any other type does nothing.
		switch (container.gameType) {
			case 9:
				((LPThreeDFucai) container.getParent().getParent().getParent())
						.getSecondRowContainer().setSelected(container.numberGrid.getCheckedStates());
				break;
			case 10:
				((LPThreeDFucai) container.getParent().getParent().getParent())
						.getThirdRowContainer().setSelected(container.numberGrid.getCheckedStates());
				break;
		}
	}

	public final Vector getSelectedNumbers() {
		return selectedNumbers;
	}

	/**
	 * Index i means the number minNumber + i, and p must not be longer than the grid's state
	 * array. With minNumber 1, padding on and p true at 2 and 11, the text becomes "03 12 " and
	 * the vector holds "03" and "12".
	 */
	public final void setSelected(boolean p[]) {
		selectedNumbers.removeAllElements();
		String str = "";
		for (int i = 0; i < p.length; i++) {
			numberGrid.getCheckedStates()[i] = p[i];
			if (p[i]) {
				if (padWithZero && (minNumber + i) < 10)
					str += "0";
				str += (minNumber + i) + " ";
				selectedNumbers.add((padWithZero && (minNumber + i) < 10 ? "0"
						: "")
						+ (minNumber + i));
			}
		}
		scrollView.removeAllViewsInLayout();
		selectedText.setText(str);
		// The text view is made as wide as its text so that a long line scrolls, but it is never
		// narrower than the 67% visible area.
		selectedText.setWidth((int) selectedText.getPaint()
				.measureText(str));
		if (selectedText.getPaint().measureText(str) < (int) (containerWidth * 0.67f))
			selectedText.setWidth((int) (containerWidth * 0.67f));
		scrollView.addView(selectedText);

	}

	/**
	 * Drawing a recycled bitmap fails, so call this only once the view will not be drawn again.
	 */
	public final void recycleBitmaps() {
		if (backgroundBitmap != null)
			backgroundBitmap.recycle();
		if (spareBitmapOne != null)
			spareBitmapOne.recycle();
		if (spareBitmapTwo != null)
			spareBitmapTwo.recycle();
		if (spareBitmapThree != null)
			spareBitmapThree.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, (containerHeight - backgroundBitmap
				.getHeight()) / 2, paint);
		paint.setColor(0xffffffff);
		String strs[] = text.split("\n");
		float maxTextWidth = 0f;
		for (int i = 0; i < strs.length; i++) {
			if (paint.measureText(strs[i]) > maxTextWidth)
				maxTextWidth = paint.measureText(strs[i]);
		}
		float textX = containerWidth * 0.05f;
		// The first baseline is the top of the vertically centred block plus 0.75 of a line
		// height. For height 100, line height 20 and two lines, that is (100 - 40) / 2 + 15 = 45,
		// and the second baseline is 65.
		float t = (float) ((containerHeight - lineHeight(paint) * strs.length) / 2.0
				+ lineHeight(paint) * 0.75);
		for (int i = 0; i < strs.length; i++) {
			// Each line is centred within the widest line's width, starting at 5% of the container
			// width.
			canvas.drawText(strs[i], textX + (maxTextWidth - paint
					.measureText(strs[i])) / 2, (float) (t + lineHeight(paint) * i),
					paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled container consumes touches without acting on them.
		if (!isEnabled())
			return true;
		int x = (int) event.getX();
		event.getY();
		// Every event type arrives here, not just taps. In the clear strip it wipes the text, the
		// list and the grid states; elsewhere, showPopup's isShowing check keeps repeated events
		// from reopening the popup.
		if (x > containerWidth * 0.88f) {
			if (selectedText != null) {
				scrollView.removeAllViewsInLayout();
				selectedText.setText("");
				selectedText.setWidth((int) (0.67f * containerWidth));
				scrollView.addView(selectedText);
			}
			if (selectedNumbers != null) {
				selectedNumbers.removeAllElements();
			}
			for (int i = 0; i < numberGrid.getCheckedStates().length; i++)
				numberGrid.getCheckedStates()[i] = false;
		} else {
			showPopup();
		}
		return super.onTouchEvent(event);
	}

}
