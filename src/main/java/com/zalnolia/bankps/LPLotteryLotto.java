/*
 * Builds a scrollable lottery number-picking form item with four parts: a row showing the issue
 * and end time, a grid of 35 red balls, a grid of 12 blue balls, and a hint line above a row with
 * an icon and a confirm button. setupLayout fixes the width to the screen and takes the height
 * from the shared detail height. It then creates the ScrollView and its vertical contentLayout and
 * hands LottoSetupRunnable to runOnUiThread. The static helpers addEndTimeRow and addBallSection
 * append into contentLayout and size their views from screenWidth and contentHeight, so
 * setupLayout must have run before either. resetSelection clears both grids and marks a fresh
 * random pick, and recycle frees the bitmaps.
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

/**
 * 乐透本身不用直接返回值。仅需封装。
 */
public class LPLotteryLotto extends LinearLayout implements FormItem,
		Refreshable {

//	data
	private final int redBallCount = 35;
	/**
	 * Together with redBallCount above, this sets the ball count of each grid and the length of
	 * each selection array. resetSelection allocates count + 1 slots, so ball numbers 1 to count
	 * index the array directly without any shift.
	 */
	private final int blueBallCount = 12;
	private final int minPick = 1;
	/**
	 * Each ratio multiplies either contentHeight (ball grid height, button height, action-row
	 * height) or screenWidth (button width, icon side). With contentHeight 1000 and screenWidth
	 * 720, a grid gets 130, the action row 130 tall, the button 180 by 80 and the icon 86 square.
	 */
	private final float ballRatio = (float) 0.13;
	private final float buttonHeightRatio = (float) 0.08;
	private final float ballGapRatio = (float) 0.13;
	private final float buttonWidthRatio = (float) 0.25;
	private final float iconRatio = (float) 0.12;
	
//	view bean
	BaseView baseView; // 保存基本的上下文
	String title;
	private String subtitle;
	String type;
	String issue;
	/**
	 * Expected in yyyyMMddHHmmss form; formatDate turns it into the displayed end time, or into an
	 * empty string if it does not parse.
	 */
	String endTime; // 结束时间
	
//	view
	LinearLayout contentLayout; // 内容容器
	/**
	 * Has weight 8 against weight 1 for iconRow and confirmRow. It takes about eight tenths of the
	 * action row's spare width, which pushes the icon to the left and the button to the right.
	 */
	LinearLayout spacerLayout; // 按钮行中的占位
	LinearLayout numbersSection; // 选号区域
	LinearLayout confirmRow; // 按钮容器

	LinearLayout actionRow; // 按钮行
	LinearLayout iconRow; // icon容器
	ImageView iconView;
	TextView confirmButton; // 按钮
	LinearLayout ballLayout; // 两种球容器，父容器 
	LinearLayout bottomSection; // 提示文字与按钮行
	LinearLayout endTimeRow; // 结束时间行
	
	
	/**
	 * Created once in setupLayout; its single child is contentLayout, which every section is added
	 * to.
	 */
	private ScrollView scrollView; // 用来放内容容器
	LPLotteryContainerView redBallGrid; // 红蓝球网格
	LPLotteryContainerView blueBallGrid;
	
	// util
	Bitmap iconBitmap;
	/**
	 * Both values are copied in setupLayout and stay 0 before that, which would give zero-height
	 * grids, rows and button.
	 */
	int screenWidth = 0;
	int contentHeight = 0;
	boolean initialized = false;
	
	/**
	 * Only calls super; baseView, the text fields and the containers all stay null on this path.
	 */
	public LPLotteryLotto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * context must be a BaseView, since it is cast here and later used to create every child view
	 * and to run setup on the UI thread. recycle calls release on the LayoutBinder instance
	 * obtained with the same arguments.
	 */
	public LPLotteryLotto(Context context, String title,String subtitle,String issue,String endTime,String type) {
		super(context);
		baseView = (BaseView) context;
		this.title = title;
		this.subtitle = subtitle;
		this.type = type;
		this.issue=issue;
		this.endTime=endTime;
		LayoutBinder.getInstance(baseView, this);
	}

	// 期数与结束时间行
	static void addEndTimeRow(LPLotteryLotto lotto) {
		// Formatted before the guard, so the time is computed and logged on every call, even when
		// the row already exists.
		String time = formatDate(lotto.endTime);
		DisplayUtil.log("\u7ed3\u675f\u65f6\u95f4===" + time);
		if (lotto.endTimeRow == null) {
			lotto.endTimeRow = new LinearLayout(lotto.baseView);
			lotto.endTimeRow.setPadding(0, 5, 0, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lotto.endTimeRow.setLayoutParams(params);
			lotto.endTimeRow.setOrientation(LinearLayout.HORIZONTAL);
			TextView issueLabel = new TextView(lotto.baseView);
			issueLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			issueLabel.setGravity(Gravity.CENTER);
			issueLabel.setTextColor(Color.BLACK);
			issueLabel.setText(lotto.getResources().getString(2131493024));
			lotto.endTimeRow.addView(issueLabel, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.05F));
			TextView issueText = new TextView(lotto.baseView);
			issueText.setTextSize(DisplayUtil.scaleTextSize(12));
			issueText.setText(lotto.issue);
			issueText.setTextColor(Color.RED);
			issueText.setGravity(Gravity.CENTER);
			lotto.endTimeRow.addView(issueText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.24F));
			TextView endTimeLabel = new TextView(lotto.baseView);
			endTimeLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			endTimeLabel.setTextColor(Color.BLACK);
			endTimeLabel.setText(lotto.getResources().getString(2131493025));
			lotto.endTimeRow.addView(endTimeLabel, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.29F));
			TextView endTimeText = new TextView(lotto.baseView);
			endTimeText.setTextSize(DisplayUtil.scaleTextSize(12));
			endTimeText.setText(time);
			endTimeText.setGravity(Gravity.CENTER);
			endTimeText.setTextColor(Color.RED);
			lotto.endTimeRow.addView(endTimeText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.42F));
			// contentLayout must already exist here; setupLayout creates it.
			lotto.contentLayout.addView(lotto.endTimeRow);
		}
	}

	// 友情格式化日期 

	static String formatDate(String date) {
		Date d = null;
		try {
			d = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String s = "";
		// Formatting a null date throws, and this catch turns that into an empty string, so an
		// unparseable endTime shows as blank instead of stopping the layout.
		try {
			s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
		} catch (Exception e) {
		}
		return s;
	}

	// 选号区：红蓝球网格、提示文字与按钮行
	static void addBallSection(LPLotteryLotto lotto) {
		if (lotto.numbersSection == null) {
			lotto.numbersSection = new LinearLayout(lotto.baseView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lotto.numbersSection.setLayoutParams(params);
			lotto.numbersSection.setOrientation(LinearLayout.VERTICAL);
			lotto.numbersSection.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (lotto.ballLayout == null) {
				lotto.ballLayout = new LinearLayout(lotto.baseView);
				LinearLayout.LayoutParams ballParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lotto.ballLayout.setLayoutParams(ballParams);
				lotto.ballLayout.setOrientation(LinearLayout.VERTICAL);
				lotto.ballLayout.setGravity(Gravity.LEFT);
			}
			// Empties ballLayout so that the two grids become its only children, red first and
			// blue second.
			lotto.ballLayout.removeAllViews();
			if (lotto.redBallGrid == null) {
				// The red and blue grids are built the same way, except for the ball count (35
				// versus 12) and two integer arguments (1 versus 2, and 22 versus 23). Both get
				// screenWidth and contentHeight × ballRatio.
				lotto.redBallGrid = new LPLotteryContainerView(lotto.baseView, lotto.screenWidth,
						(int) (lotto.contentHeight * lotto.ballRatio), 1, lotto.redBallCount, 22, true, 1);
			}
			if (lotto.blueBallGrid == null) {
				lotto.blueBallGrid = new LPLotteryContainerView(lotto.baseView, lotto.screenWidth,
						(int) (lotto.contentHeight * lotto.ballRatio), 2, lotto.blueBallCount, 23, true, 1);
			}
			lotto.ballLayout.addView(lotto.redBallGrid);
			lotto.ballLayout.addView(lotto.blueBallGrid);
			lotto.numbersSection.addView(lotto.ballLayout);
			TextView hintText = new TextView(lotto.baseView);
			hintText.setPadding(0, 0, DisplayUtil.scaleWidth(5), 5);
			hintText.setTextSize(DisplayUtil.scaleTextSize(13));
			hintText.setGravity(Gravity.RIGHT);
			hintText.setTextColor(Color.BLACK);
			hintText.setText(lotto.getResources().getString(2131493026));
			if (lotto.bottomSection == null) {
				lotto.bottomSection = new LinearLayout(lotto.baseView);
				lotto.bottomSection.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lotto.bottomSection.setLayoutParams(sectionParams);
				lotto.bottomSection.setOrientation(LinearLayout.VERTICAL);
			}
			if (lotto.actionRow == null) {
				lotto.actionRow = new LinearLayout(lotto.baseView);
				lotto.actionRow.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (lotto.contentHeight * lotto.ballGapRatio));
				lotto.actionRow.setLayoutParams(rowParams);
				lotto.actionRow.setOrientation(LinearLayout.HORIZONTAL);
			}
			if (lotto.confirmRow == null) {
				lotto.confirmRow = new LinearLayout(lotto.baseView);
				LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
				confirmParams.rightMargin = 5;
				lotto.confirmRow.setLayoutParams(confirmParams);
				lotto.confirmRow.setOrientation(LinearLayout.HORIZONTAL);
			}
			if (lotto.spacerLayout == null) {
				lotto.spacerLayout = new LinearLayout(lotto.baseView);
				LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 8.0F);
				lotto.spacerLayout.setLayoutParams(spacerParams);
				lotto.spacerLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
			if (lotto.iconRow == null) {
				lotto.iconRow = new LinearLayout(lotto.baseView);
				LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
				iconRowParams.rightMargin = 5;
				lotto.iconRow.setLayoutParams(iconRowParams);
				lotto.iconRow.setOrientation(LinearLayout.HORIZONTAL);
			}
			if (lotto.iconBitmap == null) {
				// The bitmap is scaled to 0.11875 of DisplayUtil.screenWidth (85 px at 720), while
				// its ImageView is iconRatio × screenWidth (86 px).
				lotto.iconBitmap = DisplayUtil.decodeBitmap(lotto.baseView.getResources(), 2130838018);
				lotto.iconBitmap = DisplayUtil.scaleBitmap(lotto.iconBitmap, (int) (DisplayUtil.screenWidth * 0.11875F),
						(int) (DisplayUtil.screenWidth * 0.11875F), 0);
			}
			if (lotto.iconView == null) {
				lotto.iconView = new ImageView(lotto.baseView);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						(int) (lotto.screenWidth * lotto.iconRatio),
						(int) (lotto.screenWidth * lotto.iconRatio));
				lotto.iconView.setLayoutParams(iconParams);
				// If decoding gave no bitmap, the ImageView stays empty but still gets its click
				// listener.
				if (lotto.iconBitmap != null) {
					lotto.iconView.setImageBitmap(lotto.iconBitmap);
				}
				lotto.iconView.setOnClickListener(new LottoIconClickListener(lotto));
			}
			if (lotto.confirmButton == null) {
				lotto.confirmButton = new TextView(lotto.baseView);
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
						(int) (lotto.screenWidth * lotto.buttonWidthRatio),
						(int) (lotto.contentHeight * lotto.buttonHeightRatio));
				lotto.confirmButton.setLayoutParams(buttonParams);
				lotto.confirmButton.setTextSize(DisplayUtil.scaleTextSize(13));
				lotto.confirmButton.setGravity(Gravity.CENTER);
				lotto.confirmButton.setTextColor(Color.WHITE);
				lotto.confirmButton.setText(2131492934);
				lotto.confirmButton.setBackgroundResource(2130838019);
				lotto.confirmButton.setOnClickListener(new LottoButtonClickListener(lotto));
			}
			// Children are attached to their parents only here, inside the numbersSection guard,
			// so no view is given a second parent on a later call.
			lotto.confirmRow.addView(lotto.confirmButton);
			lotto.iconRow.addView(lotto.iconView);
			lotto.actionRow.addView(lotto.iconRow);
			lotto.actionRow.addView(lotto.spacerLayout);
			lotto.actionRow.addView(lotto.confirmRow);
			lotto.bottomSection.addView(hintText);
			lotto.bottomSection.addView(lotto.actionRow);
			lotto.numbersSection.addView(lotto.bottomSection);
			lotto.contentLayout.addView(lotto.numbersSection);
		}
	}

	@Override
	public final String getValue() {
		return null;
	}

	/**
	 * The grids and the icon view keep pointing at the bitmaps recycled here, so this item should
	 * not be drawn again after this call.
	 */
	@Override
	public final void recycle(View scrollView) {
		// 回收红蓝两个容器
		if(redBallGrid!=null){
			redBallGrid.recycleBitmaps();
		}
		if(blueBallGrid!=null){
			blueBallGrid.recycleBitmaps();
		}
		// 回收icon
		if(iconBitmap!=null){
			iconBitmap.recycle();
		}

		LayoutBinder.getInstance(baseView, this).release();
	}

	@Override
	public final void setCallback(ItemCallback cb) {
		this.callback = cb;
	}

	@Override
	public final void bindData(ItemData data) {
	}

	@Override
	public final void setMessage(String message) {
	}

	@Override
	public final void applyFlag(boolean flag) {

	}

	// 就从这里开始构造吧。
	@Override
	public final void setupLayout() {
		// 定容，高度减去两个条的高度
		screenWidth = DisplayUtil.screenWidth;
		// detailHeight is a shared static that is filled only while it is 0, so the first form
		// laid out fixes the height for all later ones. It is the main layout's height minus two
		// bars, for example 1200 − 2 × 80 = 1040.
		if (BOCDetailView.detailHeight == 0) {
			BOCDetailView.detailHeight = baseView.mainLayout
					.getHeight() - 2 * BaseView.barHeight;
		}
		contentHeight = BOCDetailView.detailHeight;
		setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				LayoutParams.WRAP_CONTENT));
		// 加入scrollview
		if (scrollView == null) {
			// The ScrollView and contentLayout are created together, once, and contentLayout
			// becomes the ScrollView's single child, as a ScrollView allows only one.
			scrollView = new ScrollView(baseView);
			LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(screenWidth,
					LayoutParams.WRAP_CONTENT);
			scrollView.setBackgroundColor(getResources().getColor(R.color.gray_pale));
			scrollView.setLayoutParams(sp);
			if (contentLayout == null) {
				contentLayout = new LinearLayout(baseView);
				contentLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
	
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth,
						LayoutParams.WRAP_CONTENT);
				contentLayout.setLayoutParams(params);
				scrollView.addView(contentLayout);
			}
			addView(scrollView);
		}
		// Runs on every call to setupLayout, even though the containers above are built only once.
		baseView.runOnUiThread(new LottoSetupRunnable(this));

	}

	@Override
	public final int getViewWidth() {
		return getWidth();
	}

	@Override
	public final int getViewHeight() {
		return getHeight();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isActive() {
		return false;
	}
	private ItemCallback callback;
	@Override
	public final ItemCallback getCallback() {
		return callback;
	}

	@Override
	public final ItemData getData() {

		return null;
	}

	/**
	 * 重置表格，并随机重选号码
	 */
	@Override
	public final void resetSelection() {
		// 首先清空所有选中值。而后重新装载
		redBallGrid.getNumberPad().selected=new boolean[redBallCount+1];
		// Fresh arrays of count + 1 slots discard every earlier selection. Both grids must already
		// exist, so addBallSection has to have run before any reset.
		blueBallGrid.getNumberPad().selected=new boolean[blueBallCount+1];
		redBallGrid.getNumberPad().getAdapter().notifyDataSetChanged();
		blueBallGrid.getNumberPad().getAdapter().notifyDataSetChanged();
		
		// 随机选号
		int[] nums=BallRules.pickRandomNumbers(redBallCount, 1, 5);
		// Each returned number is used directly as an index into selected, so it must lie between
		// 0 and the ball count. Each grid is refreshed once after clearing and again after
		// marking.
		int[] nums2=BallRules.pickRandomNumbers(blueBallCount, 1, 2);
		for (int i = 0; i < nums.length; i++) {
			redBallGrid.getNumberPad().selected[nums[i]]=true;
		}
		redBallGrid.getNumberPad().getAdapter().notifyDataSetChanged();

		for (int i = 0; i < nums2.length; i++) {
			blueBallGrid.getNumberPad().selected[nums2[i]]=true;
		}
		blueBallGrid.getNumberPad().getAdapter().notifyDataSetChanged();
	}
}
