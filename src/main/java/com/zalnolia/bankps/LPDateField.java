package com.zalnolia.bankps;

import android.content.Context;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 日期输入域：点击（或中键）打开日历 LPDateView，选中的日期由 setContentText(年, 月, 日) 写回。
 * 无值时显示“点击输入”，提交时按空值处理。
 */
public class LPDateField extends TextView implements Component {
	protected CssStyle cssStyle_;
	String attrName_, attrHref_, attrUpdate_, limit_, isEncrypt_;
	boolean attrSave_;
	boolean required_;
	int width_, height_;
	int textColor_;
	private String label_;
	private LPFormLayout lpfl_;
	BaseView bv_;

	public LPDateField(Context context, String label, String value,
			boolean required, int constraints) {
		super(context);
		bv_ = (BaseView) context;
		label_ = label;
		required_ = required;
		if (value == null || value.equals("")) {
			value = context.getString(R.string.touchinput);
		}
		setText(value);
		setSingleLine();
		setBackgroundResource(android.R.drawable.edit_text);
		setFocusable(true);
		setFocusableInTouchMode(false);
	}

	public String getLabel() {
		return label_ == null ? "" : label_;
	}

	public String getContentText() {
		return getText().toString();
	}

	String getString() {
		return getContentText();
	}

	public void setContentText(String text) {
		setText(text);
	}

	/**
	 * 日历选中的日期，month 从 0 起。
	 */
	public void setContentText(int year, int month, int day) {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		if (month + 1 < 10)
			sb.append('0');
		sb.append(month + 1);
		if (day < 10)
			sb.append('0');
		sb.append(day);
		setText(LPUtils.addShortPolesToDate(bv_, sb.toString()));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void mould() {
		CssStyle cs = cssStyle_;
		if (cs != null && cs.fontSize_ > 0)
			setTextSize(cs.fontSize_);
		if (cs != null && cs.fgColor_ != 0)
			setTextColor(cs.fgColor_);
		else if (textColor_ != 0)
			setTextColor(textColor_);
		if (cs != null && cs.width_ > 0)
			width_ = cs.width_;
		if (width_ < 1) {
			TextPaint tp = getPaint();
			BaseView.setTypeFace(tp, cs != null ? cs.fontWeight_ : null);
			width_ = (int) tp.measureText(getContentText()) + 50;
		}
		height_ = cs != null && cs.height_ > 0 ? cs.height_ : (int) (getTextSize() * 2 + 5);
		LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(width_, height_);
		lyp.topMargin = 3;
		setLayoutParams(lyp);
	}

	public void shrinkWidth() {
	}

	public void cleanText() {
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}

	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	public View getLPView() {
		return this;
	}

	public int getLPHeight() {
		return height_;
	}

	public int getLPWidth() {
		return width_;
	}

	public void setInTable(boolean status) {
	}

	public boolean isInTable() {
		return false;
	}

	public void releaseResource(View view) {
	}

	public void setForm(LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}

	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setEncrypt(String encrypt) {
		isEncrypt_ = encrypt;
	}
}
