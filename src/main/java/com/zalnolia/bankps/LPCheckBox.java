package com.zalnolia.bankps;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * 复选框，选中时随表单提交 attrName_=attrValue_；与 LPRadio 一样可联动其它组件。
 */
public class LPCheckBox extends CheckBox implements Component {
	String attrName_, attrValue_, isEncrypt_;
	protected String backValue_;
	// 需要联动的内容
	String relaEnable_[];// 随选中状态联动启用的组件
	String relaDisable_[];// 随选中状态联动置灰的组件
	String relaVisible_[];// 随选中状态联动显示的内容
	String relaInvisible_[];// 随选中状态联动隐藏的内容
	protected CssStyle cssStyle_;
	LPFormLayout lpfl_;
	int width_, height_;
	private boolean isInTable_;

	public LPCheckBox(Context context, String text) {
		super(context);
		setText(text);
		setFocusable(true);
	}

	static LPCheckBox createLPCheckBox(String text, BaseView bv) {
		return new LPCheckBox(bv, text);
	}

	public void settleComponets(BaseView bv, int ind) {
		LPUtils.settleComponetsChild(bv, isChecked(), relaEnable_, relaDisable_,
				relaVisible_, relaInvisible_);
	}

	public String getContentText() {
		return getText().toString();
	}

	public void setContentText(String text) {
		setText(text);
	}

	public void mould() {
		CssStyle cs = cssStyle_;
		if (cs != null && cs.fontSize_ > 0)
			setTextSize(cs.fontSize_);
		if (cs != null && cs.fgColor_ != 0)
			setTextColor(cs.fgColor_);
		if (cs != null && cs.bgColor_ != 0)
			setBackgroundColor(cs.bgColor_);
		BaseView.setTypeFace(getPaint(), cs != null ? cs.fontWeight_ : null);
		// Box plus text, no wider than a row, unless the style gives a size.
		measure(0, 0);
		width_ = Math.min(getMeasuredWidth(), MAX_ROW_WIDTH - 10);
		height_ = getMeasuredHeight();
		if (cs != null && cs.width_ > 0)
			width_ = cs.width_;
		if (cs != null && cs.height_ > 0)
			height_ = cs.height_;
		setLayoutParams(new LinearLayout.LayoutParams(width_, height_));
	}

	public void shrinkWidth() {
	}

	public void cleanText() {
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	public void setCssStyle(CssStyle cs) {
		cssStyle_ = cs;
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

	public void setInTable(boolean isInTable) {
		isInTable_ = isInTable;
	}

	public boolean isInTable() {
		return isInTable_;
	}

	public void releaseResource(View view) {
	}

	public void setForm(LPFormLayout lpfl) {
		lpfl_ = lpfl;
	}

	public LPFormLayout getForm() {
		return lpfl_;
	}

	public void setEncrypt(String isEncrypt) {
		isEncrypt_ = isEncrypt;
	}
}
