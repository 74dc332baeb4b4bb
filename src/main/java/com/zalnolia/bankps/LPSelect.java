/*
 * Implements a drop-down selector: a TextView that draws the current option's label over a
 * stretched background with an arrow, and on touch or key press opens a picker listing Option rows
 * (LPSelectView) or, when an accessory is set, a BOCSearchView. Options live in two vectors:
 * optionV_ holds every option added, and dropdownMenuText_ holds only those visible for the
 * current group. Choosing an option whose group_ is set makes every other select with options
 * referring to that group rebuild its visible list. Static state is shared across all selects:
 * ISRUNNING stops a second picker from opening, and LPSelectView.LPS/LPSV hold the open select and
 * dialog until an Option row is tapped. mould must run after options and style are set and before
 * drawing, since it builds backgroundBitmap_ and the layout that drawing and getLPView use.
 */
package com.zalnolia.bankps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 下拉列表框
 */
public class LPSelect extends TextView implements Component {
	protected static final int Y_MARGIN = 1; // 图片的margin
	/**
	 * Unscaled sizes for the picker's inner area: its width is the scaled maxWidth_, and its
	 * height is the picker background's height minus twice the scaled maxHeight_.
	 */
	final static int  maxWidth_ = 250, maxHeight_ = 30; // 值需要根据素材更新
	/**
	 * Static, so every select draws its label and colours its options with the same textColor_;
	 * mould replaces these values whenever a style sets them.
	 */
	static int textColor_ = 0xFF000000, bgColor_ = 0xFF9C9C9C;
	
	LPFormLayout lpfl_;
	/**
	 * Gap beside the arrow; setLayoutParams adds it twice to the computed width.
	 */
	private static int MARGIN_ARROW = 5; // 箭头的right边距
	
	/**
	 * Decoded once and shared: arrowImg_ by the first select constructed, backgroundImg_ by the
	 * first picker built.
	 */
	private static Bitmap arrowImg_, backgroundImg_;

	Bitmap arrImg_; // 往下的箭头
	
	private LinearLayout selfLayout_;
	
	/**
	 * Chooses the draw path in onDraw and, in mould, whether the layout height comes from height_
	 * or from the background image.
	 */
	private boolean isInTable_;         // 是否在表格中
	
	private static final int  SELECT_FONT_SIZE_DEFAULT = 15;   // 默认的字体大小

	private int fontSize_; // 字体的大小

	/**
	 * Count of entries in dropdownMenuText_; setCurrentMenu uses it as the upper bound for a valid
	 * index.
	 */
	private int ddmSize_; // 多选框中的行数

	/**
	 * Sum over visible options of line height plus textBlank_; at text size 15 the line height is
	 * 17, so each option adds 19.
	 */
	private int ddmTotalHeight_;

	/**
	 * Widest visible label measured with font_, capped at width_ - 32.
	 */
	private int ddmMaxWidth_; // 多选框中最长的宽度

	boolean ddmShown_;

	String attrName_ = "";

	String textAlign_;

	int height_;

	int width_;
	
	String attrValue_ = "";

	String text_;

	/**
	 * Group whose options are currently visible; set by the first option shown through
	 * setDropdownMenuText(Option) or by resetDropdownMenuText.
	 */
	String groupN_;

	String isEncrypt_;
	
	/**
	 * relaEnable_
	 * relaDisable_
	 * relaVisible_
	 * relaInvisible_
	 * Relative components Enable,Disable,Visible,Invisible
	 */
	String[] relaEnable_;
	String[] relaDisable_;
	String[] relaVisible_;
	String[] relaInvisible_;

	/**
	 * Index into dropdownMenuText_, not optionV_, of the selected option.
	 */
	int currentMenu_;

	/**
	 * The given text is kept only in text_; the TextView's own text stays empty until setText is
	 * called.
	 */
	public LPSelect(Context context, String text) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		text_ = text;
		context_ = context;
		// The context must be a BaseView or this cast throws. Each select keeps the view it was
		// constructed in.
		bv_ = (BaseView) context_;
		dropdownMenuText_ = new Vector<Option>();

		font_ = new TextPaint();
		// A failure to decode the arrow is logged and construction goes on, leaving arrowImg_
		// null, which setLayoutParams() then reads.
		try {

			createImg(context);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		setGravity(Gravity.CENTER_VERTICAL);

	}

	/** 创建互动的图片
	 * @param context - view
	 * @throws Exception
	 */
	private void createImg(final Context context) throws Exception {
		if (arrowImg_ == null) {
			arrowImg_ = ConstantRepository.decodeBitmap(context.getResources(),
					R.drawable.select_arr);
		}
	}

	/**
	 * 得到内容文本
	 */
	public String getContentText() {
		return null;
	}

	/**
	 * 设置文本内容
	 */
	public void setContentText(String text) {

	}

