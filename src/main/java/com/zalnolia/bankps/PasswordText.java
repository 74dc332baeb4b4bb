/*
 * A text field that shows its own popup KeyboardView instead of the system soft keyboard. On touch
 * and on gaining focus it hides the system input method and shows the popup at the bottom of the
 * window. The back key dismisses the popup. The constraint value chooses a numeric or a letter
 * keyboard and is also what getInputType reports. As a Component it is sized by mould from its
 * CssStyle, and its content text is assembled from the popup's buttons.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PasswordText extends EditText implements Component {
	
	public boolean mRequired;
	/** Any constraints on length. */
	public int mMax, mMin;
	/**
	 * The values 2 and 3 select the "num" keyboard in init, and any other value selects "abc".
	 * Only the second constructor sets it, so a field built from attributes keeps 0 and gets "abc"
	 * with mMax 0.
	 */
	private int mConstrain_;
	private Context mContext;
	private InputMethodManager imm;
	
	/** CssStyle for this component - a comprehensive CssStyle inheritable by all components,
	 * but typically null at construction time.
	 */
	protected CssStyle cssStyle_;
	
    /**
     * Attribute in the widgets .
     */
    String attrName_, attrValue_, isEncrypt_;
    
    /**
     * Whether save the attr that creates this widget.
     */
    boolean attrSave_;
	
	private int width_, height_;

	public PasswordText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// init reads mContext and mMax, so both must be set before this call.
		init();
	}
	
	public PasswordText(Context context, boolean required, int max, int min,
			int constrain) {
		super(context);
		mContext = context;
		mRequired = required;
		mMax = max;
		mMin = min;
		mConstrain_ = constrain;
		
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		
		init();
	}

	private void init() {
		
		// choose different keyboard according to different input type (constraint).
		if(mConstrain_ == 3 || mConstrain_ == 2)
			keyboardView = new KeyboardView(mContext, "num", this, mMax);
		else
			keyboardView = new KeyboardView(mContext, "abc", this, mMax);
		keyboardView.setOutsideTouchable(true);
		keyboardView.setTouchable(true);
		// The popup is not focusable, so key events such as back keep reaching this field's
		// onKeyDown.
		keyboardView.setFocusable(false);

		// needed for the popupwindow to disappear when touching other area
		keyboardView.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// hide the default input method
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		// An input type of 0 stops the system keyboard from opening for this field.
		setInputType(0);
		
		keyboardView.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		// The event still goes to EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// close the keyboard on back key.
		if(keyCode==KeyEvent.KEYCODE_BACK && keyboardView.isShowing()){
			keyboardView.dismiss();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getContentText() {
		
		StringBuffer buf = new StringBuffer();
		// The result joins the text of each KeyboardButton in list order, not the field's own
		// text. For example, buttons "4" and "7" give "47".
		ArrayList<KeyboardButton> buttonlist=keyboardView.buttonlist;
		for(KeyboardButton button:buttonlist){
			buf.append(button.getText().toString());
		}
		return buf.toString();
	}

	@Override
	public void setContentText(String text) {
		setText(text);
	}

	@Override
	public int getInputType() {
		return mConstrain_;
	}

	@Override
	public void shrinkWidth() {
	}

	@Override
	public void cleanText() {
	}

	private KeyboardView keyboardView;

	@Override
	public void mould() {
		// Without a style both sizes stay 0, and the layout params set below are then 0 by 0.
		int width = 0, height = 0;
		CssStyle cs = cssStyle_;
		if (cs != null)
			width = cs.width_;
		if (cs != null)
			height = cs.height_;

		// resize the height
		if (cs != null && cs.height_ < 1)
			height = (int) Math.max(height, getTextSize() * 2 + 5);

		// resize the width
		if (cs != null && cs.width_ < 1) {

			// try to change the width to fit Cntl text length
			TextPaint fp = null;
			try {
				fp = getPaint();
			} catch (Exception e) {
				// If getPaint throws, a fresh TextPaint is used and then given this field's text
				// size and style weight.
				fp = new TextPaint();
			}
			fp.setTextSize(getTextSize());			
			BaseView.setTypeFace(fp, cssStyle_ != null ? cssStyle_.fontWeight_
			: null);
		int wid = (int) fp.measureText(getContentText());
			// With content text 120 pixels wide and a style width of 0, the width becomes 170.
			width = Math.max(width, wid + 50);// for margins
		}

		width_ = width;
		height_ = height;

		// set width and height by adjusting layout params (anyway)
		LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(width,
				height);
		lpl.topMargin = 3;
		setLayoutParams(lpl);
	}

	@Override
	public void setLPWidth(int wid) {
	}

	@Override
	public int getLPWidth() {
		// Returns the width stored by the last mould call, or 0 before the first call.
		return width_;
	}

	@Override
	public void setLPHeidht(int hei) {
	}

	@Override
	public int getLPHeight() {
		return height_;
	}

	@Override
	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
	}

	@Override
	public View getLPView() {
		return this;
	}

	@Override
	public void setInTable(boolean inT) {
	}

	@Override
	public boolean isInTable() {
		return false;
	}

	@Override
	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	@Override
	public void releaseResource(View v) {
	}

	@Override
	public void setForm(LPFormLayout form) {
	}

	@Override
	public LPFormLayout getForm() {
		return null;
	}
	
	public void setEncrypt(String encrypt){
		isEncrypt_= encrypt;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Showing the popup on focus as well as on touch also opens it when focus arrives by key
		// navigation.
		if(focused){
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			keyboardView.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		}
	}
	 
	/**
     * The label of the widget.
     */
    public String getLabel() {
        // Returns the hint text, or "" when there is no hint.
        String label="";
        if(getHint()!=null){
            label =getHint().toString();
            if(label==null || label.equals("")){
            	label="";
            }
        }
        return label;
    }

	private boolean isPasswordWidget_;

	public boolean getPasswordMark() {
		return isPasswordWidget_;
	}

	public void setPasswordMark(boolean iswork) {
		isPasswordWidget_ = iswork;
	}


    
}
