/*
 * Builds a scrollable lottery number-picking form as a LinearLayout form item, and turns the
 * picked balls into a request URL. initLayout must run first: it sets viewWidth and viewHeight,
 * creates scrollView and contentLayout, derives playMode (3 to 8) from gameType, and posts
 * ThreeDPanelInitRunnable to the UI thread. The static helpers fill contentLayout with an info
 * row, a row of three play-mode buttons, an option row inserted at index 2, and a panel container.
 * That container holds the ball pads and a hint row with clear and help controls, both chosen by
 * playMode. submit checks the per-mode minimum selection, builds the URL and sends it once per
 * submitting window. onDestroy recycles bitmaps and cancels the shared timer.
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
 * 福彩3D
 */
public class LPLotteryThreeDFucai extends LinearLayout implements
		com.zalnolia.bankps.FormItem, com.zalnolia.bankps.Refreshable {

	/**
	 * activity引用
	 */
	BaseView activity;
	/**
	 * callback引用
	 */
	private com.zalnolia.bankps.ItemCallback callback;

	/**
	 * Created once in initLayout; it wraps contentLayout so the whole form scrolls when the pads
	 * are taller than the screen.
	 */
	private ScrollView scrollView;

	/**
	 * Vertical column that every row goes into. addOptionRow inserts at index 2, so the info row
	 * and bet row must already be its first two children.
	 */
	LinearLayout contentLayout;

	/**
	 * Sets neither activity nor any game field; those are only assigned by the other constructor.
	 */
	public LPLotteryThreeDFucai(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// gameId
	String gameId;
	// gameType
	String gameType;
	// 期号
	String issueNo;
	// 开奖时间
	String drawTime;
	/**
	 * Prefix of the submit URL; submit appends "&", gameId, "=" and then the selected numbers.
	 */
	String baseUrl;

	/**
	 * The context is cast to BaseView, so any other Context type throws ClassCastException here.
	 */
	public LPLotteryThreeDFucai(Context context, String gameId,
			String gameType, String curIssRefNo, String drawTime,
			String baseUrl) {
		super(context);
		this.activity = (BaseView) context;
		this.gameId = gameId;
		this.gameType = gameType;
		this.baseUrl = baseUrl;
		this.issueNo = curIssRefNo;
		this.drawTime = drawTime;
		// Registers this view with LayoutBinder; onDestroy calls obtain again with the same pair
		// and releases the result.
		LayoutBinder.obtain(activity, this);
	}

	private final int zeroRow = 0; // 0排
	private final int oneRow = 1; // 1排
	private final int threeBalls = 3; // 3个球
	/**
	 * Ball count passed to the pads of modes 3, 5 and 7; modes 4, 6 and 8 use the three counts
	 * that follow.
	 */
	private final int singleRowBallCount = 10; // 单玩法的单排红球个数
	private final int modeFourBallCount = 28;
	private final int modeSixBallCount = 26;
	private final int modeEightBallCount = 22;
	private final int firstOptionId = 1;
	private final int secondOptionId = 2;

	/**
	 * 方法描述：添加上面的球盘
	 */
	private void addBallPanel(int playMode) {
		// 初始化外层ball panel容器对象
		if (ballPanelRow == null) {
			// ballPanelRow is built only on the first call and then reused. Each call empties it
			// and refills it with the pads of the requested mode.
			ballPanelRow = new LinearLayout(activity);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			ballPanelRow.setLayoutParams(lp);
			ballPanelRow.setOrientation(LinearLayout.VERTICAL);
			ballPanelRow.setGravity(Gravity.LEFT);
		}
		// Only the row's children are removed. The cached pad objects, and the ballChecks they
		// hold, survive, so returning to an earlier mode shows its old pad again.
		ballPanelRow.removeAllViews();

		// Each pad is created lazily and kept in its own field. Its height is viewHeight *
		// ballRowHeightRatio, so with viewHeight 1000 each pad row is 120 px; if initLayout has
		// not set viewHeight yet, the pads are zero high.
		switch (playMode) {
		case 3:
			if (redBallsHundreds == null) {
				redBallsHundreds = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						singleRowBallCount, 6, false,
						0);
			}

			if (redBallsTens == null) {
				redBallsTens = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						singleRowBallCount, 7, false,
						0);
			}

			if (redBallsUnits == null) {
				redBallsUnits = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						singleRowBallCount, 8, false,
						0);
			}

			// Mode 3 stacks three single-row pads of ten balls, in the order hundreds, tens,
			// units; submit reads them back in the same order.
			ballPanelRow.addView(redBallsHundreds);
			ballPanelRow.addView(redBallsTens);
			ballPanelRow.addView(redBallsUnits);

			break;
		case 4:
			if (ballsSingleA == null) {
				ballsSingleA = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						modeFourBallCount, 9, false,
						0);
			}

			ballPanelRow.addView(ballsSingleA);
			break;
		case 5:
			if (ballsSingleB == null) {
				ballsSingleB = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						singleRowBallCount, 10, false,
						0);
			}
			ballPanelRow.addView(ballsSingleB);
			break;
		case 6:
			if (ballsSingleC == null) {
				ballsSingleC = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						modeSixBallCount, 11, false,
						1);
			}
			ballPanelRow.addView(ballsSingleC);
			break;
		case 7:
			if (ballsSingleD == null) {
				ballsSingleD = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						singleRowBallCount, 12, false,
						0);
			}
			ballPanelRow.addView(ballsSingleD);
			break;
		case 8:
			if (ballsSingleE == null) {
				ballsSingleE = new LPLotteryContainerView(
						activity,
						viewWidth,
						(int) (viewHeight * ballRowHeightRatio),
						oneRow,
						modeEightBallCount, 13, false,
						3);
			}
			ballPanelRow.addView(ballsSingleE);
			break;
		// An unknown mode leaves ballPanelRow empty but still attaches it.
		default:
			break;
		}

		// panelContainer must already exist (addPanelContainer creates it). The caller must detach
		// ballPanelRow before calling again, because Android's addView rejects a child that
		// already has a parent.
		panelContainer.addView(ballPanelRow);
	}

	/**
	 * Vertical holder for the ball pads and the hint row; created once by addPanelContainer.
	 */
	LinearLayout panelContainer; // ball panel容器
	LinearLayout infoRow;
	LinearLayout betRow;
	LinearLayout actionRow;

	LinearLayout actionLeftColumn;
	LinearLayout actionRightColumn;

	TextView firstOptionBox;
	TextView secondOptionBox;

	private LinearLayout ballPanelRow; // 球盘显示容器
	LPLotteryContainerView redBallsHundreds;
	LPLotteryContainerView redBallsTens;
	LPLotteryContainerView redBallsUnits;

	LPLotteryContainerView ballsSingleA;
	LPLotteryContainerView ballsSingleB;
	LPLotteryContainerView ballsSingleC;
	LPLotteryContainerView ballsSingleD;
	LPLotteryContainerView ballsSingleE;

	private LinearLayout hintRow;
	private LinearLayout hintInnerRow;
	private LinearLayout hintLeftColumn;
	private LinearLayout hintCenterColumn;
	private LinearLayout hintRightColumn;

	private ImageView helpIcon;
	private Bitmap helpBitmap;
	private TextView clearButton;

	/**
	 * Shared by both option boxes; the boxes are told apart by the ids set in addOptionRow.
	 */
	View.OnClickListener optionClickListener = new ThreeDOptionClickListener(this);

	/**
	 * 方法描述：初始化下面的提示栏
	 */
	private void addHintRow(int playMode) {
		// The hint text view is new on each call, while the rows, columns, clear button and help
		// icon below are cached in fields.
		TextView hintText = new TextView(activity);
		hintText.setPadding(0, 0, DisplayUtil.scaleByWidth(8), 0);
		hintText.setTextSize(DisplayUtil.scaleTextSize(13));
		hintText.setGravity(Gravity.RIGHT);
		hintText.setTextColor(Color.BLACK);
		hintText.setText(getResources()
				.getString(
						com.zalnolia.bankps.R.string.mobile_lottery_three_threeround));

		if (hintRow == null) {
			hintRow = new LinearLayout(activity);
			hintRow.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		LayoutParams hlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The bottom margin depends on the mode: 162 scaled units for modes 5 and 7, 86 for modes
		// 4, 6 and 8, and none for mode 3. The params object is new on each call, so an earlier
		// margin never carries over.
		if (playMode == 7
				|| playMode == 5) {
			hlp.bottomMargin = DisplayUtil.scaleByHeight(162);
		}
		if (playMode == 8
				|| playMode == 6
				|| playMode == 4) {
			hlp.bottomMargin = DisplayUtil.scaleByHeight(86);
		}
		hintRow.setLayoutParams(hlp);
		hintRow.setOrientation(LinearLayout.VERTICAL);

		// The inner row's height, viewHeight * hintRowHeightRatio (130 px at viewHeight 1000), is
		// fixed on first creation and is not recomputed on later calls.
		if (hintInnerRow == null) {
			hintInnerRow = new LinearLayout(activity);
			hintInnerRow.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams hirlp = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (viewHeight * hintRowHeightRatio));
			hintInnerRow.setLayoutParams(hirlp);
			hintInnerRow.setOrientation(LinearLayout.HORIZONTAL);
		}

		// The weights 0.1 / 0.8 / 0.1 split the inner row into two narrow side columns around a
		// wide empty center column.
		if (hintLeftColumn == null) {
			hintLeftColumn = new LinearLayout(activity);
			LayoutParams hlclp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					0.1f);
			hlclp.rightMargin = 5;
			hintLeftColumn.setLayoutParams(hlclp);
			hintLeftColumn.setOrientation(LinearLayout.HORIZONTAL);
		}

		if (hintCenterColumn == null) {
			hintCenterColumn = new LinearLayout(activity);
			LayoutParams hccp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					0.8f);
			hintCenterColumn.setLayoutParams(hccp);
			hintCenterColumn.setOrientation(LinearLayout.HORIZONTAL);
		}

		if (hintRightColumn == null) {
			hintRightColumn = new LinearLayout(activity);
			LayoutParams hrlp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					0.1f);
			hrlp.rightMargin = 5;
			hintRightColumn.setLayoutParams(hrlp);
			hintRightColumn.setOrientation(LinearLayout.HORIZONTAL);
		}

		// Every cached child is detached before being added again below; otherwise re-adding the
		// cached button, icon and columns would fail because they still have parents.
		hintLeftColumn.removeAllViews();
		hintCenterColumn.removeAllViews();
		hintRightColumn.removeAllViews();
		hintInnerRow.removeAllViews();
		hintRow.removeAllViewsInLayout();

		// The help bitmap is decoded and scaled only once, to a square of 0.11875 of the screen
		// width (85 px on a 720 px screen). It is reused until onDestroy recycles it.
		if (helpBitmap == null) {
			helpBitmap = DisplayUtil.decodeResource(activity.getResources(),
					R.drawable.mobile_fancy_lottery_help_icon);
			helpBitmap = DisplayUtil.scaleBitmap(helpBitmap,
					(int) (DisplayUtil.screenWidth * 0.11875f),
					(int) (DisplayUtil.screenWidth * 0.11875f), 0);
		}
		// The icon box is 0.12 of viewWidth square (86 px at 720), slightly larger than the
		// bitmap.
		if (helpIcon == null) {
			helpIcon = new ImageView(activity);
			LayoutParams lp = new LayoutParams(
					(int) (viewWidth * 0.12f), (int) (viewWidth * 0.12f));
			helpIcon.setLayoutParams(lp);
			// If decoding failed, the icon shows no image but still gets its click listener.
			if (helpBitmap != null) {
				helpIcon.setImageBitmap(helpBitmap);
			}

			helpIcon.setOnClickListener(new ThreeDHelpClickListener(this));
		}

		if (clearButton == null) {
			clearButton = new TextView(activity);
			LayoutParams lp = new LayoutParams(
					(int) (viewWidth * 0.25f), (int) (viewHeight * clearButtonHeightRatio));
			clearButton.setLayoutParams(lp);
			clearButton.setTextSize(DisplayUtil.scaleTextSize(13));
			clearButton.setGravity(Gravity.CENTER);
			clearButton.setTextColor(Color.WHITE);
			clearButton.setText(R.string.send_mes_clear);
			clearButton.setBackgroundResource(R.drawable.mobile_fancy_lottery_button_bg);
			// Clears only the pads of the current playMode, read when the click happens rather
			// than when the button was made.
			clearButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSelections();
				}
			});
		}

		hintLeftColumn.addView(clearButton);
		hintRightColumn.addView(helpIcon);
		// The right column (help icon) is added first and the left column (clear button) last, so
		// on screen the help icon sits at the left edge and the clear button at the right.
		hintInnerRow.addView(hintRightColumn);
		hintInnerRow.addView(hintCenterColumn);
		hintInnerRow.addView(hintLeftColumn);
		hintRow.addView(hintText);
		hintRow.addView(hintInnerRow);
		panelContainer.addView(hintRow);
	}

	/**
	 * 需要刷新号码球的时候需要先清除掉之前的数据
	 */
	final void clearSelections() {
		// Replaces each ballChecks array with a new all-false array of a mode-specific length,
		// then notifies the adapter so the grid redraws. The pads for the current playMode must
		// already exist, or this throws NullPointerException.
		switch (playMode) {
		case 3:
			redBallsHundreds.getNumberPad().ballChecks = new boolean[10];
			redBallsTens.getNumberPad().ballChecks = new boolean[10];
			redBallsUnits.getNumberPad().ballChecks = new boolean[10];
			redBallsHundreds.getNumberPad().getAdapter().notifyDataSetChanged();
			redBallsTens.getNumberPad().getAdapter().notifyDataSetChanged();
			redBallsUnits.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 4:
			ballsSingleA.getNumberPad().ballChecks = new boolean[28];
			ballsSingleA.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 5:
			ballsSingleB.getNumberPad().ballChecks = new boolean[10];
			ballsSingleB.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 6:
			ballsSingleC.getNumberPad().ballChecks = new boolean[27];
			ballsSingleC.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 7:
			ballsSingleD.getNumberPad().ballChecks = new boolean[10];
			ballsSingleD.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 8:
			ballsSingleE.getNumberPad().ballChecks = new boolean[25];
			ballsSingleE.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 从系统返回的时间格式转换成要显示的时间格式
	 * 
	 * @param input
	 * @return 转换后的时间
	 */
	private static String formatDrawTime(String input) {
		// Parses the draw time as yyyyMMddHHmmss and reformats it as yyyy-MM-dd HH:mm:ss. If
		// parsing fails, date stays null, the format call throws, and that exception is swallowed,
		// so the result is an empty string.
		Date date = null;
		try {
			// A new SimpleDateFormat is made per call. Both parse and format use the default time
			// zone, so the clock time shown is the same as the one received.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			date = sdf.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result = "";
		try {
			result = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Package-level entry point to the private pad builder, taking the view as a parameter.
	 */
	static void showBallPanel(LPLotteryThreeDFucai fucai, int playMode) {
		fucai.addBallPanel(playMode);
	}

	/**
	 * Package-level entry point to the private hint-row builder.
	 */
	static void showHintRow(LPLotteryThreeDFucai fucai, int playMode) {
		fucai.addHintRow(playMode);
	}

	/**
	 * 添加两个选项框及其说明文字
	 */
	static void addOptionRow(LPLotteryThreeDFucai fucai, int playMode) {
		// The row and its two columns are created once. The boxes and labels are rebuilt on every
		// call so their enabled state matches playMode.
		if (fucai.actionRow == null) {
			fucai.actionRow = new LinearLayout(fucai.activity);
			fucai.actionRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			LayoutParams arlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (fucai.viewHeight * 0.09F));
			fucai.actionRow.setLayoutParams(arlp);
			fucai.actionRow.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (fucai.actionLeftColumn == null) {
			fucai.actionLeftColumn = new LinearLayout(fucai.activity);
			fucai.actionLeftColumn.setGravity(Gravity.CENTER);
			LayoutParams alclp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (fucai.viewHeight * 0.09F * 0.8));
			fucai.actionLeftColumn.setLayoutParams(alclp);
			fucai.actionLeftColumn.setOrientation(LinearLayout.HORIZONTAL);
		}
		if (fucai.actionRightColumn == null) {
			fucai.actionRightColumn = new LinearLayout(fucai.activity);
			fucai.actionRightColumn.setGravity(Gravity.CENTER);
			LayoutParams arclp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (fucai.viewHeight * 0.09F * 0.8));
			fucai.actionRightColumn.setLayoutParams(arclp);
			fucai.actionRightColumn.setOrientation(LinearLayout.HORIZONTAL);
		}
		fucai.actionLeftColumn.removeAllViews();
		fucai.actionRightColumn.removeAllViews();
		fucai.actionRow.removeAllViewsInLayout();
		// Detaching the row before re-inserting it lets repeated calls replace the row instead of
		// adding a second copy.
		fucai.contentLayout.removeView(fucai.actionRow);
		LayoutParams boxlp = new LayoutParams((int) (fucai.viewHeight * 0.09F * 0.7),
				(int) (fucai.viewHeight * 0.09F * 0.7));
		LayoutParams labellp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				(int) (fucai.viewHeight * 0.09F * 0.7));
		fucai.firstOptionBox = new TextView(fucai.activity);
		fucai.secondOptionBox = new TextView(fucai.activity);
		// For modes 3, 5 and 7 the first box is disabled and the second enabled; for all other
		// modes it is the reverse, and the two background resources swap with it.
		if (playMode != 3 && playMode != 7 && playMode != 5) {
			fucai.firstOptionBox.setBackgroundResource(2130838207);
			fucai.secondOptionBox.setBackgroundResource(2130838209);
			fucai.secondOptionBox.setEnabled(false);
		} else {
			fucai.firstOptionBox.setBackgroundResource(2130838209);
			fucai.secondOptionBox.setBackgroundResource(2130838207);
			fucai.firstOptionBox.setEnabled(false);
		}
		// The ids 1 and 2 distinguish the two boxes, which share optionClickListener.
		fucai.firstOptionBox.setId(1);
		fucai.firstOptionBox.setLayoutParams(boxlp);
		fucai.secondOptionBox.setId(2);
		fucai.secondOptionBox.setLayoutParams(boxlp);
		fucai.firstOptionBox.setOnClickListener(fucai.optionClickListener);
		fucai.secondOptionBox.setOnClickListener(fucai.optionClickListener);
		TextView firstLabel = new TextView(fucai.activity);
		firstLabel.setTextSize(DisplayUtil.scaleTextSize(12));
		firstLabel.setGravity(Gravity.CENTER);
		firstLabel.setTextColor(Color.BLACK);
		firstLabel.setText(fucai.getResources().getString(2131493012));
		firstLabel.setLayoutParams(labellp);
		TextView secondLabel = new TextView(fucai.activity);
		secondLabel.setTextSize(DisplayUtil.scaleTextSize(12));
		secondLabel.setGravity(Gravity.CENTER);
		secondLabel.setTextColor(Color.BLACK);
		secondLabel.setText(fucai.getResources().getString(2131493011));
		secondLabel.setLayoutParams(labellp);
		// 已指定玩法时两个选项都不可点
		if (fucai.gameType != null && !fucai.gameType.equals("")) {
			fucai.firstOptionBox.setEnabled(false);
			fucai.secondOptionBox.setEnabled(false);
		}
		fucai.actionLeftColumn.addView(fucai.firstOptionBox);
		fucai.actionLeftColumn.addView(firstLabel);
		fucai.actionRightColumn.addView(fucai.secondOptionBox);
		fucai.actionRightColumn.addView(secondLabel);
		fucai.actionRow.addView(fucai.actionLeftColumn);
		fucai.actionRow.addView(fucai.actionRightColumn);
		// Index 2 places the row directly after the info row and bet row; contentLayout needs at
		// least two children here, or addView throws IndexOutOfBoundsException.
		fucai.contentLayout.addView(fucai.actionRow, 2);
	}

	/**
	 * 初始化[点击选号]部分
	 */
	static void addPanelContainer(LPLotteryThreeDFucai fucai, int playMode) {
		// Runs only while panelContainer is null, so later calls do nothing. Mode changes
		// afterward must go through showBallPanel and showHintRow.
		if (fucai.panelContainer == null) {
			fucai.panelContainer = new LinearLayout(fucai.activity);
			LayoutParams pplp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			fucai.panelContainer.setLayoutParams(pplp);
			fucai.panelContainer.setOrientation(LinearLayout.VERTICAL);
			fucai.panelContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			switch (playMode) {
			case 3:
				fucai.addBallPanel(3);
				fucai.addHintRow(3);
				break;
			case 4:
				fucai.addBallPanel(4);
				fucai.addHintRow(4);
				break;
			case 5:
				fucai.addBallPanel(5);
				fucai.addHintRow(5);
				break;
			case 6:
				fucai.addBallPanel(6);
				fucai.addHintRow(6);
				break;
			case 7:
				fucai.addBallPanel(7);
				fucai.addHintRow(7);
				break;
			case 8:
				fucai.addBallPanel(8);
				fucai.addHintRow(8);
				break;
			default:
				break;
			}
			// Appended at the end of contentLayout; because the option row is always inserted at
			// index 2, it stays above this container whichever is added first.
			fucai.contentLayout.addView(fucai.panelContainer);
		}
	}

	/**
	 * 添加期号、开奖时间以及玩法切换按钮
	 */
	static void addInfoRows(LPLotteryThreeDFucai fucai) {
		// The draw time is formatted on every call, though it is only used the first time infoRow
		// is built.
		String drawTimeText = formatDrawTime(fucai.drawTime);
		// Built once. The four cells are weighted 0.05 / 0.24 / 0.29 / 0.42 (summing to 1.0):
		// label, red issue number, label, red draw time.
		if (fucai.infoRow == null) {
			fucai.infoRow = new LinearLayout(fucai.activity);
			fucai.infoRow.setPadding(0, DisplayUtil.scaleByHeight(1), 0,
					DisplayUtil.scaleByHeight(1));
			LayoutParams irlp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			irlp.gravity = Gravity.CENTER;
			fucai.infoRow.setLayoutParams(irlp);
			fucai.infoRow.setOrientation(LinearLayout.HORIZONTAL);
			TextView issueLabel = new TextView(fucai.activity);
			issueLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			issueLabel.setGravity(Gravity.CENTER);
			issueLabel.setTextColor(Color.BLACK);
			issueLabel.setText(fucai.getResources().getString(2131493024));
			fucai.infoRow.addView(issueLabel, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.05F));
			TextView issueText = new TextView(fucai.activity);
			issueText.setTextSize(DisplayUtil.scaleTextSize(12));
			issueText.setText(fucai.issueNo);
			issueText.setTextColor(Color.RED);
			issueText.setGravity(Gravity.CENTER);
			fucai.infoRow.addView(issueText, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.24F));
			TextView drawTimeLabel = new TextView(fucai.activity);
			drawTimeLabel.setTextSize(DisplayUtil.scaleTextSize(12));
			drawTimeLabel.setTextColor(Color.BLACK);
			drawTimeLabel.setGravity(Gravity.CENTER);
			drawTimeLabel.setText(fucai.getResources().getString(2131493025));
			fucai.infoRow.addView(drawTimeLabel, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.29F));
			TextView drawTimeView = new TextView(fucai.activity);
			drawTimeView.setTextSize(DisplayUtil.scaleTextSize(12));
			drawTimeView.setText(drawTimeText);
			drawTimeView.setGravity(Gravity.CENTER);
			drawTimeView.setTextColor(Color.RED);
			fucai.infoRow.addView(drawTimeView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.42F));
			fucai.contentLayout.addView(fucai.infoRow);
		}
		if (fucai.betRow == null) {
			fucai.betRow = new LinearLayout(fucai.activity);
			fucai.betRow.setGravity(Gravity.CENTER);
			LayoutParams brlp = new LayoutParams(fucai.viewWidth,
					(int) (fucai.viewHeight * 0.09F));
			fucai.betRow.setLayoutParams(brlp);
			fucai.betRow.setOrientation(LinearLayout.HORIZONTAL);
			boolean thirdSelected;
			boolean firstSelected;
			boolean secondSelected;
			// Maps playMode to the highlighted button. Modes 3 and 4 highlight the first, 5 and 6
			// the second, 7 and 8 the third, and any other value highlights none; the buttons
			// themselves carry modes 3, 5 and 7.
			switch (fucai.playMode) {
			case 3:
			case 4:
				thirdSelected = false;
				firstSelected = true;
				secondSelected = false;
				break;
			case 5:
			case 6:
				thirdSelected = false;
				firstSelected = false;
				secondSelected = true;
				break;
			case 7:
			case 8:
				thirdSelected = true;
				firstSelected = false;
				secondSelected = false;
				break;
			default:
				thirdSelected = false;
				firstSelected = false;
				secondSelected = false;
				break;
			}
			ThreeDPlayModeButton firstButton = new ThreeDPlayModeButton(fucai,
					fucai.activity, fucai.activity.getResources().getString(2131493010),
					firstSelected, 3);
			ThreeDPlayModeButton secondButton = new ThreeDPlayModeButton(fucai,
					fucai.activity, fucai.activity.getResources().getString(2131492985),
					secondSelected, 5);
			ThreeDPlayModeButton thirdButton = new ThreeDPlayModeButton(fucai,
					fucai.activity, fucai.activity.getResources().getString(2131492986),
					thirdSelected, 7);
			// Each button is 25% of viewWidth wide and 80% of the row high, with 4% margins (4.6%
			// on the third's right). At viewWidth 720 that is three 180 px buttons, five 28 px
			// margins and one 33 px margin, 713 px in total.
			LayoutParams firstlp = new LayoutParams((int) (fucai.viewWidth * 0.25),
					(int) (fucai.viewHeight * 0.09F * 0.8), 0.0F);
			firstlp.leftMargin = (int) (fucai.viewWidth * 0.04);
			firstlp.rightMargin = (int) (fucai.viewWidth * 0.04);
			LayoutParams secondlp = new LayoutParams((int) (fucai.viewWidth * 0.25),
					(int) (fucai.viewHeight * 0.09F * 0.8), 0.0F);
			secondlp.leftMargin = (int) (fucai.viewWidth * 0.04);
			secondlp.rightMargin = (int) (fucai.viewWidth * 0.04);
			LayoutParams thirdlp = new LayoutParams((int) (fucai.viewWidth * 0.25),
					(int) (fucai.viewHeight * 0.09F * 0.8), 0.0F);
			thirdlp.leftMargin = (int) (fucai.viewWidth * 0.04);
			thirdlp.rightMargin = (int) (fucai.viewWidth * 0.046);
			fucai.betRow.addView(firstButton, firstlp);
			fucai.betRow.addView(secondButton, secondlp);
			fucai.betRow.addView(thirdButton, thirdlp);
			fucai.contentLayout.addView(fucai.betRow);
		}
	}

	/**
	 * 校验选号并提交请求
	 */
	static void submit(LPLotteryThreeDFucai fucai) {
		// Every URL starts as baseUrl&gameId=. A mode that passes its check breaks out of the
		// switch to send; a mode that fails returns without any request.
		String url = fucai.baseUrl + "&" + fucai.gameId + "=";
		switch (fucai.playMode) {
		case 3:
			// isTooFewSelected returning true means the pad has fewer than the given minimum. Mode
			// 3 needs at least one ball in each of its three pads and stops at the first pad that
			// falls short.
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.redBallsHundreds.getNumberPad().ballChecks, 1,
					"\u767e\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")
					&& !BallRules.isTooFewSelected(fucai.activity,
							fucai.redBallsTens.getNumberPad().ballChecks, 1,
							"\u5341\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")
					&& !BallRules.isTooFewSelected(fucai.activity,
							fucai.redBallsUnits.getNumberPad().ballChecks, 1,
							"\u4e2a\u4f4d\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				DisplayUtil.log("lcStandardRed100_.getBallSelectPanelLayout_().getBallChecks()==="
						+ fucai.redBallsHundreds.getNumberPad().ballChecks);
				DisplayUtil.log("lcStandardRed10_.getBallSelectPanelLayout_().getBallChecks()==="
						+ fucai.redBallsTens.getNumberPad().ballChecks);
				DisplayUtil.log("lcStandardRed1_.getBallSelectPanelLayout_().getBallChecks()==="
						+ fucai.redBallsUnits.getNumberPad().ballChecks);
				// The three pads' selections are appended in hundreds, tens, units order,
				// comma-separated within a pad and separated by "#" between pads. The result is
				// followed by subGameType 0611 and lock 3.
				String hundreds = BallRules.appendSelected(
						fucai.redBallsHundreds.getNumberPad().ballChecks, url, ",");
				String hundredsPart = hundreds + "#";
				String tens = BallRules.appendSelected(
						fucai.redBallsTens.getNumberPad().ballChecks, hundredsPart, ",");
				String tensPart = tens + "#";
				String units = BallRules.appendSelected(
						fucai.redBallsUnits.getNumberPad().ballChecks, tensPart, ",");
				url = units + "&subGameType=0611&lock=3";
				break;
			}
			return;
		case 4:
			// The single-pad modes differ only in their minimum (2 for mode 5, 3 for mode 7, 1
			// otherwise) and in the subGameType code. Each sets lock to its own mode number.
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.ballsSingleA.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(
						fucai.ballsSingleA.getNumberPad().ballChecks, url, ",");
				url = selected + "&subGameType=0612&lock=4";
				break;
			}
			return;
		case 5:
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.ballsSingleB.getNumberPad().ballChecks, 2,
					"\u81f3\u5c11\u9009\u62e92\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(
						fucai.ballsSingleB.getNumberPad().ballChecks, url, ",");
				url = selected + "&subGameType=0622&lock=5";
				break;
			}
			return;
		case 6:
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.ballsSingleC.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(
						fucai.ballsSingleC.getNumberPad().ballChecks, url, ",");
				url = selected + "&subGameType=0623&lock=6";
				break;
			}
			return;
		case 7:
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.ballsSingleD.getNumberPad().ballChecks, 3,
					"\u81f3\u5c11\u9009\u62e93\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(
						fucai.ballsSingleD.getNumberPad().ballChecks, url, ",");
				url = selected + "&subGameType=0632&lock=7";
				break;
			}
			return;
		case 8:
			if (!BallRules.isTooFewSelected(fucai.activity,
					fucai.ballsSingleE.getNumberPad().ballChecks, 1,
					"\u81f3\u5c11\u9009\u62e91\u4e2a\u7403")) {
				String selected = BallRules.appendSelected(
						fucai.ballsSingleE.getNumberPad().ballChecks, url, ",");
				url = selected + "&subGameType=0633&lock=8";
				break;
			}
			return;
		// For a playMode outside 3 to 8, the bare prefix is sent with no numbers.
		default:
			break;
		}
		// 防止重复提交
		if (!fucai.submitting) {
			fucai.submitting = true;
			// One Timer is created lazily and reused for every reset task; onDestroy cancels it.
			if (fucai.resetTimer == null) {
				fucai.resetTimer = new Timer();
			}
			// ThreeDSubmitResetTask is scheduled 100 ms after the request starts; resetSubmitting
			// is the hook that clears the flag.
			fucai.resetTimer.schedule(new ThreeDSubmitResetTask(fucai), 100L);
			fucai.activity.requestUrl(url, fucai.activity);
		}
	}

	/**
	 * Static so that classes outside this one, such as the reset task, can clear the flag.
	 */
	static void resetSubmitting(LPLotteryThreeDFucai fucai) {
		fucai.submitting = false;
	}

	/**
	 * Starts at 3 and is overwritten in initLayout from gameType. Only values 3 to 8 have pads,
	 * hints and submit rules.
	 */
	int playMode = 3;

	@Override
	public final ItemData getDetail() {
		// This item exposes no detail data; hasDetail also returns false.
		return null;
	}

	private final float rowHeightRatio = 0.09F;
	/**
	 * Each pad's height as a fraction of viewHeight.
	 */
	private final float ballRowHeightRatio = 0.12F;
	private final float hintRowHeightRatio = 0.13F;
	private final float clearButtonHeightRatio = 0.08F;// 清除按钮框高度系数
	private final float clearButtonWidthRatio = 0.25F;// 清除按钮宽度系数
	private final float helpIconRatio = 0.12F;

	boolean submitting = false;// 正在提交中
	private Timer resetTimer;// 提交复位共用的Timer，onDestroy时取消

	@Override
	public final void onDestroy(View mainPanel) {
		// Only pads that were actually created are recycled; a mode that was never shown leaves
		// its field null.
		if (redBallsHundreds != null) {
			redBallsHundreds.recycleBitmaps();
		}
		if (redBallsTens != null) {
			redBallsTens.recycleBitmaps();
		}
		if (redBallsUnits != null) {
			redBallsUnits.recycleBitmaps();
		}

		if (ballsSingleA != null) {
			ballsSingleA.recycleBitmaps();
		}
		if (ballsSingleB != null) {
			ballsSingleB.recycleBitmaps();
		}
		if (ballsSingleC != null) {
			ballsSingleC.recycleBitmaps();
		}
		if (ballsSingleD != null) {
			ballsSingleD.recycleBitmaps();
		}
		if (ballsSingleE != null) {
			ballsSingleE.recycleBitmaps();
		}
		// 将帮助按钮的图片回收
		if (helpBitmap != null) {
			helpBitmap.recycle();
		}
		// Cancelling stops any pending reset task, so the flag is cleared here directly. This only
		// happens if a submit ever created the timer.
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
			submitting = false;
		}

		// Pairs with the obtain call in the constructor.
		LayoutBinder.obtain(activity, this).release();
	}

	@Override
	public final void setItemData(ItemData item) {

	}

	@Override
	public final void setCallback(ItemCallback call) {
		this.callback = call;
	}

	@Override
	public final void setReadOnly(boolean readOnly) {
	}

	@Override
	public final void setText(String text) {
	}

	/**
	 * 获取显示在界面上的宽度
	 */
	int viewWidth = 0;
	/**
	 * 获取显示在界面上的高度
	 */
	int viewHeight = 0;

	@Override
	public final void initLayout() {
		// Width is the full screen width, and height comes from the static
		// BOCDetailView.contentHeight, which is shared across views.
		viewWidth = DisplayUtil.screenWidth;
		// 当BOCDetailView中的头尾布局还没有初始化的时候View的高度显示屏高度
		if (BOCDetailView.contentHeight == 0) {
			// Computed only while still 0, as the content view's height minus two bar heights. For
			// example, 1280 - 2 * 100 = 1080.
			BOCDetailView.contentHeight = activity.contentView.getHeight()
					- 2 * BaseView.barHeight;
		}
		viewHeight = BOCDetailView.contentHeight;

		LayoutParams lllp = new LayoutParams(viewWidth,
				LayoutParams.WRAP_CONTENT);
		this.setBackgroundColor(getResources().getColor(R.color.grey_form_line));
		this.setLayoutParams(lllp);

		// scrollView and contentLayout are made once, so calling initLayout again does not nest a
		// second scroll area.
		if (scrollView == null) {
			scrollView = new ScrollView(activity);
			LayoutParams svlp = new LayoutParams(viewWidth,
					LayoutParams.WRAP_CONTENT);
			scrollView.setBackgroundColor(getResources()
					.getColor(R.color.grey_form_line));
			scrollView.setLayoutParams(svlp);
			if (contentLayout == null) {
				contentLayout = new LinearLayout(activity);
				contentLayout.setGravity(Gravity.TOP);
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				LayoutParams llp = new LayoutParams(viewWidth,
						LayoutParams.WRAP_CONTENT);
				contentLayout.setLayoutParams(llp);
				scrollView.addView(contentLayout);
			}
			this.addView(scrollView);
		}

		// An empty or null gameType selects mode 3; any other value must be an integer string, or
		// parseInt throws NumberFormatException.
		playMode = (gameType == null || "".equals(gameType)) ? 3
				: Integer.parseInt(gameType);

		// 如果在联网请求的回调或其它方式中修改界面的显示，需要调用activity.runOnUiThread的方式去修改，不然会抛异常
		activity.runOnUiThread(new ThreeDPanelInitRunnable(this));

	}

	@Override
	public final View getView() {
		// The item is its own view.
		return LPLotteryThreeDFucai.this;
	}

	@Override
	public final int getViewWidth() {
		// Returns the laid-out width, which may differ from viewWidth, the target size computed in
		// initLayout.
		return LPLotteryThreeDFucai.this.getWidth();
	}

	@Override
	public final int getViewHeight() {
		return LPLotteryThreeDFucai.this.getHeight();
	}

	@Override
	public final ItemCallback getCallback() {
		return callback;
	}

	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final boolean hasDetail() {
		return false;
	}

	@Override
	public final void randomPick() {
		// Clears first so that only the random picks remain. The pads for the current mode must
		// exist.
		clearSelections();
		switch (playMode) {
		case 3:
			// Each result element is used directly as an index into ballChecks. The third argument
			// equals the minimum that submit requires for the mode, so a random pick always passes
			// validation.
			int[] rbh = BallRules.randomNumbers(9, 0, 1);
			int[] rbf = BallRules.randomNumbers(9, 0, 1);
			int[] rbep = BallRules.randomNumbers(9, 0, 1);
			redBallsHundreds.getNumberPad().ballChecks[rbh[0]] = true;
			redBallsHundreds.getNumberPad().getAdapter().notifyDataSetChanged();
			redBallsTens.getNumberPad().ballChecks[rbf[0]] = true;
			redBallsTens.getNumberPad().getAdapter().notifyDataSetChanged();
			redBallsUnits.getNumberPad().ballChecks[rbep[0]] = true;
			redBallsUnits.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 4:
			int[] ca = BallRules.randomNumbers(27, 0, 1);
			ballsSingleA.getNumberPad().ballChecks[ca[0]] = true;
			ballsSingleA.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 5:
			int[] cb = BallRules.randomNumbers(9, 0, 2);
			// Modes 5 and 7 mark every returned index: two and three balls respectively.
			for (int j = 0; j < cb.length; j++) {
				ballsSingleB.getNumberPad().ballChecks[cb[j]] = true;
			}
			ballsSingleB.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 6:
			int[] cc = BallRules.randomNumbers(26, 1, 1);
			ballsSingleC.getNumberPad().ballChecks[cc[0]] = true;
			ballsSingleC.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 7:
			int[] cd = BallRules.randomNumbers(9, 0, 3);
			for (int j = 0; j < cd.length; j++) {
				ballsSingleD.getNumberPad().ballChecks[cd[j]] = true;
			}
			ballsSingleD.getNumberPad().getAdapter().notifyDataSetChanged();
			break;
		case 8:
			// Like the other single-ball modes, mode 8 marks only the first returned index, then
			// redraws the pad.
			int[] ce = BallRules.randomNumbers(24, 3, 1);
			ballsSingleE.getNumberPad().ballChecks[ce[0]] = true;
			ballsSingleE.getNumberPad().getAdapter().notifyDataSetChanged();

			break;
		default:
			break;
		}
	}
}
