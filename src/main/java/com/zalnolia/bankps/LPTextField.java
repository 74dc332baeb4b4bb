/*
 * A text input component for pages: an EditText that implements Component. It keeps a page
 * constraint code in inputType_, apart from the editor's own input type. The second constructor
 * sets the text, hint and length limit. Then, by type, it either masks the field as a password or
 * picks a key listener from the constraint code. mould sizes the field from CSS, or from the text
 * size and measured text, and sets LinearLayout params. When lKeyboard2 is set, a custom keyboard
 * runs through static flags shared by every instance. A touch shows it at the bottom and starts a
 * one-time height check, findFocus dismisses it, and getValue reads its text.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.DateKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 
 * 单行文本域
 */
public class LPTextField extends EditText implements Component {

	private static final int BORDER_INDENT = 2;

	/**
	 * Screen size, zero until getScreanSize fills it. onTouchEvent uses SCREEN_HEIGHT to compute
	 * HEIGHT_SELF.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;
	public static boolean EDIT = true;

	public static final String ENABLE_NUM_KEYBOARD = "num";
	public static final String ENABLE_STR_KEYBOARD = "str";
	/**
	 * Static, so setEnableKey on any field changes it for all of them, and the last call wins.
	 */
	public static String ENABLE_KEYBOARD = "none";

	private Paint font_;

	private KeyboardView keyboardView;

	private int inputType_;
	protected CssStyle cssStyle_;
	Paint form_;

	private int width_;

	private int height_;

	int inputFieldWidth_; // 输入框宽度

	/**
	 * 0 means the keyboard height check has not run yet. The runnable sets it to 1, and nothing in
	 * this class sets it back to 0.
	 */
	public static int show_count = 0;
	private static final int upLayout = 0;
	private KeyboardView lKeyboard2;
	public static int keyboard_height = 0;
	public static int HEIGHT_SELF = 0;
	private InputMethodManager imm;
	private Bitmap bitmap;
	private float fontSize;
	private LPLabel label_;
	String attrName_;
	String attrValue_;
	boolean attrSave_;
	boolean isLabelIndianFile_;

	int maxSize_;
	int minSize_;
	boolean required_;
	String isEncrypt_;
	BaseView bv_;
	private boolean isPasswordWidget_;
	private String type;
	private String passWord;
	private String temp_;
	/**
	 * The label, text, constraints and height arguments are ignored. inputType_ stays 0 and type
	 * stays null, so getContentText gives the widget text.
	 */
	public LPTextField(Context context, String label, String text,
			int maxSize, int constraints, int width, int height) {
		super(context);
		bv_ = (BaseView) context;
		setTextSize(ConfigManager.SIZE_SMALL);
		setLines(5);
		setWidth(width);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		setFocusable(true);
	}

	public LPTextField(Context context, String label, String text,
			String hint, boolean required, int maxSize, int minSize,
			int constraints, String type) {
		super(context);
		bv_ = (BaseView) context;
		setText(text);
		this.type = type;
		// The text is set before the filter, so initial text longer than maxSize is not cut. Only
		// later edits and setText calls are capped.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		minSize_ = minSize;
		maxSize_ = maxSize;
		setFocusable(true);
		setFocusableInTouchMode(true);
		inputType_ = constraints;
		imm = (InputMethodManager) bv_.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hint != null) {
			super.setHint(hint);
		}