	/**
	 * Returns the visible option whose label matches str ignoring case, so "usd" finds "USD"; for
	 * null, empty or unmatched input it returns the current option, and with no visible options
	 * elementAt throws ArrayIndexOutOfBoundsException.
	 */
	public Option getOption(String str) {
		Option lpso;
		if (!(str == null || str.equals(""))) { // 运行态控制不改变组件初始化信息
			int size = dropdownMenuText_.size();
			for (int i = 0; i < size; i++) {
				lpso = (Option) (dropdownMenuText_.elementAt(i));
				if (str.equalsIgnoreCase(lpso.label_)) {
					return lpso;
				}
			}
			lpso = (Option) (dropdownMenuText_.elementAt(currentMenu_));
			return lpso;
		} else {
			lpso = (Option) (dropdownMenuText_.elementAt(currentMenu_));
			return lpso;
		}
	}

	/**
	 * drawInNormal and drawInTable paint text_, so it is kept equal to the shown text.
	 */
	void setText(String str) {
		super.setText(str);
		text_ = str;
	}

	/**
	 * Any index outside 0..ddmSize_-1 falls back to 0; with ddmSize_ 3, both 5 and -1 give 0.
	 */
	void setCurrentMenu(int i) {
		currentMenu_ = 0;
		if (i >= 0 && i < ddmSize_) {
			currentMenu_ = i;
		}
	}

	/**
	 * Returns null when currentMenu_ is out of range; the exception is only logged.
	 */
	Option getCurrentOption() {
		Option o_ = null;
		try {
			o_ = (Option) (dropdownMenuText_.elementAt(currentMenu_));
		} catch (Exception ex) {
			LPUtils.printException(ex);
		}
		return o_;
	}

	TextPaint font_;

	/**
	 * Builds an option from parsed attributes without adding it to any select.
	 */
	static Option initOption(BaseView bv_, String s, String ss_, String sk_,
			String sc_, String v, String g_, String r, String[] rE,
			String[] rD, String[] rV, String[] rI) {
		Option o = new Option(bv_, s);
		o.selectSort_ = ss_; // name of table to sort
		o.sortKey_ = sk_; // select one of the buttons (sort on price ?
		// sort on time ?)
		o.select_ = sc_; // default option
		o.value_ = v; // single value
		o.group_ = g_; // group that array elements will be contained in
		o.ref_ = r; // reference to a group
		o.relaEnable_ = rE; // elements to enable
		o.relaDisable_ = rD; // elements to disable
		o.relaVisible_ = rV; // elements to make visible
		o.relaInvisible_ = rI; // elements to make invisible

		return o;
	}

	/**
	 * 内部存储的结构
	 */
	void setDropdownMenuText(Option s) { // 一级菜单
		String r = s.ref_;
		if (r != null && groupN_ != null && !(r.equals(groupN_)))
			;
		else {
			groupN_ = r;
			addDropdownOption(s);
		}

		addOption(s);

	}

	/**
	 * Every option ever added through setDropdownMenuText(Option), across all groups;
	 * resetDropdownMenuText rebuilds the visible list from it.
	 */
	Vector optionV_;

	void setOption(Vector v) {
		if (optionV_ == null) {
			optionV_ = new Vector();
		}
		optionV_ = v;
	}

	void addDropdownOption(Option lpso) {
		ddmSize_++;
		dropdownMenuText_.addElement(lpso);

		BaseView.setTypeFace(font_, cssStyle_ != null ? cssStyle_.fontWeight_
				: null);
		// Measures with font_, whose size is not set in this method.
		ddmMaxWidth_ = (int) Math.max(ddmMaxWidth_, font_
				.measureText(lpso.label_));
		// With width_ 100 the widest label is capped at 68.
		if (ddmMaxWidth_ > width_ - 32)
			ddmMaxWidth_ = width_ - 32;

		ddmTotalHeight_ += getStringLineHeight() + textBlank_;

	}

	void addOption(Option lpso) {
		if (optionV_ == null) {
			optionV_ = new Vector();
		}
		optionV_.addElement(lpso);
	}

	/**
	 * Rebuilds the visible list for group s, doing nothing when s is null, equals the current
	 * group, or no options exist. Options without a ref stay visible in every group. The first
	 * option kept supplies the new label.
	 */
	void resetDropdownMenuText(String s) {

		if ((optionV_ == null) || (s == null) || (s.equals(groupN_)))
			;
		else {
			groupN_ = s;
			text_ = null;
			dropdownMenuText_.removeAllElements();
			ddmSize_ = 0;
			ddmTotalHeight_ = 0;
			ddmMaxWidth_ = 0;
			// ddmSize_ was just reset to 0, so this always sets index 0.
			setCurrentMenu(0);
			width_ = MAX_WIDTH;
			for (int i = 0; i < optionV_.size(); i++) {
				Option o = (Option) optionV_.elementAt(i);
				if ((o.ref_) == null || s.equals(o.ref_)) {
					addDropdownOption(o);
					if (text_ == null) {
						text_ = o.label_;
						// The newly shown option may itself drive further selects, so chains of
						// dependent selects update one after another.
						updateOtherMenu(o.group_);
					}
				}

			}
			settleRelationAction();
		}
	}

