/*
 * Shows a trend chart of two keyed data series together with a detail row for one selected point.
 * loadPrimary and loadSecondary decode byte packets into rows of {key, value1, value2, diff}.
 * refresh then aligns one series onto the other's keys and passes both to the InterestTrendChart,
 * and showDetail writes the chosen row into the text views. The data arrays, the bases read from
 * each packet, sortState and selectedIndex are shared between these steps, so both loads should
 * come before refresh. showDetail can be called on its own and shows "-" for any row it cannot
 * find.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnolia.bankps.R;
import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.util.AppLog;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

/**
 * 走势图视图
 * 它是一个LinearLayout，内容包括一个走势图视图和若干表格行
 */
public class InterestView extends LinearLayout {

	/**
	 * Header labels; decorateLabel may put a legend icon over the first character of each one, and
	 * setMode can hide the left and center ones.
	 */
	TextView leftLabel, centerLabel, rightLabel;
	private Resources resources;
	private InterestTrendChart trendChart;
	private TextView titleView;
	private TextView countView;
	private TextView valueView;
	private TextView nameView;
	private TextView rateView;
	private TextView ratioView;
	private TableRow headRow1;
	private TableRow headRow2;
	private WindowsManager host;
	private TextView extraView;
	/**
	 * 1 makes showDetail read the secondary series and keeps the header rows; any other value
	 * hides them.
	 */
	private int viewMode;
	//每行：{键, 值1, 值2, 差值}
	private int[][] primaryData;
	/**
	 * Same row layout as primaryData, decoded by loadSecondary.
	 */
	private int[][] secondaryData;
	/**
	 * Base read from the primary packet and passed with the rows to formatPrice and to the chart;
	 * secondaryBase plays the same role for the other series.
	 */
	private int primaryBase;
	private int secondaryBase;
	/**
	 * -1 when there is no data, 0 when the rows are aligned on primary keys, and 1 when they are
	 * aligned on secondary keys; it is passed to the chart's setDisplayMode.
	 */
	private int sortState;
	/**
	 * Count from the secondary packet plus one, shown in countView.
	 */
	private int totalCount;
	/**
	 * Number of rows after alignment, which is also the number of points the chart is told to
	 * display.
	 */
	private int maxCount;
	/**
	 * Starts at -1, so showDetail prints "-" until the first refresh that has rows.
	 */
	private int selectedIndex;
	/**
	 * Set at the end of the constructor so that the first refresh with rows selects the last row;
	 * that refresh then clears it.
	 */
	private boolean created;
	private int scaleDivisor;

	/**
	 * A divisor of zero is stored as 1, so this field is never zero after this call.
	 */
	public final void setScaleDivisor(int divisor) {
		scaleDivisor = divisor == 0 ? 1 : divisor;
	}

	public static void placeholder() {


	}

