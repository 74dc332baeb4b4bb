/*
 * Draws a radio button in one of three modes and keeps it exclusive within its group. A non-null
 * attrSegment_ selects segment drawing, a non-null attrSearchkey_ selects search-keyword drawing,
 * and otherwise it draws an icon, or a hand-drawn circle, followed by wrapped text lines. mould()
 * must run after the style and text are set, because it computes width_, height_ and stringArr_,
 * which onMeasure and the paint methods then read; for segments it also builds stretched icons and
 * pushes sizes to the parent. Checking a radio unchecks its group and then applies the relation
 * lists through LPUtils.settleComponetsChild.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class LPRadio extends RadioButton implements Component{
	final int xRadius_ = 10;
	final int yRadius_ = 10;
	/**
	 * Gap between the icon and the start of the text, used both when drawing and when mould()
	 * computes width_.
	 */
	private int TEXT_MARGIN = 10;
	protected static final int Y_MARGIN = 5;
	/**
	 * width_ stays 300 until mould() recomputes it; height_ is first set in the constructor from
	 * the text size.
	 */
	int width_ = 300, height_;
	int left_;
	int top_;
	int textColor_;
	/**
	 * attrValue_ becomes the value of the dropdown option built in setSelectView.
	 */
	String text_, groupName_, attrName_, attrValue_;
	/**
	 * selectSort_ is matched against an LPTable's attrName_, and sortKey_ picks that table's sort;
	 * a non-null attrSegment_ switches drawing to segment mode.
	 */
	String selectSort_, sortKey_, attrSegment_;
	/**
	 * segmentIndex_ 1 marks the first segment and a value equal to the segment count marks the
	 * last, which makeSegmentRadio uses to pick the edge shape.
	 */
	int segmentIndex_, segmentWidth_;
	/**
	 * Segment-mode icons, cut from the two halves of one sprite and then stretched to
	 * segmentWidth_.
	 */
	Bitmap inactivityIcon_;
	Bitmap activityIcon_;
	TextPaint paint_;
	final int SPACE_Y = 5;
	private final int OFFSET_Y = 2;
	BaseView bv_;
	/**
	 * Text wrapped into lines by reSetLabelLayoutParams; the paint code draws only these lines, so
	 * nothing is drawn before mould() has run.
	 */
	String[] stringArr_;
	/**
	 * Focus flag set from outside through setFocus, kept apart from the view's own focus state.
	 */
	boolean focus_;

	// 需要联动的内容
	String relaEnable_[];// 随选中状态联动启用的组件
	String relaDisable_[];// 随选中状态联动置灰的组件
	String relaVisible_[];// 随选中状态联动显示的内容
	String relaInvisible_[];// 随选中状态联动隐藏的内容
	protected String backValue_;
	protected CssStyle cssStyle_;
	LPFormLayout lpfl_;
	/**
	 * A non-null attrSearchkey_ changes both drawing and the touch-up behaviour to the search
	 * dropdown path.
	 */
	String attrReitem, attrSearchkey_,isEncrypt_; //搜索关键字
	String trueSave_ = null;
	private int widthImg;
	boolean isChecked_;
	private boolean isInTable_;

	public LPRadio(Context context, String radioText, TextPaint paint,String groupName, String selectSort, String sortKey) {
		super(context);
		// The context must be a BaseView, because the cast fails otherwise.
		bv_ = (BaseView) context;
		init();
		setText(radioText);
		if (paint == null) {
			paint = new TextPaint();
			paint.setTextSize(LPUtils.getScaledValue(14));
			paint.setTypeface(Typeface.DEFAULT);
		}
		paint_ = paint;
		// The size chosen here overrides any size on a passed-in paint: 18 scaled units for group
		// "orgCity", otherwise 14.
		if(groupName!=null&&groupName.equalsIgnoreCase("orgCity"))
		{
			paint_.setTextSize(LPUtils.getScaledValue(18));
		}
		else{
			paint_.setTextSize(LPUtils.getScaledValue(14));
		}
		// Initial height is text size plus 10 px, for example 14 px text giving 24.
		height_ = (int) (paint_.getTextSize() + 10);
		setChecked(false);
		groupName_ = groupName;
		selectSort_ = selectSort;
		sortKey_ = sortKey;
		setFocusableInTouchMode(true);
		ConstantRepository.getRadioBoxIcon(true,bv_);
	}

	static LPRadio createLPRadio(Context context, String radioText,TextPaint f, String groupName, String selectSort,String sortKey) {
		LPRadio lprd = new LPRadio(context, radioText, f, groupName,selectSort, sortKey);
		return lprd;
	}

	private void init() {
		clearFocus();
		setFocusable(true);
	}

	public String getContentText() {
		return super.getText().toString();
	}

	public void setContentText(String label) {
		setText(label);
	}

	void settleComponets(BaseView bv) {
		settleComponetsRadio(bv, 0);
	}

	public void settleComponetsRadio(BaseView bv, int ind) {
		// Sends the current checked state with the four relation lists, so linked components are
		// enabled, disabled, shown or hidden to match.
		LPUtils.settleComponetsChild(bv, isChecked(), relaEnable_, relaDisable_,
				relaVisible_, relaInvisible_);
	}

	@Override
	public void onMeasure(int w, int h) {
		// Ignores the parent's measure specs and always reports width_ by height_.
		setMeasuredDimension(width_, height_);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Segment mode takes precedence over search-key mode, which takes precedence over the
		// plain radio.
		if (attrSegment_ != null) {
			paintSegment(canvas, left_, top_);
		} 
		else if(attrSearchkey_!=null){
			paintSearchKey(canvas, left_, top_);
		}
		else {
			paintText(canvas, left_, top_);
		}
	}

	
	/**
	 * 根据属性绘制搜索关键字的内容，而不绘制radio图标
	 * @param canvas
	 * @param x
	 * @param y
	 */
	private void paintSearchKey(Canvas canvas,int x,int y){
		paint_.setAntiAlias(true);
		// No icon is drawn here, but the text is still offset by an icon-sized gap so it lines up
		// with ordinary radios.
		int h = getIconSize();
		int textX = x + (TEXT_MARGIN + h);
		if (getText() != null) {
			text_ = getText().toString();
			BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
			if (isFocused()) {
				paint_.setColor(0xff2874dc);
				// The highlight width is the smaller of text width plus textX and width_ - h - 10;
				// for example h=14, x=0 gives textX=24, and 100 px of text gives 124, which is
				// under 276.
				int w = (int) (paint_.measureText(text_) + textX < width_ - h - 10 ? paint_ .measureText(text_) + textX : width_ - h - 10);
				paint_.setStyle(Style.FILL); // 填充画笔
				canvas.drawRect(textX, y, w + textX, h + y + 2, paint_);
				BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
			} else {
				BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
			}
			try{
				// Takes the default colour of the text colour list and falls back to the current
				// text colour if that throws.
				textColor_ = getTextColors().getDefaultColor();
			} catch (Exception e) {
				textColor_ =  getCurrentTextColor();
			}
			paint_.setColor(textColor_);
			// The text is shortened to fit width_ - h - 10 and drawn with its baseline one icon
			// size below y.
			canvas.drawText( LPUtils.abbrevString(text_ ,paint_,width_ - h - 10),textX, y + h, paint_);
		}
	}
	
	private void paintSegment(Canvas canvas, int left, int top) {
		paint_.setAntiAlias(true);
		BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
		if (isChecked()) {
			canvas.drawBitmap(activityIcon_, left, top, paint_);
			// Checked segments use the active sprite half with dark blue text; unchecked ones use
			// the inactive half with grey text.
			paint_.setColor(0xff003380);
		} else {
			canvas.drawBitmap(inactivityIcon_, left, top, paint_); // 绘制未选中图标
			paint_.setColor(0xff5e5f5e);
		}

		if (getText() != null) {
			text_ = getText().toString();
			// The text is measured with the default typeface; the CSS weight is applied again only
			// for the actual draw.
			paint_.setTypeface(Typeface.DEFAULT);
			// Shift binds looser than minus, so this is (segmentWidth_ - textWidth) / 2; for
			// example 100 and 40 give an offset of 30.
			int xText = left + (segmentWidth_ - (int) paint_.measureText(text_)>> 1); // 文字的中线x位置
			// The baseline sits at half of icon height plus text size, for example (40 + 14) >> 1
			// = 27.
			int yText = top + (activityIcon_.getHeight()+ (int) paint_.getTextSize() >> 1); // 按选中图标高度居中文字
			BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
			canvas.drawText(text_, xText, yText, paint_);
		}
	}

	private int getIconSize() {
		// The icon size is simply the current text size in pixels.
		return (int) paint_.getTextSize();
	}

	protected void paintText(Canvas canvas, int left, int top) {
		paint_.setAntiAlias(true);
		try{
			textColor_ = getTextColors().getDefaultColor();
		} catch (Exception e) {
			textColor_ =  getCurrentTextColor();
		}
		paint_.setColor(textColor_);
		int h =  getIconSize();
		try {
			Bitmap temp;
			if(isChecked())
				temp = ConstantRepository.radioImg_;
			else
				temp = ConstantRepository.unRadioImg_;
			if (temp != null) {
				// The bitmap is moved right by a quarter of the text size and centred vertically
				// in height_; h then becomes the bitmap width so the text starts after the icon.
				canvas.drawBitmap(temp, left+(h/4), top + (height_ - temp.getHeight() >> 1),paint_);
				h = temp.getWidth();
			} else {
				int maxRadius;
				// With no bitmap a circle is drawn: the radius is 15 up to a text size of 30,
				// otherwise (h-4)/2, for example h=40 gives 18.
				if (h <= 30) {
					maxRadius = 15;
				} else {
					maxRadius = h - 4 >> 1;
				}
				int xCircle = left + maxRadius + 2;
				// The circle centre sits half a text size above the bottom of the view.
				int yCircle = (top + height_) - (h >> 1);
				paint_.setColor(Color.WHITE);
				paint_.setStyle(Style.FILL);
				canvas.drawCircle(xCircle, yCircle, maxRadius, paint_); // 绘制白色底圆
				Shader shader = new LinearGradient(0, yCircle - (maxRadius - 1),
						0, maxRadius - 1 + yCircle, new int[] { Color.DKGRAY,
								Color.WHITE }, null, TileMode.MIRROR);
				paint_.setShader(shader);
				paint_.setStyle(Style.STROKE);
				canvas.drawCircle(xCircle, yCircle, maxRadius - 1, paint_); // 绘制渐变边框

				int radius_min = maxRadius - 2;
				// Inner radius is two px less; offset and offsetU shift the fill gradient down by
				// one third or two thirds of it.
				int offset = radius_min / 3;
				int offsetU = offset << 1;
				if (isChecked()) {
					Shader sh = new LinearGradient(0, yCircle - radius_min + offset,
							0, yCircle + radius_min + offset, new int[] {
									Color.GREEN, 0xff02400f }, null,TileMode.MIRROR);
					paint_.setShader(sh);
					canvas.drawCircle(xCircle, yCircle, radius_min, paint_);
				} else {
					Shader sh = new LinearGradient(0, yCircle - radius_min + offsetU,
							0, yCircle + radius_min + offsetU, new int[] {Color.GRAY, Color.WHITE }, null,TileMode.MIRROR);
					paint_.setShader(sh);
					canvas.drawCircle(xCircle, yCircle, radius_min, paint_);
				}
				paint_.setStyle(Style.STROKE);
				// The shader is cleared so the rings and text below use flat colours.
				paint_.setShader(null);

				// Either the external focus_ flag or real view focus draws a ring one px outside
				// the circle.
				if (focus_) {																// 获取焦点时绘制绿色外圈
					paint_.setColor(Color.GREEN);
					canvas.drawCircle(xCircle, yCircle, maxRadius + 1, paint_);
				}
				if (isFocused()) {																// 获取焦点时绘制绿色外圈
					paint_.setColor(Color.GREEN);
					canvas.drawCircle(xCircle, yCircle, maxRadius + 1, paint_); // 绘制外圆
				}
				paint_.setColor(Color.GRAY);
				canvas.drawCircle(xCircle, yCircle, radius_min, paint_);
			}
		} catch (Exception e) {
			LPUtils.printException(e);
		}

		// h is now the bitmap width, or the text size if no bitmap was drawn.
		int textX = left + (TEXT_MARGIN + h); // 文字的起始X位置
		if (getText() != null && !getText().equals("")) {
			text_ = getText().toString();
			BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
			if (focus_) {
				paint_.setColor(Color.BLACK);
				int w = (int) (paint_.measureText(text_) + textX < width_ - h - 10 ? paint_ .measureText(text_) + textX : width_ - h - 10);
				paint_.setStyle(Style.FILL);
				canvas.drawRect(textX, top, w + textX, h + top + 2, paint_); // 绘制填充矩形
				float y = height_;
				// With focus_ set these lines start at x 0 and baseline height_, each one height_
				// + Y_MARGIN lower.
				if (stringArr_ != null) {
					for (int i = 0; i < stringArr_.length; i++) {
						if (i > 0) {
							y += height_ + Y_MARGIN;
						}
						canvas.drawText(stringArr_[i], 0, y, paint_);
					}
				}
			}
			if (isFocused()) {
				paint_.setColor(Color.BLACK);
				int w = (int) (paint_.measureText(text_) + textX < width_ - h - 10 ? paint_ .measureText(text_) + textX : (width_ - h - 10));
				paint_.setStyle(Style.FILL);
				BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
				float textSize = paint_.getTextSize();
				// Baselines start at one text size and step by text size + Y_MARGIN, for example
				// 14, 33, 52 for 14 px text.
				float y = textSize;
				if (stringArr_ != null){
				    for (int i = 0; i < stringArr_.length; i++) {
				        if (i > 0) {
				            y += (Y_MARGIN + textSize);
				        }
				        canvas.drawText(stringArr_[i], textX, y, paint_);
				    }
				}
			}else{
				paint_.setColor(Color.BLACK);
				BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
				float textSize = paint_.getTextSize();
				float y = textSize;
				if (stringArr_ != null) {
					for (int i = 0; i < stringArr_.length; i++) {
						if (i > 0) {
							y += (Y_MARGIN + textSize);
						}
						canvas.drawText(stringArr_[i], textX, y, paint_);
					}
				}
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean direction, int focusableMode,Rect previouslyFocusedRect) {
		// Gaining focus stops the BaseView ticker before the default focus handling runs.
		if (direction) { // 停止跑马灯
			BaseView bv = (BaseView) getContext();
			bv.stopTicker();
		}
		super.onFocusChanged(direction, focusableMode, previouslyFocusedRect);
	}

	boolean keyGameAction(int keyCode) {
		// Only DPAD_CENTER checks the radio; the method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			pointerPressed(0, 0);
		} 
		return false;
	}


	 void pointerPressed(int x, int y) {
	    	// setCheckedManually runs the relations before setChecked(true), so they are applied
	    	// again here with the new checked state, then the screen container is redrawn.
	    	setCheckedManually(true);
	    	LPUtils.settleComponetsChild((BaseView) getContext(), isChecked(), 
	    			relaEnable_, relaDisable_, relaVisible_, relaInvisible_);
	    	bv_.llScreen_.invalidate();
		}
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent me) {
		 int actionMe = me.getAction();
		 switch (actionMe) {
		// ACTION_DOWN only takes focus; the work happens on ACTION_UP, and both are consumed while
		// other actions go to RadioButton.
		case MotionEvent.ACTION_DOWN :
			this.requestFocus();
			break;
		case MotionEvent.ACTION_UP:
			if(attrSearchkey_!=null){
				//若是搜搜的关键字，点击该关键字生成下啦列表框
				setSelectView();
			}
			else if(selectSort_ != null){
				int sizeVector = bv_.vWidgetArray_.size();
				LPTable tempTable = null;
				Object oj;
				// Linear search of the widget list for the LPTable whose attrName_ equals
				// selectSort_; tempTable is reset for each non-matching table, so it stays null
				// when none matches.
				for (int i = 0; i < sizeVector; i++) {
					oj = bv_.vWidgetArray_.elementAt(i);
					if (oj instanceof LPTable) {
						tempTable = (LPTable) oj;
						if (tempTable != null && tempTable.attrName_ != null
								&& tempTable.attrName_.equals(selectSort_)) {
							break;
						}
						tempTable = null;
					}
				}
				if (tempTable != null) {
					if ("sortprice".equals(sortKey_)) {
						LPUtils.printOutToConsole("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
						tempTable.sortOnPrice();
					} else if ("sorttime".equals(sortKey_)) {
						LPUtils.printOutToConsole("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
						tempTable.sortOnTime();
					}
				}
				// After any sorting, the radio itself is still checked.
				keyGameAction(KeyEvent.KEYCODE_DPAD_CENTER);
			} else {
				keyGameAction(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			break;
		default:
			return super.onTouchEvent(me);
		}
		 return true;
	 }
	 /**
	  * 若是搜搜的关键字，点击该关键字生成下啦列表框
	  */
	private void setSelectView(){
		try {
			// text_ is the value saved by the last draw; this single option replaces the shared
			// search select's options before the dropdown dialog is dismissed and the running flag
			// is cleared.
			LPSelect.Option lpo = new LPSelect.Option(bv_, text_);
			lpo.setValue(attrValue_);
			BOCSearchView.LPS.clear();
			BOCSearchView.LPS.addDropdownOption(lpo);
			BOCSearchView.LPS.setText(getText().toString());
			if (BOCSearchView.BOCSV.autoText_ != null) {
				BOCSearchView.BOCSV.autoText_.setContentText("");
			}
			BOCSearchView.BOCSV.ad_.dismiss();
			LPSelect.ISRUNNING = false;
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	public void shrinkWidth() {
	}

	public void cleanText() {
	}

	public void setFocus(boolean focus, int yPoint) {
		focus_ = focus;
	}

	private void resetMutex() {
		BaseView bv = (BaseView) getContext();
		ViewGroup ll = (ViewGroup) (getParent());
		LPRadio r;
		// Inside a SegmentLinearLayout every child, including this one, is cast to LPRadio and
		// unchecked.
		if (ll instanceof SegmentLinearLayout) {
			SegmentLinearLayout sll = (SegmentLinearLayout) ll;
			int sizeTemp = sll.getChildCount();
			for (int j = 0; j < sizeTemp; j++) {
				LPRadio lpr = (LPRadio) sll.getChildAt(j);
				lpr.setChecked(false);
				lpr.invalidate();
			}
		} else {
			int size = bv.vWidgetArray_.size();
			for (int i = 0; i < size; i++) {
				Object m = bv.vWidgetArray_.elementAt(i);
				// Otherwise LPWrap entries are skipped and only LPRadios whose groupName_ equals
				// this one are unchecked; a null groupName_ here matches nothing.
				if (m != null && !(m instanceof LPWrap)) {
					if (m instanceof LPRadio) {
						r = (LPRadio) m;
						if (r.groupName_ != null
								&& r.groupName_.equals(groupName_)) {
							r.setChecked(false);
							r.invalidate();
						}
					}
				}
			}
		}

	}

	public void setCheckedManually(boolean checked) {
		BaseView bv = (BaseView) getContext();
		if (checked) {
			// The group is reset before setChecked, so this radio ends up the only checked one.
			resetMutex();// 重置了所有处于同一群组的radio button
			settleComponets(bv);
		}
		setChecked(checked);
		isChecked_=checked;
	}

	public void mould() {
		CssStyle cs = cssStyle_;
		// Positive CSS font size, height and width override the computed values; zero or less
		// means not set.
		if (cs != null && cs.fontSize_ > 0) {
			setTextSize(cs.fontSize_);
			paint_.setTextSize(cs.fontSize_);
		}
		if (cs != null && cs.height_ > 0) {
			setHeight(cs.height_);
			height_ = cs.height_;
		}
		
		if (cs != null && cs.width_ > 0) {
			setWidth(cs.width_);
			width_ = cs.width_;
		} else {
			if(attrSegment_!=null){
				width_ = MAX_WIDTH;
			}
			else{
				if(ConstantRepository.radioImg_!=null){
					widthImg = ConstantRepository.radioImg_.getWidth();
				}else{
					widthImg = 15;
				}
				// The computed width is left_ + margin + icon width (15 with no bitmap) + text
				// width, for example 0 + 10 + 15 + 80 = 105.
				width_ = (int) (left_ + TEXT_MARGIN + widthImg + paint_
						.measureText(getText() + ""));
			}
		}
		reSetLabelLayoutParams();
		// setSegmentIcon divides width_ by the child count and setSegmentWidth multiplies it back,
		// so with 300 px and 3 segments each radio gets 100 and the parent 300.
		if (attrSegment_ != null) {
			setSegmentIcon();
			setSegmentHeight(height_);
			setSegmentWidth(width_);
			setSegmentCS(cssStyle_);
		}

		if (cs != null) {
			// A colour of 0 is treated as not set and leaves the current colour.
			if (cs.fgColor_ != 0)
				setTextColor(cs.fgColor_);
			if (cs.bgColor_ != 0)
				setBackgroundColor(cs.bgColor_);
		}
	}

	private void reSetLabelLayoutParams() {
		String s = getContentText();
		LinearLayout.LayoutParams viewLayout = null;
		// Existing LinearLayout params are reused; if they are missing, new ones are built from
		// width_ and height_.
		try {
			viewLayout = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception e1) {
			LPUtils.printException(e1);
		}
		if (viewLayout == null) {
			viewLayout = new LinearLayout.LayoutParams(width_, height_);
		}
		BaseView.setTypeFace(paint_,cssStyle_!=null? cssStyle_.fontWeight_:null);
		// Only when a style exists without a width is the width capped at MAX_ROW_WIDTH - 10; with
		// no style width_ is used as it is.
		if (cssStyle_ != null && cssStyle_.width_ <= 0) {
			if (width_ < MAX_ROW_WIDTH - 10) {
				viewLayout.width = width_;
			} else {
				viewLayout.width = MAX_ROW_WIDTH - 10;
				width_ = viewLayout.width;
			}
		} else {
			viewLayout.width = width_;
		}
		if (cssStyle_ != null && cssStyle_.height_ > 0) {
			viewLayout.height = height_;
		}
		// The text is wrapped at 270 px; the height becomes lines × (text size + Y_MARGIN), for
		// example 2 × 19 = 38, and this replaces any CSS height.
		stringArr_=LPUtils.getParagraph(s, paint_, 270,"");
		if (stringArr_ != null) {
			int i = stringArr_.length;
			int totalheight = (int) ((paint_.getTextSize() + Y_MARGIN) * i);
			viewLayout.height = totalheight;
			height_ = totalheight + LPUtils.getScaledValue(Y_MARGIN);
		} 
		viewLayout.topMargin = 0;
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(viewLayout);
	}

	
	private void setSegmentCS(CssStyle cs) {
		// The parent must be a SegmentLinearLayout; mould() calls these helpers only in segment
		// mode.
		SegmentLinearLayout sll = (SegmentLinearLayout) getParent();
		sll.setCssStyle(cs);
	}

	private void setSegmentWidth(int width) {
		SegmentLinearLayout sll = (SegmentLinearLayout) getParent();
		width = sll.getChildCount() * width;
		sll.setLPWidth(width);
	}

	private void setSegmentHeight(int height) {
		SegmentLinearLayout sll = (SegmentLinearLayout) getParent();
		sll.setLPHeidht(height);
	}

	private void setSegmentIcon() {
		Resources res = bv_.getResources();
		// The left half of the sprite becomes the checked icon and the right half the unchecked
		// one; the source is recycled after cropping.
		Bitmap imgBg = ConstantRepository.decodeBitmap(res,R.drawable.segment_radio_all);
		if (imgBg != null) {
			activityIcon_ = Bitmap.createBitmap(imgBg, 0, 0, imgBg.getWidth() >> 1, imgBg.getHeight());
			inactivityIcon_ = Bitmap.createBitmap(imgBg, imgBg.getWidth() >> 1, 0,
					imgBg.getWidth() >> 1, imgBg.getHeight());
			if (!imgBg.isRecycled()) {
				imgBg.recycle();
			}
			// A positive CSS height wins; otherwise height_ takes the sprite height.
			if (cssStyle_ != null && cssStyle_.height_ > 0) {
				setHeight(cssStyle_.height_);
				height_ = cssStyle_.height_;
			} else {
				height_ = activityIcon_.getHeight();
			}
		}
		View view = (View) this.getParent();
		if (view instanceof SegmentLinearLayout) {
			SegmentLinearLayout sll = (SegmentLinearLayout) view;
			int sizeSegment = sll.getChildCount();//分段单选各对应值个数
			Bitmap tempImg;
			try{
				// Each segment gets an equal share of width_, and the icons are rebuilt to that
				// width and scaled to height_; errors are logged and the icons left as they were.
				segmentWidth_ = width_ / sizeSegment;
				width_ = segmentWidth_;
				tempImg = makeSegmentRadio(activityIcon_,segmentWidth_,sizeSegment);
				activityIcon_ =  Bitmap.createScaledBitmap(tempImg, segmentWidth_, height_, true);

				tempImg = makeSegmentRadio(inactivityIcon_,segmentWidth_,sizeSegment);
				inactivityIcon_ =  Bitmap.createScaledBitmap(tempImg, segmentWidth_, height_, true);
			}catch (Exception e){
				LPUtils.printException(e);
			}
		}
	}
	
	/**
	 * 对于分段单选，取其中一部分图片并设定长度，重绘图片
	 * @param imgOri		原图片
	 * @param width			新图片宽度
	 * @param segMentSum	分段单选数目
	 */
	Bitmap makeSegmentRadio(Bitmap imgOri, int width, int segMentSum) throws Exception{
		// Builds a width × ori_h image one row at a time, choosing the edge shape from
		// segmentIndex_.
		int ori_w = imgOri.getWidth();
		int ori_h = imgOri.getHeight();


		int[] ori_rgb = new int[ori_w * ori_h];
		int[] dst = new int[width * ori_h];

		int dstIndex = 0;
		int srcEnd = 0;
		int middle = width - ori_w;

		imgOri.getPixels(ori_rgb,0,ori_w,0,0,ori_w,ori_h);

		for(int i=0;i<ori_h;i++){
			if(i > 0){
				// srcEnd points to the start of row i in the source pixel array.
				srcEnd = ori_w * i;
			}
			if(segmentIndex_ == 1){
				// First segment: the source row is copied and then its last pixel is repeated to
				// the right.
				for(int j=0;j<ori_w;j++){
					dst[dstIndex++]=ori_rgb[srcEnd++];
				}

				int lastPix = srcEnd - 1;
				for(int j=ori_w;j<width;j++){
					dst[dstIndex++] = ori_rgb[lastPix];
				}

			}else{

				int firstPix = 0;
				if(segmentIndex_ == segMentSum){

					for(int j=0;j<ori_w;j++){
						// These loops only move srcEnd to the row end; firstPix is left on the
						// row's last pixel.
						firstPix = srcEnd++;
					}
					int lastPix = srcEnd - 1;
					// Last segment: middle copies of the last pixel, then the row reversed; with
					// ori_w 20 and width 100 that is 80 fills followed by columns 19 down to 0.
					for(int j=0;j<middle;j++){
						dst[dstIndex++] = ori_rgb[lastPix];
					}
					for(int j=middle;j<width;j++){
						dst[dstIndex++] = ori_rgb[firstPix--];
					}
				}else{
					for(int j=0;j<ori_w;j++){
						firstPix = srcEnd++;
					}
					int lastPix = srcEnd - 1;
					// Middle segments fill the whole row with the row's last pixel colour.
					for(int j=0;j<width;j++){
						dst[dstIndex++] = ori_rgb[lastPix];
					}
				}
			}
		}
		return Bitmap.createBitmap(dst,width,ori_h, Config.ARGB_8888);
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	public void setCssStyle(CssStyle cs) {
		cssStyle_ = cs;
	}

	public View getLPView() {
		return this;
	}

	public int getLPHeight() {
		return height_;
	}

	public int getLPWidth() {
		// Reports the icon width plus a scaled margin, not width_; widthImg is set only in
		// mould()'s non-segment, no-CSS-width branch.
		return widthImg+LPUtils.getScaledValue(Y_MARGIN);
	}

	@Override
	public void setInTable(boolean isInTable) {
		this.isInTable_ = isInTable;
	}

	@Override
	public boolean isInTable() {
		return this.isInTable_;
	}
	@Override
	public CssStyle getCssStyle() {
		return cssStyle_;
	}
	public void releaseResource(View view) {
		// The segment icons are recycled and then dropped, so segment drawing needs mould() again.
		if (activityIcon_ != null && !activityIcon_.isRecycled()) {
			activityIcon_.recycle();
		}
		activityIcon_ = null;
		if (inactivityIcon_ != null && !inactivityIcon_.isRecycled()) {
			inactivityIcon_.recycle();
		}
		inactivityIcon_ = null;
	}

	public void setForm(LPFormLayout lpfl) {
		lpfl_=lpfl;
	}
	public LPFormLayout getForm() {
		return lpfl_;
	}
	@Override
	public void setEncrypt(String isEncrypt) {
		isEncrypt_=isEncrypt;
	}
}