	/**
	 * 当选中的下拉选单发生变化的时候，处理各选项的相关组件：
	 * 先处理未选中的选项，再处理当前选中的选项
	 */
	@SuppressWarnings("unchecked")
	void settleRelationAction() {
		try {
			Option curOption = this.getCurrentOption();
			for (int j = 0; j < optionV_.size(); j++) {
				/*循环遍历,将不是当前的选中的值置为未选中*/
				boolean isChecked = false;
				Option tempOption = (Option) optionV_.elementAt(j);
				if (curOption == tempOption) {
					continue;
				}
				settleRelationAction(tempOption, isChecked);
			}
			/*处理当前选中的下拉选单*/
			settleRelationAction(curOption, true);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 根据该选项设置相关组件
	 * @param option -
	 * @param isChecked - 选中与否
	 */
	@SuppressWarnings("unchecked")
	private void settleRelationAction(Option option, boolean isChecked) {

		// Copies the option's four relative arrays into this select's fields before the tab bar's
		// tables are visited.
		setRelative(option);

		int size = bv_.tabBar_.getContentChildCount();

		/**
		 * 遍历所有子组件
		 */
		for (int i = 0; i < size; i++) {
			View temp = bv_.tabBar_.getContentChild(i);

			/**
			 * 判断是否子组件为Table
			 */
			if (temp != this && temp instanceof LPTable) {
				final LPTable lptb = (LPTable) temp;
				for (int m = 0; m < lptb.cells_.size(); m++) {
					final LPTable.Cell cell = lptb.cells_.elementAt(m);
					for (int n = 0; n < cell.size(); n++) {
						cell.elementAt(n);
					}
				}
			}
		}
	}

	/**
	 * 渲染dropdownmenu下的item后执行该动作
	 */
	public void dropdownMenuClickItem() {

		// Runs only while the view is shown; pushes the current option's group to other selects,
		// then reapplies the relative arrays.
		if (isShown()) {
			Option o = (Option) (dropdownMenuText_.elementAt(currentMenu_));
			updateOtherMenu(o.group_);
			settleRelationAction();
		}

	}

	private void setRelative(Option optn) {
		try {
			relaEnable_ = optn.relaEnable_;
			relaDisable_ = optn.relaDisable_;
			relaVisible_ = optn.relaVisible_;
			relaInvisible_ = optn.relaInvisible_;
		} catch (Exception ex) {
			LPUtils.printException(ex);
		}
	}

	/**
	 * Visits every other LPSelect in the view's widget list, skipping LPWrap entries, and rebuilds
	 * and redraws each one that has an option referring to group s. Entries other than LPWrap must
	 * be Views or the cast throws.
	 */
	private void updateOtherMenu(String s) {
		if (s != null && bv_ != null) {

			int sz = bv_.vWidgetArray_.size();
			if (sz > 0) {

				for (int i = 0; i < sz; i++) {
					LPSelect lps_ = null;
					Object o = bv_.vWidgetArray_.elementAt(i);
					if (o instanceof LPWrap)
						continue;
					View c = (View) o;
					if (c instanceof LPSelect) {
						if (c != this) {
							lps_ = (LPSelect) c;
						} else {
							continue;
						}
					} else {
						continue;
					}

					if (lps_.isRefWithGroup(s)) {
						lps_.resetDropdownMenuText(s);
						lps_.invalidate();
					}
				}

			}
		}
	}

	/**
	 * 将本Select重置为当前选项的内容，并且对其他Select作出影响。
	 */
	public void cleanText() {
		if (isShown()) {
			// Restores the label from the current option, then runs the same group and relative
			// updates as a click.
			Option o = (Option) (dropdownMenuText_.elementAt(currentMenu_));
			setText(o.label_);
			updateOtherMenu(o.group_);
			settleRelationAction();
		}
	}

	/**
	 * @param rg - 组名
	 * @return 是否有选项引用该组
	 */
	private boolean isRefWithGroup(final String rg) {
		if (optionV_ == null || rg == null) {
			return false;
		} else {
			// Scans optionV_, so hidden options count as references too.
			for (int i = optionV_.size() - 1; i >= 0; i--) {
				Option o = (Option) optionV_.elementAt(i);
				if (rg.equals(o.ref_)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 供内部调用使用
	 * @param str - 添加的项
	 */
	void setDropdownMenuText(final String str) {
		final Option o = new Option(bv_, str);
		addDropdownOption(o);
	}

	Context context_;

	Vector dropdownMenuText_;

	String attrAccessory_;

	boolean attrSave_;

	/**
	 * Extra pixels added to each line height and, in mould, to the measured width.
	 */
	final int textBlank_ = 2;

	int indStar_ = 0;

	/**
	 * Text size plus textBlank_, truncated; size 15.5 gives 17.
	 */
	protected int getStringLineHeight() {
		float h = 0.0f;
		if (font_ != null)
			h = font_.getTextSize();
		h += textBlank_;
		return (int) h;
	}

	public void shrinkWidth() {

	}

	private BaseView bv_;

	/***
	 * 设置布局参数
	 */
	void setLayoutParams() {
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) this.getLayoutParams();
		if (lllp == null) {
			lllp = new LinearLayout.LayoutParams(0, 0);
		}

		int size = dropdownMenuText_.size();
		int lengthMax = 0;
		TextPaint paint = new TextPaint();
		paint.setTextSize(LPUtils.getScaledValue(16));
		BaseView.setTypeFace(paint, cssStyle_ != null ? cssStyle_.fontWeight_
				: null);

		for (int i = 0; i < size; i++) {
			String str = ((Option) dropdownMenuText_.get(i)).label_;
			int length = (int) paint.measureText(str);
			lengthMax = Math.max(length, lengthMax);
		}
		lllp.width = (lengthMax << 1) + arrowImg_.getWidth() + MARGIN_ARROW
				* 2;
		lllp.height = (int) paint.getTextSize() << 1;

		super.setLayoutParams(lllp);
	}

	/**
	 * Shared by all selects; set when a picker opens and cleared by Option.setSelectView, so
	 * further touches do nothing until an option is chosen.
	 */
	static boolean ISRUNNING = false;

	/** 存在累赘时根据类型，使用不同的界面进行显示
	 * @param parent - View
	 * @param select - 下拉框
	 * @param accessory - 相关控件
	 */
	public static void TouchWidthAccessory(final BaseView parent,
			final LPSelect select, final String accessory) {
		// The group name starts three characters after the first colon, skipping the colon and the
		// two characters after it; with no colon indexOf gives -1 and the name starts at index 2.
		final String nameDive = accessory.substring(accessory.indexOf(":") + 3);
		final ArrayList<Component> views = parent.invisibleViews_.get(nameDive);
		BOCSearchView.BOCSV = BOCSearchView.getInstance(parent, views);
		BOCSearchView.BOCSV.setSelectView(select);
	}

	/** 正常调用显示界面的方法
	 * @param parent2
	 * @param select
	 */
	public static void TouchWidthNormal(BaseView parent2, LPSelect select) {
		// The Option views themselves are passed, and LPSelectView.init adds them to the picker's
		// list.
		final int size = select.dropdownMenuText_.size();
		final View[] views = new View[size];
		for (int i = 0; i < size; i++) {
			View temp = (View) select.dropdownMenuText_.get(i);
			views[i] = temp;
		}
		LPSelectView.LPSV = LPSelectView.getInstance(parent2, views);
		LPSelectView.LPSV.setSelectView(select);
	}

	/**
	 * Press shows the pressed image; release focuses and opens a picker unless one is running.
	 * Returning true consumes every event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		int touchEvent = me.getAction();
		switch (touchEvent) {
		case MotionEvent.ACTION_DOWN:
            	/* 设置为按下状态图标 */
			setPressed(true);
			this.invalidate();
            super.onTouchEvent(me);
			break;
		case MotionEvent.ACTION_UP:
            	/* 设置为获得焦点的状态图标 */
            	this.requestFocus();
            	this.invalidate();
        		if(!ISRUNNING){
        			ISRUNNING = true;
        			if (attrAccessory_ != null && !attrAccessory_.equals("")) {
        				TouchWidthAccessory(bv_,this,attrAccessory_);
    				} else {
    					TouchWidthNormal(bv_, this);
    				}
        		}
            	super.onTouchEvent(me);
			break;
		default:
			super.onTouchEvent(me);
			break;
		}
		return true;
	}
	
	/** 按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
        final int action = event.getAction();
        switch(keyCode){
        case KeyEvent.KEYCODE_DPAD_UP:   
        case KeyEvent.KEYCODE_DPAD_DOWN: 
        case KeyEvent.KEYCODE_DPAD_LEFT: 
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        	/* 进行默认行为的传播 */
        	flag = super.onKeyDown(keyCode, event);
        	break;
        case KeyEvent.KEYCODE_BACK: 
        	flag = super.onKeyDown(keyCode, event);
        	break;

        default:
		    if (attrAccessory_ != null && !attrAccessory_.equals("")) {
				switch (action) {
					case MotionEvent.ACTION_DOWN:
		        		if(!ISRUNNING){
		        			ISRUNNING = true;
		    				TouchWidthAccessory(bv_,this,attrAccessory_);
		        		}
		            	break;
		            
					default:
		                flag = super.onKeyDown(keyCode, event);
						break;
				}
			} else {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if(!ISRUNNING){
	        			TouchWidthNormal(bv_, this);
	        		}
					break;
	
				default:
	                flag = super.onKeyDown(keyCode, event);
					break;
				}
			}
			break;
		}
		return flag;
	}

