/*
 * Builds a lottery number picker view with an issue and draw-time header, two choice buttons for
 * the pick mode, ball panels, and a row holding a clear button and an icon button. Nothing is laid
 * out at construction: onShow sizes the view from the shared screen width and the cached content
 * height, creates the scroll view and its content column once, and then posts a ShowRunnable to
 * the UI thread. Mode 1 shows one panel sized by redBallCount (33) and one sized by blueBallCount
 * (16). Mode 2 shows two 33-ball panels and one 16-ball panel. selectedType decides which panel
 * set resetSelections and randomizeSelections act on, and the static checks inspect the two
 * 33-ball panels of mode 2.
 */
package com.zalnolia.bankps;

import android.app.AlertDialog;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Of the overridden interface methods, onShow, randomizeSelections and recycle carry the
 * behaviour; the rest return this view, its size, the stored listener, null or false, or do
 * nothing.
 */
public class LPLotteryDoubleBall extends LinearLayout implements FormItem,
		Refreshable {

	/**
	 * Set by casting the Context in the main constructor; every child view built here is created
	 * with it.
	 */
	BaseView activity;
	String gameName;
	String type;
	String issueNo;
	/**
	 * Raw draw time in yyyyMMddHHmmss form; buildHeader shows it through formatDate.
	 */
	String time;
	private ScrollView scrollView;
	LinearLayout contentLayout;
	LinearLayout bodyLayout; // 主体部分
	private LinearLayout ballLayout; // 选球部件
	LinearLayout infoRow; // 顶部信息
	LinearLayout choiceRow; // 选号方式
	private LinearLayout hintLayout;
	private LinearLayout pickerLayout;
	private LinearLayout leftButtonLayout;
	private LinearLayout spacerLayout;
	private LinearLayout rightButtonLayout;
	private Bitmap iconBitmap;
	private ImageView iconButton;
	private TextView actionButton;
	private final int redBallCount = 33;
	private final int blueBallCount = 16;
	private final int startType = 1;
	/**
	 * Height fraction of the choice row; rowRatio below sizes the ball panels and the picker row
	 * instead.
	 */
	private final float rowHeightRatio = 0.1f;
	private final float panelRatio = 0.13f;
	private final float rowRatio = 0.13f;
	private final float buttonHeightRatio = 0.08f;
	private final float buttonWidthRatio = 0.25f;
	private final float iconRatio = 0.12f;
	private ItemCallback listener;
	String gameCode;

	// 第一种方式
	LPLotteryContainerView firstRedPanel;
	LPLotteryContainerView firstBluePanel;
	// 第二种方式
	LPLotteryContainerView secondPanelA;
	LPLotteryContainerView secondPanelB;
	LPLotteryContainerView secondPanelC;

	/**
	 * 1 means the first mode; resetSelections and randomizeSelections treat any other value as the
	 * second mode.
	 */
	int selectedType = 1; //选号第几个子类型
	boolean loaded = false;
	/**
	 * Stay 0 until onShow fills them, and every build method sizes its views from them, so
	 * building must come after onShow.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	public LPLotteryDoubleBall(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LPLotteryDoubleBall(Context context, String gameName, String type,
			String issueNo, String time, String gameCode) {
		super(context);
		// The context must be a BaseView, otherwise this cast throws ClassCastException.
		activity = (BaseView) context;
		this.gameName = gameName;
		this.type = type;
		this.gameCode = gameCode;
		this.issueNo = issueNo;
		this.time = time;
		// 视图在onShow中加载
		LayoutBinder.bind(activity, this);

	}

	/** 根据选号方式添加球面板 */
	private void addPanels(int type) {
		// ballLayout is created once and reused across mode switches.
		if (ballLayout == null) {
			ballLayout = new LinearLayout(activity);
			ballLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			ballLayout.setOrientation(LinearLayout.VERTICAL);
			ballLayout.setGravity(Gravity.LEFT);
		}
		// Clearing first lets a mode switch replace the visible panels. The panels themselves are
		// cached in fields, so selections made in the other mode survive the switch.
		ballLayout.removeAllViews();
		switch (type) {
		case 1:
			if (firstRedPanel == null) {
				// Each panel is screenWidth wide and screenHeight * 0.13 tall, e.g. 130 px when
				// screenHeight is 1000.
				firstRedPanel = new LPLotteryContainerView(activity,
						screenWidth, (int) (screenHeight * rowRatio), 1,
						redBallCount, 1, true, 1);
			}
			if (firstBluePanel == null) {
				firstBluePanel = new LPLotteryContainerView(activity,
						screenWidth, (int) (screenHeight * rowRatio), 2,
						blueBallCount, 2, true, 1);
			}
			ballLayout.addView(firstRedPanel);
			ballLayout.addView(firstBluePanel);
			break;
		case 2:
			if (secondPanelA == null) {
				secondPanelA = new LPLotteryContainerView(activity,
						screenWidth, (int) (screenHeight * rowRatio), 1,
						redBallCount, 3, true, 1);
			}
			if (secondPanelB == null) {
				secondPanelB = new LPLotteryContainerView(activity,
						screenWidth, (int) (screenHeight * rowRatio), 1,
						redBallCount, 4, true, 1);
			}
			if (secondPanelC == null) {
				secondPanelC = new LPLotteryContainerView(activity,
						screenWidth, (int) (screenHeight * rowRatio), 2,
						blueBallCount, 5, true, 1);
			}
			ballLayout.addView(secondPanelA);
			ballLayout.addView(secondPanelB);
			ballLayout.addView(secondPanelC);
			break;
		}
		// Appends to bodyLayout, so bodyLayout must already exist when this runs.
		bodyLayout.addView(ballLayout);
	}

	/** 检查第二种方式中两组红球的选择总数，不合规时弹出提示 */
	static boolean checkBallCount(LPLotteryDoubleBall ball, BaseView view,
			boolean[] firstSelected, boolean[] secondSelected) {
		// Returns true when the combined count of the two mode-2 red selections is out of range,
		// after showing a dialog.
		boolean invalid = false;
		List<String> firstList = new ArrayList<String>();
		List<String> secondList = new ArrayList<String>();
		// The passed arrays only set the loop lengths; the flags are read from the secondPanelA
		// and secondPanelB pads, so the passed arrays must not be longer than those.
		for (int i = 0; i < firstSelected.length; i++) {
			if (ball.secondPanelA.getNumberPad().selected[i]) {
				firstList.add("" + i);
			}
		}
		for (int i = 0; i < secondSelected.length; i++) {
			if (ball.secondPanelB.getNumberPad().selected[i]) {
				secondList.add("" + i);
			}
		}
		// Example: 5 picks in A and 2 in B give 7, which passes; 15 and 6 give 21, which exceeds
		// 20 and fails.
		int total = firstList.size() + secondList.size();
		if (total < 7) {
			new AlertDialog.Builder(view).setTitle("温馨提示")
					.setMessage(view.getResources().getString(2131492997))
					.setPositiveButton("确定", null).show();
			invalid = true;
		} else if (total > 20) {
			new AlertDialog.Builder(view).setTitle("温馨提示")
					.setMessage(view.getResources().getString(2131493004))
					.setPositiveButton("确定", null).show();
			invalid = true;
		}
		return invalid;
	}

	/** 检查第二种方式中两组红球是否有重复号码，有则弹出提示 */
	static boolean checkDuplicateBalls(LPLotteryDoubleBall ball,
			BaseView view, boolean[] firstSelected, boolean[] secondSelected,
			String message) {
		// Returns true and shows the given message when some index is selected in both
		// secondPanelA and secondPanelB.
		boolean duplicated = false;
		List<String> firstList = new ArrayList<String>();
		List<String> secondList = new ArrayList<String>();
		for (int i = 0; i < firstSelected.length; i++) {
			if (ball.secondPanelA.getNumberPad().selected[i]) {
				firstList.add("" + i);
			}
		}
		for (int i = 0; i < secondSelected.length; i++) {
			if (ball.secondPanelB.getNumberPad().selected[i]) {
				secondList.add("" + i);
			}
		}
		// Indexes are compared as decimal strings. The loop stops at the first shared one, so at
		// most one dialog appears.
		for (int i = 0; i < firstList.size(); i++) {
			if (secondList.contains(firstList.get(i))) {
				duplicated = true;
				new AlertDialog.Builder(view).setTitle("温馨提示")
						.setMessage(message).setPositiveButton("确定", null)
						.show();
				break;
			}
		}
		return duplicated;
	}

	/**
	 * @Name formatDate
	 * @Description 格式化时间
	 * @Param str
	 *            原始字符串，需要进行转换的
	 * @Return the str converted
	 */
	static String formatDate(String str) {
		// Reparses a yyyyMMddHHmmss string and rewrites it as yyyy-MM-dd HH:mm:ss.
		Date date = null;
		try {
			SimpleDateFormat oldFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			date = oldFormat.parse(str);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, date is still null and formatting it throws. The empty catch then
		// leaves newStr empty, so unparsable input shows as blank text rather than crashing.
		String newStr = "";
		try {
			SimpleDateFormat newFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			newStr = newFormat.format(date);
		} catch (Exception e) {
		}
		return newStr;
	}

	static void showPanels(LPLotteryDoubleBall ball, int type) {
		// Gives callers of this static helper a way to reach the private addPanels.
		ball.addPanels(type);
	}

	/** 添加顶部信息和选号方式 */
	static void buildHeader(LPLotteryDoubleBall ball) {
		String timeText = formatDate(ball.time);
		// Built only once. The four labels share the row by weight: 0.05, 0.24, 0.29 and 0.42.
		if (ball.infoRow == null) {
			ball.infoRow = new LinearLayout(ball.activity);
			ball.infoRow.setPadding(0, 5, 0, 5);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ball.infoRow.setLayoutParams(infoParams);
			ball.infoRow.setOrientation(LinearLayout.HORIZONTAL);

			TextView issueLabel = new TextView(ball.activity);
			issueLabel.setTextSize(DisplayUtil.sp(12));
			issueLabel.setGravity(Gravity.CENTER);
			issueLabel.setTextColor(Color.BLACK);
			issueLabel.setText(ball.getResources().getString(2131493024));
			ball.infoRow.addView(issueLabel, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.05f));

			TextView issueView = new TextView(ball.activity);
			issueView.setTextSize(DisplayUtil.sp(12));
			issueView.setText(ball.issueNo);
			issueView.setTextColor(Color.RED);
			issueView.setGravity(Gravity.CENTER);
			ball.infoRow.addView(issueView, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.24f));

			TextView timeLabel = new TextView(ball.activity);
			timeLabel.setTextSize(DisplayUtil.sp(12));
			timeLabel.setTextColor(Color.BLACK);
			timeLabel.setText(ball.getResources().getString(2131493025));
			ball.infoRow.addView(timeLabel, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.29f));

			TextView timeView = new TextView(ball.activity);
			timeView.setTextSize(DisplayUtil.sp(12));
			timeView.setText(timeText);
			timeView.setGravity(Gravity.LEFT);
			timeView.setTextColor(Color.RED);
			ball.infoRow.addView(timeView, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.42f));

			ball.contentLayout.addView(ball.infoRow);
		}
		if (ball.choiceRow == null) {
			ball.choiceRow = new LinearLayout(ball.activity);
			ball.choiceRow.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					ball.screenWidth,
					(int) (ball.screenHeight * ball.rowHeightRatio));
			ball.choiceRow.setLayoutParams(rowParams);
			// A null or empty type preselects the first choice. Otherwise type must parse as an
			// integer, or Integer.parseInt throws NumberFormatException.
			ChoiceButton firstChoice = new ChoiceButton(ball, ball.activity,
					ball.activity.getResources().getString(2131492976),
					ball.type == null || "".equals(ball.type)
							|| Integer.parseInt(ball.type) == 1, 1);
			ChoiceButton secondChoice = new ChoiceButton(ball, ball.activity,
					ball.activity.getResources().getString(2131492977),
					ball.type != null && !"".equals(ball.type)
							&& Integer.parseInt(ball.type) == 2, 2);
			// With a 720 px width each button is 259 px wide. Margins are 46 px between and around
			// the buttons and 54 px at the right end, about 92 percent of the row in total.
			LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(
					(int) (ball.screenWidth * 0.36),
					(int) (ball.screenHeight * ball.rowHeightRatio * 0.8), 0.0f);
			firstParams.rightMargin = (int) (ball.screenWidth * 0.065);
			LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(
					(int) (ball.screenWidth * 0.36),
					(int) (ball.screenHeight * ball.rowHeightRatio * 0.8), 0.0f);
			secondParams.leftMargin = (int) (ball.screenWidth * 0.065);
			secondParams.rightMargin = (int) (ball.screenWidth * 0.075);
			ball.choiceRow.addView(firstChoice, firstParams);
			ball.choiceRow.addView(secondChoice, secondParams);
			// Keeps selectedType in step with the preselected choice button, defaulting to 1.
			ball.selectedType = ball.type != null && !"".equals(ball.type) ? Integer
					.parseInt(ball.type) : 1;
			ball.contentLayout.addView(ball.choiceRow);
		}
	}

	/** 添加选球主体部分 */
	static void buildBody(LPLotteryDoubleBall ball) {
		// Built once. For type 1 or 2 the panels are added before the selector row, so the buttons
		// sit below the balls.
		if (ball.bodyLayout == null) {
			ball.bodyLayout = new LinearLayout(ball.activity);
			LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			ball.bodyLayout.setLayoutParams(bodyParams);
			ball.bodyLayout.setOrientation(LinearLayout.VERTICAL);
			ball.bodyLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (ball.type != null && !"".equals(ball.type)) {
				switch (Integer.parseInt(ball.type)) {
				case 1:
					ball.addPanels(1);
					ball.buildSelectorRow();
					break;
				case 2:
					ball.addPanels(2);
					ball.buildSelectorRow();
					break;
				// Any other numeric type leaves the body with no panels or buttons.
				default:
					break;
				}
			} else {
				ball.addPanels(1);
				ball.buildSelectorRow();
			}
			ball.contentLayout.addView(ball.bodyLayout);
		}
	}

	/** 添加选号操作按钮 */
	final void buildSelectorRow() {

		// A new title view is made on each call, while the containers below are cached and emptied
		// before being refilled.
		TextView titleView = new TextView(activity);
		titleView.setPadding(0, 0,DisplayUtil.dp(5), 5);
		titleView.setTextSize(DisplayUtil.sp(13));
		titleView.setGravity(Gravity.RIGHT);
		titleView.setTextColor(android.graphics.Color.BLACK);
		titleView.setText(getResources().getString(R.string.lp_select_number));

		if (hintLayout == null) {
			hintLayout = new LinearLayout(activity);
			hintLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			hintLayout.setLayoutParams(infoParams);
			hintLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (pickerLayout == null) {
			pickerLayout = new LinearLayout(activity);
			pickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					(int) (screenHeight * rowRatio));
			pickerLayout.setLayoutParams(infoParams);
			pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (leftButtonLayout == null) {
			leftButtonLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.1f);
			infoParams.rightMargin = 5;
			leftButtonLayout.setLayoutParams(infoParams);
			leftButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (spacerLayout == null) {
			spacerLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
			spacerLayout.setLayoutParams(infoParams);
			spacerLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (rightButtonLayout == null) {
			rightButtonLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.1f);
			infoParams.rightMargin = 5;
			rightButtonLayout.setLayoutParams(infoParams);
			rightButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Each container is emptied before the cached buttons are re-added, so repeated calls
		// never stack duplicate children.
		leftButtonLayout.removeAllViews();
		spacerLayout.removeAllViews();
		rightButtonLayout.removeAllViews();

		pickerLayout.removeAllViews();
		hintLayout.removeAllViewsInLayout();

		// The bitmap is scaled to 0.11875 of DisplayUtil.screenWidth and the ImageView to 0.12 of
		// screenWidth. At 720 px that gives 85 px and 86 px.
		if (iconBitmap == null) {
			iconBitmap = DisplayUtil.loadBitmap(activity.getResources(),
					R.drawable.lp_more_button_bg);
			iconBitmap = DisplayUtil.scaleBitmap(iconBitmap,(int) (DisplayUtil.screenWidth * 0.11875f),(int) (DisplayUtil.screenWidth * 0.11875f),0);
		}
		if (iconButton == null) {
			iconButton = new ImageView(activity);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					(int) (screenWidth * iconRatio),
					(int) (screenWidth * iconRatio));
			iconButton.setLayoutParams(buttonParams);
			if(iconBitmap != null){
				iconButton.setImageBitmap(iconBitmap);
			}
			// The icon image is only set when loading and scaling produced a bitmap; the click
			// handler is attached either way.
			iconButton.setOnClickListener(new ImageClickListener2(this));
		}
		if (actionButton == null) {
			actionButton = new TextView(activity);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					(int) (screenWidth * buttonWidthRatio),
					(int) (screenHeight * buttonHeightRatio));
			actionButton.setLayoutParams(buttonParams);
			actionButton.setTextSize(DisplayUtil.sp(13));
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setText(R.string.order_clear_all);
			actionButton.setBackgroundResource(R.drawable.bg_repeat_btn_0);
			actionButton.setOnClickListener(new ClearClickListener2(this));
		}
		leftButtonLayout.addView(actionButton);
		rightButtonLayout.addView(iconButton);

		// Despite their names, rightButtonLayout, which holds the icon, goes first and
		// leftButtonLayout, which holds the clear button, goes last. Weights 0.1/0.8/0.1 push them
		// to the two edges.
		pickerLayout.addView(rightButtonLayout);
		pickerLayout.addView(spacerLayout);
		pickerLayout.addView(leftButtonLayout);

		hintLayout.addView(titleView);
		hintLayout.addView(pickerLayout);
		bodyLayout.addView(hintLayout);
	}

	/** 清空操作 */
	final void resetSelections() {
		// The panels of the current mode must already exist, or the dereferences below throw.
		switch (selectedType) {
		case 1:
			// Fresh arrays of count + 1 entries give valid indexes 0 to 33 for red and 0 to 16 for
			// blue. notifyDataSetChanged then redraws each pad from its new array.
			firstRedPanel.getNumberPad().selected = new boolean[redBallCount + 1];
			firstBluePanel.getNumberPad().selected = new boolean[blueBallCount + 1];
			firstRedPanel.getNumberPad().getAdapter().notifyDataSetChanged();
			firstBluePanel.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		default:
			secondPanelA.getNumberPad().selected = new boolean[redBallCount + 1];
			secondPanelB.getNumberPad().selected = new boolean[redBallCount + 1];
			secondPanelC.getNumberPad().selected = new boolean[blueBallCount + 1];
			secondPanelA.getNumberPad().getAdapter().notifyDataSetChanged();
			secondPanelB.getNumberPad().getAdapter().notifyDataSetChanged();
			secondPanelC.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		}
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final void setMenu(ItemData m) {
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
	public final boolean isScrollable() {
		return false;
	}

	@Override
	public final ItemCallback getListener() {
		return listener;
	}

	@Override
	public final void setListener(ItemCallback listener) {
		this.listener = listener;
	}

	@Override
	public final ItemData getMenu() {
		return null;
	}

	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final void recycle(View v) {
		// Each panel is only created when its mode is first shown, so only the non-null ones are
		// recycled, and then the shared icon bitmap.
		if (firstRedPanel != null) {
			firstRedPanel.recycleBitmaps();
		}
		if (firstBluePanel != null) {
			firstBluePanel.recycleBitmaps();
		}
		if (secondPanelA != null) {
			secondPanelA.recycleBitmaps();
		}
		if (secondPanelB != null) {
			secondPanelB.recycleBitmaps();
		}
		if (secondPanelC != null) {
			secondPanelC.recycleBitmaps();
		}
		if(iconBitmap != null){
			iconBitmap.recycle();
		}
		LayoutBinder.bind(activity, this).unbind();
	}

	@Override
	public final void setRefreshing(boolean refreshing) {
	}

	// 执行了显示操作才执行显示数据的操作
	@Override
	public final void onShow() {
		screenWidth = DisplayUtil.screenWidth;
		// The content height is computed once as the content view height minus twice the vertical
		// margin, then reused from the static field by every later view.
		if (BOCDetailView.contentHeight == 0) {
			BOCDetailView.contentHeight = activity.contentView.getHeight()
					- (BaseView.verticalMargin * 2);
		}
		screenHeight = BOCDetailView.contentHeight;

		LayoutParams relLParams = new LayoutParams(screenWidth,
				LayoutParams.FILL_PARENT);
		super.setLayoutParams(relLParams);

		// The scroll view and its content column are created on the first onShow only; later calls
		// just resize this view and post a new ShowRunnable.
		if (scrollView == null) {
			scrollView = new ScrollView(activity);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					screenWidth, LayoutParams.WRAP_CONTENT);
			scrollView.setBackgroundColor(getResources().getColor(
					R.color.BackgroundColor));
			scrollView.setLayoutParams(infoParams);
			if (contentLayout == null) {
				contentLayout = new LinearLayout(activity);
				contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams infoPara = new LayoutParams(screenWidth,
						LayoutParams.WRAP_CONTENT);
				// Leaves a 200 px bottom margin below the content inside the scroll view.
				infoPara.setMargins(0, 0, 0, 200);
				contentLayout.setLayoutParams(infoPara);
				scrollView.addView(contentLayout);
			}
			this.addView(scrollView);
		}

		activity.runOnUiThread(new ShowRunnable(this));

	}

	/** 自动选号功能 */
	@Override
	public final void randomizeSelections() {
		// Resetting first gives clean arrays, so the picks below replace earlier selections
		// instead of adding to them.
		resetSelections();
		switch (selectedType) {
		case 1:
			// Each value returned by BallRules.pick is used directly as an index into the pad's
			// selected array, so values must stay within 0 to count.
			int[] redResults = BallRules.pick(redBallCount, 1, 6);
			int[] blueResults = BallRules.pick(blueBallCount, 1, 1);

			for (int i = 0; i < redResults.length; i++) {
				firstRedPanel.getNumberPad().selected[redResults[i]] = true;
			}
			firstRedPanel.getNumberPad().getAdapter().notifyDataSetChanged();

			for (int i = 0; i < blueResults.length; i++) {
				firstBluePanel.getNumberPad().selected[blueResults[i]] = true;
			}
			firstBluePanel.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		default:
			int[] resultA = BallRules.pick(redBallCount, 1, 5);

			int[] resultB, resultC;

			// resultB is redrawn until none of its values equals a value in resultA, so the two
			// red panels never share an index, the condition checkDuplicateBalls rejects. resultC
			// is drawn only after that.
			while (true) {
				boolean flag = true;
				resultB = BallRules.pick(redBallCount, 1, 2);
				for (int i = 0; i < resultA.length; i++) {
					for (int j = 0; j < resultB.length; j++) {
						if (resultA[i] == resultB[j]) {
							flag = false;
						}
					}
				}
				if (!flag) {
					continue;
				}
				resultC = BallRules.pick(blueBallCount, 1, 1);
				break;
			}
			for (int i = 0; i < resultA.length; i++) {
				secondPanelA.getNumberPad().selected[resultA[i]] = true;
			}
			for (int i = 0; i < resultB.length; i++) {
				secondPanelB.getNumberPad().selected[resultB[i]] = true;
			}
			for (int i = 0; i < resultC.length; i++) {
				secondPanelC.getNumberPad().selected[resultC[i]] = true;
			}
			// The adapters are notified only after all three arrays are filled, so each pad
			// redraws once with its final state.
			secondPanelA.getNumberPad().getAdapter().notifyDataSetChanged();
			secondPanelB.getNumberPad().getAdapter().notifyDataSetChanged();
			secondPanelC.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		}
	}
}
