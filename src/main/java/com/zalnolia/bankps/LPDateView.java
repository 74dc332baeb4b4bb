/*
 * Draws a month calendar (a header with month arrows over a grid of six rows and seven columns)
 * and turns touches and D-pad keys into a picked date that goes to a linked field. The constructor
 * parses an optional yyyyMMdd or yyyy-MM-dd string. init(Calendar) then derives year_, month_,
 * day_, the weekday of the month's first day and the selected grid index, and onDraw paints from
 * those fields. Arrow taps and key moves past the month's edge go through changeMonth, which
 * rebuilds the same fields. A pick is checked by refusesDayBeforeToday, written to the view held
 * in view_ or passed to LPUtils.dealUserSelectDate, and then dl_ is dismissed.
 */
package com.zalnolia.bankps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class LPDateView extends TextView implements Component {

	/**
	 * Cast from the constructor's context, so that context must be a BaseView; setLPDateFieldValue
	 * reads its tab bar content layout.
	 */
	BaseView bv_;

	/**
	 * Header text built by init(Calendar) as year, 年, month, 月, for example 2012年1月; it is cleared
	 * and rebuilt on every month change.
	 */
	StringBuffer dateBuffer_;
	
	Bitmap dateTop_;
	
	Bitmap dateCellBg_;
	
	Bitmap dateSelectBg_;
	
	Bitmap dateTodayBg_;

	/**
	 * The left-arrow bitmaps are not loaded from resources; init() makes them by rotating the
	 * right-arrow bitmaps 180 degrees.
	 */
	Bitmap leftArrowNoF_;

	Bitmap leftArrowHasF_;

	Bitmap rightArrowNoF_;

	Bitmap rightArrowHasF_;
	
	/**
	 * Height of the header bitmap; the grid rows start at this y.
	 */
	int topH_;
	
	/**
	 * Height of one grid row, taken from the cell background bitmap.
	 */
	int cellH_;
	
	/**
	 * 日期选中背景和当天日期背景的宽度
	 */
	int selectAndTodayBmW_;
	
	/**
	 * Set on each drawBack call to the header width minus 45, and read by onTouchEvent for the
	 * right-arrow hit area, so it is 0 until the first draw.
	 */
	int rightBtBgX_;

	int leftAndRightBtBgY_;

	/**
	 * Dialog that hosts this view; it is dismissed once a date is committed by touch or by the
	 * center key.
	 */
	Dialog dl_;
	
	/**
	 * Day labels, indexed by day of month minus one.
	 */
	private final String[] DATE = {"1", "2", "3", "4", "5", "6", "7", "8", 
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", 
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", 
			"31"};
	
	/**
	 * LPDateView所依据点击的组件
	 */
	private View view_;
	
	/**
	 * 0: nothing, 1: select left arrow, 2: select right arrow
	 */
	int leftOrRight_;
	
	/**
	 * Shared by all drawing; onDraw switches its text size between the header and the day numbers
	 * on every pass.
	 */
	Paint paint_;
	
	String linkUrl_;
	
	String value_;
	
	String isEncrypt_;

	/**
	 * When non-null, refusesDayBeforeToday reads its limit_ instead of the BaseView's date field,
	 * and a center-key pick goes through LPUtils.dealUserSelectDate and then clears it.
	 */
	static LPElevator lpet_;

	static boolean isUpdateDiv_ = false;

	/**
	 * YEAR, MONTH and DAY hold the last touch pick for a date field whose attrUpdate_ is set;
	 * MONTH is 0-based and DAY is the day of month.
	 */
	static int YEAR = 0;

	static int MONTH = 0;

	static int DAY = 0;
	
	/**
	 * Header height plus six rows; used as the view's layout height.
	 */
	int dialogHeight_;
	
	/**
	 * <code>year_</code> 当前日期显示的年份
	 */
	int year_;

	/**
	 * Holds 1 to 12 after init(Calendar); changeMonth briefly treats it as 0 to 11 until init
	 * restores the 1-based value.
	 */
	int month_;

	int day_;
	
	/**
	 * 每月的第一天在一个星期七天中是哪一天，比如2012年1月1日是星期天，那么该值为1；
	 * 如果是星期二，那么该值为3
	 */
	int weekInMonthFirstDay_;
	
	/**
	 * 当前选择的日期在网格中的位置，该值位于0～41，
	 * 将整个日历布局分割为6行*7列的网格，依次为从左到右，从上到下。<br/>
	 * 第一行第一列的位置就是0，第一行第二列的位置就是1，以此类推，
	 * 最后一个，即第六行第七列的位置就是41。
	 */
	int selectDate_;

	/**
	 * 显示的日期，与当前日期（即系统日期）是否位于同一月份
	 */
	int isCurrentMonth_;

	/*
	 * 向左箭头背景X坐标
	 */
	final int leftBtBgX_ = 45;
    /**
     * init() runs first so the bitmaps and layout params exist; the date string, if given, then
     * replaces today's date. Example: 2012-01-05 loses its dashes and becomes 20120105, giving
     * year 2012, Calendar month 0 and day 5. A non-empty string shorter than eight digits, or one
     * holding non-digits, makes substring or parseInt throw.
     */
    public LPDateView(Context context, String userSelectDate, String link, String valueTemp) {
        super(context);
        bv_ = (BaseView)context;
        linkUrl_ = link;
        value_ = valueTemp;
        dateBuffer_ = new StringBuffer();
        setFocusable(true);
        requestFocus();
        init();
        
        Calendar c = Calendar.getInstance();
    	if(userSelectDate != null && !userSelectDate.equals("")) {
    		if(userSelectDate.indexOf('-') != -1) {
    			userSelectDate = userSelectDate.replaceAll("-", "");
    		}
    		c.set(getYear(userSelectDate), getMonth(userSelectDate), 
        			getDay(userSelectDate));
    	}
        init(c);
    }
    
    private int getDay(String userSelectDate) {
		return Integer.parseInt(userSelectDate.substring(6, 8));
	}

	private int getMonth(String userSelectDate) {
		// Returns a 0-based month, as Calendar.set expects.
		return Integer.parseInt(userSelectDate.substring(4, 6)) - 1;
	}

	private int getYear(String userSelectDate) {
		return Integer.parseInt(userSelectDate.substring(0, 4));
	}

	/**
	 * Derives all grid state from c, then moves c to the 1st of its month to read that day's
	 * weekday (Sunday = 1). selectDate_ maps a day to a cell as day + first weekday - 2. With the
	 * 1st on a Tuesday (3), day 1 lands in cell 2 and day 10 in cell 11, which is row 1, column 4.
	 */
	private void init(Calendar c) {
		leftOrRight_ = 0;
        dateBuffer_.delete(0, dateBuffer_.length());
        year_ = c.get(Calendar.YEAR);
        dateBuffer_.append(year_);
        dateBuffer_.append("年");
        month_ = c.get(Calendar.MONTH) + 1; // the value is 0-11
        dateBuffer_.append(month_);
        dateBuffer_.append("月");
        day_ = c.get(Calendar.DAY_OF_MONTH);
        
        /*
         * 计算当前月份第一天位于一个星期中的第几天, 并且以周日作为一周的第一天
         */
        c.set(year_, month_ - 1, 1);
        weekInMonthFirstDay_ = c.get(Calendar.DAY_OF_WEEK);
        selectDate_ = day_ + weekInMonthFirstDay_ - 2;
	}
	
	/**
	 * Loads the bitmaps whose sizes fix every drawing and hit-test dimension, then sizes the view.
	 * New LayoutParams take the header width; existing params keep their width and only get the
	 * new height.
	 */
	private void init() {
        paint_ = new Paint();
		paint_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
		// initial the date background
		dateTop_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.datetop);
		dateCellBg_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.datecellbg);
		dateSelectBg_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.dateselectbg);
		dateTodayBg_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.datetodaybg);
		
		rightArrowHasF_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.arrowhasf);
		
		rightArrowNoF_ = ConstantRepository.decodeBitmap(getResources(), R.drawable.arrownof);
		
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		leftArrowHasF_ = Bitmap.createBitmap(rightArrowHasF_, 0, 0, rightArrowHasF_.getWidth(), 
				rightArrowHasF_.getHeight(), matrix, true);
		leftArrowNoF_ = Bitmap.createBitmap(rightArrowNoF_, 0, 0, rightArrowNoF_.getWidth(), 
				rightArrowNoF_.getHeight(), matrix, true);
		
		topH_ = dateTop_.getHeight();
		cellH_ = dateCellBg_.getHeight();
		selectAndTodayBmW_ = dateSelectBg_.getWidth();
		isCurrentMonth_ = 0;
		/*
		 * 日历控件总共有6行，故该控件高度为日历控件的顶部加上6个日期单元格的高度
		 */
		dialogHeight_ = topH_ + cellH_ * 6;
		
        ViewGroup.LayoutParams lp = this.getLayoutParams();
		if(lp == null) {
        this.setLayoutParams(new ViewGroup.LayoutParams(
        		dateTop_.getWidth(), dialogHeight_));
		} else {
			lp.height = dialogHeight_;
			this.setLayoutParams(lp);
		}
	}

	/**
	 * 取得指定年份所对应的指定月份的天数或日历的周数,只限于1~12
	 * @param year 年份
	 * @param month 月份，该值只接受1~12
	 * @param week 周数,当dayOrWeek的值为false时有用
	 * @param dayOrWeek 是否是取天数
	 * @return 天数或周数
	 */
	private int getWeekOrDayCount(int year, int month, int week, 
			boolean dayOrWeek) {
		// With dayOrWeek false, week is taken as the weekday of the 1st and the result is a grid
		// row count. A 31-day month starting on Friday (6) or Saturday (7) needs 6 rows, and a
		// 28-day February starting on Sunday (1) fits in 4. A month outside 1 to 12 gives 0.
		int res = 0;
        switch(month){
        case 1: case 3: case 5: case 7: case 8: case 10: case 12:
            if(dayOrWeek) {
           		res = 31; 
            } else {
           		res = (week > 5) ? 6 : 5;
            }
            break;
        case 4: case 6: case 9: case 11:
            if(dayOrWeek) {
           		res = 30;
            } else {
           		res = ((week > 6) ? 6 : 5);
            }
            break;
        case 2:
        	/**
        	 * 普通年：能被4整除且不能被100整除的为普通闰年。(如2004年就是普通闰年) 
        	 * 世纪年：能被400整除的是世纪闰年。(如2000年是世纪闰年，1900年不是世纪闰年) 
        	 */
        	if(year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
        		if(dayOrWeek) {
        			res = 29;
        		} else {
        			res = 5;
        		}
        	} else {
        		if(dayOrWeek) {
        			res = 28;
        		} else {
        			res = ((week == 1) ? 4 : 5);
        		}
        	}
            break;
        }
        return res;
	}
	
    /**
     * Draw order matters: the header and row backgrounds go first, then the selection and today
     * markers, then the text on top. A cell's x is its column times the today-marker width, and
     * the markers are shifted 2 pixels left.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	int maxW = this.getWidth();
    	int oneW = dateTodayBg_.getWidth();
    	
    	String dateString = dateBuffer_.toString();
    	int dayCount = getWeekOrDayCount(year_, month_, 
    			weekInMonthFirstDay_, true);
    	
    	drawBack(canvas, maxW);
    	
    	// 绘制日期选择背景
    	canvas.drawBitmap(dateSelectBg_, (selectDate_ % 7) * oneW - 2, 
    			(selectDate_ / 7) * cellH_ + topH_, paint_);
    	/*
    	 * 如果显示的基准日期(即年月日，默认为当前日期)在当前月份（即系统日期）中，
    	 * 那么就绘制当天日期特定在本月份所处的背景
    	 */
    	Calendar now = Calendar.getInstance();
    	if(now.get(Calendar.YEAR) == year_ && now.get(Calendar.MONTH) + 1 == month_) {
    		// This uses the same index formula as selectDate_ with the system day.
    		int today = now.get(Calendar.DAY_OF_MONTH);
    		canvas.drawBitmap(dateTodayBg_, 
    				((today + weekInMonthFirstDay_ - 2) % 7) * oneW - 2, (
    							(today + weekInMonthFirstDay_ - 2) / 7
    						) * cellH_ + topH_, paint_);
    	}
    	paint_.setAntiAlias(true);
		paint_.setTextSize(LPUtils.getScaledValue(ConfigManager.SIZE_SMALL));
    	paint_.setColor(Color.BLACK);
    	// Header text is centered horizontally, with its baseline fixed at y 30.
    	canvas.drawText(dateString, 
    			(maxW - paint_.measureText(dateString)) / 2, 30, paint_);
    	paint_.setTextSize(LPUtils.getScaledValue(15));
    	paint_.setColor(Color.BLACK);
    	// Day i+1 sits in cell weekInMonthFirstDay_ + i - 1, the same cell selectDate_ uses for
    	// that day. Its text is centered by the measured width of one zero for days 1 to 9 and two
    	// zeros otherwise, and its baseline is the row top plus (cellH_ + 15) / 2.
    	for(int i = 0; i < dayCount; ++i) {
    		int daySW;
    		if(i < 9) {
    			daySW = (int)paint_.measureText("0");
    		} else {
    			daySW = (int)paint_.measureText("00");
    		}
    		canvas.drawText(DATE[i], 
    				(
    						(weekInMonthFirstDay_ + i - 1) % 7
    					) * oneW + (oneW - daySW) / 2,
    				   (
    							(weekInMonthFirstDay_ + i - 1) / 7
    						) * cellH_ + (cellH_ + 15) / 2 + topH_, paint_);
    	}
	}
    
    /**
     * Paints the header, the two arrows in the pressed state chosen by leftOrRight_, and six row
     * backgrounds. It also refreshes rightBtBgX_ and leftAndRightBtBgY_, which onTouchEvent and
     * later draws read.
     */
    private void drawBack(Canvas canvas, int maxW) {
    	rightBtBgX_ = dateTop_.getWidth() - 45;
    	
    	leftAndRightBtBgY_ = 13;
    	
    	canvas.drawBitmap(dateTop_, 0, 0, paint_);
    	/*
    	 * 就0来讲，默认状态，1，2都有状态
    	 */
    	switch(leftOrRight_) {
    	case 0:
    		canvas.drawBitmap(leftArrowNoF_, leftBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		canvas.drawBitmap(rightArrowNoF_, rightBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		break;
    	case 1:
    		canvas.drawBitmap(leftArrowHasF_, leftBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		canvas.drawBitmap(rightArrowNoF_, rightBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		break;
    	case 2:
    		canvas.drawBitmap(leftArrowNoF_, leftBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		canvas.drawBitmap(rightArrowHasF_, rightBtBgX_, 
    				leftAndRightBtBgY_, paint_);
    		break;
    	}
    	
    	for(int i = 0; i < 6; ++i) {
    		canvas.drawBitmap(dateCellBg_, 0, topH_ + cellH_ * i, paint_);
    	}
    }

    /**
     * ACTION_DOWN only previews: it moves the highlight to a valid tapped cell and shows a pressed
     * arrow. ACTION_UP clears the pressed arrow, turns an arrow tap into a month change and
     * commits a tapped day cell. Both return true so the rest of the gesture keeps arriving; other
     * actions return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int x = (int)event.getX();
    	int y = (int)event.getY();
    	int touchEvent = event.getAction();
		int bmW = leftArrowNoF_.getWidth();
		int bmH = leftArrowNoF_.getHeight();

    	/*
    	 * 左箭头所占位置
    	 */
		boolean left = (x > (0 - bmW) && x < (leftBtBgX_ + 4 * bmW) 
				&& y > 0 && y < topH_);
		/*
		 * 右箭头所占位置
		 */
		boolean right = (x > (rightBtBgX_ - 3 * bmW) && x < LPUtils.screenWidth_ 
						&& y > 0 && y < topH_);
		
    	switch(touchEvent) {
    	case MotionEvent.ACTION_DOWN:
    		if(y > topH_) {
    			// Cell index = column + row * 7. With 40-pixel cells and 30-pixel rows, a touch at
    			// x 95, y topH_ + 65 gives 2 + 2 * 7 = 16. Only indexes from the 1st's cell
    			// through the last day's cell are accepted.
    			int index = x / selectAndTodayBmW_ + 
    				(y - topH_) / cellH_ * 7;
    			if(index >= weekInMonthFirstDay_ - 1 
    				&& index < getWeekOrDayCount(year_, month_, 
    						weekInMonthFirstDay_, true) 
    						+ weekInMonthFirstDay_ - 1) {
    				selectDate_ = index;
    			}
    		}
    		
    		if(left) {
    			leftOrRight_ = 1;
    		} else if(right) {
    			leftOrRight_ = 2;
    		}
    		invalidate();
    		return true;
    	case MotionEvent.ACTION_UP:
    		leftOrRight_ = 0;
    		// Arrows lie inside the header, so an arrow release never also commits a day in the
    		// grid below.
    		if(left) {
    			changeMonth(2, false);
    		} else if(right) {
    			changeMonth(0, true);
    		}
    		if(y > topH_) {
    			int index = x / selectAndTodayBmW_ + 
					(y - topH_) / cellH_ * 7;
    			if(index >= weekInMonthFirstDay_ - 1 
    				&& index < getWeekOrDayCount(year_, month_, 
    							weekInMonthFirstDay_, true) 
    								+ weekInMonthFirstDay_ -1) {
    				
	    			// The check reads the released cell index, which is the one committed. This
	    			// break leaves the switch without invalidate, so the method returns false and
	    			// the dialog stays open.
	    			if(refusesDayBeforeToday(index)){
	    				break;
	    			}
	    			selectDate_ = index;
	    			// The target depends on the view given to setOldBrother. The day of month is
	    			// recovered as selectDate_ - weekInMonthFirstDay_ + 2, the inverse of the cell
	    			// formula. dealUserSelectDate gets the 1-based month_, and setLPDateFieldValue
	    			// gets the 0-based month_ - 1.
	    			View view = getOldBrother();
    				if(view instanceof LPDateField) {
    					LPDateField lpdf = (LPDateField)view;
    					if(lpdf.attrUpdate_ != null) {
    						YEAR = year_;
    						MONTH = month_ - 1;
    						DAY = selectDate_ - weekInMonthFirstDay_ + 2;
    						LPUtils.dealUserSelectDate((BaseView)getContext(), this, 
    								year_, month_, selectDate_ - weekInMonthFirstDay_ + 2);
    					} else {
    						setLPDateFieldValue(year_, month_ - 1, 
    								selectDate_ - weekInMonthFirstDay_ + 2);
    					}
    				} else if(view instanceof LPElevatorView) {
    					LPElevatorView temp = (LPElevatorView)view;
    					/**
    					 * 将格式化和赋值等，末尾的流程交给基础类统一负责
    					 */
    					LPUtils.dealUserSelectDate((BaseView)getContext(), temp, 
    							year_, month_, selectDate_ - weekInMonthFirstDay_ + 2);
    				} else {
    					// Also reached when no view was set; setLPDateFieldValue then sets
    					// nothing, because its own instanceof check fails.
    					setLPDateFieldValue(year_, month_ - 1, 
    							selectDate_ - weekInMonthFirstDay_ + 2);
    				}
    				dl_.dismiss();
    				setFreeBitmap();
    			}
    		}
    		invalidate();
    		return true;
    	}
    	return false;
    }
    
    /**
     * 比较日期大小。<br/>
     * 返回负数，表示<code>c1</code>在<code>c2</code>之前；<br/>
     * 返回0，表示两者相同；<br/>
     * 返回正数，表示<code>c1</code>在<code>c2</code>之后。<br/>
     * @param c1 比较对象
     * @param c2 被比较对象
     * @return 比较结果
     */
    private int compareDate(Calendar c1, Calendar c2){
    	return c1.compareTo(c2);
    }

    /**
     * 用年月日等信息来设置关联的LPDateField的contentText
     * @param year 年
     * @param month 月
     * @param day 日
     */
    protected void setLPDateFieldValue(int year, int month, int day) {
    	ArrayList<View> cmps = new ArrayList<View>();
    	BaseView.traversingComponents(bv_.tabBar_.getContentLayout(), 
				cmps);
		View view = getOldBrother();
		if(view instanceof LPDateField) {
    	LPDateField lpf = (LPDateField)view;
    	// With month 0-based, year 2012, month 0 and day 5 build 20120105 here; the field itself
    	// is set from the three numbers.
    	StringBuffer sb = new StringBuffer();
    	sb.append(year);
    	int temp = month + 1;
    	if(temp >= 10) {
    		sb.append(temp);
    	} else {
    		sb.append("0" + temp);
    	}
    	if(day < 10) {
    		sb.append("0" + day);
    	} else {
    		sb.append(day);
    	}
    	
    	/**
    	 * 对日期进行排补操作
    	 */
    	lpf.setContentText(year, month, day);
		}
    }
    


	/**
	 * From here through isInTable, the Component methods do nothing or return null, 0 or false.
	 */
	@Override
	public void cleanText() {
		
	}

	@Override
	public String getContentText() {
		return null;
	}

	@Override
	public void setContentText(String text) {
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
	public CssStyle getCssStyle() {
		return null;
	}

	/**
	 * 非页面组件
	 */
	@Override
	public void setCssStyle(CssStyle cs) {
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
	public void mould() {
	}

	@Override
	public void setInTable(boolean b) {
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	/**
	 * Frees through setFreeBitmap, the same step taken after a pick dismisses the dialog.
	 */
	@Override
	public void releaseResource(View view) {
		setFreeBitmap();
	}
	
	private void setFreeBitmap() {
	}

	/**
	 * Sets the view that a touch pick is written to; onTouchEvent dispatches on its type.
	 */
	public void setOldBrother(View view) {
		view_ = view;
	}
	
	private View getOldBrother() {
		return view_;
	}

	/**
	 * 触屏时调用该函数，通知监听器该组件被点击
	 * @param bv
	 */
	void pointerPressed(BaseView bv) {
		// Reports this view to the BaseView's listener; any exception is logged and not rethrown.
		try {
			bv.listener_.componentAction(this, 
					(BaseView)getContext());
		} catch (Exception ex) {
			LPUtils.printOutToConsole("ex:" + ex.toString());
			LPUtils.printException(ex);
		}
	}
	
	/**
	 * 动态表单关联比较日期，不能选当天以前时间。When the form's limit is "future" and the cell at
	 * index is a day before today, alerts and returns true. c2 is created after c1 and keeps the
	 * current time of day, so today passes.
	 */
	private boolean refusesDayBeforeToday(int index) {
		// The limit comes from the static lpet_ when it is set, otherwise from the BaseView's
		// current date field.
		String limit = null;
		if(lpet_ != null){
			limit = lpet_.limit_;
		}else{
			limit = ((BaseView) getContext()).getLPDateField().limit_;
		}
		if(limit != null && limit.equals("future")){
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c2.set(this.year_, this.month_ - 1, index - weekInMonthFirstDay_ + 2);
			if(compareDate(c1, c2) > 0){
				BaseView.mid_.alert((BaseView)getContext(), "不能选择当天以前日期", false);
				return true;
			}
		}
		return false;
	}
	
    /**
     * Arrow keys move selectDate_ by one cell or one row while it stays between the 1st's cell and
     * the last day's cell. A move that would leave that range switches month instead, landing on
     * the 1st going back and the last day going forward, or on today in the system month. Example:
     * with the 1st on a Tuesday (3) and 30 days, the cells run from 2 to 31, so DOWN from 27
     * changes month. Handled keys return true; the rest go to TextView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	int dayCount = getWeekOrDayCount(year_, month_, 
    			weekInMonthFirstDay_, true);
    	switch(keyCode) {
    	case KeyEvent.KEYCODE_DPAD_LEFT:
    	    if(selectDate_ - 1 > weekInMonthFirstDay_ - 2) {
    	    	selectDate_--;
    	    	invalidate();
    	    } else {
    	    	changeMonth(2, false);
    	    }
    	    break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    	    if(selectDate_ + 7 < weekInMonthFirstDay_ + dayCount - 1) {
    	    	selectDate_ += 7;
    	    	invalidate();
    	    } else {
    	    	changeMonth(0, true);
    	    }
    	    break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		if(selectDate_ + 1 < weekInMonthFirstDay_ + dayCount - 1) {
    			++selectDate_;
    			invalidate();
    		} else {
    			changeMonth(0, true);
    		}
    		break;
    	case KeyEvent.KEYCODE_DPAD_UP:
    		if(selectDate_ - 7 > weekInMonthFirstDay_ -2) {
    			selectDate_ -= 7;
    			invalidate();
    		} else {
    			changeMonth(2, false);
    		}
    		break;
		// A refused day leaves the dialog open. Otherwise the pick goes through dealUserSelectDate
		// when lpet_ is set, or to the date field, and then the dialog closes.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(refusesDayBeforeToday(selectDate_)){
				break;
			}
			if(lpet_ != null) {
				LPUtils.dealUserSelectDate((BaseView)getContext(), this, 
						year_, month_, selectDate_ - weekInMonthFirstDay_ + 2);
				lpet_ = null;
			} else {
				setLPDateFieldValue(year_, month_ - 1, 
						selectDate_ - weekInMonthFirstDay_ + 2);
			}
			dl_.dismiss();
			setFreeBitmap();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
    	return true;
    }
    
    /**
     * 改变所显示的月份
     * @param offset 从month_（1～12）中减去的值，减后按0～11处理：0表示显示下一个月；2表示显示上一个月
     * @param monthChange 日期选中背景落点：true，则选中该月最后一天；false，则选中该月第一天
     */
	private void changeMonth(int offset, boolean monthChange) {
		// Subtracting 0 from the 1-based month_ gives the next month read as 0-based, and
		// subtracting 2 gives the previous one. Example: December 2012 (12) with offset 0 stays
		// 12, which wraps to January (0) of 2013; January (1) with offset 2 gives -1, which wraps
		// to December (11) of the year before.
		month_ -= offset;
		if(month_ > 11) {
			++year_;
			month_ = 0;
		} else if(month_ < 0) {
			--year_;
			month_ = 11;
		}
		Calendar c = Calendar.getInstance();
    	int year = c.get(Calendar.YEAR);
    	int month = c.get(Calendar.MONTH);
    	int day = c.get(Calendar.DAY_OF_MONTH);
    	
    	/*
    	 * 正在显示的月份的天数
    	 */
    	int nextMonthDay = getWeekOrDayCount(year_, month_ + 1, 0, true);
    	// Both sides are 0-based. isCurrentMonth_ is 1 for a later month, -1 for an earlier one,
    	// and 0 for the system month. onDraw places the today marker from the system date.
    	if(year == year_ && month == month_) {
    		day_ = day;
    		isCurrentMonth_ = 0;
    	}else{
    		if(year < year_) {
    			isCurrentMonth_ = 1;
    		}else if(month < month_ && year == year_) {
    			isCurrentMonth_ = 1;
    		}else {
    			isCurrentMonth_ = -1;
    		}
    		// Outside the system month, the highlight lands on the last day when moving forward
    		// and on the 1st when moving back.
    		if(monthChange) {
    			day_ = nextMonthDay;
    		} else {
    			day_ = 1;
    		}
    	}
    	
    	// init reads c back, so month_ is 1-based again and selectDate_ and the header follow the
    	// new month. Continuing the example, when January 2013 is not the system month,
    	// c.set(2013, 0, 31) leaves month_ 1 and day_ 31.
    	c.set(year_, month_, day_);
    	init(c);
    	
    	invalidate();
	}
	

	@Override
	public void setForm(LPFormLayout lpfl) {
		
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}

	@Override
	public void setEncrypt(String b) {
		isEncrypt_ = b;
	}
}