	// 文字与指定标题相同时，用图标替换首字符
	private void decorateLabel(TextView label) {
		String text = label.getText().toString();
		int dimension = (int) resources.getDimension(R.dimen.interest_legend_size);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Drawable drawable;
		if (text.equals(resources.getString(R.string.interest_legend_rate))) {
			drawable = resources.getDrawable(R.drawable.interest_legend_rate);
			drawable.setBounds(0, 0, dimension, dimension);
			builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (text.equals(resources.getString(R.string.interest_legend_price))) {
			drawable = resources.getDrawable(R.drawable.interest_legend_price);
			drawable.setBounds(0, 0, dimension, dimension);
			builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (text.equals(resources.getString(R.string.interest_legend_spread))) {
			drawable = resources.getDrawable(R.drawable.interest_legend_spread);
			drawable.setBounds(0, 0, dimension, dimension);
			builder.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE == 33 ? SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE : SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		label.setText(builder);
	}

	// 按一方数据的键对齐另一方数据
	private void sortData(int type) {
		// Type 0 rebuilds secondaryData at primary's length, copying into each row the first
		// secondary row with the same key. For example, primary keys [930, 931, 932] and secondary
		// keys [930, 932] with value2 [50, 52] give keys [930, 0, 932] and value2 [50, 50, 52].
		if (type == 0) {
			sortState = 0;
			int[][] newData = new int[primaryData.length][4];
			for (int i = 0; i < primaryData.length; i++) {
				for (int i2 = 0; i2 < secondaryData.length; i2++) {
					if (secondaryData[i2][0] == primaryData[i][0]) {
						newData[i][0] = secondaryData[i2][0];
						newData[i][1] = secondaryData[i2][1];
						newData[i][2] = secondaryData[i2][2];
						newData[i][3] = secondaryData[i2][3];
						break;
					}
				}
				// An unmatched row is left as zeros, so its value2 is carried down from the row
				// above; its key and diff stay 0, and the diff is never recomputed.
				if (i > 0) {
					if (newData[i][2] == 0) {
						newData[i][2] = newData[i - 1][2];
					}
				}
			}
			secondaryData = new int[newData.length][4];
			// The new outer array holds the same row arrays as newData.
			System.arraycopy(newData, 0, secondaryData, 0, newData.length);
			return;
		}

		// Type 1 only records sortState 0 and leaves both arrays as they are.
		if (type == 1) {
			sortState = 0;
			return;
		}

		// Any other type mirrors type 0: primaryData is rebuilt at secondary's length and matched
		// on secondary keys.
		sortState = 1;
		int[][] newData = new int[secondaryData.length][4];

		for (int i = 0; i < secondaryData.length; i++) {
			for (int i2 = 0; i2 < primaryData.length; i2++) {
				if (primaryData[i2][0] == secondaryData[i][0]) {
					newData[i][0] = primaryData[i2][0];
					newData[i][1] = primaryData[i2][1];
					newData[i][2] = primaryData[i2][2];
					newData[i][3] = primaryData[i2][3];
					break;
				}
			}
			if (i > 0) {
				if (newData[i][2] == 0) {
					newData[i][2] = newData[i - 1][2];
				}
			}
		}
		primaryData = new int[newData.length][4];
		System.arraycopy(newData, 0, primaryData, 0, newData.length);
	}

	public final void refresh() {
		//确定排序方式和最大数量
		if (primaryData == null && secondaryData == null) {
			sortState = -1;
			maxCount = 0;
		} else if (primaryData == null) {
			sortState = 1;
			maxCount = secondaryData.length;
		} else if (secondaryData == null) {
			sortState = 0;
			maxCount = primaryData.length;
		} else {
			// When both series exist, one of them supplies the key set. The series whose first key
			// is larger wins, and ties go to primary. The length checks below decide when that
			// first-key test is applied at all.
			int i = primaryData.length;
			int i1 = secondaryData.length;
			maxCount = Math.max(i, i1);
			int i2;
			// Both series are empty, so sortData(0) produces zero rows.
			if (i == i1 && i == 0) {
				sortData(0);
			} else if (i == i1) {
				i2 = primaryData[0][0];
				i1 = secondaryData[0][0];
				if (i2 <= i1) {
					if (i2 == i1) {
						sortData(0);
					} else {
						sortData(2);
					}
				} else {
					sortData(0);
				}
			} else if (i > i1) {
				// Primary is longer: the first-key test is used only if secondary has at least 100
				// rows; otherwise the rows align on primary keys.
				if (i1 >= 100) {
					i2 = primaryData[0][0];
					i1 = secondaryData[0][0];
					if (i2 <= i1) {
						if (i2 == i1) {
							sortData(0);
						} else {
							sortData(2);
						}
					} else {
						sortData(0);
					}
				} else {
					sortData(0);
				}
			} else if (i >= 100 && primaryData[0][0] > secondaryData[0][0]) {
				sortData(0);
			} else {
				sortData(2);
			}
			// After either alignment both arrays have the same length. When only one series
			// exists, no alignment runs and the chart receives null for the other.
			maxCount = primaryData.length;
		}

		// primaryData is handed to the chart's setSecondaryData, and secondaryData to
		// setPrimaryData.
		trendChart.setSecondaryData(primaryData, primaryBase);
		trendChart.setPrimaryData(secondaryData, secondaryBase);
		trendChart.setDisplayMode(sortState, maxCount);
		AppLog.info("isCreated = " + created + ";maxnum = " + maxCount);
		// Later refreshes keep selectedIndex even if the row count has shrunk below it; showDetail
		// then shows "-".
		if (created && maxCount > 0) {
			created = false;
			selectedIndex = maxCount - 1;
		}
		showDetail(selectedIndex);
	}

	/**
	 * Nothing in this method makes the hidden rows visible again, so a later call with 1 leaves
	 * them hidden.
	 */
	public final void setMode(int value) {
		viewMode = value;
		if (value != 1) {
			headRow1.setVisibility(View.GONE);
			headRow2.setVisibility(View.GONE);
			leftLabel.setVisibility(View.GONE);
			centerLabel.setVisibility(View.GONE);
		}
		this.trendChart.setType(value);
	}

	/**
	 * Null or empty input is ignored and keeps the previous rows. The packet is read in this
	 * order: base, total count, item count, then three values per row.
	 */
	public final void loadSecondary(byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		PacketReader dataInput = new PacketReader(data);
		this.secondaryBase = dataInput.readInt();
		int count = dataInput.readCount();
		this.totalCount = count + 1;
		int itemCount = dataInput.readCount();
		this.secondaryData = new int[itemCount][4];
		for (int i = 0; i < itemCount; i++) {
			this.secondaryData[i][0] = dataInput.readValue();
			this.secondaryData[i][1] = dataInput.readValue();
			this.secondaryData[i][2] = dataInput.readValue();
			// A zero value2 takes the previous row's value; on the first row it stays 0.
			if (this.secondaryData[i][2] == 0) {
				if (i > 0) {
					this.secondaryData[i][2] = this.secondaryData[i - 1][2];
				}
			}
			if (i == 0) {
				// Integer.MIN_VALUE marks a row that has no predecessor. showDetail passes it on
				// to formatDiff and getColor.
				this.secondaryData[i][3] = Integer.MIN_VALUE;
			} else {
				this.secondaryData[i][3] = ValueFormatter.diff(this.secondaryData[i][2], this.secondaryData[i - 1][2]);
			}
		}
		this.countView.setText(String.valueOf(this.totalCount));
	}

	/**
	 * Null or empty input is ignored. The packet starts with two strings: the first is only logged
	 * and the second becomes the title. Base, count and rows follow, decoded as in loadSecondary.
	 */
	public final void loadPrimary(byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		String head = reader.readString();
		String code = reader.readString();
		this.primaryBase = reader.readInt();
		AppLog.debug(head);

		int len = reader.readCount();
		primaryData = new int[len][4];
		for (int i = 0; i < len; i++) {
			primaryData[i][0] = reader.readValue();
			primaryData[i][1] = reader.readValue();
			primaryData[i][2] = reader.readValue();
			if (primaryData[i][2] == 0) {
				if (i > 0) {
					primaryData[i][2] = primaryData[i - 1][2];
				}
			}
			if (i == 0) {
				primaryData[i][3] = Integer.MIN_VALUE;
			} else {
				primaryData[i][3] = ValueFormatter.diff(primaryData[i][2], primaryData[i - 1][2]);
			}
		}
		this.titleView.setText(code);
	}

	/**
	 * 显示走势图详细信息
	 */
	public final void showDetail(int index) {
		int color;
		AppLog.info("index = " + index);
		selectedIndex = index;
		String detail;
		String value;
		String range;
		String name;
		String code;
		if (viewMode == 1) {
			code = secondaryData != null && index >= 0 && index < secondaryData.length ? String.valueOf(secondaryData[index][1]) : "-";
			name = secondaryData != null && index >= 0 && index < secondaryData.length ? ValueFormatter.formatPrice(secondaryData[index][2], secondaryBase) : "-";
			value = secondaryData != null && index >= 0 && index < secondaryData.length ? ValueFormatter.formatDiff(secondaryData[index][3]) : "-";
			// A zero secondary key marks a row that stayed unmatched after sortData(0), so the key
			// is taken from primary at the same index.
			detail = secondaryData != null && index >= 0 && index < secondaryData.length && secondaryData[index][0] != 0 ? ValueFormatter.formatCode(
					secondaryData[index][0]) : primaryData != null && index >= 0 && index < primaryData.length ? ValueFormatter.formatCode(primaryData[index][0])
					: "-";
			// In mode 1, extraView also shows the primary series' value1 for the same index.
			range = primaryData != null && index >= 0 && index < primaryData.length ? String.valueOf(primaryData[index][1]) : "-";
			color = secondaryData != null && index >= 0 && index < secondaryData.length ? ValueFormatter.getColor(secondaryData[index][3]) : ValueFormatter.getColor(Integer.MIN_VALUE);
			extraView.setText(range);
		} else {
			code = primaryData != null && index >= 0 && index < primaryData.length ? String.valueOf(primaryData[index][1]) : "-";
			name = primaryData != null && index >= 0 && index < primaryData.length ? ValueFormatter.formatPrice(primaryData[index][2], primaryBase) : "-";
			value = primaryData != null && index >= 0 && index < primaryData.length ? ValueFormatter.formatDiff(primaryData[index][3]) : "-";
			detail = primaryData != null && index >= 0 && index < primaryData.length ? ValueFormatter.formatCode(primaryData[index][0]) : "-";
			color = primaryData != null && index >= 0 && index < primaryData.length ? ValueFormatter.getColor(primaryData[index][3]) : ValueFormatter.getColor(Integer.MIN_VALUE);
		}
		// The detail views are filled as follows: value1 goes to valueView, the formatted key to
		// nameView, the diff to ratioView and the formatted price to rateView. ratioView and
		// rateView share the diff color.
		valueView.setText(code);
		nameView.setText(detail);
		ratioView.setText(value);
		rateView.setText(name);
		ratioView.setTextColor(color);
		rateView.setTextColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The inflated layout is the only child and is measured with this view's own specs.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
	}


	public InterestView(Context context) {
		this(context, null);
	}

	/**
	 * The context must be a WindowsManager, because the cast below throws otherwise. Rows 1 and 2
	 * are made INVISIBLE, so they keep their space. The labels are decorated after lookup because
	 * decorateLabel reads their layout text.
	 */
	public InterestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedIndex = -1;
		created = false;
		scaleDivisor = 0;
		host = (WindowsManager) context;
		resources = context.getResources();
		LinearLayout layout = (LinearLayout) host.inflateLayout(R.layout.interest_view);
		TableRow row1 = (TableRow) layout.findViewById(R.id.tablerow1);
		TableRow row2 = (TableRow) layout.findViewById(R.id.tablerow2);
		row1.setVisibility(View.INVISIBLE);
		row2.setVisibility(View.INVISIBLE);
		this.headRow1 = (TableRow) layout.findViewById(R.id.tablerow3);
		this.headRow2 = (TableRow) layout.findViewById(R.id.tablerow4);
		this.leftLabel = (TextView) layout.findViewById(R.id.tvHead1);
		this.centerLabel = (TextView) layout.findViewById(R.id.tvHead2);
		this.rightLabel = (TextView) layout.findViewById(R.id.tvHead3);
		this.decorateLabel(this.leftLabel);
		this.decorateLabel(this.centerLabel);
		this.decorateLabel(this.rightLabel);
		this.countView = (TextView) layout.findViewById(R.id.tvValue1);
		this.valueView = (TextView) layout.findViewById(R.id.tvValue2);
		this.nameView = (TextView) layout.findViewById(R.id.tvValue3);
		this.rateView = (TextView) layout.findViewById(R.id.tvValue4);
		this.ratioView = (TextView) layout.findViewById(R.id.tvValue5);
		this.titleView = (TextView) layout.findViewById(R.id.tvHead5);
		this.extraView = (TextView) layout.findViewById(R.id.tvExtraValue);
		this.trendChart = (InterestTrendChart) layout.findViewById(R.id.interestTrendView);
		// Gives the chart a reference back to this view.
		this.trendChart.setInterestView(this);
		addView(layout);
		// Set last, so the first refresh after construction selects the newest row.
		created = true;
	}
}
