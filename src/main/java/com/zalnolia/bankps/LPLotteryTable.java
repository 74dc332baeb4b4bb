/*
 * Lays out a table form item: a HeaderView2 on top, then a container of rows built from
 * TableRowData values queued by addRow. setupLayout sizes the view to the screen width and to the
 * main layout height minus two bars, decodes and scales the normal and checked round bitmaps, then
 * hands TableSetupRunnable to runOnUiThread. addHeaderView and addRowContainer each create their
 * part once. Creating the container immediately runs layoutRows, which rebuilds every row and
 * resets this view's height to the header plus the rows. joinRowValues turns the rows back into
 * one '@'-separated string.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

public class LPLotteryTable extends LinearLayout implements FormItem {

	final private float widthRatio = 0.15f;
	final private float heightRatio = 0.15f;

	HeaderView2 headerView;
	LinearLayout rowContainer;

	BaseView baseView; // 用于保存业务上下文
	private ItemCallback cb;
	String title;
	String subtitle;
	String code;
	String kind; // 性质

	/**
	 * Raw Vector that layoutRows and joinRowValues cast element by element to TableRowData; addRow
	 * is what fills it.
	 */
	Vector rows;

	int viewWidth = 0;
	int viewHeight = 0;
	Bitmap normalBitmap;
	Bitmap selectedBitmap;
	
	public LPLotteryTable(Context context, String title, String subtitle,
			String code,String kind) {
		super(context);
		baseView = (BaseView) context;
		viewWidth = 0;
		viewHeight = 0;
		this.title = title;
		this.subtitle = subtitle;
		this.code = code;
		this.kind = kind;
		
		this.setOrientation(VERTICAL);
		rows = new Vector();
	}

	/**
	 * Only calls super; rows stays null on this path, so addRow, layoutRows and joinRowValues need
	 * the other constructor.
	 */
	public LPLotteryTable(Context paramContext, AttributeSet paramAttrs) {
		super(paramContext, paramAttrs);
	}

	// 字体行高
	static float getFontHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	static void addHeaderView(LPLotteryTable table) {
		if (table.headerView == null) {
			// The header height is heightRatio of viewHeight, for example 150 when viewHeight is
			// 1000, so setupLayout must have set viewHeight first.
			table.headerView = new HeaderView2(table, table.baseView, table.viewWidth,
					(int) (table.viewHeight * table.heightRatio));
			table.headerView.setOnClickListener(new HeaderClickListener(table));
			table.addView(table.headerView);
		}
	}

	static void addRowContainer(LPLotteryTable table) {
		if (table.rowContainer == null) {
			table.rowContainer = new LinearLayout(table.baseView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(table.viewWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			table.rowContainer.setLayoutParams(params);
			table.rowContainer.setOrientation(VERTICAL);
			table.addView(table.rowContainer);
			// layoutRows reads rowContainer, so it can only run after the container exists. Rows
			// added after this point are not shown until layoutRows runs again.
			table.layoutRows();
		}
	}

	@Override
	public final String getValue() {
		return null;
	}

	@Override
	public final void recycle(View even) {
		if(normalBitmap!=null){
			normalBitmap.recycle();
		}
		if(selectedBitmap!=null){
			selectedBitmap.recycle();
		}
	}

	@Override
	public final void setCallback(ItemCallback paramItemCallback) {
		this.cb = paramItemCallback;
	}

	@Override
	public final void bindData(ItemData paramFormItemData) {
	}

	@Override
	public final void setMessage(String paramString) {
	}

	@Override
	public final void applyFlag(boolean paramBoolean) {
	}

	@Override
	public final void setupLayout() {
		viewWidth = DisplayUtil.screenWidth;
		viewHeight = baseView.mainLayout
				.getHeight() - 2 * BaseView.barHeight;
		// This height is provisional; layoutRows replaces it with the header height plus the sum
		// of the row heights.
		setLayoutParams(new LinearLayout.LayoutParams(viewWidth,viewHeight));
		
		// 创建Bitmap
		if (normalBitmap==null) {
			normalBitmap = DisplayUtil.decodeBitmap(this.baseView
					.getResources(), R.drawable.form_round_normal);
			normalBitmap=DisplayUtil.scaleBitmap(normalBitmap, (int)(DisplayUtil.screenWidth*0.11875f), (int)(DisplayUtil.screenWidth*0.11875f), 0);
		}		
		if (selectedBitmap==null) {
			selectedBitmap= DisplayUtil.decodeBitmap(this.baseView
					.getResources(), R.drawable.form_round_check);
			selectedBitmap=DisplayUtil.scaleBitmap(selectedBitmap, (int)(DisplayUtil.screenWidth*0.11875f), (int)(DisplayUtil.screenWidth*0.11875f), 0);
		}
		// Bitmap创建完毕
		baseView.runOnUiThread(new TableSetupRunnable(this));
	}

	public final void addRow(String value) {
		TableRowData tableRowData = new TableRowData(this, value);
		this.rows.add(tableRowData);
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

	@Override
	public final ItemCallback getCallback() {
		return this.cb;
	}

	@Override
	public final ItemData getData() {
		return null;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Appends each row value followed by '@', then drops the final character, so rows "a" and "b"
	 * give "a@b" and no rows give "".
	 */
	public final String joinRowValues() {
		String str = "";
		for (int i = 0; i < this.rows.size(); i++) {
			str = str + ((TableRowData) this.rows.get(i)).getValue() + "@";
		}
		if (!"".equals(str))
			str = str.substring(0, str.length() - 1);
		return str;
	}


	final void layoutRows() {
		TableRowView rowView;
		rowContainer.removeAllViews();
		// The running height starts at the header's height when there is a header, then grows by
		// each row's getRowHeight. Each row is given 0.15 of viewHeight and its index.
		int i = 0;
		if (this.headerView != null)
			i = this.headerView.getHeaderHeight();
		for (int j = 0; j < this.rows.size(); j++) {
			rowView = new TableRowView(this, this.baseView, viewWidth,
					(int) (viewHeight * heightRatio),(TableRowData) this.rows.get(j), j);
			i += rowView.getRowHeight();
			// Even indices get the first background colour and odd indices the second, which
			// produces alternating stripes.
			int k = j % 2;
			int m = -1;
			if (k == 0)
				m = -723981;
			else
				m = -1973791;
			rowView.setBackgroundColor(m);
			this.rowContainer.addView(rowView);
		}
		
		// 按各行累计的高度重新设定布局
		this.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, i));
	}
}