	/**
	 * State images from LPButton.createImg, indexed by LPButton.FOCUS_IMG and NORMAL_IMG;
	 * stretched to width_ by mould when not in a table.
	 */
	Bitmap[] backgroundBitmap_;

	/**
	 * 创建成型的方法
	 */
	public void mould() {

		// textColor_ and bgColor_ are static: a style applied here also changes every select moulded
		// or drawn afterwards. textSize_ belongs to this select.
		TextPaint paint;
		if (cssStyle_ != null) {// 不同的界面风格
			
			if (cssStyle_.textAlign_ != null) {
				textAlign_ = cssStyle_.textAlign_;
			}
			if (cssStyle_.fgColor_ != 0) {
				textColor_ = cssStyle_.fgColor_;
			}
			if (cssStyle_.fontSize_ > 0) {
				textSize_ = cssStyle_.fontSize_;
			}
			
			paint = new TextPaint();
			paint.setTextSize(textSize_);
			
			// A style width of 0 also passes, resetting width_ to 0 and triggering the automatic
			// width below.
			if (cssStyle_.width_ >= 0) {
				width_ = cssStyle_.width_;
			}
			if (cssStyle_.height_ > 0) {
				height_ = cssStyle_.height_;
			} else { 
				height_ = textSize_ + 4;
			}
			if (cssStyle_.bgColor_ != 0) {
				bgColor_ = cssStyle_.bgColor_;
			}

		} else {

			paint = new TextPaint();
			paint.setTextSize(textSize_);
			height_ =textSize_ + 4;

		}

		if (textAlign_ == null || textAlign_.equals("")) {
			textAlign_ = "left";
		}

		BaseView.setTypeFace(paint, cssStyle_ != null ? cssStyle_.fontWeight_ : null);
		
		int optionSize = optionV_.size();
		for (int i = 0; i < optionSize; i++) {
			Option lpso = (Option) optionV_.get(i);
			lpso.setTextSize(textSize_);
			lpso.setTextColor(textColor_);
		}
		
		// Automatic width uses the widest visible label or, with an accessory, the widest LPRadio
		// text in its group; a widest of 80 gives getScaledValue(82) + 10.
		if (width_ <= 0) {
			int length = 0;
			int size = dropdownMenuText_.size();
			for (int i = 0; i < size; i++) {
				String str = ((Option) dropdownMenuText_.elementAt(i)).label_;
				length = (int) Math.max(length, paint.measureText(str));
			}
			/**
			 * 判断相关组件后的下拉选单的长度
			 */
			if (attrAccessory_ != null && !attrAccessory_.equals("")) {
				final String nameDive = attrAccessory_.substring(attrAccessory_.indexOf(":") + 3);
				try {
					if (bv_.invisibleViews_ != null) {
						final ArrayList<Component> views = bv_.invisibleViews_.get(nameDive);
						for (int i = 0; i < views.size(); i++) {
							View temp;
							try {
								temp = (View) views.get(i);
							} catch (Exception e) {
								continue;
							}
							if (temp instanceof LPRadio) {
								final LPRadio lpr = (LPRadio) temp;
								if (lpr.getText().toString() != null) {
									length = (int) Math.max(length, paint.measureText(lpr.getText().toString()));
								}
							}

						}
					}
				} catch (Exception e) {
					LPUtils.printException(e);
				}
			}
			width_ = LPUtils.getScaledValue(length + textBlank_) + 10;
		}
		
		
		LinearLayout.LayoutParams vgl = null;
		try {
			vgl = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		if (vgl == null) {
			vgl = new LinearLayout.LayoutParams(0, 0);
		}
		// Rebuilt on each call, so stretching below starts from the unstretched images.
		backgroundBitmap_ = LPButton.createImg(bv_, R.drawable.select_all);

		vgl.width = width_;
		if (isInTable_) { // 如果在表格内部
			vgl.height = height_;
		} else { // 否则
			vgl.height = backgroundBitmap_[0].getHeight();
		}
		setLayoutParams(vgl);
		if (!isInTable_) {
			backgroundBitmap_ = createBackground(width_, backgroundBitmap_);
			if (selfLayout_ != null) // 先清空自己的view
				BaseView.removeViewsStepByStep(selfLayout_, this);
			// The returned wrapper becomes what getLPView hands out.
			selfLayout_ = BaseView.createSelfLayout(bv_, vgl, cssStyle_, this); // 动态创建
		}
	}

	/**
	 * Default size, replaced only by a positive style font size.
	 */
	private int textSize_ = ConfigManager.SIZE_MEDIUM;

	/**
	 * 绘画 方法，重写要求执行不同的方法。
	 */
	protected void onDraw(Canvas canvas) {

		if (isInTable_) { // 如果在表格中的情况
			drawInTable(canvas);
		} else { // 如果在表格之外的情况
			drawInNormal(canvas);
		}

	}

	/**
	 * Focused or pressed uses the focus image, otherwise the normal one. text_ must be non-null
	 * and MapView.arrSelect_ loaded.
	 */
	private void drawInNormal(Canvas canvas) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		Bitmap bitmap;
		if (isFocused()) {
			bitmap = backgroundBitmap_[LPButton.FOCUS_IMG];
		} else if (isPressed()) {
			bitmap = backgroundBitmap_[LPButton.FOCUS_IMG];
		} else {
			bitmap = backgroundBitmap_[LPButton.NORMAL_IMG];
		}
		canvas.drawBitmap(bitmap, 0 , 0, paint);
		int bitmapW = bitmap.getWidth();
		int arrSelectW = MapView.arrSelect_.getWidth();
		int textW;
		int drawTextX = 0;
		paint.setTextSize(LPUtils.getScaledValue(SELECT_FONT_SIZE_DEFAULT));
		// Text containing "..." is measured one text size wider.
		if (text_.indexOf("...") != -1) {
			textW = (int) (paint.measureText(text_) + paint.getTextSize());
		} else {
			textW = (int) paint.measureText(text_);
		}
		
		paint.setColor(textColor_);
		BaseView.setTypeFace(paint, cssStyle_ != null ? cssStyle_.fontWeight_	: null);
        if (cssStyle_ != null && cssStyle_.textAlign_ != null) {
            if (cssStyle_.textAlign_.equalsIgnoreCase("center")) {
                // With bitmap 200, arrow 20 and text 80 wide, x is (200-20-80-5)/2 = 47; left
                // alignment keeps x at 0.
                drawTextX = (bitmapW - arrSelectW - textW - 5) >> 1;
            } else if (cssStyle_.textAlign_.equalsIgnoreCase("right")) {
                drawTextX = bitmapW - arrSelectW - textW - 5;
            }
        }
		// With height_ 19 the baseline is (19+15)/2 = 17.
		canvas.drawText(text_, drawTextX, (height_ + SELECT_FONT_SIZE_DEFAULT) >> 1 , paint);
		canvas.drawBitmap(MapView.arrSelect_, width_
				- MapView.arrSelect_.getWidth() - 5,
				((height_ - MapView.arrSelect_.getHeight()) >> 1 ) + 5, paint);
	}

