/*
 * Draws a grid of numbered lottery balls as bitmaps with centred labels and lets the user toggle
 * them by tapping. mould() builds the ball array, either from a fixed draw string (all selected,
 * red then blue) or from a numbered range starting at startBall, then sizes the grid from the
 * width and the ball bitmap and applies layout params. onDraw paints each ball and records its hit
 * rectangle, which onTouchEvent uses; so mould must run before drawing, and taps need a prior
 * draw. A tap respects limit and is copied to other lottery views in the owner's tab bar through
 * the same/diff rules from setRelative, and getContentText reports the selected numbers.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * 开奖号码控件。
 * 
 */
public class LPLottery extends View implements Component {
	/**
	 * Pixel margins around the grid; ballGap is the spacing between balls both across a row and
	 * between rows.
	 */
	private int leftMarge = 5, rightMarge = 5, topMarge = 4, bottomMarge = 4;
	private int ballGap = 4;
	/**
	 * Compared with Ball.ballType in onDraw to choose the red or blue bitmap for a selected ball.
	 */
	public static int REDBALL = 0, BLUEBALL = 1;
	/**
	 * Fixed draw string; when set, mould takes the ball count and labels from it instead of from
	 * maxBall and startBall.
	 */
	private String lotteryball;
	private String delimiter;
	private int lineballNum; // 单行球数目
	private int lines; // 行数
	private int maxBall = 6; // 最大开奖号码数目
	/**
	 * A value of -1 means no limit; once the selected count reaches limit, a tap in onTouchEvent
	 * can only deselect, or with limit 1 it moves the single selection.
	 */
	private int limit = -1; // 选择球限制
	/**
	 * The string "false", in any case, stops taps from changing the selection.
	 */
	private String focusable;
	/**
	 * Number of balls RandomBall picks and the minimum count validate requires; a negative value
	 * makes RandomBall do nothing and validate always pass.
	 */
	private int randomball = -1; // 机选球数目
	/**
	 * Shared by all instances and decoded in mould only when missing or recycled; normalBall's
	 * size sets the cell size for every ball.
	 */
	static Bitmap normalBall, redBall, blueBall;
	/**
	 * attrName_ is the name that checkRelative matches against other controls' sameRules and
	 * diffRules.
	 */
	String attrValue_;
	String attrName_;
	/* 记录样式 */
	int styleIndex = -1;
	private int width_, height_;
	/**
	 * The ball with number i sits at index i - startBall, so every loop below runs from startBall
	 * to maxBall + startBall - 1.
	 */
	private int startBall = 0; // 号码起始值
	private int ballType = 0; // 号码类型 0红1蓝
	protected TextPaint font_;
	private int textColor_;
	protected CssStyle cssStyle_;
	private String[] strRedBall, strBlueBall;
	private static final int MAXLENGTH = 300;
	/**
	 * When true, numbers below 10 get a leading zero, e.g. 7 becomes "07".
	 */
	private boolean needzero = true; //是否需要0
	private BaseView bv_;
	/** 关联选区的同步/互斥规则 */
	String[] sameRules;
	/**
	 * Both hold attrName_ values of other lottery controls, filled by setRelative.
	 */
	String[] diffRules;
	/** 球属性 */
	public Ball[] balls;

	/**
	 * rect stays null until the first onDraw after the ball is created.
	 */
	class Ball {
		private String ballNum = "0";
		private int ballType = 0; // 号码类型 0红1蓝
		private boolean isSelected = false;
		private Rect rect;

		public Ball() {

		}

		public void release() {
			ballNum = null;
			rect = null;
		}
	}