		/** 如果该输入框为密码域，则不使用系统自带键盘，显示自定义键盘 **/
		if (type.equalsIgnoreCase("password")) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			// Masked on screen only, so the text typed stays the value and the cursor stays put;
			// the input method is told it is a password.
			super.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// 设置父节点组建
			setParentLayout((LinearLayout) getParent());

		} else {
			// Codes 2 and 3 allow digits and a decimal point without a sign, 4 allows date
			// characters and 5 dialer characters. Any other code keeps the default text listener.
			switch (constraints) {
			case 2:
				setKeyListener(new DigitsKeyListener(false, true));

				break;
			case 3:
				setKeyListener(new DigitsKeyListener(false, true));
				break;
			case 4:
				setKeyListener(new DateKeyListener());
				break;
			case 5:
				setKeyListener(new DialerKeyListener());
				break;
			}
		}
		required_ = required;

		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so any change of focus closes the
				// keyboard.
				if (keyboardView != null) {
					keyboardView.dismiss();
				}
			}
		});

	}

	/**
	 * Gets the content text.
	 * 
	 * @return the content text
	 */
	public String getContentText() {
		// For password fields the value comes from getValue: the custom keyboard's once one is
		// set, else the widget text, which is masked only on screen.
		if (type != null && type.equalsIgnoreCase("password")) {
			return getValue();
		} else {
			return super.getText().toString();
		}
	}

	public String getLabel() {
		String str = "";
		if (getHint() != null) {
			str = getHint().toString();
			if (str == null || str.equals("")) {
				str = "";
			}
		}
		return str;
	}

	/**
	 * Enter is swallowed and gives false when attrName_ is "password" and the constraint code is
	 * 0. attrName_ must not be null when Enter is pressed. Minus is dropped when the code is 3 or
	 * the key's label is "-"; otherwise it falls through to default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (attrName_.equalsIgnoreCase("password")) {
				if (this.getInputType() == 0)
					break;
			}
			flag = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MINUS:
			if (this.getInputType() == 3
					|| String.valueOf(event.getDisplayLabel()).equalsIgnoreCase(
							"-"))
				break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Gets the password mark.
	 * 
	 * @return the password mark
	 */
	public boolean getPasswordMark() {
		return isPasswordWidget_;
	}

	/**
	 * Sets the password mark.
	 * 
	 * @param iswork
	 *            true:密码输入框,false:不是密码输入框
	 */
	public void setPasswordMark(boolean iswork) {
		isPasswordWidget_ = iswork;
	}

	public void setContentText(String str) {
		this.setText(str);
	}

	public void shrinkWidth() {
	}

	public void cleanText() {
	}

	/**
	 * 根据CSS字符串排版,文本使用系统自带字体
	 */
	public void mould() {
		CssStyle cs = cssStyle_;
		int width = 0;
		int height = 0;
		if (cs != null)
			width = cs.width_;
		if (cs != null)
			height = cs.height_;

		if (cs == null || cs.height_ < 1) { // 该标签没有设定高度．．．．
			// With no CSS height, the height is twice the text size plus 5; for example, a text
			// size of 20 gives 45.
			int textHeight = (int) (getTextSize() * 2 + 5);
			height = Math.max(height, textHeight);
		}

		// With no CSS width, the width is the measured text plus 50; for example, 100 gives 150.
		if (cs == null || cs.width_ < 1) {
			TextPaint tp;
			try {
				// If the paint cannot be obtained, a new TextPaint is used, so measuring still
				// works.
				tp = getPaint();
			} catch (Exception e) {
				tp = new TextPaint();
			}
			tp.setTextSize(getTextSize());
			BaseView.setTypeFace(tp, cssStyle_ != null ? cssStyle_.fontWeight_
					: null);
			// Measures getContentText(), so a password field is sized by its value.
			int textWidth = (int) (tp.measureText(getContentText()));
			width = Math.max(width, (textWidth + 50));
		}

		width_ = width;
		height_ = height;
		LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(width,
				height);
		lyp.topMargin = 3;
		setLayoutParams(lyp);
	}

	/**
	 * Gives the page constraint code, not the editor's type. It overrides the TextView getter, and
	 * onKeyDown compares against this code.
	 */
	public int getInputType() {
		return inputType_;
	}

	/**
	 * Only stores the code and leaves the editor unchanged. That is why the password branch calls
	 * super.setInputType.
	 */
	public void setInputType(int inputType) {
		this.inputType_ = inputType;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection ic = super.onCreateInputConnection(outAttrs);
		// getInputType() gives the page's constraint code, so the input method is given the
		// editor's own type.
		outAttrs.inputType = super.getInputType();
		return ic;
	}

	public void setLPHeidht(int height) {
	}

	public void setLPWidth(int width) {
	}

	public void setCssStyle(CssStyle style) {
		cssStyle_ = style;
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

	public CssStyle getCssStyle() {
		return cssStyle_;
	}

	public void releaseResource(View view) {
		if (lKeyboard2 != null) {
			// Clears the keyboard's held text so the value does not outlive the page.
			lKeyboard2.EDIT_TEXT = null;
		}
	}

	public void setForm(LPFormLayout lpfl) {
	}

	public LPFormLayout getForm() {
		return null;
	}

	public void setEncrypt(String encrypt) {
		// Resetting the shared flag lets the next touch show the keyboard again.
		KeyboardView.IS_SHOW = false;
		isEncrypt_ = encrypt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lKeyboard2 != null) {
			KeyboardView.IS_SHOW = false;
			// The distance from the touch point to the screen bottom; for example, SCREEN_HEIGHT
			// 1280 and a raw Y of 1000 give 280.
			HEIGHT_SELF = SCREEN_HEIGHT - (int) event.getRawY();

			// EDIT is false after findFocus runs, so the first touch after that refreshes the
			// number keys.
			if (!EDIT) {
				EDIT = true;
				lKeyboard2.getNumKey();
			}
			// IS_SHOW was just set to false, so this branch always runs when lKeyboard2 is set.
			if (!KeyboardView.IS_SHOW) {
				if (show_count == 0) {
					new Thread(runnable).start();
				}
				lKeyboard2.showAtLocation(this, Gravity.BOTTOM, 0, 0);// 显示在当前activity的底部
				KeyboardView.IS_SHOW = true;

			}
		}
		return super.onTouchEvent(event);
	}

	/** 定义Handler **/
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case upLayout:
				lKeyboard2.upLayout();
				break;
			}
		}
	};

	/** 启动Thread监听输入法高度 **/
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Usually runs once: it waits 500 ms for the keyboard to lay out and reads its height.
			// If the touch was closer to the bottom than that height, it asks for upLayout; for
			// example, 280 under 400 triggers it. An interrupt leaves show_count at 0, so the loop
			// tries again.
			while (show_count == 0) {
				try {
					Thread.sleep(500);

					keyboard_height = lKeyboard2.getContentView().getHeight();
					if (HEIGHT_SELF < keyboard_height) {
						handler.obtainMessage(upLayout).sendToTarget();
					}
					show_count = 1;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View findFocus() {

		if (EDIT) {
			EDIT = false;
		}
		if (KeyboardView.IS_SHOW && lKeyboard2 != null) {
			lKeyboard2.dismiss();
		}

		if (keyboardView != null) {
			keyboardView.dismiss();
		}

		return super.findFocus();
	}

	/**
	 * 
	 * @param keyString
	 */
	public void setEnableKey(String keyString) {

		ENABLE_KEYBOARD = keyString;
	}

	/**
	 * 设置父节点布局
	 * 
	 * @param linearLayout
	 */
	public void setParentLayout(LinearLayout linearLayout) {
		if (lKeyboard2 != null) {
			lKeyboard2.setParentLayout(linearLayout);
		}
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 */
	public void getScreanSize(Context context) {
		// The context must be an Activity. The size is read only while either dimension is still
		// zero.
		Activity activity = (Activity) context;
		if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			SCREEN_WIDTH = displayMetrics.widthPixels;
			SCREEN_HEIGHT = displayMetrics.heightPixels;
		}
	}

	/**
	 * The keyboard's value once lKeyboard2 is set; until then the text typed in the field.
	 */
	public String getValue() {

		return lKeyboard2 != null ? lKeyboard2.EDIT_TEXT : getText().toString();
	}

}
