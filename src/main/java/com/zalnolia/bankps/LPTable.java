/*
 * Lays out a grid of Cell objects inside a RelativeLayout and draws it as a table with row
 * backgrounds, separators, a pressed-row highlight and per-row arrows. mould() clears the old
 * children and calls reLayoutTable. That method sizes every row and column from each cell's
 * moulded children, places each cell's CellLayout with relative-layout rules, sets the table's own
 * size, and scales an optional background image. When the table is a "list_table", or is larger
 * than its allowed box, it is placed inside an LPLinearLayoutView, which getLPView then returns.
 * The arrays maxWidthCol_, maxHeightRow_ and copyMaxHeightRow_ are shared by layout, drawing, row
 * hit-testing and the price and time sorts. Sorting rewrites a cell-index permutation, the cells'
 * row numbers and the per-row accessory strings, then re-adds the views.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Vector;

public class LPTable extends RelativeLayout implements LPPanel{
	/**
	 * One entry per display row: drawArrow draws an arrow for each non-null entry, and
	 * adjustCellWidth reserves arrow space if any entry is non-null. The sorts reorder it together
	 * with the rows, and getCurrentAccessory reads it at currentAccessoryIndex_.
	 */
	ArrayList<String> accessory_;
	public boolean hasBorder_ = true;
	/**
	 * drawBorder draws row separators only when this is non-null; the separator colour itself
	 * comes from INNER_BORDER_COLOR.
	 */
	public String lineColor_;
	/**
	 * When this equals "list_table" (ignoring case), setTableLayoutParams fits the table into the
	 * remaining visible screen height; names starting with "table" skip that branch. copyAttribute
	 * copies it from another table.
	 */
	String attrName_;

	/**
	 * Kept in the order cells were added; timePriceSort indexes into this vector, and the grid
	 * size is read from its last element.
	 */
	Vector<Cell> cells_ = new Vector<Cell>();
	int textColor_;

	private int preferWidth_;
	private ShapeDrawable drawable_;
	private int bgColor_;
	BaseView bv_;
	private boolean focusable_;
	private boolean focus_;
	/**
	 * rows_ and cols_ stay -1 until the first layout and are set to 0 by reset().
	 */
	private int rows_ = -1;
	private int cols_ = -1;
	/**
	 * Width of each column, including cell padding; the last column also absorbs any leftover
	 * width.
	 */
	private int[] maxWidthCol_ = null;
	/**
	 * Current height of each display row; it can be scaled down by resetHeightArray or permuted by
	 * a sort.
	 */
	private int[] maxHeightRow_ = null;
	/**
	 * Unscaled row heights in the original (unsorted) row order; the sorts rebuild maxHeightRow_
	 * from it.
	 */
	private int[] copyMaxHeightRow_ = null;
	/**
	 * Content size of the table computed by calculateFullWidth and calculateHeight, independent of
	 * any CSS width or height.
	 */
	int width_;
	int height_;
	
	protected CssStyle cssStyle_;
	private ArrayList<CssStyle> rowStyle;

	private Paint tablePaint_;
	/**
	 * Set on touch-down and cleared on up, move or other actions; onDraw paints the pressed-row
	 * highlight only while it is true.
	 */
	private boolean isDrawRowBg_;
	/**
	 * Display row of the last touched cell or row, or -1 when the touch was outside every row.
	 */
	int currentAccessoryIndex_;
	/**
	 * Static reference set by every CellLayout constructor and cleared by any CellLayout's
	 * releaseResource.
	 */
	private static LPTable thisTable_;
	/**
	 * Touch-down coordinates; on touch-up a movement under 5 px on both axes counts as a tap.
	 */
	int downX_;
	int downY_;
	int tScrollX_;
	int tScrollY_;
	int laytHeight_;
	ComponentListener listener_;

	/** 单元格水平方向的内边距 */
	private static final int DEFAULT_CELL_PADDING_HORIZONAL = 3;
	/** 单元格垂直方向的内边距 */
	private static final int DEFAULT_CELL_PADDING_VERTICAL = 2;
	/** 单元格的最小高度 */
	private static final int DEFAULT_CELL_HEIGHT = 40;
	/** 行分隔线颜色 */
	private static final int INNER_BORDER_COLOR = 0xffe1e1e1;
	/** 圆角矩形的角度 */
	private static final int CORNER_RADIUS = 5;
	/** 边框宽度 */
	private static final int BORDER_WIDTH = 1;
	/** 边框边距 */
	private static final int BORDER_PADDING = 5;
	/** 水平方向的外边距 */
	private static final int PADDING_HORIZONAL = 0;
	/** 垂直方向的外边距 */
	private static final int PADDING_VERTICAL = 0;
	/** 按下背景色 */
	private static final int ROW_TOUCH_BG_COLOR = 0xff2762e1;
	/**
	 * Sort keys, one per row in original row order: element i is the key of row i. sortOnTime
	 * parses them as long values and sortOnPrice as float values.
	 */
	Vector sortTime;
	Vector sortPrice;
	/**
	 * Maps grid position (row * cols_ + column in display order) to an index in cells_; null means
	 * cells are shown in their added order.
	 */
	private int[] timePriceSort = null;
	/**
	 * Sort currently applied: 0 for none, 1 for price, 2 for time. Asking again for the same sort
	 * returns at once.
	 */
	private int sortSign_;
	/**
	 * Arrow bitmap, decoded once and shared by every table instance.
	 */
	private static Bitmap TABLEARR = null;
	/**
	 * Width that the arrow is right-aligned against; set to the allowed table width in
	 * setTableLayoutParams.
	 */
	int widthTableArr_;
	private static int TABLE_ARR_HORIZONAL_MARGIN = 5;
	private Bitmap backgroundImg_;
	/**
	 * Wrapper created when the table must scroll inside a fixed box. Once it exists, getLPView
	 * returns it and onDraw leaves the table background to it.
	 */
	private LPLinearLayoutView linearLayoutView_; 
	LPFormLayout lpfl_;

	public LPTable(Context context) {
		super(context);

		focusable_ = true;
		tablePaint_ = new Paint();
		// The context must be a BaseView; any other context makes this cast throw
		// ClassCastException.
		bv_ = (BaseView) this.getContext();
		if (sortTime == null)
			sortTime = new Vector();
		if (sortPrice == null)
			sortPrice = new Vector();
		accessory_ = new ArrayList<String>();
		preferWidth_ = LPUtils.screenWidth_;

		this.setPadding(0, 0, 0, 0);

		// Decoded only by the first table built in the process; later tables reuse the static
		// bitmap.
		if (TABLEARR == null)
			TABLEARR = ConstantRepository.decodeBitmap(context.getResources(), R.drawable.arr);
	}
	
	/*
	 * 初始化表格Cell
	 */
	public void addCell(Cell cell) {
		if (cells_ == null)
			cells_ = new Vector<Cell>();
		cells_.add(cell);
	}

	/*
	 * 该方法主要用于在局部刷新的机会上使用
	 */
	public void removeAllCells() {
		// Clears the cells, the child views and all sizing state, so the next mould works only
		// with cells added afterwards.
		if (cells_ != null)
			cells_.removeAllElements();
		this.removeAllViews();
		reset();
		this.requestLayout();
	}

	/**
	 * Drops every size array and any sort, so the next layout starts from the cells' stored
	 * positions with no permutation.
	 */
	private void reset() {
		rows_ = 0;
		cols_ = 0;
		maxWidthCol_ = null;
		maxHeightRow_ = null;
		copyMaxHeightRow_ = null;
		timePriceSort = null;
		sortSign_ = 0;
	}

	private void reLayoutTable() {
		try {
			// The grid size comes from the last cell: for example, a last cell at r=2, c=3 with
			// spans of 1 gives 3 rows and 4 columns. If cells_ is empty, elementAt(-1) throws, the
			// exception is logged, and no cell views are added.
			Cell lastCell = cells_.elementAt(cells_.size() - 1);

			rows_ = lastCell.r + lastCell.rSpan;
			cols_ = lastCell.c + lastCell.cSpan;

			// calculateSize must fill these arrays before appendCellView reads them.
			// setTableLayoutParams then uses the totals width_ and height_ that calculateSize
			// derived.
			maxWidthCol_ = new int[cols_];
			maxHeightRow_ = new int[rows_];
			copyMaxHeightRow_ = new int[rows_];
			//计算表格的大小（依此确定是否需要ScrollView）
			calculateSize();
			// 将cell内容浮动到TableLayout的Cell位置上
			appendCellView();
			// 设置LayoutParam，以便控制Table大小以及布局
			setTableLayoutParams();
			//设置表格背景图片
			setTableBgImg();
		} catch (Exception nex) {
			LPUtils.printException(nex);
		}
	}
	
	/**
	 * 重新设置高度数组的值（按目标高度等比缩放各行高度）
	 */
	private void resetHeightArray(int OriH, int DesH){
		// Scales every row by the same ratio; with OFFSET at 0 the ratio is DesH / OriH. For
		// example, rows {40, 60} with total 100 and target 50 give ratio 0.5 and rows {20, 30].
		// The compound float multiply truncates, so a 45 px row becomes 22.
		final int ohTemp = OriH + OFFSET;
		final int dhTemp = DesH + OFFSET;
		float temp  = (float) dhTemp / ohTemp;
		for(int i=0, size=this.maxHeightRow_.length; i<size; ++i){
			this.maxHeightRow_[i] *= temp;
		}
	}

	/**
	 * 求出TableView 的的宽和高 并记录各行高和各列宽， 以便LayoutParams 正确设置
	 * 同时对TableView的宽进行调整
	 * @throws Exception
	 */
	private void calculateSize() throws Exception {
		int cellWidth;
		int cellHeight;

		// For each cell, this builds a fresh CellLayout, adds its items, and moulds each child.
		// Cell height is the sum of the children's layout-param heights, because they stack
		// vertically. Cell width is the widest child.
		for (Cell cell : cells_) {
			if (cell != null) {
				cellHeight = 0;
				cellWidth = 0;

				// 求出cell的大小
				cell.createLayout(this);
				// 将cell的子组件浮动到cellLayout上
				BaseView.appendChildIntoLayout(bv_, cell.cellLayout_, cell.cellItems);
				for (int i = 0; i < cell.cellLayout_.getChildCount(); ++i) {
					View cellItem = cell.cellLayout_.getChildAt(i);

					if (cellItem != null) {
						try {
							((Component) cellItem).mould();
						}
						catch (Exception ex) {
							LPUtils.printException(ex);
						}

						ViewGroup.LayoutParams viewLayoutParams = cellItem.getLayoutParams();
						if (viewLayoutParams != null) {
							cellHeight += viewLayoutParams.height;
							if (cellItem instanceof LPHtmlText) {
								// LPHtmlText children get 4 extra pixels of height each.
								cellHeight += 4;
							}
							cellWidth = Math.max(cellWidth, viewLayoutParams.width);
						}
					}
				}

				// Adds the padding that createLayout gives the CellLayout on both sides. Only the
				// cell's first column and first row are updated, so a spanning cell's whole size
				// counts against those. Example: content 100 wide and 30 high gives at least 106
				// for the column and 34 for the row, raised to the 40 minimum.
				maxWidthCol_[cell.c] = Math.max(cellWidth + DEFAULT_CELL_PADDING_HORIZONAL * 2, maxWidthCol_[cell.c]);
				maxHeightRow_[cell.r] = Math.max(cellHeight + DEFAULT_CELL_PADDING_VERTICAL * 2, maxHeightRow_[cell.r]);

				// 最小行高为DEFAULT_CELL_HEIGHT
				maxHeightRow_[cell.r] = Math.max(DEFAULT_CELL_HEIGHT, maxHeightRow_[cell.r]);
				// Records the row height before any scaling or sorting.
				copyMaxHeightRow_[cell.r] = maxHeightRow_[cell.r];
			}
		}
		
		//如果表格没充满，在最后一列加上剩余的宽度进行调整
		this.adjustCellWidth();
		
		//计算表格的总宽度
		this.calculateFullWidth();
		// 计算表格的总长度
		this.calculateHeight();
		
		//如果单元格中有RowPanel，将其宽度设为充满
		this.lengthenRowPanelWidth();
	}
	
	/**
	 * 把表格内容的RowPanel加长
	 */
	private void lengthenRowPanelWidth(){
		// Runs after column widths are fixed, so an LPRowPanel's measured width has already
		// counted toward its column; only afterwards is it stretched to fill its cell.
		if(this.cells_ != null){
			for(int i=0, cellSize = this.cells_.size(); i<cellSize; ++i){
				Cell.CellLayout clayout = this.cells_.elementAt(i).cellLayout_;
				if(clayout != null){
					for(int j=0, itemSize = clayout.getChildCount(); j<itemSize; ++j){
						View v = clayout.getChildAt(j);
						if(v != null && v instanceof LPRowPanel){
							ViewGroup.LayoutParams lp = v.getLayoutParams();
							if(lp != null){
								lp.width = LayoutParams.FILL_PARENT;
							}
							
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * 如果表格整体未充满，在最后一列进行扩充调整(在设置了width的情况下也需要调整)
	 */
	private void adjustCellWidth() {
		// Reserves room for the arrow column when at least one row has an accessory.
		boolean hasNonNull = false;
		for (String s : accessory_) {
			if (s != null)
				hasNonNull = true;
		}
		int totalWidth = 0;
		for (int w : maxWidthCol_)
			totalWidth += w;
		int arrowAreaWidth = 0;
		if (hasNonNull)
			arrowAreaWidth = TABLE_ARR_HORIZONAL_MARGIN * 2 + TABLEARR.getWidth();
		// The allowed width is MAX_WIDTH unless the CSS gives a positive width.
		int tableWidth = MAX_WIDTH;
		if (cssStyle_ != null && cssStyle_.width_ > 0)
			tableWidth = cssStyle_.width_;
		
		final int maxWidth = tableWidth - arrowAreaWidth;
		// Pads only the last column, and only when the table is narrower than the allowed width.
		// Example: allowed 463, arrow area 30, columns {100, 150}: 433 - 250 adds 183, giving
		// {100, 333}. Wider tables are left as measured.
		if (totalWidth < maxWidth) {
			maxWidthCol_[cols_ - 1] += maxWidth - totalWidth;
		}		
	}

	/**
	 * 表的总宽度
	 */
	private void calculateFullWidth() {
		// width_ is the sum of the columns plus a scaled 13 px border allowance, plus the arrow
		// area when any accessory is non-null.
		width_ = 0;

		for (int i = 0; i < cols_; ++i)
			width_ += maxWidthCol_[i];

		// 表格显示出来后的宽带（为了让表格的边框不和表格的内容重叠）
		width_ += LPUtils.getScaledValue(13) + OFFSET;

		boolean hasNonNull = false;
		for (String s : accessory_) {
			if (s != null)
				hasNonNull = true;
		}
		if (hasNonNull) {
			width_ += TABLEARR.getWidth() + TABLE_ARR_HORIZONAL_MARGIN * 2;
		}

	}

	/**
	 * 表的总的长度
	 */
	private void calculateHeight() {
		// height_ is the sum of the current row heights; OFFSET adds nothing while it is 0.
		height_ = 0;

		for (int i = 0; i < rows_; ++i)
			height_ += maxHeightRow_[i];

		height_ += OFFSET;
	}

	private void appendCellView() throws Exception {
		int cellsSize = cells_.size();
		// Walks grid positions in display order; with a sort applied, position i shows
		// cells_[timePriceSort[i]].
		for (int i = 0; i < cellsSize; i++) {
			int index = 0;
			if(timePriceSort != null)
				index = timePriceSort[i];
			else
				index = i;
			Cell cell = cells_.elementAt(index);

			if (cell != null) {
				// A cell's size is the sum of the columns and rows it spans. For example, a cell
				// at c=1 with cSpan=2 and columns {80, 100, 120} is 220 wide.
				cell.width_ = 0;
				cell.height_ = 0;

				// 调整单元格的宽和高
				for (int j = cell.c; j < cell.c + cell.cSpan; ++j)
					cell.width_ += maxWidthCol_[j];

				for (int j = cell.r; j < cell.r + cell.rSpan; ++j)
					cell.height_ += maxHeightRow_[j];

				// 按行列计算ID，供下面的相对布局规则引用
				final int id = cell.r * cols_ + cell.c + 1;
				cell.cellLayout_.setId(id);

				RelativeLayout.LayoutParams lyp = new RelativeLayout.LayoutParams(cell.width_, cell.height_);
				if(cell.r == 0) {
				    lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
				if(cell.c == 0) {
				    lyp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
				int aboveCellId = cell.cellLayout_.getId() - cols_;
				if(aboveCellId > -1) {
				    lyp.addRule(RelativeLayout.BELOW, aboveCellId);
				    lyp.addRule(RelativeLayout.ALIGN_LEFT, aboveCellId);
                }
				int leftCellId = cell.cellLayout_.getId() - 1;
				if(leftCellId > -1) {
				    lyp.addRule(RelativeLayout.RIGHT_OF, leftCellId);
                }
				cell.cellLayout_.setLayoutParams(lyp);
				this.addView(cell.cellLayout_);
			}
		}
	}

	//当表格超出手机大小时进行适当的调整
	private void setTableLayoutParams() throws Exception {
		// The target box is MAX_WIDTH by content height, and the CSS can override either dimension
		// with a positive value.
		BaseView bv = (BaseView) this.getContext();
		int width = MAX_WIDTH;
		int height = height_;

		if (this.cssStyle_ != null && this.cssStyle_.width_ > 0)
			width = this.cssStyle_.width_;

		if (this.cssStyle_ != null && this.cssStyle_.height_ > 0)
			height = this.cssStyle_.height_;

		// The arrow is later aligned to this allowed width rather than to the content width.
		widthTableArr_ = width;

		LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(width, height);

		if (this.cssStyle_ != null) {
			// When the CSS top equals Integer.MIN_VALUE, the default margin goes on top; otherwise
			// it goes below the table.
			if (cssStyle_.top_ == Integer.MIN_VALUE) {
				lop.topMargin = BaseView.DEFAULT_VIEW_TOP_MARGIN;
			}
			else {
				lop.bottomMargin = BaseView.DEFAULT_VIEW_TOP_MARGIN;
			}
		}

		// For "list_table", the wrapper's height is the visible window height after subtracting
		// the title bar, status bar, and each LpLinearLayout in the tab bar's content together
		// with its top margin. LPWrap children are skipped. Two more default margins are then
		// taken off.
		if(attrName_ != null && !attrName_.toLowerCase().startsWith("table")) {
		    if(attrName_.equalsIgnoreCase("list_table")) {
		        int heightVisible;
				Rect frame = new Rect();
		        ((Activity)this.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				heightVisible = frame.height();

		        DisplayMetrics dm = new DisplayMetrics();
		        bv.getWindowManager().getDefaultDisplay().getMetrics(dm);

		        heightVisible = LPUtils.getScaledValue(heightVisible);
		        heightVisible -= bv.titleBar_.height_;
		        heightVisible -= bv.statusBar_.getHeight();
		        final int size = bv.tabBar_.getContentLayout().getChildCount();
		        for(int i=0; i<size; ++i) {
		        	Object o = bv.tabBar_.getContentLayout().getChildAt(i);
		        	if(o instanceof LPWrap) continue;
		        	if(o instanceof LpLinearLayout) {
		        		LpLinearLayout lll = (LpLinearLayout) o;
		        		heightVisible -= BaseView.DEFAULT_VIEW_TOP_MARGIN;
		        		heightVisible -= lll.height_;
		        	}
		        }
		        heightVisible -= (BaseView.DEFAULT_VIEW_TOP_MARGIN << 1);
		        // Only the first layout creates the wrapper. The wrapper takes the computed
		        // visible height, and the table inside it keeps its full content size, width_ by
		        // height_.
		        if(linearLayoutView_ == null){
		            linearLayoutView_ = new LPLinearLayoutView(bv_, height_);
		            lop.height = heightVisible;
		            linearLayoutView_.lpsWidth_ = lop.width;
		            linearLayoutView_.lpsHeight_ = lop.height;
		            linearLayoutView_.setLayoutParams(lop);
		            linearLayoutView_.setShape(drawable_);
		            linearLayoutView_.setBackgroundImg(backgroundImg_);
		            linearLayoutView_.setBackgroundColor(0);
		            
		            LinearLayout.LayoutParams llltemp = (LinearLayout.LayoutParams) this.getLayoutParams();
		            if(llltemp == null)
		            	llltemp = new LinearLayout.LayoutParams(this.width_, this.height_);
		            llltemp.width = this.width_;
		            llltemp.height = this.height_;
		            this.setLayoutParams(llltemp);
		            linearLayoutView_.addView(this);
		        }
		        // Returns here in every "list_table" case, so the margins in lop apply only to the
		        // wrapper.
		        return;
		    }
		}
		// Wraps the table when a fixed CSS height is smaller than the content and there is more
		// than one row, or when the content is wider than the allowed width. The table keeps its
		// full content size inside the wrapper.
		if((height < height_ && rows_ > 1) || this.width_ > width){
		    if(linearLayoutView_ == null){
		        linearLayoutView_ = new LPLinearLayoutView(bv_, height_);
		        linearLayoutView_.setShape(drawable_);
		        linearLayoutView_.setBackgroundImg(backgroundImg_);
			    linearLayoutView_.setLayoutParams(lop);
			    linearLayoutView_.lpsWidth_ = lop.width;
			    linearLayoutView_.lpsHeight_ = lop.height;
			    linearLayoutView_.setBackgroundColor(0);
			    LinearLayout.LayoutParams llltemp = (LinearLayout.LayoutParams) this.getLayoutParams();
	            if(llltemp == null)
	            	llltemp = new LinearLayout.LayoutParams(this.width_, this.height_);
	            llltemp.width = this.width_;
	            llltemp.height = this.height_;
	            this.setLayoutParams(llltemp);
			    linearLayoutView_.addView(this);
			}
		}
		else{
			//如果是设定了高度的情况，按比例缩放各行高度
			if(height < height_) {
			    resetHeightArray(height_, height);
			    height_ = height;
			}
			this.setLayoutParams(lop);
		}
	}

	private void setTableBgImg() {
		Bitmap bgImg = null;
		CssStyle cs = cssStyle_;

		// Only "local:divBg.png" yields an image. Any other URL, or no CSS, returns without
		// touching backgroundImg_.
		if (cs != null && cs.bgImageUrl_ != null && cs.bgImageUrl_.startsWith("local:"))
		{
			String imgName = cs.bgImageUrl_.substring("local:".length());
			if (imgName.equals("divBg.png")) {
				bgImg = ConstantRepository.decodeBitmap(bv_.getResources(), R.drawable.divbg);
			}
		}
		if (bgImg == null)
			return;
		else {
			int w = width_;
			int h = height_;
			//表格设定了宽度的情况
			if (cssStyle_ != null && cssStyle_.width_ > 0)
				w = cssStyle_.width_;
			//表格设定了高度的情况
			if (cssStyle_ != null && cssStyle_.height_ > 0)
				h = cssStyle_.height_;
			// The image is stretched to the CSS size when given, otherwise to the computed content
			// size.
			this.backgroundImg_ = Bitmap.createScaledBitmap(bgImg, w, h, true);
			// The decoded source is recycled after scaling, unless it is the kept bitmap itself.
			if (bgImg != backgroundImg_ && !bgImg.isRecycled())
				bgImg.recycle();
		}
	}

	/**
	 * 价格升序排列
	 */
	void sortOnPrice() {
		// With fewer than two rows there is nothing to reorder.
		if (rows_ < 2)
			return;
		if(sortSign_ == 1)
			return;
		int cellsSize = cells_.size();
		// Row keys are read in original row order. A missing or unparsable key counts as 0,
		// because any exception here, including one from elementAt, is caught.
		float sortVa[] = new float[rows_];
		int[] oldSort = timePriceSort;
		if(timePriceSort != null){
			timePriceSort = null;
		}
		// Each sort starts from the identity permutation, so it always sorts the original rows and
		// never builds on the previous order.
		timePriceSort = new int[cellsSize];
		for (int i = 0; i < cellsSize; ++i)
			timePriceSort[i] = i;
		for (int i = 0; i < rows_; ++i) {
			try{
				sortVa[i] = Float.parseFloat(sortPrice.elementAt(i).toString());
			}catch (Exception nex) {
				sortVa[i] = 0;
			}
			
		}
		int i = 0;
		int jump = 0;
		int id = 0;
		// Repeated bubble passes sort ascending until a pass makes no swap. The strict > keeps
		// rows with equal keys in their current order.
		do{
			jump = 0;
			for(i=0; i<rows_ - 1; i++){
				if(sortVa[i] > sortVa[i+1]){
					jump ++;
					// Exchanges the two keys through sum and difference, without a temporary
					// variable.
					sortVa[i] = sortVa[i] + sortVa[i + 1];
					sortVa[i + 1] = sortVa[i] - sortVa[i + 1];
					sortVa[i] = sortVa[i] - sortVa[i + 1];
					// 同时交换两行对应的单元格索引
					for(id = i * cols_; id < (i+1) * cols_; id++){
						timePriceSort[id] = timePriceSort[id] + timePriceSort[cols_ + id];
						timePriceSort[cols_ + id] = timePriceSort[id] - timePriceSort[cols_ + id];
						timePriceSort[id] = timePriceSort[id] - timePriceSort[cols_ + id];
					}
				}
			}
		}while(jump > 0);
		sortSign_ = 1;
		// Rewrites each cell's row to its display row; in the example, cells 2 and 3 get r=0 and
		// cells 0 and 1 get r=1.
		for(i = 0; i < cellsSize; i++)
			cells_.elementAt(timePriceSort[i]).r = i / cols_;
		this.reorderAccessory(oldSort, timePriceSort);
		// Each display row takes the original height of the row it now shows; timePriceSort[i *
		// cols_] / cols_ is that original row (in the example, row 0 takes copy[1]).
		for(i=0; i<rows_; i++)
			this.maxHeightRow_[i] = copyMaxHeightRow_[timePriceSort[i * cols_] / cols_];
		sortVa = null;
		// Rebuilds the children from the existing sizes; column widths are unaffected because only
		// whole rows move.
		this.reSortTableViewOrder();
		this.invalidate();
	}
	
	// 按排序结果调整各行的accessory顺序
	private void reorderAccessory(int[] oldSort, int[] newSort) {
		// Undoes the previous permutation into orig, using each displayed row's original row
		// number, then applies the new one. Example: no old sort and new {2,3,0,1} with cols_=2
		// puts orig[1] in row 0 and orig[0] in row 1. A source row past the list becomes null.
		final int size = accessory_.size();
		ArrayList<String> orig = new ArrayList<String>(accessory_);
		for (int i = 0; oldSort != null && i < rows_ && i < size; i++) {
			int k = oldSort[i * cols_] / cols_;
			if (k < size)
				orig.set(k, accessory_.get(i));
		}
		for (int i = 0; i < rows_ && i < size; i++) {
			int k = newSort[i * cols_] / cols_;
			accessory_.set(i, k < size ? orig.get(k) : null);
		}
	}

	// 重新刷新表的视图
	private void reSortTableViewOrder() {
		// Removing the views first is needed because appendCellView adds every cell layout again.
		try {
			this.removeAllViews();
			this.appendCellView();
		}
		catch(Exception ex) {
			LPUtils.printException(ex);
		}
	}

	/**
	 * 时间升序排列
	 */
	void sortOnTime() {
		// Works like sortOnPrice, but the keys are parsed as long values, parse failures are
		// logged, and sortSign_ becomes 2.
		if (rows_ < 2)
			return;
		if(sortSign_ == 2)
			return;
		int cellsSize = cells_.size();
		long sortVa[] = new long[rows_];
		int[] oldSort = timePriceSort;
		if(timePriceSort != null){
			timePriceSort = null;
		}
		timePriceSort = new int[cellsSize];
		for (int i = 0; i < cellsSize; ++i)
			timePriceSort[i] = i;
		for (int i = 0; i < rows_; ++i) {
			try{
				// A key that is missing or not an integer string sorts as 0 and is logged.
				sortVa[i] = Long.parseLong(sortTime.elementAt(i).toString());
			}catch (Exception nex) {
			    LPUtils.printException(nex);
				sortVa[i] = 0;
			}
			
		}
		int i = 0;
		int jump = 0;
		int id = 0;
		do{
			jump = 0;
			for(i=0; i<rows_ - 1; i++){
				// Ascending bubble passes; the keys and each row's cols_ cell indices swap
				// together, as in sortOnPrice.
				if(sortVa[i] > sortVa[i+1]){
					jump ++;
					sortVa[i] = sortVa[i] + sortVa[i + 1];
					sortVa[i + 1] = sortVa[i] - sortVa[i + 1];
					sortVa[i] = sortVa[i] - sortVa[i + 1];
					// 同时交换两行对应的单元格索引
					for(id = i * cols_; id < (i+1) * cols_; id++){
						timePriceSort[id] = timePriceSort[id] + timePriceSort[cols_ + id];
						timePriceSort[cols_ + id] = timePriceSort[id] - timePriceSort[cols_ + id];
						timePriceSort[id] = timePriceSort[id] - timePriceSort[cols_ + id];
					}
				}
			}
		}while(jump > 0);
		sortSign_ = 2;
		// Rewrites row numbers, reorders accessories and row heights, then re-adds the views, just
		// as the price sort does.
		for(i = 0; i < cellsSize; i++)
			cells_.elementAt(timePriceSort[i]).r = i / cols_;
		this.reorderAccessory(oldSort, timePriceSort);
		for(i=0; i<rows_; i++)
			this.maxHeightRow_[i] = copyMaxHeightRow_[timePriceSort[i * cols_] / cols_];
		sortVa = null;
		this.reSortTableViewOrder();
		this.invalidate();
	}

	//从一个VIEW向上找到包含向其的TABLE
	public final static LPTable findTable(View view) {
		LPTable table = null;
		try {
			// Climbs parents recursively until it finds an LPTable. It returns null when a parent
			// is missing or is not a ViewGroup, and also when the view is null (the
			// NullPointerException is caught and logged).
			ViewParent parent = view.getParent();
			if (!(parent instanceof ViewGroup))
				return null;
			if (parent instanceof LPTable)
				table = (LPTable)parent;
			else
				table = findTable((View)parent);
		}
		catch (Exception ex) {
			LPUtils.printException(ex);
		}
		return table;
	}

	//从一个VIEW向上找到包含向其的Cell
	public final static Cell findCell(View view) {
		Cell cell = null;
		try {
			// Stops at the nearest enclosing CellLayout and returns the Cell that owns it;
			// otherwise it behaves like findTable.
			ViewParent parent = view.getParent();
			if (!(parent instanceof ViewGroup))
				return null;
			if (parent instanceof Cell.CellLayout)
				cell = ((Cell.CellLayout)parent).cell_;
			else
			    cell = findCell((View)parent);
		}
		catch (Exception ex) {
			LPUtils.printException(ex);
		}
		return cell;
	}
	
	/*
	 * 判断该Table是否包含Component
	 */
	public final static boolean contains(LPTable table, Component cmp) {
		Cell findCell = null;
		
		// Matches on the identity of the component's nearest cell, so a component in a table
		// nested inside a cell is found only in the inner table.
		if ((findCell = findCell((View)cmp)) == null)
			return false;
		try {
			for(Cell cell : table.cells_) {
				if(findCell == cell)
					return true;
			}
		}
		catch(Exception ex) {
			LPUtils.printException(ex);
		}
		return false;
	}
	
	/*
	 * 获得当前选中行对应的accessory
	 */
	public static String getCurrentAccessory(LPTable table) {
		// Throws IndexOutOfBoundsException to the caller when no row is selected (index -1) or the
		// row has no entry.
		final String accessory = table.accessory_.get(table.currentAccessoryIndex_);
		return accessory;
	}
	
	/**
	 * 通过表格中的某一个Component找到同Table同一Row的Component的集合
	 * @param table
	 * @param cmp
	 * @return
	 */
	public static ArrayList<Component> findSameRowComponents(LPTable table, Component cmp) {
		Cell currCell = findCell((View)cmp);
		// Uses the cell's current row, which is its display row after a sort.
		return (currCell == null ? null : findComponentsInRow(table, currCell.r));
	}
	
	/**
	 * 在某表或者某表的某一行里面通过指定的row找到该Row里的所以Component集合
	 * @param table
	 * @param findRow
	 * @return
	 */
	protected static ArrayList<Component> findComponentsInRow(LPTable table, int findRow) {
		// Returns null for a missing table, a row out of range, or a row with no components, never
		// an empty list.
		if (table == null || findRow < 0 || findRow > table.rows_ - 1)
			return null;
		ArrayList<Component> findViews = new ArrayList<Component>();
		for (int i = 0; i < table.cells_.size(); ++i) {
			Cell cell = table.cells_.elementAt(i);
			if (cell.r == findRow)
			    for (int j = 0; j < cell.size(); ++j) {
			        final Component c = (Component)cell.elementAt(j);
                    if (c != null)
			            findViews.add(c);
			    }
		}
		if (findViews.size() < 1)
			return null;
		return findViews;
	}

	/**
	 * 通过指定的LPTable或者某一行Row中找到指定LPSelect的key值(具体是name属性值)
	 * @param table
	 * @param selectKeyStr
	 * @return
	 */
	protected static LPSelect findSelect(LPTable table, String selectKeyStr) {
		if (table == null || selectKeyStr == null || selectKeyStr.equals(""))
			return null;
		// Searches only the last touched row, matching either the name or the accessory attribute.
		int findRow = table.currentAccessoryIndex_;
		ArrayList<Component> views = findComponentsInRow(table, findRow);
		if (views == null)
			return null;
		for (int i = 0; i < views.size(); ++i) {
			Component c = views.get(i);
			if (c instanceof LPSelect) {
				LPSelect select = (LPSelect)c;
				if (select.attrName_.equals(selectKeyStr) || select.attrAccessory_.equals(selectKeyStr))
					return select;
			}
		}
		return null;
	}
	
	/**
	 * 取得指定的日期LPDateField
	 * @param table
	 * @param selectKeyStr
	 * @return
	 */
	protected static LPDateField findDate(LPTable table, String selectKeyStr) {
		if (table == null || selectKeyStr == null || selectKeyStr.equals(""))
			return null;
		// Same row lookup as findSelect, but matches the name attribute only.
		int findRow = table.currentAccessoryIndex_;
		ArrayList<Component> views = findComponentsInRow(table, findRow);
		if (views == null)
			return null;
		for (int i = 0; i < views.size(); ++i) {
			Component c = views.get(i);
			if (c instanceof LPDateField) {
				LPDateField lpDv = (LPDateField)c;
				if (lpDv.attrName_.equals(selectKeyStr))
					return lpDv;
			}
		}
		return null;
	}

	/**
	 * 通过Key和Value值添加表格里的Cell
	 * @param backValue
	 * @param oldCell
	 * @param baseView
	 * @return
	 * @throws Exception
	 */
	public static Cell createCell( String backValue, Cell oldCell, BaseView baseView, int row, int column) throws Exception {
		if (backValue == null || backValue.equals(""))
			return null;
		if (oldCell == null)
			return null;
		// The value is split on "|" into lines, and each line on "," into labels. Each line ends
		// with an LPWrap that also advances index, so the styles line up with the old cell's item
		// order. Example: "A,B|C" gives A, B, wrap, C, wrap at indices 0 to 4.
		String[] rowLabel = LPUtils.string2Array(backValue, "|");
		if (rowLabel == null)
			return null;
		// 装配新的Cell
		Cell neoCell = new Cell();

		neoCell.r = row;
		neoCell.c = column;
		neoCell.setCssStyle(oldCell.cssStyle_);
		for (int i = 0, index = 0; i < rowLabel.length; i++) {
			if (rowLabel[i] == null)
				continue;
			if (rowLabel[i].indexOf(',') > -1) {
				String[] innerTexts = LPUtils.string2Array(rowLabel[i], ",");
				if (innerTexts == null)
					continue;
				for (int j = 0; j < innerTexts.length; j++) {
					if (innerTexts[j] == null)
						continue;
					LPLabel neoLable = new LPLabel(baseView, innerTexts[j], false);
					// Copies style from the old item at the same position. A wrap or an index past
					// the end yields null, so that label keeps its default style. An old item that
					// is not an LPLabel throws ClassCastException out of this method.
					LPLabel oldLable = (LPLabel) oldCell.elementAt(index);
					if (oldLable != null) {
						neoLable.setCssStyle(oldLable.cssStyle_);
						neoLable.pseudoStyle_ = oldLable.pseudoStyle_;
					}
					neoCell.add(neoLable);
					index++;
				}
			}
			else {
				LPLabel neoLable = new LPLabel(baseView, rowLabel[i], false);
				LPLabel oldLable = (LPLabel) oldCell.elementAt(index);
				if (oldLable != null) {
					neoLable.setCssStyle(oldLable.cssStyle_);
					neoLable.pseudoStyle_ = oldLable.pseudoStyle_;
				}
				neoCell.add(neoLable);
				index++;
			}
			neoCell.add(new LPWrap());
			index++;
		}
		return neoCell;
	}

	/**
	 * 获取表格内的所有LPView(Component)
	 */
	public ArrayList<Component> getAllViews() {
	    final ArrayList<Component> views;
	    try {
	        views = new ArrayList<Component>();
	    }
	    catch(Exception ex) {
	        return null;
	    }
	    try {
	        // Iterates cellItems directly, so LPWrap items are included. Any exception, such as a
	        // null cells_, makes the method return null instead of a partial list.
	        for(Cell cell : cells_) {
	            for(Component c : cell.cellItems) {
	                views.add(c);
	            }
	        }
	        return views;
	    }
	    catch(Exception ex) {
	    }
		return null;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Does not call super; the colour goes into a drawable that drawTableBg (or the wrapper)
		// paints. The drawable is a plain rectangle when the CSS width exceeds MAX_WIDTH,
		// otherwise a rounded one.
		bgColor_ = color;
		drawable_ = null;
		if (cssStyle_ != null && cssStyle_.width_ > MAX_WIDTH)
			drawable_ = new ShapeDrawable(new RectShape());
		else
			drawable_ = createRoundRect();
		drawable_.getPaint().setColor(color);
	}

	@Override
	public void cleanText() {
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public void mould() {
		
		// Sets the background drawable before relayout, because setTableLayoutParams hands
		// drawable_ to a newly created wrapper.
		CssStyle cs = cssStyle_;
		
		// 取背景色作为整个表格与下面圆角矩形背景园角间的空隙部分颜色
		if (cs != null && cs.bgColor_ != 0)
			setBackgroundColor(cs.bgColor_);

		if (cs != null && cs.borderWidth_ > 0)
			hasBorder_ = true;
		
	    // 移除旧的子视图后重新布局
	    BaseView.removeViewsStepByStep(this, null);
        reLayoutTable();
        
        //父类背景设为透明
        super.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void setContentText(String text) {

	}

	@Override
	public void shrinkWidth() {

	}
	private final static ShapeDrawable createRoundRect() {
		// Eight radii form the x/y pairs of the four corners, all CORNER_RADIUS. The null inset
		// and inner radii give a solid shape.
		float[] outerRoundRect = new float[8];
		for (int i = 0; i < 8; ++i) {
			outerRoundRect[i] = CORNER_RADIUS;
		}

		RoundRectShape rr = new RoundRectShape(outerRoundRect, null, null);

		return new ShapeDrawable(rr);
	}

	/**
	 * Draw order matters: the table background, then row colours, then the pressed highlight, all
	 * under the children drawn by super. Separators and arrows go on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// Draw edge and background
		if (linearLayoutView_ == null) {
			// 取背景色作为整个表格与下面圆角矩形背景园角间的空隙部分颜色
			drawTableBg(canvas);
		}
		drawRowBg(canvas); // 行背景色
		if (isDrawRowBg_ == true) {
			drawTouchRowBg(canvas); // 按下背景
		}
		super.onDraw(canvas);
		drawBorder(canvas); // 画线
		drawArrow(canvas); // 绘制右箭头
	}
	private void drawTableBg(Canvas canvas) {
		// Covers whichever is larger, the content size or the layout-param size, so a larger fixed
		// box is filled too. Negative constants such as MATCH_PARENT lose to the content size in
		// Math.max.
		if (this.drawable_ != null) {
			int w = width_;
			int h = height_;

			ViewGroup.LayoutParams lp;
			if (linearLayoutView_ != null)
				lp = linearLayoutView_.getLayoutParams();
			else
				lp = this.getLayoutParams();
			if (lp != null) {
				w = Math.max(w, lp.width);
				h = Math.max(h, lp.height);
			}
			this.drawable_.setBounds(0, 0, w, h);
			this.drawable_.draw(canvas);
		}
		if (this.backgroundImg_ != null)
			canvas.drawBitmap(this.backgroundImg_, 0, 0, this.tablePaint_);
	}
	/**
	 * rowStyle entry i colours display row i, counted from the top; rows without a style or with
	 * colour 0 are skipped but still advance y.
	 */
	private void drawRowBg(Canvas canvas) {
		int size = 0;
		if (this.rowStyle != null)
			size = this.rowStyle.size();
		for (int i = 0, y = 0; i < size; ++i) {
			CssStyle cs = this.rowStyle.get(i);
			if (cs != null && cs.bgColor_ != 0) {
				tablePaint_.setColor(cs.bgColor_);
				tablePaint_.setStyle(Paint.Style.FILL);
				canvas.drawRect(0, y, width_ + OFFSET, maxHeightRow_[i] + y, tablePaint_);
			}
			y += maxHeightRow_[i];
		}
	}
	private void drawArrow(Canvas canvas) {
		// Centres the arrow in each row: y starts at -h/2 and gains half a row before drawing and
		// half after. Example: rows {40, 60} with h=20 draw at y=10 and y=60.
		int w = LPUtils.getScaledValue(TABLEARR.getWidth());
		int h = LPUtils.getScaledValue(TABLEARR.getHeight());
		int y = -h / 2;
		for (int i = 0; i < accessory_.size(); i++) {

			y += maxHeightRow_[i] >> 1;

			String s = accessory_.get(i);
			if (s != null) {
				canvas.drawBitmap(TABLEARR, widthTableArr_ - w - LPUtils.getScaledValue(TABLE_ARR_HORIZONAL_MARGIN), y, tablePaint_);
			}
			y += maxHeightRow_[i] >> 1;
		}
	}
	/**
	 * With OFFSET at 0, every "+ OFFSET" in the sizes and drawing leaves the value unchanged.
	 */
	static final int OFFSET = 0;
	/**
	 * Computed once when the class is initialised, from the value of LPUtils.screenWidth_ at that
	 * moment; for a 480-pixel screen it is 463.
	 */
	private static final int MAX_WIDTH = LPUtils.screenWidth_ - 10 + OFFSET - 7;
	static int isUpdateTable_ = -1;

	private void drawTouchRowBg(Canvas canvas) {
		try {
			// With no selection (-1) or no entry, get throws; the empty catch means nothing is
			// drawn.
			Object value = accessory_.get(currentAccessoryIndex_);
			if (value != null) {
				int y = 0;
				int x = 0;

				// The highlight's top is the sum of the rows above it. Example: rows {40, 60, 50}
				// with row 2 selected give a band from 100 to 150.
				for (int i = 0; i < currentAccessoryIndex_; i++) {
					y += maxHeightRow_[i];
				}
				tablePaint_.setColor(ROW_TOUCH_BG_COLOR);
				canvas.drawRect(x, y, width_ + OFFSET, maxHeightRow_[currentAccessoryIndex_] + y, tablePaint_);
			}
		}
		catch (Exception ex) {

		}
	}

	private void drawBorder(Canvas canvas) {
		int y = 0;

		// lineColor_ acts only as an on/off switch; the line colour set here is
		// INNER_BORDER_COLOR.
		tablePaint_.setColor(INNER_BORDER_COLOR);

		if (lineColor_ == null)
			return;

		// One line at each boundary between rows, inset 5 px from both sides; no line is drawn
		// above the first row or below the last.
		for (int i = 1; i < rows_; ++i) {
			y += maxHeightRow_[i - 1];
			canvas.drawLine(5, y, width_ + OFFSET - 5, y, tablePaint_);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and up return true so the table keeps getting the gesture; other actions defer to
		// RelativeLayout and clear the highlight without redrawing.
		boolean result = true;
		int touchEvent = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		try {
			// The row under the finger is worked out again for every event, so the row chosen on
			// touch-up is the one under the release point.
			int index = getCurrentRow(event.getX(), event.getY());
			switch (touchEvent) {
			case MotionEvent.ACTION_DOWN:
				this.downX_ = (int) event.getX();
				this.downY_ = (int) event.getY();
				// Records this table's own scroll position and layout height at touch-down.
				tScrollX_ = this.getScrollX();
				tScrollY_ = this.getScrollY();
				laytHeight_ = this.getLayoutParams().height;
				setCurrentTouchRow(index);
				this.isDrawRowBg_ = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				setCurrentTouchRow(index);
				// A tap is a release within 5 px of the down point on both axes; anything farther
				// is treated as a drag and fires no action.
				if (Math.abs((int) x - this.downX_) < 5 && Math.abs((int) y - this.downY_) < 5) {
					tablePressed();
				}

				this.isDrawRowBg_ = false;
				invalidate();
				break;
			default:
				this.isDrawRowBg_ = false;
				result = super.onTouchEvent(event);
				break;
			}
		} catch (Exception nex) {
		    LPUtils.printException(nex);
		}

		return result;
	}

	/**
	 * Walks the rows from the top with inclusive bounds, so a point on a boundary belongs to the
	 * upper row. Example: rows {40, 60} put y=50 in row 1 when 0 < x < width_; otherwise the
	 * result is -1.
	 */
	private int getCurrentRow(float x, float y) {
		int cellHeight = 0;

		for (int i = 0; i < maxHeightRow_.length; ++i) {
			if (y >= cellHeight && y <= cellHeight + maxHeightRow_[i]) {
				if (x > 0 && x < width_ + OFFSET)
					return i;
				break;
			}
			cellHeight += maxHeightRow_[i];
		}
		return -1;
	}

	/**
	 * The table's own listener takes precedence; the BaseView's listener is used only when the
	 * table has none.
	 */
	private void tablePressed() throws Exception {
		BaseView bv = (BaseView) this.getContext();
		if (this.listener_ != null) {
			this.listener_.componentAction(this, bv);
		} else if (this.bv_ != null && this.bv_.listener_ != null) {
			this.bv_.listener_.componentAction(this, bv);
		}
	}

	/**
	 * Takes the cell's current row, so after a sort the selection follows the display row.
	 */
	private void setCurrentTouchRow(Cell cell) {

		currentAccessoryIndex_ = -1;
		if (cell != null) {
			currentAccessoryIndex_ = cell.r;
		}

	}

	private void setCurrentTouchRow(int index) {
		currentAccessoryIndex_ = index;

	}

	@Override
	public void setLPHeidht(int height) {
	}

	@Override
	public void setLPWidth(int width) {
	}

	@Override
	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}
	
	/**
	 * Styles are indexed by display row in the order they are added.
	 */
	public void addRowStyle(CssStyle style) {
		if (rowStyle == null)
			rowStyle = new ArrayList<CssStyle>();
		rowStyle.add(style);
	}

	public void copyAttribute(LPTable parentTable) {
		if (parentTable == null)
			return;
		this.attrName_ = parentTable.attrName_;
	}

	@Override
	public View getLPView() {
		// Parents must add the wrapper rather than the table when it exists, because the table is
		// already a child of that wrapper.
		if(this.linearLayoutView_ != null)
			return this.linearLayoutView_;
		return this;
	}

	@Override
	public void addChild(Component cmp) {
	    
	}

	@Override
	public Component child(int index) {
        return null;
	}

	@Override
	public int childrenAmount() {
        return 0;
	}
	
	@Override
	public void loadAllChildren() {
		
	}

	@Override
	public void removeChild(Component cmp) {
	}

	@Override
	public int getLPHeight() {
		// Returns the computed content height, which resetHeightArray may have lowered, not the
		// wrapper's height.
		return height_;
	}

	@Override
	public int getLPWidth() {
		return width_;
	}

	@Override
	public void setInTable(boolean inTable) {
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public CssStyle getCssStyle() {
		return null;
	}

	/**
	 * One grid cell: its position and spans, the components it shows, and the CellLayout built for
	 * it on each layout pass. Sorting rewrites r.
	 */
	public static class Cell implements Component {

		int c = -1;
		int r = -1;
		/**
		 * Spans start at 1; rows_ and cols_ come from the last cell's position plus its spans.
		 */
		int cSpan = 1;
		int rSpan = 1;
		int bgColor = 0;

		private int width_;
		private int height_;

		private ArrayList<Component> cellItems = new ArrayList<Component>();
		private CellLayout cellLayout_;
		protected CssStyle cssStyle_;

		/**
		 * Builds a new CellLayout on each layout pass. Its padding matches what calculateSize adds
		 * to the content, so the measured content fills the space inside the padding.
		 */
		private void createLayout(LPTable table) {
			cellLayout_ = new CellLayout(table, this);
			cellLayout_.setPadding(DEFAULT_CELL_PADDING_HORIZONAL, DEFAULT_CELL_PADDING_VERTICAL, DEFAULT_CELL_PADDING_HORIZONAL, DEFAULT_CELL_PADDING_VERTICAL);
			cellLayout_.setOrientation(LinearLayout.VERTICAL);
			cellLayout_.setBackgroundColor(bgColor);
			cellLayout_.setGravity(Gravity.CENTER_VERTICAL);
		}

		public int size() {
			return (cellItems != null ? cellItems.size() : 0);
		}

                /**
                 * Returns null both for LPWrap items and for an index out of range (the exception
                 * is swallowed), so callers treat null as "no component here".
                 */
                public View elementAt(int index) {
                        View v = null;
                        try {
                                Object o = cellItems.get(index);
                                if (o instanceof LPWrap)
                                        v = null;
                                else
                                        v = (View) o;
                        }
                        catch(Exception ex) {}
                        return v;
                }

		/**
		 * Marks the component as being inside a table before storing it.
		 */
		public void add(Component c) {
			c.setInTable(true);
			cellItems.add(c);
		}

		@Override
		public void cleanText() {

		}

		@Override
		public String getContentText() {
			return null;
		}

		@Override
		public void mould() {
			// Takes the background colour and height from the CSS only when they are non-zero;
			// otherwise the earlier values stay.
			CssStyle cs = this.cssStyle_;

			if (cs != null && cs.bgColor_ != 0)
				this.bgColor = cs.bgColor_;

			if (cs != null && cs.height_ != 0)
				this.height_ = cs.height_;
		}

		@Override
		public void setContentText(String text) {

		}

		@Override
		public void setCssStyle(CssStyle style) {

		}

		@Override
		public void setLPHeidht(int height) {

		}

		@Override
		public void setLPWidth(int width) {

		}

		@Override
		public void shrinkWidth() {

		}

		@Override
		public View getLPView() {
			// Null until createLayout has run during the table's layout.
			return cellLayout_;
		}

		@Override
		public int getLPHeight() {
			return height_;
		}

		@Override
		public int getLPWidth() {
			return 0;
		}

		@Override
		public void setInTable(boolean inTable) {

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
			LPUtils.releaseResource(view);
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
		
		/**
		 * Vertical LinearLayout holding one cell's components. It forwards taps to its table and,
		 * when the table is wider than the screen, scrolls it horizontally on drags.
		 */
		class CellLayout extends LinearLayout implements Component {

			private final LPTable table_;
			private final Cell cell_;

			private int touchDownX_;
			private int touchDownY_;
			private int scrollX_;
			private int scrollY_;
			private int layoutHeight_;
			
			boolean isMove_;
			public CellLayout(LPTable table, Cell cell) {
				// Uses the table's BaseView as its context.
				super(table.bv_);
				table_ = table;
				// Each new cell layout makes its table the static thisTable_.
				thisTable_ = table;
				cell_ = cell;
				this.setFocusable(false);
				this.setGravity(Gravity.CENTER_VERTICAL);
			}

			@Override
			public void addView(View child) {
				// Moulds each child and then adds that child's getLPView() result, so components
				// that supply a wrapper view are added through it. A child that is not a Component
				// throws ClassCastException, which is logged, and the child is not added.
				try {
					Component c = (Component) child;
					c.mould();
					super.addView(c.getLPView());
				} catch (Exception nex) {
					LPUtils.printException(nex);
				}
			}

			@Override
			protected void onDraw(Canvas canvas){
				super.onDraw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
			    // Down selects this cell's row and records the scroll positions; move beyond 5 px
			    // marks a drag and may scroll; up fires the table action only when no drag
			    // happened.
			    boolean result = true;
				int touchEvent = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY();

				try {
					switch (touchEvent) {
					case MotionEvent.ACTION_DOWN:
					    touchDownX_ = (int) event.getX();
					    scrollX_ = table_.getScrollX();
					    touchDownY_ = (int) event.getY();
					    scrollY_ = table_.getScrollY();
						table_.setCurrentTouchRow(cell_);
						table_.isDrawRowBg_ = true;
						isMove_ = false;
						table_.invalidate();

						layoutHeight_ = table_.getLayoutParams().height;
						// When the table is wrapped, the wrapper is published to the static
						// BOCDetailView.lpsv_ and its vertical scroll is recorded.
						if(table_.linearLayoutView_ != null){
	        	        	BOCDetailView.lpsv_ = table_.linearLayoutView_;
		        	        table_.linearLayoutView_.scrollY_ = table_.linearLayoutView_.getScrollY();
	        	        }
						break;
					case MotionEvent.ACTION_MOVE:
					    if(Math.abs(x - touchDownX_)>5||Math.abs(y-touchDownY_)>5){
					        isMove_ = true;
					        // 表格宽于屏幕时支持横向拖动
					        if(table_.width_>LPUtils.screenWidth_){
					            // Corrects x by the scroll applied since touch-down, so the drag
					            // distance stays measured in touch-down coordinates.
					            x+=scrollX_-table_.getScrollX();
					        	if(x - touchDownX_ > 0){
					        		int mScrollX = 0;
					        		// A rightward drag reduces the scroll by the drag distance,
					        		// down to a minimum of 0. Example: with scrollX_ at 100, a 30
					        		// px drag gives 70 and a 150 px drag gives 0.
					        		if(x - touchDownX_ <= scrollX_)
					        			mScrollX = scrollX_ - x + touchDownX_;
					        		table_.scrollTo(mScrollX, 0);
								}else if(table_.width_>LPUtils.screenWidth_+scrollX_-BaseView.DEFAULT_VIEW_TOP_MARGIN){
									int mScrollX = scrollX_;
									if(touchDownX_-x>table_.width_-LPUtils.screenWidth_-scrollX_+BaseView.DEFAULT_VIEW_TOP_MARGIN){ 
										mScrollX = table_.width_-LPUtils.screenWidth_+BaseView.DEFAULT_VIEW_TOP_MARGIN;
									}else{
										mScrollX += touchDownX_ - x;
									}
									table_.scrollTo(mScrollX,0);
							}
					        }
					    }
					    // Any move clears the highlight flag, but without invalidate the highlight
					    // stays until the next redraw.
					    table_.isDrawRowBg_ = false;
					    break;
					case MotionEvent.ACTION_UP:
						table_.setCurrentTouchRow(cell_);
						if (isMove_ == false)
							table_.tablePressed();
						table_.isDrawRowBg_ = false;
						table_.invalidate();
					    break;
					default:
					    table_.isDrawRowBg_ = false;
					    result = super.onTouchEvent(event);
						break;
					}
				} catch (Exception nex) {
				    LPUtils.printException(nex);
				}
				return result;
			}

			@Override
			public void cleanText() {

			}

			@Override
			public String getContentText() {
				return null;
			}

			@Override
			public void mould() {

			}

			@Override
			public void setContentText(String text) {

			}

			@Override
			public void setCssStyle(CssStyle style) {

			}

			@Override
			public void setLPHeidht(int height) {

			}

			@Override
			public void setLPWidth(int width) {

			}

			@Override
			public void shrinkWidth() {

			}

			@Override
			public View getLPView() {
				return null;
			}

			@Override
			public int getLPHeight() {
			    return 0;
			}

			@Override
			public int getLPWidth() {
				return 0;
			}

			@Override
			public void setInTable(boolean inTable) {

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
				// Clears the static table reference whichever table it currently points to.
				LPUtils.releaseResource(view);
				if(thisTable_!=null)
					thisTable_ = null;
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
	}

	@Override
	public void releaseResource(View view) {
		// Recycles the scaled background image before dropping it, then releases the view through
		// LPUtils.
		if (this.backgroundImg_ != null && !this.backgroundImg_.isRecycled()) {
			this.backgroundImg_.recycle();
		}
		this.backgroundImg_ = null;
		LPUtils.releaseResource(view);
	}

	@Override
	public void setForm(LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}

	@Override
	public LPFormLayout getForm() {
		return lpfl_;
	}

	@Override
	public void setEncrypt(String encrypt) {
		
	}

}