	public LPLottery(Context context) {
		super(context);
		// The context must be a BaseView, or this cast throws; checkRelative reaches other
		// controls through bv_.tabBar_.
		bv_ = (BaseView) context;

		font_ = new TextPaint();
		// Default size 14, replaced in mould when the CSS gives a positive font size.
		font_.setTextSize(14);
		font_.setTypeface(Typeface.DEFAULT);
		font_.setAntiAlias(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getMaxBall() {
		return maxBall;
	}

	public void setMaxBall(int maxBall) {
		this.maxBall = maxBall;
	}

	public int getBallType() {
		return ballType;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
	}

	public int getStartBall() {
		return startBall;
	}

	public void setStartBall(int startBall) {
		this.startBall = startBall;
	}

	public void setRandomball(int randomball) {
		this.randomball = randomball;
	}

	public void setNeedzero(boolean needzero) {
		this.needzero = needzero;
	}

	public void setFocusable(String focusable) {
		this.focusable = focusable;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getLotteryball() {
		return lotteryball;
	}

	/**
	 * Red numbers come before '#', blue after, each separated by commas, e.g. "01,02#03" gives red
	 * {"01","02"} and blue {"03"}; without '#' only strRedBall is set.
	 */
	public void setLotteryball(String lotteryball) {
		this.lotteryball = lotteryball;
		if (lotteryball != null) {
			// 红球与蓝球以#分隔
			if (lotteryball.indexOf("#") != -1) {
				String r = lotteryball.substring(0, lotteryball.indexOf("#"));
				String b = lotteryball.substring(lotteryball.indexOf("#") + 1,
						lotteryball.length());
				strRedBall = r.split(",");
				strBlueBall = b.split(",");
			} else {
				strRedBall = lotteryball.split(",");
			}
		}
	}

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Accepts "same:a,b|dif:c" in either order; the first section's prefix decides its kind and
	 * the second is taken as the other, so "same:r2|dif:r3" gives sameRules {"r2"} and diffRules
	 * {"r3"}.
	 */
	public void setRelative(String relative) {
		if (relative != null) {
			if (relative.indexOf("|") > 0) {
				String first = relative.substring(0, relative.indexOf("|"));
				String second = relative.substring(relative.indexOf("|") + 1,
						relative.length());
				if (first.startsWith("same")) {
					sameRules = first.substring(first.indexOf(":") + 1,
							first.length()).split(",");
					diffRules = second.substring(second.indexOf(":") + 1,
							second.length()).split(",");
				} else if (first.startsWith("dif")) {
					diffRules = first.substring(first.indexOf(":") + 1,
							first.length()).split(",");
					sameRules = second.substring(second.indexOf(":") + 1,
							second.length()).split(",");
				}
			} else {
				if (relative.startsWith("same")) {
					sameRules = relative.substring(relative.indexOf(":") + 1,
							relative.length()).split(",");
				} else if (relative.startsWith("dif")) {
					diffRules = relative.substring(relative.indexOf(":") + 1,
							relative.length()).split(",");
				}
			}
		}
	}

	/**
	 * 随机选出机选数目的球
	 */
	public void RandomBall() {
		// A hidden control is skipped, so only visible grids get random picks.
		if (!isShown() || randomball < 0) {
			return;
		}
		// total is the pool of unpicked indices; each pick moves the last pool entry into the
		// chosen slot and shrinks the pool, so no index is picked twice, and randomball must not
		// exceed maxBall because nextInt needs a positive bound.
		int[] total = new int[maxBall];
		int leftNum = maxBall;
		Random random = new Random();

		for (int i = startBall; i < maxBall + startBall; i++) {
			balls[i - startBall].isSelected = false;
			total[i - startBall] = i - startBall;
		}

		// Example with maxBall 5 and randomball 2: a pick of 3 selects balls[3], total[3] becomes
		// 4 and leftNum drops to 4, so the next pick comes from the four remaining indices.
		for (int i = 0; i < randomball; i++) {
			int ranNumber = random.nextInt(leftNum);
			balls[total[ranNumber]].isSelected = true;
			total[ranNumber] = total[leftNum - 1];
			leftNum--;
		}
	}

	@Override
	public String getContentText() {
		// Selected labels are joined in index order and the trailing comma is dropped, so nothing
		// selected yields "".
		StringBuffer buffer = new StringBuffer();
		String temp = null;
		for (int i = startBall; i < maxBall + startBall; i++) {
			if (balls[i - startBall].isSelected) {
				buffer.append(balls[i - startBall].ballNum);
				buffer.append(",");
			}
		}
		temp = buffer.toString();
		if (temp.length() > 0) {
			temp = temp.substring(0, temp.length() - 1);
		}
		LPUtils.printOutToConsole("彩球信息：" + attrName_ + "=" + temp);
		return temp;
	}

	@Override
	public void setContentText(String text) {

	}

	@Override
	public void shrinkWidth() {

	}

	@Override
	public void cleanText() {

	}

	/**
	 * 复位到初始状态
	 */
	@Override
	public void mould() {
		// Each CSS value overrides the current one only when it is positive or nonzero.
		if (cssStyle_ != null && cssStyle_.width_ > 0) { // 控件宽度
			width_ = cssStyle_.width_;
		}
		if (cssStyle_ != null && cssStyle_.height_ > 0) { // 控件高度
			height_ = cssStyle_.height_;
		}
		if (cssStyle_ != null && cssStyle_.fontSize_ > 0) {// 设置了css的大小
			font_.setTextSize(cssStyle_.fontSize_);
		}
		if (cssStyle_!=null&&cssStyle_.fgColor_ != 0) {
			textColor_ = cssStyle_.fgColor_;
		}

		/* 初始化图片对象 */
		if (normalBall == null || normalBall.isRecycled()) {
			normalBall = BitmapFactory.decodeResource(getResources(),
					R.drawable.ball_normal);
		}
		if (blueBall == null || blueBall.isRecycled()) {
			blueBall = BitmapFactory.decodeResource(getResources(),
					R.drawable.ball_blue);
		}
		if (redBall == null || redBall.isRecycled()) {
			redBall = BitmapFactory.decodeResource(getResources(),
					R.drawable.ball_red);
		}

		if (width_ <= 0) {
			width_ = MAXLENGTH; // 未指定宽度时使用默认宽度
		}

		// A fixed draw string resets maxBall to the red count plus the blue count.
		if (lotteryball != null) {
			maxBall = (strRedBall == null ? 0 : strRedBall.length)
					+ (strBlueBall == null ? 0 : strBlueBall.length);
		}

		// n balls need n*w + (n-1)*gap pixels, hence one gap is added to the free width: with
		// width 300, margins 5+5, gap 4 and 30-pixel balls, (300-10+4)/34 gives 8 per row.
		lineballNum = (width_ - leftMarge - rightMarge + ballGap)
				/ (normalBall.getWidth() + ballGap);
		// Rounds up, so 33 balls at 8 per row need 5 rows.
		lines = maxBall % lineballNum == 0 ? maxBall / lineballNum : maxBall
				/ lineballNum + 1; // 球行数

		// With 30-pixel-high balls and 5 rows: 34*5 - 4 + 4 + 4 = 174.
		height_ = (normalBall.getHeight() + ballGap) * lines - ballGap
				+ topMarge + bottomMarge;// 由于行距的存在所以要减去最后一个行距
		// The array is rebuilt on every call, which drops earlier selections and hit rectangles.
		this.balls = new Ball[maxBall];
		if (lotteryball != null) {
			// 固定号码，全部选中
			for (int i = 0; i < maxBall; i++) {
				this.balls[i] = new Ball();
				if (i < strRedBall.length) {
					this.balls[i].ballType = REDBALL;
					this.balls[i].ballNum = strRedBall[i];
				} else {
					this.balls[i].ballType = BLUEBALL;
					this.balls[i].ballNum = strBlueBall[i - strRedBall.length];
				}
				this.balls[i].isSelected = true;
			}
		} else {
			// 默认
			for (int i = startBall; i < maxBall + startBall; i++) {
				this.balls[i - startBall] = new Ball();
				this.balls[i - startBall].ballType = ballType;
				if (i<10&&needzero) {
					this.balls[i - startBall].ballNum = "0" + i;
				}else {
					this.balls[i - startBall].ballNum = "" + i;
				}
				this.balls[i - startBall].isSelected = false;
			}
		}
		// Pushes the computed width_ and height_ into the layout so the parent reserves the grid's
		// size.
		resetLotteryLayoutParams();
	}

	public int getFontHeight(float fontSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full line height, rounded up.
		return (int)(float)Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 修改layout参数
	 */
	private void resetLotteryLayoutParams() {
		LinearLayout.LayoutParams viewLayout = null;
		// If the params are not LinearLayout params, the cast failure is logged and new params are
		// built from the current size; either way width_ and height_ are applied.
		try {
			viewLayout = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		if (viewLayout == null) {
			viewLayout = new LinearLayout.LayoutParams(getWidth(), getHeight());
		}

		viewLayout.width = width_;
		viewLayout.height = height_;
		setLayoutParams(viewLayout);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Background drawables cover the whole control; style 7 uses its own colours and every
		// other style uses white.
		Rect rect = new Rect(0, 0, width_, height_);
		Drawable[] db;
		
		if (styleIndex != -1) {
			if(styleIndex == 7){
				db = DrawableFactory.create(styleIndex, rect, 0xff7a7a7a,
						0xff000000, false);
			}else{
				db = DrawableFactory.create(styleIndex, rect, 0xffffffff,
						0xffffffff, false);
			}
		}	
		else
			db = DrawableFactory.create(3, rect, 0xffffffff, 0xffffffff, false);

		try {
			for (Drawable d : db) {
				d.draw(canvas);
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}

		// The ball index is lineballNum*i + j, and the break at the last ball ends the partly
		// filled last row.
		for (int i = 0; i < lines; i++) {
			for (int j = 0; j < lineballNum; j++) {
				if (balls[lineballNum * i + j].isSelected) {
					if (balls[lineballNum * i + j].ballType == REDBALL) {
						canvas.drawBitmap(redBall, leftMarge
								+ (normalBall.getWidth() + ballGap) * j,
								topMarge + (normalBall.getHeight() + ballGap)
										* i, font_);
					} else if (balls[lineballNum * i + j].ballType == BLUEBALL) {
						canvas.drawBitmap(blueBall, leftMarge
								+ (normalBall.getWidth() + ballGap) * j,
								topMarge + (normalBall.getHeight() + ballGap)
										* i, font_);
					}
					// The label colour is white on a coloured selected ball and black on an
					// unselected one.
					font_.setColor(0xffffffff);
				} else {
					canvas.drawBitmap(normalBall, leftMarge
							+ (normalBall.getWidth() + ballGap) * j, topMarge
							+ (normalBall.getHeight() + ballGap) * i, font_);
					font_.setColor(0xff000000);
				}
				// The label is centred by its measured width; the baseline sits at the cell top
				// plus the font height plus half the leftover height, raised 3 pixels.
				canvas.drawText(
						balls[lineballNum * i + j].ballNum + "",
						leftMarge
								+ (normalBall.getWidth() + ballGap)
								* j
								+ (normalBall.getWidth() - font_
										.measureText(balls[lineballNum * i + j].ballNum)) / 2,
						topMarge+ (normalBall.getHeight() + ballGap)* i +getFontHeight(font_.getTextSize())+ (normalBall.getHeight()-getFontHeight(font_.getTextSize()))/2-3,
						font_); // 球高度
				// Hit rectangles are made once per ball, matching the bitmap's position and size.
				if (balls[lineballNum * i + j].rect == null) {
					balls[lineballNum * i + j].rect = new Rect(leftMarge
							+ (normalBall.getWidth() + ballGap) * j, topMarge
							+ (normalBall.getHeight() + ballGap) * i, leftMarge
							+ (normalBall.getWidth() + ballGap) * j
							+ normalBall.getWidth(), topMarge
							+ (normalBall.getHeight() + ballGap) * i
							+ normalBall.getHeight());
				}
				if (lineballNum * i + j == maxBall - 1) {
					break;
				}
			}
		}
	}

	/**
	 * 将选择的球设置到当前选区
	 * 
	 * @param ball
	 *            : 要设置的球
	 * @param type
	 *            : 设置方式－— same：设置为球的选择状态；diff：如果源球已选中则取消该球的选择；
	 */
	public void setBall(Ball ball, String type) {
		// Balls are matched by label text, not by index, so grids with different start numbers
		// still pair "05" with "05"; "same" copies the state, otherwise a selected source only
		// deselects the match, and an unselected source changes nothing.
		for (int i = startBall; i < maxBall + startBall; i++) {
			if (balls[i - startBall].ballNum.equals(ball.ballNum)) {
				if (type.equals("same")) {
					balls[i - startBall].isSelected = ball.isSelected;
				} else {
					if (ball.isSelected) {
						balls[i - startBall].isSelected = !ball.isSelected;
					}
				}
			}
		}
	}

	/**
	 * 获得选定的球的数目
	 * 
	 * @return
	 */
	public int getSelectedBall() {
		int selectBallCount = 0;
		for (int i = startBall; i < maxBall + startBall; i++) {
			if (balls[i - startBall].isSelected) {
				selectBallCount++;
			}
		}
		return selectBallCount;
	}

	/**
	 * 还原当前选区所有球为未选择状态
	 */
	public void resetAllBallState() {
		// Hidden controls keep their selection.
		if (!isShown()) {
			return;
		}
		for (int i = startBall; i < maxBall + startBall; i++) {
			if (balls[i - startBall].isSelected) {
				balls[i - startBall].isSelected = false;
			}
		}
	}

	/**
	 * 校验选球的数目是否达到机选的个数要求
	 * @return
	 */
	public boolean validate() {
		// A hidden control always passes.
		return !isShown() || getSelectedBall() >= randomball;
	}

	/**
	 * 对相关联的彩球做同步处理
	 * 
	 * @param ball
	 */
	public void checkRelative(Ball ball) {
		// Scans each LPFormLayout in the tab bar content for LPRowPanel rows whose first child is
		// an LPLottery, and applies this control's rules to any whose attrName_ matches.
		int size = bv_.tabBar_.getContentChildCount();
		for (int i = 0; i < size; i++) {
			View view = (View) bv_.tabBar_.getContentChild(i);
			if (view instanceof LPFormLayout) {
				LPFormLayout fl = (LPFormLayout) view;
				int size2 = fl.getChildCount();
				for (int n = 0; n < size2; n++) {
					view = (View) fl.getChildAt(n);
					if (view instanceof LPRowPanel) {
						LPRowPanel lprow = (LPRowPanel) view;
						if (lprow.getChildAt(0) != null) {
							view = (View) lprow.getChildAt(0);
							if (view instanceof LPLottery) {
								LPLottery lottery = (LPLottery) view;
								if (sameRules != null) {
									for (int k = 0; k < sameRules.length; k++) {
										if (sameRules[k]
												.equals(lottery.attrName_)) {
											// A single-pick target is cleared first, so copying a
											// selection moves its only ball there.
											if (lottery.limit == 1) {
												lottery.resetAllBallState();
											}
											lottery.setBall(ball, "same");
										}
									}
								}
								if (diffRules != null) {
									for (int k = 0; k < diffRules.length; k++) {
										if (diffRules[k]
												.equals(lottery.attrName_)) {
											lottery.setBall(ball, "diff");
										}
									}
								}
								bv_.tabBar_.invalidate();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		final int TouchEvent = event.getAction();
		int x = (int) event.getX(); // 按下的x坐标
		int y = (int) event.getY(); // 按下的y坐标
		try {
			switch (TouchEvent) {
			// Returning true for ACTION_DOWN lets this view receive the following ACTION_UP.
			case MotionEvent.ACTION_DOWN:
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (focusable != null && focusable.toLowerCase().equals("false")) {
					break;
				}
				for (int i = startBall; i < maxBall + startBall; i++) {
					if (balls[i - startBall].rect.contains(x, y)) {
						// At or above limit with limit 1, tapping the selected ball deselects it
						// and tapping another moves the selection there; with a larger limit only
						// a selected ball can be deselected, and checkRelative still runs for the
						// tapped ball.
						if (limit >= 0 && getSelectedBall() >= limit) {
							if (limit == 1) {
								if (balls[i - startBall].isSelected) {
									balls[i - startBall].isSelected = !balls[i
											- startBall].isSelected ? true
											: false;
								} else {
									resetAllBallState();
									balls[i - startBall].isSelected = true;
								}
								checkRelative(balls[i - startBall]);
								break;
							} else {
								if (balls[i - startBall].isSelected) {
									balls[i - startBall].isSelected = !balls[i
											- startBall].isSelected ? true
											: false;
								}
								checkRelative(balls[i - startBall]);
								break;
							}
						} else {
							// Below the limit, a tap simply flips the ball and propagates it.
							balls[i - startBall].isSelected = !balls[i
									- startBall].isSelected;
							checkRelative(balls[i - startBall]);
						}
					}
				}
				invalidate();
				break;
			default:
				// Other actions go to the default View handling, whose result is returned.
				flag = super.onTouchEvent(event);
				break;
			}
		} catch (Exception e) {
			// Errors during handling are logged, and the event is still reported as handled unless
			// the default branch set otherwise.
			LPUtils.printException(e);
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		return super.onKeyDown(keycode, event);
	}

	/**
	 * These Component sizing, table and form methods keep no state; the size in use comes from
	 * width_ and height_ set in mould.
	 */
	@Override
	public void setLPWidth(int width) {

	}

	@Override
	public int getLPWidth() {
		return 0;
	}

	@Override
	public void setLPHeidht(int height) {

	}

	@Override
	public int getLPHeight() {
		return 0;
	}

	@Override
	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public void setInTable(boolean isInTable) {

	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	@Override
	public void releaseResource(View view) {

	}

	@Override
	public void setForm(LPFormLayout lpfl) {

	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String encrypt) {

	}

}