	private void drawInTable(Canvas canvas) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		int i = 0;
		Bitmap bitmap = null;
		if (i != 0) {
			canvas.drawBitmap(bitmap, 0, 0, font_);
		}
		if (arrowImg_ != null && i != 0) {
			canvas.drawBitmap(arrowImg_,
					bitmap.getWidth() - MARGIN_ARROW - arrowImg_.getWidth(),
					(bitmap.getHeight() - arrowImg_.getHeight()) >> 1, font_);
		}

	// Text is drawn at x 0; the sum height_ + size is shifted, since + binds tighter than >>.
	// Height 30 and size 15 give 22, less 4 for text containing "g", otherwise less 1.
	paint.setTextSize(LPUtils.getScaledValue(SELECT_FONT_SIZE_DEFAULT));
	paint.setColor(textColor_);
	BaseView.setTypeFace(paint, cssStyle_ != null ? cssStyle_.fontWeight_ : null);
	
	float y;
	if (text_.indexOf("g")!=-1) {
		y = ((int) height_
			+ (int) paint.getTextSize() >> 1) - 4 ;
	} else {
		y = ((int) height_
			+ (int) paint.getTextSize() >> 1) - 1 ;
	}
	
	canvas.drawText(text_, 0, y, paint);

}

	/**
	 * 清空下拉选项
	 */
	void clear() {
		dropdownMenuText_.removeAllElements();
	}

	/**
	 *   创建背景
	 * 按钮的状态 背景随着边框变化而变化
	 * @param  int buttonWidth - 按钮的宽度
	 * @param  Bitmap[] backgroundBitmap - 背景图片
	 * @return Bitmap[] - 与背景结合的图片
	 */
	private Bitmap[] createBackground(final int buttonWidth,
			final Bitmap[] backgroundBitmap) {
		int size = backgroundBitmap.length;
		for (int i = 0; i < size; i++) {
			try {
				backgroundBitmap[i] = BaseView.makeButton(backgroundBitmap[i],
						buttonWidth);
			} catch (Exception e) {
				LPUtils.printException(e);
			}
		}
		return backgroundBitmap;

	}

	/**
	 * 下面是控制View部分
	 */
	public void setLPHeidht(int lpWeight) {
		
	}

	public void setLPWidth(int lpWeight) {
		
	}

	protected CssStyle cssStyle_;

	public void setCssStyle(CssStyle c) {
		cssStyle_ = c;
	}

	public View getLPView() {

		// The wrapper exists once mould has run outside a table.
		return selfLayout_ != null ? selfLayout_ : (View) this;

	}

	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	public int getLPHeight() {
		return height_;
	}

	public int getLPWidth() {
		return width_;
	}

	public void setInTable(boolean isInTable) {
		isInTable_ = isInTable;
	}

	public boolean isInTable() {
		return isInTable_;
	}

	/**
	 * Only arrImg_ is recycled; the static bitmaps stay for other selects.
	 */
	public void releaseResource(View mapView) {
		if (arrImg_ != null && !arrImg_.isRecycled()) {
			arrImg_.recycle();
		}
		arrImg_ = null;
	}

	/** 设置父面板
	 * @param lpfl - FormLayout
	 */
	public void setForm(final LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}
	
	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setEncrypt(String encrypt) {
		isEncrypt_ = encrypt;
	}

	/**
	 * One row of the picker: a single-line, end-ellipsized label carrying the attributes that
	 * drive sorting, groups and relative components.
	 */
	static final class Option extends TextView {
		/**
		 * Owner set by setParent; it must be set before a row with relations or a group is tapped.
		 */
		LPSelect lps_;

		Option(Context context, String l) {
			super(context);
			label_ = l;
			setText(label_);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setEllipsize(TextUtils.TruncateAt.END);
			setSingleLine();
			setGravity(Gravity.CENTER_VERTICAL);
		}
		
		private final static int ROW_TOUCH_BG_COLOR = 0xFF2762E1;

		/**
		 * Always a fixed scaled 250 by 30, the same numbers as maxWidth_ and maxHeight_.
		 */
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			this.setMeasuredDimension(LPUtils.getScaledValue(250), LPUtils.getScaledValue(30));
		}

		String selectSort_;

		String sortKey_;

		String select_;

		String value_;

		String group_;

		String ref_;

		String[] relaEnable_;

		void setLabel(String s) {
			label_ = s;
			setText(label_);
		}

		void setValue(String s) {
			value_ = s;
		}

		String[] relaDisable_;

		String[] relaVisible_;

		String[] relaInvisible_;

		String label_;
		
		/**
		 * 控制其相关组件的动作
		 * 
		 * @param bv
		 * @param isWorked - 是否被选中
		 * @param action - 获取行动作为
		 */
		@SuppressWarnings("unchecked")
		public void settleComponetOption(BaseView bv, boolean isWorked,
				int action) {
			// Hands this option's four relative arrays and isWorked to
			// LPUtils.settleComponetsChild.
			LPUtils.settleComponetsChild(bv, isWorked, relaEnable_,
					relaDisable_, relaVisible_, relaInvisible_);
		}

		void setParent(LPSelect lps) {
			lps_ = lps;
		}

		/**
		 * Shows the current option on the open select, dismisses the dialog and clears ISRUNNING;
		 * if a step throws, the rest are skipped and ISRUNNING stays set.
		 */
		private void setSelectView() {
			try {
				final Option lpo = LPSelectView.LPS.getCurrentOption();
				LPSelectView.LPS.setText(lpo.label_);
				LPSelectView.LPSV.ad_.dismiss();
				ISRUNNING = false;
			} catch (Exception e) {
				LPUtils.printException(e);
			}
		}

		/**
		 * Returns the form of the select whose picker is open, not of lps_.
		 */
		public LPFormLayout getForm() {
			return LPSelectView.LPS.lpfl_;
		}

		boolean drawFocusBg;
		
		/**
		 * Press highlights the row. Release on a row with no relations or group runs the table
		 * sort it names; otherwise the owner selects this row. Both paths then close the picker.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			
			int touchEvent = event.getAction();
			switch (touchEvent) {
			case MotionEvent.ACTION_DOWN:
				this.requestFocus();
				drawFocusBg = true;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (relaEnable_ == null && relaDisable_ == null
						&& relaVisible_ == null && relaInvisible_ == null
						&& group_ == null) {
					if (selectSort_ != null) {
						final int viewCount = LPSelectView.LPS.bv_.vWidgetArray_.size();
						LPTable table = null;
						for (int i = 0; i < viewCount; i++) {
							final Object o = LPSelectView.LPS.bv_.vWidgetArray_.elementAt(i);
							if ((o instanceof LPTable)) {
								// The table is found by attrName_ equal to selectSort_; sortKey_
								// "sortprice" or "sorttime" picks the sort, and any other key does
								// nothing.
								if (((LPTable) o).attrName_.equals(selectSort_)) {
									table = (LPTable) o;
									break;
								}
							}
						}
						if (table != null) {
							if ("sortprice".equals(sortKey_)) {
								LPUtils.printOutToConsole("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
								table.sortOnPrice();
							} else if ("sorttime".equals(sortKey_)) {
								LPUtils.printOutToConsole("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
								table.sortOnTime();
							}
						}
					}
				} else {
					lps_.currentMenu_ = lps_.dropdownMenuText_.indexOf(this);
					this.setText(label_);
					lps_.dropdownMenuClickItem();
					settleComponetOption(LPSelectView.LPS.bv_, true, 0);
				}
				// A row not in the open select's list gives -1, which setCurrentMenu turns into 0.
				LPSelectView.LPS.setCurrentMenu(LPSelectView.LPS.dropdownMenuText_.indexOf(this));
				this.setSelectView();
				LPSelectView.LPS.invalidate();
				break;
			default:
				super.onTouchEvent(event);
				break;
			}
			return true;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// 渲染菜单项前景色
			if (drawFocusBg) {
				final Paint paint = new Paint();
				paint.setColor(0xFF42599D);
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				final RectF rect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, 10, 10, paint);
			}
			
			super.onDraw(canvas);
			drawFocusBg = false;
		}
	}

	/**
	 * Root of the picker dialog; it sizes itself to backgroundImg_ and draws it on each pass.
	 */
	final static class SelectLinearLayout extends LinearLayout {
		public SelectLinearLayout(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			// A background, even fully transparent, lets the layout's onDraw run.
			this.setBackgroundColor(0x0);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			setLayout();
			if (backgroundImg_ != null) {
				canvas.drawBitmap(backgroundImg_, 0 , 0, new Paint());
			}
			
		}
		
		private void setLayout() {
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			if (lp==null) {
				lp = new LinearLayout.LayoutParams(0,0);
			}
			// backgroundImg_ is always loaded by LPSelectView.init before this layout is created.
			lp.width = backgroundImg_.getWidth();
			lp.height = backgroundImg_.getHeight();
			this.setLayoutParams(lp);
		}
	}

	/**
	 * Builds the picker; one shared instance is re-initialised for each opening.
	 */
	public static class LPSelectView {
		static LPSelectView LPSV; // 页面
		static LPSelect LPS; // 当前选择的框
		Dialog ad_;
		ArrayAdapter arrayAdapter_;
		LPAutoCompleteTextView autoText_;
		ListView listView_;
		ScrollView sc_;
		SelectLinearLayout sll_;
		LinearLayout llCenterVertical_;
		LinearLayout ll_;
		String[] text_;
		View[] views_;
		public static LPSelectView getInstance(final Context context, final View[] views) {
			if (LPSV==null) {
				LPSV = new LPSelectView();
			}
			LPSV.init(context, views);
			return LPSV;
		}
		private void init(final Context context, final View[] views) {
			// ad_ is cleared here, before the new dialog is created.
			ad_ = null;
			views_ = views;
			int size = views.length;
			if (backgroundImg_==null) {
				backgroundImg_ = LPUtils.getScaledBitmap(context.getResources(), R.drawable.selectb);
			}
			if (sc_==null) {
				sc_ = new ScrollView(context, null, 0, R.style.scrollstyle);
			}
			if (ll_==null) {
				ll_ = new LinearLayout(context);
			}
			ll_.setOrientation(LinearLayout.VERTICAL);
			ll_.setGravity(Gravity.LEFT);
			if (llCenterVertical_==null) {
				llCenterVertical_ = new LinearLayout(context);
				llCenterVertical_.setGravity(Gravity.CENTER_VERTICAL);
				llCenterVertical_.setLayoutParams(new LinearLayout.LayoutParams(
						LPUtils.getScaledValue(maxWidth_), 
						backgroundImg_.getHeight() - (LPUtils.getScaledValue(maxHeight_) << 1)));
			}
			if (sll_==null) {
				sll_ = new SelectLinearLayout(context);
			}
			sc_.removeAllViews();
			// Emptying ll_ detaches option views from the previous opening; a view with a parent
			// cannot be added again.
			ll_.removeAllViews();
			llCenterVertical_.removeAllViews();
			sll_.removeAllViews();
			for (int i = 0; i < size; i++) {
				View view = views[i];
				ll_.addView(view);
			}
			// sll_ must have no parent before it goes to the new dialog, so its old parent is
			// emptied.
			ViewGroup vg =  (ViewGroup)sll_.getParent();
			if (vg!=null) {
				vg.removeAllViews();
			}
			llCenterVertical_.addView(sc_);
			sc_.addView(ll_);
			// Hierarchy is sll_, then llCenterVertical_, then the scroll view, then ll_ with one
			// row per option.
			sll_.addView(llCenterVertical_);
			((BaseView)context).onCreateSelectDialog((BaseView)context, sll_);
		} 

		public void setSelectView(final LPSelect lpSelect) {
			// Option rows read LPS to update and close the select that opened the picker.
			LPS = lpSelect;
		}
	}
}
