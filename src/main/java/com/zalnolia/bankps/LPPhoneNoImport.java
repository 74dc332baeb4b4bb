/*
 * A form row holding an import button and a single-line phone field side by side, both supplied
 * from outside through setExtraView and setPhoneInput. setupLayout fixes the width to the form
 * width less 6 and derives the height from the field's text size, then hands PhoneSetupRunnable to
 * runOnUiThread. addRowLayout builds the row once and adds only the parts already set, so both
 * setters must be called first. getValue returns the typed number, or "" when there is none.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LPPhoneNoImport extends LinearLayout implements FormItem {
	BaseView baseView = null;
	private ItemCallback callback = null; // 用于回调的Callback
	private boolean selected = false;

	LinearLayout rowLayout = null; // 本容器

	ImportButton extraView = null; // 按钮
	PhoneInputField phoneInput = null; // 输入框
	int viewWidth = 0; // 长宽
	
	private String hint = ""; // 输入框里的提示信息
	private int viewHeight = 0;

	/**
	 * 
	 * @param context
	 * @param text  提示信息，相当于哪种手机号码
	 */
	public LPPhoneNoImport(Context context, String text) {
		super(context);
		baseView = (BaseView) context;
		// The hint reaches the input field only when setPhoneInput is called.
		this.hint = text;
	
		setOrientation(LinearLayout.VERTICAL);
	}

	public LPPhoneNoImport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 按钮与输入框所在的行
	static void addRowLayout(LPPhoneNoImport item) {
		if (item.rowLayout == null) {
			item.rowLayout = new LinearLayout(item.baseView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.viewWidth,
					LayoutParams.WRAP_CONTENT);
			item.rowLayout.setLayoutParams(params);
			item.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			item.rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			item.rowLayout.setPadding(0, 2, 0, 2);
			if (item.extraView != null) {
				item.rowLayout.addView(item.extraView);
			}
			if (item.phoneInput != null) {
				item.rowLayout.addView(item.phoneInput);
			}
			item.addView(item.rowLayout);
		}
	}

	@Override
	public final String getValue() {
		// 若字段不存在,返回空
		if (phoneInput==null||phoneInput.getText()==null||"".equals(phoneInput.getText().toString()))
			return "";

		// A missing field and an empty field both yield "", never null.
		return phoneInput.getText().toString();
	}

	@Override
	public final void recycle(View paramView) {
		return;
	}

	@Override
	public final void setCallback(ItemCallback paramItemCallback) {
		this.callback = paramItemCallback;
	}

	@Override
	public final void bindData(ItemData paramFormItemData) {
		return;
	}

	public final void setExtraView(ImportButton paramView) {
		this.extraView = paramView;
	}

	public final void setPhoneInput(PhoneInputField pif) {
		// pif must be non-null, because it is dereferenced at once.
		this.phoneInput = pif;
		phoneInput.hint=hint;
		phoneInput.setSingleLine();
	}

	@Override
	public final void setMessage(String paramString) {
	}

	@Override
	public final void applyFlag(boolean paramBoolean) {
		// The stored flag is exactly what isActive reports.
		selected = paramBoolean;
	}

	@Override
	public final void setupLayout() {
		// 采取固定长度,不用权重
		viewWidth = FormItem.FORM_WIDTH - 2 * 3;
		// 采取wrap_content,防治垃圾字体
		try {
			// The height is the larger of twice the text size plus 5 and scaleSize(40) + 7; a text
			// size of 30 gives 65 from the first term. If phoneInput is null, the exception is
			// caught and the height becomes WRAP_CONTENT.
			this.viewHeight = (int) Math.max(phoneInput.getTextSize() * 2
					+ (float) 5, (DisplayUtil.scaleSize(40) + 4
					* 1 + 3));
		} catch (Exception ex) {
			this.viewHeight = LayoutParams.WRAP_CONTENT;
		}
		// 注册组件大小
		this.setLayoutParams(new LayoutParams(viewWidth, viewHeight));

		// 设定组的方位
		this.setGravity(Gravity.CENTER_VERTICAL);

		baseView.runOnUiThread(new PhoneSetupRunnable(this));

	}

	public final void setPhoneText(String text) {
		if (phoneInput != null) {
			phoneInput.setText(text);
		}
	}

	@Override
	public final int getViewWidth() {
		return viewWidth;
	}

	@Override
	public final int getViewHeight() {
		// 高度尚未确定时取实际高度
		if (viewHeight == 0) {
			// Because the catch in setupLayout stores WRAP_CONTENT rather than 0, the measured
			// height is read here only when setupLayout has not yet run.
			viewHeight = this.getHeight();
		}
		return viewHeight;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isActive() {
		return this.selected;
	}

	@Override
	public final ItemCallback getCallback() {
		return this.callback;
	}

	@Override
	public final ItemData getData() {
		return null;
	}

	public final String getHint() {
		return hint;
	}

	public final PhoneInputField getPhoneInput() {
		return phoneInput;
	}
}
