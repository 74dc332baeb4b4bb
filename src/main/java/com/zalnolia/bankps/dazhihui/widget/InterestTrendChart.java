/*
 * Draws a horizontally scrollable chart of rows. Each row holds a date number at index 0, a value
 * drawn as a bar at index 1, and a value joined into a red line at index 2. The caller sets the
 * arrays, the type, and the display mode and length before layout, because the first layout uses
 * the data length to scroll to the newest rows. onLayout fixes the plot geometry and how many
 * columns fit, and onDraw scales the visible window of rows to that window's own minimum and
 * maximum. Horizontal drags move the window one row per move event, and a long press picks a
 * column, reports it to the InterestView and shows a highlight line that fades over later redraws.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.AppConfig;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.BitmapUtils;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

public class InterestTrendChart extends View implements OnGestureListener {

	private String tag = "ITC";

	/**
	 * Width of one column, which is two bars plus one gap; set in onLayout.
	 */
	private int columnWidth = 0;
	private int barWidth = 10;
	private int gapWidth = 0;
	private int unitWidth = 0;

	// 是否处于滚动状态
	private boolean scrolling = false;

	private int stateIdle = 0;
	private int stateStart = 1;
	private int stateEnd = 2;
	private int stateLeft = 3;
	private int stateRight = 4;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	/**
	 * Both label column widths come from sample strings measured at the label text size; a price
	 * label at least as wide as the right column is drawn at the smaller text size.
	 */
	private int rightLabelWidth = BitmapUtils.getTextWidth("8.888", AppConfig.labelTextSize);
	private int leftLabelWidth = BitmapUtils.getTextWidth("88888", AppConfig.labelTextSize);
	//当前显示的左边X值，用户显示滚动
	private int startX;
	//当前的日期X值，用户显示滚动
	private int offset;
	//上面选线要显示的时间
	private int highlightTimer = 0;
	/**
	 * True after the finger lifts; only then does each redraw count the highlight timer down.
	 */
	private boolean touchUp;
	// 手指按下屏幕点X
	private float touchDownX;
	// 手指按下屏幕点Y
	private float touchDownY;
	/**
	 * Plot area widened by one pixel on each side; a move outside it ends a scroll.
	 */
	private ScreenRect hitArea;
	private int originX;
	private int dataLength;
	/**
	 * 0 takes the x-axis dates from the secondary rows, 1 from the primary rows.
	 */
	private int mode;
	private InterestView interestView;

	/**
	 * 1 takes the line, the price range and a second bar per column from the primary rows; any
	 * other value takes the line and price range from the secondary rows.
	 */
	private int type;

	//X轴标签的Y坐标
	private int xAxisY;
	//最左端X值
	private int plotLeft;
	//画布高度
	private int plotHeight;
	//画布宽度
	private int plotWidth;
	//画布顶端Y值
	private int plotTop;
	/**
	 * X where the right-hand price labels start, just left of the right label column.
	 */
	private int labelX;

	//手势识别
	protected GestureDetector gestureDetector;

	//选线的日期偏移量
	private int selectedIndex;
	//一屏幕拥有的数据个数
	private int visibleCount;

	//定义所有显示数据
	private int[][] primaryData;
	private int[][] secondaryData;

	//蓝色框图标
	private Drawable secondaryDot;
	//红框图标
	private Drawable primaryDot;
	//触摸滑动阈值
	private int touchSlop;

	/**
	 * Decimals used to format prices when type is 1; cDecimals is used otherwise.
	 */
	private int dDecimals;

	private int cDecimals;

	private int scrollState;

	/**
	 * Stays true until a layout finds data for the current type, so the first scroll to the newest
	 * rows waits for data.
	 */
	private boolean firstLayout;

	public InterestTrendChart(Context context) {
		this(context, null, 0);
	}

	public InterestTrendChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InterestTrendChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		primaryDot = BitmapUtils.getDrawable(getResources(),
				R.drawable.trendchart_zhibiao_red_dot);
		secondaryDot = BitmapUtils.getDrawable(getResources(),
				R.drawable.trendchart_zhibiao_blue_dot);
		// 重新加载数据，设置默认选中
		firstLayout = true;
	}

	/**
	 * Decides whether the current gesture is a scroll, with action codes as in MotionEvent: 0
	 * down, 1 up, 2 move, 3 cancel. Once a move has set scrolling, later moves return at once, so
	 * the flag holds until the next down, up or cancel. A move inside hitArea becomes a scroll
	 * when its distance from the down point on the larger axis is more than the touch slop; a move
	 * outside hitArea ends it.
	 */
	private boolean updateScrolling(MotionEvent event) {
		boolean processed = true;
		int action = event.getAction();
		if (action == 2 && scrolling)
			return true;
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		switch (action & 255) {
		case 0:
			this.touchDownX = touchX;
			this.touchDownY = touchY;
			this.scrolling = false;
			break;
		case 1:
		case 3:
			this.scrolling = false;
			break;
		case 2:
			if (hitArea.contains(touchX, touchY)) {
				int moveX = (int) Math.abs(touchX - this.touchDownX);
				int moveY = (int) Math.abs(touchY - this.touchDownY);
				if (moveX > moveY) {
					if (moveX > this.touchSlop)
						this.scrolling = true;
				} else if ((moveX <= moveY) && (moveY > this.touchSlop)) {
					this.scrolling = true;
				}
			} else {
				this.scrolling = false;
			}
		}
		processed = this.scrolling;
		return processed;
	}

	/**
	 * 两个相同类型的数值转换为坐标
	 * 
	 * @param value
	 *            当前的值
	 * @param maxValue
	 *            最大的值
	 * @return Y偏移
	 */
	private int valueToY(int value, int maxValue) {
		// A zero range would divide by zero; with maxValue 1 the value passed in is 0, so it maps
		// to the bottom.
		if (maxValue == 0) {
			maxValue = 1;
		}
		// The top two pixels are left out, so value 0 maps to plotHeight - 2 (the bottom) and
		// value equal to maxValue maps to 0. Example: plotHeight 102, value 25 and maxValue 100
		// give 100 - 25 = 75; callers add plotTop + 1.
		int hei = plotHeight - 2;
		return hei - (hei * value) / maxValue;
	}

	/**
	 * 设置当前偏移量
	 * 
	 * @param offset
	 *            偏移量
	 */
	private void setOffset(int offset) {
		if (this.offset == offset)
			return;
		this.offset = offset;
		AppLog.debug(this.tag, "offset = " + this.offset);
	}

	/**
	 * Maps a touch x to a column of the visible window and reports row offset + column to the
	 * InterestView. The last valid column is the last data row when there are fewer rows than
	 * columns, and otherwise the last visible column. Example: startX 41, columnWidth 63 and x 200
	 * give (200 - 41) / 63 = 2. A column past the last valid one is clamped, the highlight is
	 * cleared and nothing is reported; a negative column becomes 0 and is still reported.
	 */
	private void selectAt(int x) {
		// The highlight lasts 30 redraws once the finger has lifted.
		highlightTimer = 30;
		int maxIndex = 0;
		if (dataLength < visibleCount) {
			maxIndex = dataLength - offset - 1;
		} else {
			maxIndex = visibleCount - 1;
		}

		selectedIndex = (x - startX) / columnWidth;
		// 矫正选中日期
		if (selectedIndex < 0) {
			selectedIndex = 0;
		} else if (selectedIndex > maxIndex) {
			selectedIndex = maxIndex;
			highlightTimer = 0;
			return;
		}
		interestView.showDetail(offset + selectedIndex);
		AppLog.debug(tag, "index=" + selectedIndex + "ShowLineTime = "
				+ highlightTimer);
	}

	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * dataLength bounds how many rows onDraw walks and how far a drag may scroll, so it must not
	 * be more than the length of the arrays drawn.
	 */
	public final void setDisplayMode(int mode, int dataLength) {
		this.mode = mode;
		this.dataLength = dataLength;
	}

	public final void setInterestView(InterestView view) {
		interestView = view;
	}

	public final void setSecondaryData(int[][] data, int decimals) {
		// Null or empty input is ignored, and the previous rows and decimals stay in use.
		if (data == null || data.length == 0) {
			return;
		}
		secondaryData = data;
		cDecimals = decimals;
	}

	public final void setPrimaryData(int[][] data, int decimals) {
		if (data == null || data.length == 0) {
			return;
		}
		primaryData = data;
		dDecimals = decimals;
	}

	/**
	 * 当按下MotionEvent时的回调函数
	 */
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * 当画布重绘的时候调用
	 */
	public void onDraw(Canvas canvas) {
		// 画布区域(左，上，宽，高)
		BitmapUtils.rectPaint.setColor(0xFF6C6C6C);
		// Background rectangle of the plot; the three dotted lines below split it into quarters,
		// with one dot every 3 pixels.
		BitmapUtils.drawRect(plotLeft, plotTop + 1, plotWidth, plotHeight, canvas);
		BitmapUtils.linePaint.setColor(0xFF6C6C6C);

		int[] minorAxeYs = new int[] { plotTop + plotHeight / 4,
				plotTop + plotHeight / 2, plotTop + plotHeight * 3 / 4, };

		// 画布内第1～3条线，每3个像素画一个点
		for (int i = 0; i < minorAxeYs.length; i++) {
			int y = minorAxeYs[i];
			for (int x = plotLeft + 1; x < plotLeft + plotWidth; x += 3) {
				BitmapUtils.drawLine(x, y, x, y, canvas);
			}
		}

		// Price range of the visible rows, taken from index 2 of the primary rows when type is 1
		// and of the secondary rows otherwise; if offset is at or past the end, the loop is
		// skipped and the range stays 0.
		int winHighPrice = 0;
		int winLowPrice = 0;
		int priceDecimal = cDecimals;
		int upper3;

		if (type == 1) {
			if (this.primaryData != null && this.primaryData.length != 0) {
				upper3 = dataEnd(primaryData);
				for (int i = offset; i < upper3; i++) {
					if (i == offset) {
						winLowPrice = primaryData[i][2];
						winHighPrice = winLowPrice;
					} else {
						if (this.primaryData[i][2] > winHighPrice) {
							winHighPrice = this.primaryData[i][2];
						}
						if (primaryData[i][2] < winLowPrice) {
							winLowPrice = primaryData[i][2];
						}
					}
				}
			}
			priceDecimal = this.dDecimals;
		} else if (this.secondaryData != null && this.secondaryData.length != 0) {
			upper3 = dataEnd(secondaryData);
			for (int i = offset; i < upper3; i++) {
				if (i == offset) {
					winLowPrice = secondaryData[i][2];
					winHighPrice = winLowPrice;
				} else {
					if (secondaryData[i][2] > winHighPrice) {
						winHighPrice = secondaryData[i][2];
					}
					if (secondaryData[i][2] < winLowPrice) {
						winLowPrice = secondaryData[i][2];
					}
				}
			}
		}

		int winHighRate = 0;
		int winLowRate = 0;
		if ((this.secondaryData == null) && (this.primaryData == null)) {
			winLowPrice = 0;
			winHighPrice = 0;
		}

		// 上下扩展价格范围
		int winHighPriceOffset = (int) (winHighPrice * 0.1);
		// The range is widened by 10% each way and the floor kept at 0. Example: high 200 and low
		// 100 become 220 and 90. Because + binds tighter than >>, the mid price is (220 + 90) >> 1
		// = 155, the upper mid is (220 + 155) >> 1 = 187 and the lower mid is (90 + 155) >> 1 =
		// 122.
		winHighPrice += winHighPriceOffset;

		int winLowPriceOffset = (int) (winLowPrice * 0.1);
		winLowPrice -= winLowPriceOffset;
		if (winLowPrice < 0) {
			winLowPrice = 0;
		}

		// 窗口中间价格
		int winMidPrice = winHighPrice + winLowPrice >> 1;

		// 窗口上方价格
		int winUpperMidPrice = winHighPrice + winMidPrice >> 1;

		// 窗口下方价格
		int winLowerMidPrice = winLowPrice + winMidPrice >> 1;

		// The rate range covers index 1 of both arrays; when primary rows set it first, needInit
		// is false, so secondary rows only widen that range and do not restart it.
		boolean needInit = true;

		if (this.primaryData != null && this.primaryData.length != 0) {
			upper3 = dataEnd(primaryData);
			for (int i = offset; i < upper3; i++) {
				if (i == offset) {
					winLowRate = primaryData[i][1];
					winHighRate = winLowRate;
				} else {
					if (primaryData[i][1] > winHighRate) {
						winHighRate = primaryData[i][1];
					}
					if (primaryData[i][1] < winLowRate) {
						winLowRate = primaryData[i][1];
					}
				}
			}
			needInit = false;
		}

		if (secondaryData != null && secondaryData.length != 0) {
			upper3 = dataEnd(secondaryData);
			for (int i = offset; i < upper3; i++) {
				if (i == offset && needInit) {
					winLowRate = secondaryData[i][1];
					winHighRate = winLowRate;
				} else {
					if (secondaryData[i][1] > winHighRate) {
						winHighRate = secondaryData[i][1];
					}
					if (secondaryData[i][1] < winLowRate) {
						winLowRate = secondaryData[i][1];
					}
				}
			}
		}

		// 上下扩展利率范围
		winHighRate += (int) (winHighRate * 0.1);
		winLowRate -= (int) (winLowRate * 0.1);
		if (winLowRate < 0) {
			winLowRate = 0;
		}

		// 窗口利率中间
		int winMidRate = winHighRate + winLowRate >> 1;

		// 窗口上方利率
		int winUpperMidRate = winHighRate + winMidRate >> 1;

		// 窗口下方利率
		int winLowerMidRate = winLowRate + winMidRate >> 1;

		Path path = new Path();
		canvas.save();
		// The clip reaches below the plot to include the date labels under it.
		BitmapUtils.clipRect(plotLeft, plotTop, plotWidth, xAxisY + AppConfig.smallTextSize, canvas);
		// Rows drawn end at dataLength or after one screen, whichever comes first.
		if (visibleCount + offset > dataLength) {
			upper3 = dataLength;
		} else {
			upper3 = offset + visibleCount;
		}
		int max = upper3 - 1;

		for (int i = offset; i <= max; i++) {
			// 显示偏移量
			int drawOffset = i - offset;
			// Each column holds the secondary bar at elementX + gap/2 and the primary bar one bar
			// width to its right; line points sit at the left edge of the primary bar.
			int elementX = plotLeft + columnWidth * drawOffset;

			if (type == 1 && primaryData != null) {

				int drawY = valueToY(primaryData[i][2] - winLowPrice,
						winHighPrice - winLowPrice);
				int drawX = elementX + (gapWidth >> 1) + barWidth;
				// 单条线坐标起点
				if (drawOffset == 0) {
					path.moveTo(drawX, (plotTop + 1 + drawY));
				} else {
					path.lineTo(drawX, (plotTop + 1 + drawY));
				}
				// The bar image is stretched from the scaled rate value down to the plot bottom,
				// so its height shows the rate.
				int barY = valueToY(primaryData[i][1] - winLowRate,
						winHighRate - winLowRate);
				int barX = elementX + (gapWidth >> 1) + barWidth;
				primaryDot.setBounds(new Rect(barX, barY + (plotTop + 1),
						barWidth + barX, plotTop + plotHeight));
				primaryDot.draw(canvas);
				// 只有一个数据时画点
				if (upper3 == 1) {
					// A path with a single moveTo has no segment to stroke, so a lone row is drawn
					// as a point.
					linePaint.setStyle(Paint.Style.STROKE);
					linePaint.setStrokeWidth(2.0f);
					linePaint.setColor(Color.RED);
					canvas.drawPoint((float) drawX, (float) (plotTop + 1 + drawY),
							linePaint);
				}
			} else if (type != 1 && secondaryData != null) {
				int drawY = valueToY(secondaryData[i][2] - winLowPrice,
						winHighPrice - winLowPrice);
				int drawX = elementX + (gapWidth >> 1) + barWidth;
				if (drawOffset == 0) {
					path.moveTo(drawX, (plotTop + 1 + drawY));
				} else {
					path.lineTo(drawX, (plotTop + 1 + drawY));
				}
				if (upper3 == 1) {
					linePaint.setStyle(Paint.Style.STROKE);
					linePaint.setStrokeWidth(2.0f);
					linePaint.setColor(Color.RED);
					canvas.drawPoint(drawX, plotTop + 1 + drawY, linePaint);
				}
			}

			// Secondary bars are drawn for either type whenever secondary rows exist.
			if(secondaryData != null) {
				int barY = valueToY(secondaryData[i][1] - winLowRate, winHighRate
						- winLowRate);
				int barX = elementX + (gapWidth >> 1);
				secondaryDot.setBounds(new Rect(barX, barY + (plotTop + 1),
						barWidth + barX, plotTop + plotHeight));
				secondaryDot.draw(canvas);
			}

			// 绘制X轴标签
			String labelDay = "";
			if (mode == 0 && this.secondaryData != null
					&& i < this.secondaryData.length) {
				// The date number is handled as text: characters 4 to 7 are split into two pairs.
				// Example: 20130705 becomes 0705 and then 07/05; this needs at least 8 digits.
				labelDay = String.valueOf(this.secondaryData[i][0]);
				labelDay = labelDay.substring(4, 8);
				labelDay = labelDay.substring(0, 2) + "/"
						+ labelDay.substring(2);
			}

			if (mode == 1 && this.primaryData != null
					&& i < this.primaryData.length) {
				labelDay = String.valueOf(this.primaryData[i][0]);
				labelDay = labelDay.substring(4, 8);
				labelDay = labelDay.substring(0, 2) + "/"
						+ labelDay.substring(2);
			}

			textPaint.setTextSize(AppConfig.smallTextSize);
			textPaint.setColor(Color.WHITE);
			// The label is centred in its column by adding (columnWidth - text width) >> 1 to the
			// column's left edge.
			BitmapUtils.drawText(labelDay, elementX
					+ (columnWidth - BitmapUtils.measureText(labelDay, textPaint) >> 1),
					xAxisY, Align.LEFT, canvas, textPaint);
		}
		canvas.restore();
		int plotLeftEle = plotLeft;
		canvas.save();
		// 裁剪绘图区域
		BitmapUtils.clipRect(plotLeftEle, plotTop, plotWidth, plotHeight, canvas);
		// lineWidth是float类型
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2.0f);
		linePaint.setColor(Color.RED);
		// The line is stroked after the loop and clipped to the plot alone, so it stays out of the
		// label strip.
		canvas.drawPath(path, linePaint);
		canvas.restore();
		// plotLeftEle now holds the y of each label row. It starts at plotTop and steps by a
		// quarter of plotHeight to match the dotted lines.
		plotLeftEle = plotTop;

		// 画布内的字体属性,画坐标的数值
		// 坐标最高值
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(ValueFormatter.textSize);
		if (BitmapUtils.getTextWidth(ValueFormatter.formatPrice(winHighPrice, priceDecimal),
				ValueFormatter.textSize) >= rightLabelWidth) {
			textPaint.setTextSize(AppConfig.smallTextSize);
		}
		// Rates are drawn right-aligned against the plot's left edge, and prices left-aligned at
		// labelX.
		BitmapUtils.drawText(winHighRate + "", plotLeft, plotLeftEle, Align.RIGHT,
				canvas, textPaint);
		BitmapUtils.drawText(ValueFormatter.formatPrice(winHighPrice, priceDecimal), labelX,
				plotLeftEle, Align.LEFT, canvas, textPaint);

		// 第一个坐标点
		plotLeftEle += plotHeight / 4;
		BitmapUtils.drawText(winUpperMidRate + "", plotLeft, plotLeftEle, Align.RIGHT,
				canvas, textPaint);
		BitmapUtils.drawText(ValueFormatter.formatPrice(winUpperMidPrice, priceDecimal), labelX,
				plotLeftEle, Align.LEFT, canvas, textPaint);

		// 第二个坐标点
		plotLeftEle += plotHeight / 4;
		BitmapUtils.drawText(winMidRate + "", plotLeft, plotLeftEle, Align.RIGHT,
				canvas, textPaint);
		BitmapUtils.drawText(ValueFormatter.formatPrice(winMidPrice, priceDecimal), labelX,
				plotLeftEle, Align.LEFT, canvas, textPaint);

		// 第三个坐标点
		plotLeftEle += plotHeight / 4;
		BitmapUtils.drawText(winLowerMidRate + "", plotLeft, plotLeftEle, Align.RIGHT,
				canvas, textPaint);
		BitmapUtils.drawText(ValueFormatter.formatPrice(winLowerMidPrice, priceDecimal),
				labelX, plotLeftEle, Align.LEFT, canvas, textPaint);

		// 坐标的底部
		plotLeftEle = (int) (plotLeftEle + (plotHeight / 4 - textPaint
				.getTextSize()));
		// The bottom row is raised by one text height from the plot bottom so the label stays
		// inside.
		BitmapUtils.drawText(winLowRate + "", plotLeft, plotLeftEle, Align.RIGHT,
				canvas, textPaint);
		BitmapUtils.drawText(ValueFormatter.formatPrice(winLowPrice, priceDecimal), labelX,
				plotLeftEle, Align.LEFT, canvas, textPaint);

		// The highlight x uses the same formula as the line points, with startX equal to plotLeft
		// after the first layout, so it crosses the selected row's point.
		if (highlightTimer > 0) {
			plotLeftEle = startX + selectedIndex * columnWidth
					+ (gapWidth >> 1);
			linePaint.setColor(0xFF6C6C6C);
			plotLeftEle += barWidth;
			canvas.drawLine(plotLeftEle, plotTop + 1, plotLeftEle, plotTop
					+ plotHeight, linePaint);
		}

		// The timer counts down only after the finger lifts, one step per redraw, and never goes
		// below 0.
		if (touchUp)
			highlightTimer -= 1;
		if (highlightTimer < 0)
			highlightTimer = 0;
	}

	/**
	 * 计算当前窗口数据的结束下标（不含）
	 * 
	 * @param data
	 *            数据
	 * @return 结束下标
	 */
	private int dataEnd(int[][] data) {
		// Example: offset 8, visibleCount 5 and 10 rows give 10; with 20 rows the result is 13.
		return visibleCount + offset > data.length ? data.length : offset
				+ visibleCount;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 从XML加载后会执行onlayout方法，onLayout在onDraw之前执行
	 * 
	 * @param left
	 *            view's left position, relative to parent
	 * @param top
	 *            view's top position, relative to parent
	 * @param right
	 *            view's right position, relative to parent
	 * @param bottom
	 *            view's bottom position, relative to parent
	 */
	@Override
	protected void onLayout(boolean flag, int left, int top, int right,
			int bottom) {
		// Geometry is recomputed only when the size changed or on the first layout.
		if (flag || firstLayout) {
			originX = 0;
			// 计算绘图区域
			plotLeft = originX + leftLabelWidth + 1;
			labelX = originX + (right - left) - rightLabelWidth - 1;
			plotWidth = labelX - plotLeft;
			plotTop = 0;
			// The strip below the plot holds the date labels: small text size plus 2 pixels, with
			// xAxisY at its top.
			plotHeight = (bottom - top) - AppConfig.smallTextSize - 2;
			xAxisY = plotTop + plotHeight + 2;
			hitArea = new ScreenRect(plotLeft - 1, plotTop, plotWidth + 2,
					plotHeight);
			// The plot width is split into 15 units: ten bar widths (two per column for five
			// columns), with five gaps sharing the rest. Example: plotWidth 318 gives barWidth 21,
			// gapWidth (318 - 210) / 5 = 21, columnWidth 63 and visibleCount 5.
			unitWidth = plotWidth / 15;
			barWidth = unitWidth;
			gapWidth = (plotWidth - barWidth * 10) / 5;// 空隙
			if (gapWidth < 0) {
				gapWidth = 0;
			}
			columnWidth = barWidth * 2 + gapWidth;
			AppLog.debug("init = " + plotWidth + ";mEle_Space = " + gapWidth
					+ ";mEle_Width = " + columnWidth);
			visibleCount = plotWidth / columnWidth;
			// The first layout scrolls so that the last rows fill the screen; offset is 0 when all
			// rows fit.
			if (firstLayout) {
				if (type == 1) {
					if (primaryData != null) {
						offset = Math.max(0, primaryData.length - visibleCount);
						firstLayout = false;
					}
				} else if (secondaryData != null) {
					offset = Math.max(0, secondaryData.length - visibleCount);
					firstLayout = false;
				}
				// startX stays 0 until this point, and onLongPress ignores presses while it is 0.
				startX = plotLeft;
				AppLog.debug(tag, "offset = " + offset);
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		AppLog.debug("x=" + x + ";y=" + y);
		// GestureDetector passes the down event here, hence the check for action 0; presses left
		// of startX or right of the plot are ignored.
		if (action == 0 && startX != 0 && x >= startX
				&& x <= plotLeft + plotWidth) {
			selectAt(x);
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * 触摸屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A down touching a screen edge is refused, so by MotionEvent rules the rest of that
		// gesture is not delivered to this view.
		if (action == 0 && event.getEdgeFlags() != 0) {
			return false;
		}
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		// Every event goes to the detector first so that a held press can reach onLongPress.
		gestureDetector.onTouchEvent(event);

		switch (action & 255) {
		case 0:
			touchUp = false;
			updateScrolling(event);
			touchDownX = touchX;
			touchDownY = touchY;
			// While a highlight is showing, a new touch moves it to the touched column.
			if (highlightTimer > 0) {
				selectAt(touchX);
			}
			break;
		case 1:
			touchUp = true;
			scrolling = false;
			break;
		case 2:
			touchUp = false;
			updateScrolling(event);

			// 如果手指有移动
			if (scrolling) {
				// Deltas are measured from the previous move and not from the first down, because
				// the stored point is moved forward each time.
				int deltaX = (int) (touchX - touchDownX);
				int deltaY = (int) (touchY - touchDownY);
				touchDownX = touchX;
				touchDownY = touchY;

				int visibleCountEnd = 0;
				// The largest offset, which shows the last rows at the right edge; it is 0 when
				// all rows fit.
				if (dataLength - visibleCount > 0) {
					visibleCountEnd = dataLength - visibleCount;
				} else {
					visibleCountEnd = 0;
				}
				AppLog.debug(tag, "deltaX = " + deltaX + ";ShowLineTime = "
						+ highlightTimer);
				if (highlightTimer > 0) {
					selectAt(touchX);
					break;
				}

				// Only moves that are mostly horizontal scroll, by one row per move event whatever
				// the distance. Dragging right (deltaX > 0) lowers offset to show earlier rows and
				// stops at 0; dragging left raises it up to the largest offset.
				if (Math.abs(deltaY) < Math.abs(deltaX)) {
					if ((deltaX > 0) && (offset - 1 <= 0)) {
						offset = 0;
						scrollState = stateIdle;
						break;
					}
					if ((deltaX < 0) && (offset + 1 >= visibleCountEnd)) {
						offset = visibleCountEnd;
						scrollState = stateIdle;
						break;
					}
					if (deltaX != 0) {
						if (deltaX > 0) {
							scrollState = stateRight;
						} else {
							scrollState = stateLeft;
						}
						AppLog.debug(tag, "scrollBy = " + scrollState);
						if (scrollState == stateRight) {
							setOffset(offset - 1);
						} else if (scrollState == stateLeft) {
							setOffset(offset + 1);
						}
					}
				}
			}
			break;
		}

		// The event is consumed, so later events of the same gesture keep arriving.
		return true;
	}
}
