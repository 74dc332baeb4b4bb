/*
 * Builds and drives a lottery bet-entry form whose layout and request depend on the int gameType
 * (3 to 8). init sizes the view from screen width and a cached content height, wraps a vertical
 * rootLayout in a ScrollView, parses gameTypeCode into gameType and posts a UiUpdateRunnable to
 * the UI thread. buildHeader, buildOptionRow and buildBallsSection fill rootLayout with the
 * issue/time row, game-type tabs, a two-button option row and the ball panels with a bottom bar.
 * submit checks the current panels, builds the request body and sends it, with the requesting flag
 * and a shared Timer blocking repeat sends. release recycles bitmaps and cancels that timer.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * 排列三
 */
public class LPLotteryArrangethree extends LinearLayout implements FormItem,
Refreshable {

	/**
	 * kindOne is the fourth argument of every panel built in buildBallPanel; the last argument is
	 * kindZero for most kinds, kindOne for kind 6 and kindThree for kind 8.
	 */
	private final int kindZero = 0;
	private final int kindOne = 1;
	private final int kindThree = 3;

	//10个号码
	private final int ballCountTen = 10;
	//28个号码
	private final int ballCountTwentyEight = 28;
	//26个号码
	private final int ballCountTwentySix = 26;
	//22个号码
	private final int ballCountTwentyTwo = 22;

	private final int flagOne = 1;
	private final int flagTwo = 2;

	//投注类型
	int gameType = 3;

	/**
	 * Vertical child of scrollView, created only in init. buildHeader adds the header row and the
	 * tab row, in that order, so they sit at indexes 0 and 1. buildOptionRow inserts at index 2,
	 * and buildBallsSection appends the balls area.
	 */
	LinearLayout rootLayout;

	//标题
	LinearLayout headerLayout;

	/**
	 * Holds the three GameTypeTab views. It is created once, so later buildHeader calls leave the
	 * checked tab as it was first built.
	 */
	LinearLayout optionLayout;

	/**
	 * Unlike its columns, this row is taken out of rootLayout and put back on every buildOptionRow
	 * call, which keeps a single copy at index 2.
	 */
	LinearLayout rowLayout;

	LinearLayout leftColumn;

	LinearLayout rightColumn;

	/**
	 * largeButton and smallButton are replaced by new TextViews on each buildOptionRow call, so
	 * any reference kept from an earlier call points to a detached view.
	 */
	TextView largeButton;

	TextView smallButton;

	/**
	 * Vertical container created once in buildBallsSection. buildBallPanel and buildBottomBar each
	 * append their own container to it.
	 */
	LinearLayout ballsLayout;

	/**
	 * The three 10-ball panels that are shown together for kind 3. Each is created lazily and
	 * reused across rebuilds, so its selections survive until resetBallStates swaps in new arrays.
	 */
	LPLotteryContainerView hundredsPanel;
	LPLotteryContainerView tensPanel;
	LPLotteryContainerView unitsPanel;

	/**
	 * One panel per kind from 4 to 8, each created on first use by buildBallPanel and then reused.
	 */
	LPLotteryContainerView panelFour;
	LPLotteryContainerView panelFive;
	LPLotteryContainerView panelSix;
	LPLotteryContainerView panelSeven;
	LPLotteryContainerView panelEight;

	/**
	 * Emptied and refilled on every buildBallPanel call, so reused panels can be added again
	 * without already having a parent.
	 */
	private LinearLayout ballContainer;

	private LinearLayout hintSection;

	private LinearLayout buttonRow;

	private LinearLayout confirmSlot;

	private LinearLayout spacer;

	private LinearLayout pickSlot;

	private ImageView clearIcon;

	private Bitmap clearBitmap;

	private TextView confirmButton;

	/**
	 * Ratios are multiplied by width or height to get pixel sizes. With height 1000, ratioSmall
	 * gives a 90 px option row, ratioMedium a 120 px panel and ratioLarge a 130 px button row.
	 */
	private final float ratioSmall = (float) 0.09;

	private final float ratioMedium = (float) 0.12;

	private final float ratioLarge = (float) 0.13;

	private final float ratioTiny = (float) 0.08;

	private final float ratioWide = (float) 0.25;

	private final float ratioButton = (float) 0.12;

	private ScrollView scrollView;

	/**
	 * Set to true when submit sends. Only clearRequesting and release set it back to false; until
	 * then submit builds the body but does not send it.
	 */
	boolean requesting = false;

	/**
	 * Shared timer that schedules RequestResetTask. Created on the first send, cancelled in release.
	 */
	private Timer resetTimer;

	/**
	 * One listener instance shared by largeButton and smallButton; the buttons carry ids 1 and 2.
	 */
	View.OnClickListener optionClickListener = new OptionClickListener(this);

	/**
	 * The constructor's Context cast to BaseView. It supplies views' context, resources,
	 * runOnUiThread and sendRequest. The two-argument constructor leaves it null.
	 */
	BaseView activity;

	/**
	 * Used as the parameter name in the request body: baseUrl + "&" + gameId + "=" is followed by
	 * the chosen numbers.
	 */
	String gameId;

	/**
	 * When non-empty, init parses it into gameType, and buildOptionRow disables both option
	 * buttons.
	 */
	String gameTypeCode;

	String baseUrl;

	String issueNo;

	/**
	 * Expected in yyyyMMddHHmmss form; buildHeader shows it reformatted through formatDate.
	 */
	String drawTime;

	/**
	 * width and height stay 0 until init. Every size computed in the build methods multiplies one
	 * of them, so building before init gives zero-sized views.
	 */
	int width = 0;

	int height = 0;

	private ItemCallback listener;

	/*****************************************************************************/
	public LPLotteryArrangethree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * context must be a BaseView, or the cast below throws ClassCastException.
	 */
	public LPLotteryArrangethree(Context context, String gameId,
			String gameTypeCode, String issue, String endTime,
			String baseUrl) {
		super(context);
		this.activity = (BaseView) context;

		this.gameId = gameId;
		this.gameTypeCode = gameTypeCode;
		this.baseUrl = baseUrl;
		this.issueNo = issue;
		this.drawTime = endTime;

		// release makes the same bind call and then calls unbind on its result.
		LayoutBinder.bind(activity, this);

	}
	
	/**
	 * Fills ballContainer with the panels for kind: three panels for kind 3 and one for each of 4
	 * to 8. Any other kind leaves it empty, though it is still attached. Each call appends
	 * ballContainer to ballsLayout, so ballContainer must not already be a child there, because a
	 * View cannot have two parents.
	 */
	private void buildBallPanel(int kind) {

		if (ballContainer == null) {
			ballContainer = new LinearLayout(activity);
			ballContainer
			.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			ballContainer.setOrientation(LinearLayout.VERTICAL);
			ballContainer.setGravity(Gravity.LEFT);
		}
		ballContainer.removeAllViews();

		switch (kind) {
		case 3:{
			if (hundredsPanel == null) {
				// Panel height is height * ratioMedium; with height 800 that is 96 px. Width is
				// the full screen width.
				hundredsPanel = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTen,
						6, false, kindZero);
			}

			if (tensPanel == null) {
				tensPanel = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTen,
						7, false, kindZero);
			}

			if (unitsPanel == null) {
				unitsPanel = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTen,
						8, false, kindZero);
			}
			ballContainer.addView(hundredsPanel);
			ballContainer.addView(tensPanel);
			ballContainer.addView(unitsPanel);
		}
			break;
		case 4:
		{
			if (panelFour == null) {
				panelFour = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTwentyEight,
						9, false, kindZero);
			}

			ballContainer.addView(panelFour);
		}
			break;
		case 5:
		{
			if (panelFive == null) {
				panelFive = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTen,
						10, false, kindZero);
			}

			ballContainer.addView(panelFive);
		}
			break;
		case 6:
		{
			if (panelSix == null) {
				panelSix = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTwentySix,
						11, false, kindOne);
			}

			ballContainer.addView(panelSix);
		}
			break;
		case 7:
		{
			if (panelSeven == null) {
				panelSeven = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTen,
						12, false, kindZero);
			}

			ballContainer.addView(panelSeven);
		}
			break;
		case 8:
		{
			if (panelEight == null) {
				panelEight = new LPLotteryContainerView(activity, width, (int) (height * ratioMedium), kindOne, ballCountTwentyTwo,
						13, false, kindThree);
			}

			ballContainer.addView(panelEight);
		}
			break;
		default:
			break;
		}
		ballsLayout.addView(ballContainer);
	}

	/**
	 * Reformats yyyyMMddHHmmss as yyyy-MM-dd HH:mm:ss. If parsing fails, date stays null, format
	 * throws, the second catch swallows it and "" is returned. A null time raises
	 * NullPointerException from parse, which the first catch does not handle.
	 */
	private static String formatDate(String time) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String d = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			d = sdf.format(date);

		} catch (Exception e) {
		}
		return d;
	}


	/**
	 * Appends hintSection to ballsLayout. It holds a right-aligned hint and a row made of pickSlot
	 * (clear icon, weight 0.1), spacer (weight 0.8) and confirmSlot (confirm button, weight 0.1).
	 * The containers, icon and button are built once; a new hint TextView is made on each call. As
	 * with buildBallPanel, hintSection must not already be attached to ballsLayout.
	 */
	private void buildBottomBar(int kind) {

		TextView hint = new TextView(activity);
		hint.setPadding(0, 0, DisplayUtil.scaleWidth(8), 0);
		hint.setTextSize(DisplayUtil.scaleTextSize(13));
		hint.setGravity(Gravity.RIGHT);
		hint.setTextColor(Color.BLACK);
		String sss = this.getResources().getString(2131493026);
		hint.setText(sss);
		if (hintSection == null) {
			hintSection = new LinearLayout(activity);
			hintSection.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		LinearLayout.LayoutParams hintSectionLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin depends on kind: scaleHeight(162) for kinds 5 and 7, scaleHeight(86)
		// for 4, 6 and 8, and none for 3.
		if (kind == 7 || kind == 5) {
			hintSectionLayoutParams.bottomMargin = DisplayUtil.scaleHeight(162);
		}
		if (kind == 8 || kind == 6 || kind == 4) {
			hintSectionLayoutParams.bottomMargin = DisplayUtil.scaleHeight(86);
		}
		hintSection.setLayoutParams(hintSectionLayoutParams);
		hintSection.setOrientation(LinearLayout.VERTICAL);
		if (buttonRow == null) {
			buttonRow = new LinearLayout(activity);
			buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (height * ratioLarge));
			buttonRow.setLayoutParams(buttonRowLayoutParams);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (confirmSlot == null) {
			confirmSlot = new LinearLayout(activity);
			LinearLayout.LayoutParams confirmSlotLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1);
			confirmSlotLayoutParams.rightMargin = 5;
			confirmSlot.setLayoutParams(confirmSlotLayoutParams);
			confirmSlot.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (spacer == null) {
			spacer = new LinearLayout(activity);
			LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.8);
			spacer.setLayoutParams(emptyLayout);
			spacer.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (pickSlot == null) {
			pickSlot = new LinearLayout(activity);
			LinearLayout.LayoutParams emptyLayout1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.1);
			emptyLayout1.rightMargin = 5;
			pickSlot.setLayoutParams(emptyLayout1);
			pickSlot.setOrientation(LinearLayout.HORIZONTAL);
		}

		// Every reused child is detached from its old parent before the addView calls below;
		// otherwise re-adding the same clearIcon or confirmButton would fail.
		confirmSlot.removeAllViews();
		spacer.removeAllViews();
		pickSlot.removeAllViews();
		buttonRow.removeAllViews();
		hintSection.removeAllViewsInLayout();
		// Decoded and resized only once, to a square of screenWidth * 0.11875. A 720 px screen
		// gives 85 px, while clearIcon's slot is width * ratioMedium = 86 px.
		if (clearBitmap == null) {
			clearBitmap = DisplayUtil.decodeBitmap(activity.getResources(),
					2130838018);
			clearBitmap = DisplayUtil.resizeBitmap(clearBitmap,
					(int) (DisplayUtil.screenWidth * (float) 0.11875),
					(int) (DisplayUtil.screenWidth * (float) 0.11875), 0);
		}
		if (clearIcon == null) {
			clearIcon = new ImageView(this.activity);
			LinearLayout.LayoutParams clearIconLayoutParams = new LinearLayout.LayoutParams(
					(int) (width * ratioMedium),
					(int) (width * ratioMedium));
			clearIcon.setLayoutParams(clearIconLayoutParams);
			// If decoding produced no bitmap, the icon stays blank but still takes its space and
			// click listener.
			if (clearBitmap != null) {
				clearIcon.setImageBitmap(clearBitmap);
			}

			clearIcon.setOnClickListener(new ClearClickListener(this));
		}
		if (confirmButton == null) {
			confirmButton = new TextView(activity);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					(int) (width * ratioWide), (int) (height * ratioTiny));

			confirmButton.setLayoutParams(tvParams);
			confirmButton.setTextSize(DisplayUtil.scaleTextSize(13));
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setTextColor(Color.WHITE);
			confirmButton.setText(2131492934);
			confirmButton.setBackgroundResource(2130838019);
			confirmButton.setOnClickListener(new ConfirmClickListener2(this));
		}

		confirmSlot.addView(this.confirmButton);
		pickSlot.addView(clearIcon);
		buttonRow.addView(pickSlot);
		buttonRow.addView(spacer);
		buttonRow.addView(confirmSlot);
		hintSection.addView(hint);
		hintSection.addView(buttonRow);

		ballsLayout.addView(hintSection);

	}

	/**
	 * Package-level entry points that forward to the private builders, so other classes can
	 * rebuild the panel or bottom bar for a kind.
	 */
	static void showBallPanel(LPLotteryArrangethree arrangethree, int kind) {
		arrangethree.buildBallPanel(kind);
	}

	static void showBottomBar(LPLotteryArrangethree arrangethree, int kind) {
		arrangethree.buildBottomBar(kind);
	}

	// 两个选项按钮行，插入到根布局的第 3 个位置
	static void buildOptionRow(LPLotteryArrangethree arrangethree, int kind) {
		// The row and the two columns are created once. With height 1000 the row is 90 px high,
		// the columns 72 px and each square button 63 px (the 0.8 and 0.7 factors).
		if (arrangethree.rowLayout == null) {
			arrangethree.rowLayout = new LinearLayout(arrangethree.activity);
			arrangethree.rowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (arrangethree.height * arrangethree.ratioSmall));
			arrangethree.rowLayout.setLayoutParams(rowLayoutParams);
			arrangethree.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (arrangethree.leftColumn == null) {
			arrangethree.leftColumn = new LinearLayout(arrangethree.activity);
			arrangethree.leftColumn.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams leftColumnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (arrangethree.height * arrangethree.ratioSmall * 0.8));
			arrangethree.leftColumn.setLayoutParams(leftColumnLayoutParams);
			arrangethree.leftColumn.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (arrangethree.rightColumn == null) {
			arrangethree.rightColumn = new LinearLayout(arrangethree.activity);
			arrangethree.rightColumn.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams rightColumnLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (arrangethree.height * arrangethree.ratioSmall * 0.8));
			arrangethree.rightColumn.setLayoutParams(rightColumnLayoutParams);
			arrangethree.rightColumn.setOrientation(LinearLayout.HORIZONTAL);
		}
		arrangethree.leftColumn.removeAllViews();
		arrangethree.rightColumn.removeAllViews();
		arrangethree.rowLayout.removeAllViewsInLayout();
		// Removing the row first means the insert at index 2 below never adds it twice. The insert
		// needs rootLayout to already have at least two children, or addView throws
		// IndexOutOfBoundsException.
		arrangethree.rootLayout.removeView(arrangethree.rowLayout);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				(int) (arrangethree.height * arrangethree.ratioSmall * 0.7),
				(int) (arrangethree.height * arrangethree.ratioSmall * 0.7));
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				(int) (arrangethree.height * arrangethree.ratioSmall * 0.7));
		arrangethree.largeButton = new TextView(arrangethree.activity);
		arrangethree.smallButton = new TextView(arrangethree.activity);
		// Kinds 3, 5 and 7 swap the two backgrounds and disable largeButton. Every other kind,
		// including 4, 6 and 8, disables smallButton instead.
		if (kind != 3 && kind != 7 && kind != 5) {
			arrangethree.largeButton.setBackgroundResource(2130838207);
			arrangethree.smallButton.setBackgroundResource(2130838209);
			arrangethree.smallButton.setEnabled(false);
		} else {
			arrangethree.largeButton.setBackgroundResource(2130838209);
			arrangethree.smallButton.setBackgroundResource(2130838207);
			arrangethree.largeButton.setEnabled(false);
		}
		arrangethree.largeButton.setId(1);
		arrangethree.largeButton.setLayoutParams(buttonParams);
		arrangethree.smallButton.setId(2);
		arrangethree.smallButton.setLayoutParams(buttonParams);
		arrangethree.largeButton.setOnClickListener(arrangethree.optionClickListener);
		arrangethree.smallButton.setOnClickListener(arrangethree.optionClickListener);
		TextView largeLabel = new TextView(arrangethree.activity);
		largeLabel.setTextSize(DisplayUtil.scaleTextSize(12));
		largeLabel.setGravity(Gravity.CENTER);
		largeLabel.setTextColor(Color.BLACK);
		largeLabel.setText(arrangethree.getResources().getString(2131493012));
		largeLabel.setLayoutParams(labelParams);
		TextView smallLabel = new TextView(arrangethree.activity);
		smallLabel.setTextSize(DisplayUtil.scaleTextSize(12));
		smallLabel.setGravity(Gravity.CENTER);
		smallLabel.setTextColor(Color.BLACK);
		smallLabel.setText(arrangethree.getResources().getString(2131493011));
		smallLabel.setLayoutParams(labelParams);
		// 已指定玩法时两个选项都不可点
		if (arrangethree.gameTypeCode != null && !arrangethree.gameTypeCode.equals("")) {
			arrangethree.largeButton.setEnabled(false);
			arrangethree.smallButton.setEnabled(false);
		}
		arrangethree.leftColumn.addView(arrangethree.largeButton);
		arrangethree.leftColumn.addView(largeLabel);
		arrangethree.rightColumn.addView(arrangethree.smallButton);
		arrangethree.rightColumn.addView(smallLabel);
		arrangethree.rowLayout.addView(arrangethree.leftColumn);
		arrangethree.rowLayout.addView(arrangethree.rightColumn);
		arrangethree.rootLayout.addView(arrangethree.rowLayout, 2);
	}

	/**
	 * Does its work only while ballsLayout is null, so only the first call builds anything; later
	 * calls do nothing whatever kind they pass. The panel is built before the bottom bar so the
	 * hint and buttons sit below the balls, and ballsLayout joins rootLayout after it is filled.
	 */
	static void buildBallsSection(LPLotteryArrangethree arrangethree, int kind) {
		if (arrangethree.ballsLayout == null) {
			arrangethree.ballsLayout = new LinearLayout(arrangethree.activity);
			LinearLayout.LayoutParams ballsLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			arrangethree.ballsLayout.setLayoutParams(ballsLayoutParams);
			arrangethree.ballsLayout.setOrientation(LinearLayout.VERTICAL);
			arrangethree.ballsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			switch (kind) {
			case 3:
				arrangethree.buildBallPanel(3);
				arrangethree.buildBottomBar(3);
				break;
			case 4:
				arrangethree.buildBallPanel(4);
				arrangethree.buildBottomBar(4);
				break;
			case 5:
				arrangethree.buildBallPanel(5);
				arrangethree.buildBottomBar(5);
				break;
			case 6:
				arrangethree.buildBallPanel(6);
				arrangethree.buildBottomBar(6);
				break;
			case 7:
				arrangethree.buildBallPanel(7);
				arrangethree.buildBottomBar(7);
				break;
			case 8:
				arrangethree.buildBallPanel(8);
				arrangethree.buildBottomBar(8);
				break;
			default:
				break;
			}
			arrangethree.rootLayout.addView(arrangethree.ballsLayout);
		}
	}

	// 期号、开奖时间行和玩法选项行
	static void buildHeader(LPLotteryArrangethree arrangethree) {
		// Computed on every call, though it is used only the first time, when the header is built.
		String time = formatDate(arrangethree.drawTime);
		if (arrangethree.headerLayout == null) {
			arrangethree.headerLayout = new LinearLayout(arrangethree.activity);
			arrangethree.headerLayout.setPadding(0, 5, 0, 5);
			// The four header children use WRAP_CONTENT widths with weights 0.05, 0.24, 0.29 and
			// 0.42, which sum to 1. Leftover width is split in those shares.
			LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			arrangethree.headerLayout.setLayoutParams(headerLayoutParams);
			arrangethree.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView issueLabel = new TextView(arrangethree.activity);
			issueLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			issueLabel.setGravity(Gravity.CENTER);
			issueLabel.setTextColor(Color.BLACK);
			issueLabel.setText(arrangethree.getResources().getString(2131493024));
			arrangethree.headerLayout.addView(issueLabel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.05));
			TextView issueText = new TextView(arrangethree.activity);
			issueText.setTextSize(DisplayUtil.scaleTextSize(12));
			issueText.setText(arrangethree.issueNo);
			issueText.setTextColor(Color.RED);
			issueText.setGravity(Gravity.CENTER);
			arrangethree.headerLayout.addView(issueText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.24));
			TextView timeLabel = new TextView(arrangethree.activity);
			timeLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			timeLabel.setTextColor(Color.BLACK);
			timeLabel.setGravity(Gravity.CENTER);
			timeLabel.setText(arrangethree.getResources().getString(2131493025));
			arrangethree.headerLayout.addView(timeLabel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.29));
			TextView timeText = new TextView(arrangethree.activity);
			timeText.setTextSize(DisplayUtil.scaleTextSize(12));
			timeText.setText(time);
			timeText.setGravity(Gravity.CENTER);
			timeText.setTextColor(Color.RED);
			arrangethree.headerLayout.addView(timeText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.42));
			arrangethree.rootLayout.addView(arrangethree.headerLayout);
		}
		if (arrangethree.optionLayout == null) {
			arrangethree.optionLayout = new LinearLayout(arrangethree.activity);
			arrangethree.optionLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(
					arrangethree.width, (int) (arrangethree.height * arrangethree.ratioSmall));
			arrangethree.optionLayout.setLayoutParams(optionLayoutParams);
			arrangethree.optionLayout.setOrientation(LinearLayout.HORIZONTAL);
			boolean thirdChecked;
			boolean firstChecked;
			boolean secondChecked;
			// Each tab stands for a pair of kinds: 3 and 4 check the first tab, 5 and 6 the
			// second, 7 and 8 the third, and any other value leaves all three unchecked. The last
			// GameTypeTab argument (3, 5, 7) is the first kind of the pair.
			switch (arrangethree.gameType) {
			case 3:
			case 4:
				firstChecked = true;
				thirdChecked = false;
				secondChecked = false;
				break;
			case 5:
			case 6:
				thirdChecked = false;
				firstChecked = false;
				secondChecked = true;
				break;
			case 7:
			case 8:
				thirdChecked = true;
				firstChecked = false;
				secondChecked = false;
				break;
			default:
				thirdChecked = false;
				firstChecked = false;
				secondChecked = false;
				break;
			}
			GameTypeTab firstTab = new GameTypeTab(arrangethree, arrangethree.activity,
					arrangethree.activity.getResources().getString(2131493010), firstChecked, 3);
			GameTypeTab secondTab = new GameTypeTab(arrangethree, arrangethree.activity,
					arrangethree.activity.getResources().getString(2131492985), secondChecked, 5);
			GameTypeTab thirdTab = new GameTypeTab(arrangethree, arrangethree.activity,
					arrangethree.activity.getResources().getString(2131492986), thirdChecked, 7);
			// On a 720 px wide screen each tab is 180 px wide with 28 px margins, and the third
			// tab's right margin is 33 px, so the total is 713 px and fits.
			LinearLayout.LayoutParams firstTabParams = new LinearLayout.LayoutParams(
					(int) (arrangethree.width * 0.25),
					(int) (arrangethree.height * arrangethree.ratioSmall * 0.8), (float) 0.0);
			firstTabParams.leftMargin = (int) (arrangethree.width * 0.04);
			firstTabParams.rightMargin = (int) (arrangethree.width * 0.04);
			LinearLayout.LayoutParams secondTabParams = new LinearLayout.LayoutParams(
					(int) (arrangethree.width * 0.25),
					(int) (arrangethree.height * arrangethree.ratioSmall * 0.8), (float) 0.0);
			secondTabParams.leftMargin = (int) (arrangethree.width * 0.04);
			secondTabParams.rightMargin = (int) (arrangethree.width * 0.04);
			LinearLayout.LayoutParams thirdTabParams = new LinearLayout.LayoutParams(
					(int) (arrangethree.width * 0.25),
					(int) (arrangethree.height * arrangethree.ratioSmall * 0.8), (float) 0.0);
			thirdTabParams.leftMargin = (int) (arrangethree.width * 0.04);
			thirdTabParams.rightMargin = (int) (arrangethree.width * 0.046);
			arrangethree.optionLayout.addView(firstTab, firstTabParams);
			arrangethree.optionLayout.addView(secondTab, secondTabParams);
			arrangethree.optionLayout.addView(thirdTab, thirdTabParams);
			arrangethree.rootLayout.addView(arrangethree.optionLayout);
		}
	}

	// 校验所选号码，拼接请求参数后提交；requesting 为 true 时不重复提交
	static void submit(LPLotteryArrangethree arrangethree) {
		// The selected numbers are appended to this prefix. Each panel's picks are joined with the
		// "," separator given to appendSelected.
		String body = arrangethree.baseUrl + "&" + arrangethree.gameId + "=";
		// Each case breaks out only when its minimum-selection check passes; otherwise it returns
		// and nothing is sent. The minimums are 1 per panel for kind 3, 1 for kinds 4, 6 and 8, 2
		// for kind 5 and 3 for kind 7. Any other gameType skips the checks and falls through with
		// no numbers appended.
		switch (arrangethree.gameType) {
		case 3:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.hundredsPanel.getNumberPad().ballChecks, 1,
					"\u767e\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")
					&& !BallRules.isTooFewSelected(arrangethree.activity, arrangethree.tensPanel.getNumberPad().ballChecks, 1,
							"\u5341\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")
					&& !BallRules.isTooFewSelected(arrangethree.activity, arrangethree.unitsPanel.getNumberPad().ballChecks, 1,
							"\u4e2a\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				DisplayUtil.log("lcStandardRed100_.getBallSelectPanelLayout_().getBallChecks()==="
						+ arrangethree.hundredsPanel.getNumberPad().ballChecks);
				DisplayUtil.log("lcStandardRed10_.getBallSelectPanelLayout_().getBallChecks()==="
						+ arrangethree.hundredsPanel.getNumberPad().ballChecks);
				DisplayUtil.log("lcStandardRed1_.getBallSelectPanelLayout_().getBallChecks()==="
						+ arrangethree.hundredsPanel.getNumberPad().ballChecks);
				// Chained appends give prefix + hundreds + "#" + tens + "#" + units. Each call
				// receives the previous string as its starting text.
				String hundreds = BallRules.appendSelected(arrangethree.hundredsPanel.getNumberPad().ballChecks, body, ",") + "#";
				String tens = BallRules.appendSelected(arrangethree.tensPanel.getNumberPad().ballChecks, hundreds, ",") + "#";
				String units = BallRules.appendSelected(arrangethree.unitsPanel.getNumberPad().ballChecks, tens, ",");
				// Each kind appends its own subGameType code and a lock value equal to the kind;
				// here kind 3 gives subGameType=1211&lock=3.
				body = units + "&subGameType=1211&lock=3";
				break;
			}
			return;
		case 4:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.panelFour.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(arrangethree.panelFour.getNumberPad().ballChecks, body, ",");
				body = selected + "&subGameType=1212&lock=4";
				break;
			}
			return;
		case 5:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.panelFive.getNumberPad().ballChecks, 2,
					"\u81f3\u5c11\u9009\u62e92\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(arrangethree.panelFive.getNumberPad().ballChecks, body, ",");
				body = selected + "&subGameType=1222&lock=5";
				break;
			}
			return;
		case 6:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.panelSix.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(arrangethree.panelSix.getNumberPad().ballChecks, body, ",");
				body = selected + "&subGameType=1223&lock=6";
				break;
			}
			return;
		case 7:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.panelSeven.getNumberPad().ballChecks, 3,
					"\u81f3\u5c11\u9009\u62e93\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(arrangethree.panelSeven.getNumberPad().ballChecks, body, ",");
				body = selected + "&subGameType=1232&lock=7";
				break;
			}
			return;
		case 8:
			if (!BallRules.isTooFewSelected(arrangethree.activity, arrangethree.panelEight.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(arrangethree.panelEight.getNumberPad().ballChecks, body, ",");
				body = selected + "&subGameType=1233&lock=8";
				break;
			}
			return;
		default:
			break;
		}
		System.out.println("body===========" + body);
		// While requesting is true, further submits build the body but send nothing. A
		// RequestResetTask is scheduled 100 ms later on the shared resetTimer. clearRequesting sets
		// the flag back.
		if (!arrangethree.requesting) {
			arrangethree.requesting = true;
			// The timer is created lazily and reused. release cancels it and sets the field to
			// null, because a cancelled java.util.Timer rejects further schedule calls with
			// IllegalStateException.
			if (arrangethree.resetTimer == null) {
				arrangethree.resetTimer = new Timer();
			}
			arrangethree.resetTimer.schedule(new RequestResetTask(arrangethree), 100L);
			arrangethree.activity.sendRequest(body, arrangethree.activity);
		}
	}
	
	// 设置各个ball球为初始状态
	final void resetBallStates() {

		// Swaps in a new all-false array for the current kind's panels, then calls
		// notifyDataSetChanged so their adapters redraw. Lengths used here: 10 for kinds 3, 5 and
		// 7, 28 for kind 4, 27 for kind 6 and 25 for kind 8. The panels for gameType must already
		// exist, or this throws NullPointerException.
		switch (gameType) {
		case 3:
			hundredsPanel.getNumberPad().ballChecks = new boolean[ballCountTen];
			tensPanel.getNumberPad().ballChecks = new boolean[ballCountTen];
			unitsPanel.getNumberPad().ballChecks = new boolean[ballCountTen];

			hundredsPanel.getNumberPad().getAdapter().notifyDataSetChanged();
			tensPanel.getNumberPad().getAdapter().notifyDataSetChanged();
			unitsPanel.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 4:
			panelFour.getNumberPad().ballChecks = new boolean[ballCountTwentyEight];

			panelFour.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 5:
			panelFive.getNumberPad().ballChecks = new boolean[ballCountTen];
			panelFive.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 6:
			panelSix.getNumberPad().ballChecks = new boolean[27];
			panelSix.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 7:
			panelSeven.getNumberPad().ballChecks = new boolean[ballCountTen];
			panelSeven.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 8:
			panelEight.getNumberPad().ballChecks = new boolean[25];
			panelEight.getNumberPad().getAdapter().notifyDataSetChanged();

			break;

		default:
			break;
		}
	}

	/**
	 * Static so code outside the instance, such as the scheduled reset task, can reopen submit. It
	 * does not touch resetTimer.
	 */
	static void clearRequesting(LPLotteryArrangethree arrangethree) {
		arrangethree.requesting = false;
	}

	/*****************************************************************************/
	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final void release(View view) {

		if (hundredsPanel != null) {
			hundredsPanel.recycleBitmaps();
		}

		if (tensPanel != null) {
			tensPanel.recycleBitmaps();
		}

		if (unitsPanel != null) {
			unitsPanel.recycleBitmaps();
		}

		if (panelFour != null) {
			panelFour.recycleBitmaps();
		}

		if (panelFive != null) {
			panelFive.recycleBitmaps();
		}

		if (panelSix != null) {
			panelSix.recycleBitmaps();
		}

		if (panelSeven != null) {
			panelSeven.recycleBitmaps();
		}

		if (panelEight != null) {
			panelEight.recycleBitmaps();
		}
		if (this.clearBitmap != null) {
			this.clearBitmap.recycle();
		}
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
			requesting = false;
		}
		LayoutBinder.bind(activity, this).unbind();
	}

	@Override
	public final void setListener(ItemCallback aListener) {
		this.listener = aListener;
	}

	@Override
	public final void setPageData(ItemData data) {

	}

	@Override
	public final void setTitleText(String title) {

	}

	@Override
	public final void onVisibilityChanged(boolean isVisibility) {

	}

	@Override
	public final void init() {
		// width and height must be set before any build method runs, because every size is derived
		// from them.
		width = DisplayUtil.screenWidth;

		// The content height lives in a shared static field and is computed only while it is 0.
		// The first instance to init fixes the value for all later ones: bodyLayout height minus
		// two bar heights.
		if (BOCDetailView.contentHeight == 0) {
			BOCDetailView.contentHeight = activity.bodyLayout.getHeight()
			- (BaseView.barHeight * 2);
		}

		height = BOCDetailView.contentHeight;

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// scrollView and rootLayout are created together only on the first init. Because the
		// rootLayout check is nested, a later init never makes a second root.
		if (scrollView == null) {
			scrollView = new ScrollView(activity);
			LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
					width, LayoutParams.WRAP_CONTENT);
			scrollView.setBackgroundColor(this.getResources().getColor(
					2131361804));
			scrollView.setLayoutParams(scrollViewLayoutParams);

			if (rootLayout == null) {
				rootLayout = new LinearLayout(activity);
				rootLayout.setGravity(Gravity.TOP);
				rootLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
						width, LayoutParams.WRAP_CONTENT);
				rootLayout.setLayoutParams(rootLayoutParams);
				scrollView.addView(rootLayout);
			}
			addView(scrollView);
		}

		// A null or empty code gives gameType 3; "6" gives 6. A non-numeric code throws
		// NumberFormatException here.
		this.gameType = gameTypeCode == null || "".equals(gameTypeCode) ? 3
				: Integer.parseInt(gameTypeCode);

		// The view building is posted to the UI thread, so it runs after init returns.
		activity.runOnUiThread(new UiUpdateRunnable(this));
	}

	@Override
	public final int getViewWidth() {
		return this.getWidth();
	}

	@Override
	public final int getViewHeight() {
		return this.getHeight();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isClosable() {
		return false;
	}

	@Override
	public final ItemCallback getListener() {
		return listener;
	}

	@Override
	public final ItemData getPageData() {
		return null;
	}

	@Override
	public final void selectDefaultBalls() {
		// 清空选投注号码
		resetBallStates();
		// Each returned index is written straight into ballChecks, so it must be below the array
		// length resetBallStates just set for that kind. The third randomPick argument matches
		// submit's minimum for the kind: 1, 2 for kind 5, 3 for kind 7. Kind 3 picks separately
		// for each of its three panels.
		switch (gameType) {
		case 3:
			int[] one = BallRules.randomPick(9, 0, 1);
			int[] two = BallRules.randomPick(9, 0, 1);
			int[] three = BallRules.randomPick(9, 0, 1);
			hundredsPanel.getNumberPad().ballChecks[one[0]] = true;
			hundredsPanel.getNumberPad().getAdapter().notifyDataSetChanged();

			tensPanel.getNumberPad().ballChecks[two[0]] = true;
			tensPanel.getNumberPad().getAdapter().notifyDataSetChanged();

			unitsPanel.getNumberPad().ballChecks[three[0]] = true;
			unitsPanel.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 4:
			int[] num1 = BallRules.randomPick(27, 0, 1);

			panelFour.getNumberPad().ballChecks[num1[0]] = true;

			panelFour.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 5:
			int[] num2 = BallRules.randomPick(9, 0, 2);

			for (int i = 0; i < num2.length; i++) {
				panelFive.getNumberPad().ballChecks[num2[i]] = true;
			}

			panelFive.getNumberPad().getAdapter().notifyDataSetChanged();

			break;

		case 6:
			int[] num3 = BallRules.randomPick(26, 1, 1);

			panelSix.getNumberPad().ballChecks[num3[0]] = true;

			panelSix.getNumberPad().getAdapter().notifyDataSetChanged();

			break;

		case 7:
			int[] num4 = BallRules.randomPick(9, 0, 3);

			for (int i = 0; i < num4.length; i++) {
				panelSeven.getNumberPad().ballChecks[num4[i]] = true;
			}

			panelSeven.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		case 8:
			int[] num5 = BallRules.randomPick(24, 3, 1);

			panelEight.getNumberPad().ballChecks[num5[0]] = true;

			panelEight.getNumberPad().getAdapter().notifyDataSetChanged();

			break;

		default:
			break;
		}
	}

}
