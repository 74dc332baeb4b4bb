/*
 * Provides a popup password keyboard that types into a PasswordText. The constructor builds a top
 * bar, with a mode button and a hide button, above a key area. initUi fills that area with a digit
 * pad or a letter board, and rebuilds it whenever the mode changes. Every key uses the KeyClick
 * listener: it masks the previously shown character, handles backspace, shift, OK/hide or a mode
 * switch by view id, and then appends the key's text to the real and displayed buffers. The
 * letter/digit mode and the shuffled digit order are static, so they carry over between keyboard
 * instances and across shows.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Password keyboard popup of PasswordText. stringBuffer (and buttonlist) hold the real input and
 * stringBuffer2 the text shown in editText. Both always change by the same count, so they keep
 * the same length.
 */
public class KeyboardView extends PopupWindow {

	/**
	 * Shared mode. "abc" or "ABC" picks the letter case; "123" makes a "none" keyboard show
	 * digits. It is static, so keyboards built later reuse the last choice.
	 */
	private static String _NUM_OR_STR = "abc";
	private static final String[] _KEY_abc = { "q", "w", "e", "r", "t", "y", "u", "i",
			"o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x",
			"c", "v", "b", "n", "m" };
	private static final String[] _KEY_ABC = { "Q", "W", "E", "R", "T", "Y", "U", "I",
			"O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X",
			"C", "V", "B", "N", "M" };
	/**
	 * Digit shown on each of the ten number keys, in key order; getNumKey refills it.
	 */
	private static int[] _NUM = new int[10];
	public static boolean IS_SHOW = false;
	public String EDIT_TEXT;
	/** The keys typed, in order; their texts joined are the input. */
	ArrayList<KeyboardButton> buttonlist = new ArrayList<KeyboardButton>();
	private LinearLayout.LayoutParams layoutParams;
	private StringBuffer stringBuffer = new StringBuffer(), stringBuffer2 = new StringBuffer();
	private PasswordText editText;
	private LinearLayout linearLayout = null;
	private Context context;
	private RelativeLayout relativeLayout;
	private boolean change = false;
	/**
	 * 301 and 302 lie outside the ids given to keys (1–27, 1000, 1001) and to letter rows
	 * (100–102), so onClick can tell these bar buttons apart from keys.
	 */
	final int hiddenButtonId = 20 + 281;
	final int abcButtonId = 20 + 282;
	private String ENABLE_KEYBOARD;
	private int maxSize_;
	private Button hiddenButton, abcButton;

	/**
	 * ENABLE_KEYBOARD must be non-null: "num", "str", or "abc" (letters with a digits switch).
	 * maxSize caps the number of typed characters.
	 */
	public KeyboardView(Context context, String ENABLE_KEYBOARD, PasswordText lPassWorld,
			int maxSize) {
		super(context);
		getNumKey();
		// "abc" is stored as "none", the only mode in which initUi reads _NUM_OR_STR to choose
		// digits or letters. Below, the parameter itself decides whether the mode button is added.
		this.ENABLE_KEYBOARD = ENABLE_KEYBOARD.equals("abc") ? "none" : ENABLE_KEYBOARD;
		this.context = context;
		maxSize_ = maxSize;
		editText = lPassWorld;
		relativeLayout = new RelativeLayout(this.context);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		relativeLayout.setBackgroundDrawable(ConfigManager.currentView_
				.getResources().getDrawable(R.drawable.keyboardbg));

		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linear.setOrientation(LinearLayout.VERTICAL);
		// Top bar: the mode button on the left, left out for "num", and the hide button on the
		// right, each 25 scaled units high.
		RelativeLayout linearLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, LPUtils.getScaledValue(25));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, LPUtils.getScaledValue(25));

		abcButton = new Button(context);
		abcButton.setId(abcButtonId);
		abcButton.setOnClickListener(new KeyClick());
		hiddenButton = new Button(context);
		hiddenButton.setBackgroundResource(R.drawable.hidden);
		hiddenButton.setId(hiddenButtonId);
		hiddenButton.setOnClickListener(new KeyClick());
		if (!ENABLE_KEYBOARD.equals("num")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			linearLayout.addView(abcButton, params);
		}
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		linearLayout.addView(hiddenButton, params2);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(linearLayout);
		linear.addView(relativeLayout);
		linear.setBackgroundColor(Color.TRANSPARENT);
		// Runs after abcButton exists, because both key builders set its background to show which
		// mode it leads to.
		initUi();
		this.setBackgroundDrawable(ConfigManager.currentView_.getResources()
				.getDrawable(R.drawable.linearbg));
		this.setContentView(linear);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT); // 宽度为整个屏幕的长度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
	}

	/**
	 * Clears the key area and rebuilds it from ENABLE_KEYBOARD, and for "none" from _NUM_OR_STR.
	 * Any other ENABLE_KEYBOARD value leaves the area empty.
	 */
	private void initUi() {
		relativeLayout.removeAllViews();
		if (ENABLE_KEYBOARD.equals("num".trim()))
			numKeyboard();
		else if (ENABLE_KEYBOARD.equals("str".trim()))
			strKeyboard();
		else if (ENABLE_KEYBOARD.equals("none".trim())) {
			if (_NUM_OR_STR.equals("123".trim())) {
				numKeyboard();
			} else {
				strKeyboard();
			}
		}
	}

	/**
	 * Builds three rows. Row 0 is q–p. Row 1 is a–l plus z, because col is still 10 while that row
	 * is filled. Row 2 holds shift, x–m, delete and a double-width OK, since col drops to 9 only
	 * after row 1.
	 */
	private void strKeyboard() {
		int row = 3;
		int col = 10;
		abcButton.setBackgroundResource(R.drawable.abc123);
		for (int i = 0; i < row; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setId(i + 100);
			rowLayout.setPadding(LPUtils.getScaledValue(5), 0, 0, 0);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int j = 0; j < col; j++) {
				KeyboardButton button = new KeyboardButton(context);
				// Each key gets a tenth of the screen width less 10 scaled units, so ten keys plus
				// the 5-unit left padding fit in one row.
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(LPUtils.screenWidth_ - LPUtils.getScaledValue(10)) / 10,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				int normalwidth = params.width;
				if (i == 0 || i == 1) {
					if (!_NUM_OR_STR.equals("ABC".trim()))
						button.setText(String.valueOf(_KEY_abc[i * col + j]));
					else
						button.setText(String.valueOf(_KEY_ABC[i * col + j]));

					button.setBackgroundResource(R.drawable.str_style);
				}
				if (i == 2) {// 加入特殊按钮
					if (i == 2 && j == 0) {
						button.setId(1000);
						button.setBackgroundResource(R.drawable.str_up_style);
						params.width = normalwidth;
					} else if (i == 2 && j == col - 1) {
						button.setText("OK");
						params.width = normalwidth * (int) 2;// 宽
						button.setBackgroundResource(R.drawable.str_ok_style);
					} else if (i == 2 && j == col - 2) {
						params.width = normalwidth;
						button.setId(1001);
						button.setBackgroundResource(R.drawable.str_del_style);
					} else if (i * col + j < 26) {
						if (!_NUM_OR_STR.equals("ABC".trim()))
							button.setText(String.valueOf(_KEY_abc[i * col + j
									+ 1]));
						else
							button.setText(String.valueOf(_KEY_ABC[i * col + j
									+ 1]));
						button.setBackgroundResource(R.drawable.str_style);
						params.width = normalwidth;
					}
				}
				button.setTextColor(Color.BLACK);
				button.setOnClickListener(new KeyClick());
				// A new view's id is View.NO_ID (-1), so only keys not already given 1000 or 1001
				// get the position id i*col+j+1. For example, row 0 gets 1–10 and row 1 gets
				// 11–20.
				if (button.getId() < 0) {
					button.setId(i * col + j + 1);
				}
				rowLayout.addView(button, params);
			}
			// Rows are chained by their ids 100–102: row 0 sits 20 scaled units from the top, and
			// each later row goes below the one before it.
			if (i == 0) {
				lParams.setMargins(0, LPUtils.getScaledValue(20), 0, 0);
				lParams.addRule(RelativeLayout.ALIGN_TOP);
			} else if (i == 1) {
				col = 9;
				lParams.addRule(RelativeLayout.BELOW, i + 100 - 1);
			} else if (i == 2) {
				lParams.addRule(RelativeLayout.BELOW, i + 100 - 1);
			}
			relativeLayout.addView(rowLayout, lParams);
		}
	}

	/**
	 * Builds a 3×4 pad: the ten shuffled digits from _NUM fill the first ten cells, then delete
	 * (id 1001) and OK (id 2*4+3+1=12) take the last two.
	 */
	private void numKeyboard() {// 12按钮安左
		int row = 3;
		int col = 4;// 4列
		abcButton.setBackgroundResource(R.drawable.abc);
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				KeyboardButton button = new KeyboardButton(context);
				if (i == 2 && j == 3) {
					button.setText("OK");
					button.setBackgroundResource(R.drawable.num_ok_style);
				} else if (i == 2 && j == 2) {
					button.setId(1001);
					button.setBackgroundResource(R.drawable.num_del_style);
				} else {
					if (i * col + j < 10)
						button.setText(String.valueOf(_NUM[i * col + j]));
					button.setBackgroundResource(R.drawable.num_style);
				}
				button.setTextColor(Color.BLACK);
				button.setTextSize(LPUtils.getScaledValue(18));
				button.setOnClickListener(new KeyClick());// 给每个Button加入监听
				// Cells get ids 1–12 by position; the RIGHT_OF and BELOW rules below and the id
				// checks in onClick rely on these ids.
				if (button.getId() < 0) {
					button.setId(i * col + j + 1);
				}
				if (i == 0) {
					button.setWidth((LPUtils.screenWidth_ - LPUtils
							.getScaledValue(40)) / col);
					lParams.setMargins(0, LPUtils.getScaledValue(20), 0, 0);
					if (j == 0) {
						lParams.addRule(RelativeLayout.ALIGN_TOP);
						lParams.setMargins(LPUtils.getScaledValue(20),
								LPUtils.getScaledValue(20), 0, 0);
					} else {
						// The cell to the left has id j, because cell (0, j-1) got id j. For
						// example, j=2 goes right of id 2.
						lParams.addRule(RelativeLayout.RIGHT_OF, j);
					}
				} else {
					// Later rows go under the cell above, with id (i-1)*col+j+1, and copy its left
					// and right edges, so they keep the row-0 widths. For example, cell (1,0)
					// aligns to id 1.
					lParams.addRule(RelativeLayout.BELOW, (i - 1) * col + j + 1);
					lParams.addRule(
							RelativeLayout.ALIGN_LEFT,
							(i - 1) * col + j + 1);
					lParams.addRule(
							RelativeLayout.ALIGN_RIGHT,
							(i - 1) * col + j + 1);
				}
				relativeLayout.addView(button, lParams);
			}
		}

	}
	
    /**
     * Starts from 1–9 at indexes 0–8 and 0 at index 9 (the array default), then swaps arr[0] with
     * a random slot ten times. The result holds each digit once in a shuffled order; for example,
     * rnd=3 swaps 1 and 4.
     */
    public void getNumKey(){		
    	int[] arr=new int[10];
        arr[0]=1;
        arr[1]=2;
        arr[2]=3;
        arr[3]=4;
        arr[4]=5;
        arr[5]=6;
        arr[6]=7;
        arr[7]=8;
        arr[8]=9;
        Random random=new Random();
        for(int i=0;i<10;i++)
        {
           int rnd=Math.abs(random.nextInt())%10;
           if(rnd<arr.length)
           {
              int temp=arr[rnd];
              arr[rnd]=arr[0];
              arr[0]=temp;
           }
        }
        _NUM=arr;
    }

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Rebuilds the keys first, because another keyboard may have changed the static mode or
		// digit order since this popup was built.
		initUi();
		if (LPTextField.show_count > 0)
			upLayout();

		// LPTextField.findFocus clears EDIT, which makes KeyClick drop the keys; showing the keyboard
		// takes input again.
		LPTextField.EDIT = true;
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setParentLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	/**
	 * When the field's own height is below the keyboard height, pulls the parent layout up with a
	 * negative top margin equal to the difference plus 30. For example, keyboard_height 400 and
	 * HEIGHT_SELF 300 give -130. change records this so downLayout can reset the margin to 0; the
	 * margin moves only after setParentLayout has been called.
	 */
	public void upLayout() {
			if (LPTextField.HEIGHT_SELF < LPTextField.keyboard_height) {
				change = true;
				if (linearLayout != null) {
					layoutParams = (android.widget.LinearLayout.LayoutParams) linearLayout
							.getLayoutParams();
					layoutParams.topMargin = -(LPTextField.keyboard_height
							- LPTextField.HEIGHT_SELF + 30);
				}
			}
	}

	public void downLayout() {
		if (change) {
			change = false;
			if (layoutParams != null)
				layoutParams.topMargin = 0;
		}
	}

	/**
	 * One listener class serves every key and bar button. It keeps the clicked view's text in
	 * string for the append step at the end.
	 */
	class KeyClick implements View.OnClickListener {
		String string;
		public void onClick(View v) {
			// mask the previously typed character
			if (stringBuffer2.length() != 0) {
				try {
				    Thread.sleep(100L);
				   }
				 catch (InterruptedException e) {
				    e.printStackTrace();
				   }
				// The index comes from stringBuffer, which is valid because both buffers have the
				// same length. The last character shown in clear becomes "*", so on screen only
				// the newest key stays readable.
				stringBuffer2 = stringBuffer2.deleteCharAt(stringBuffer
						.length() - 1);
				stringBuffer2.append("*");
				editText.setText(stringBuffer2.toString().trim());
				editText.postInvalidate();
			}
			TextView button = (TextView) v;
			string = button.getText().toString().trim();
			if (button.getId() == 1001) {// backspace
				// Removes the last character from both buffers and the last key from buttonlist.
				// This key's empty text then passes the append step below, which adds nothing and
				// only redraws the field.
				if (stringBuffer.length() > 0 && stringBuffer2.length() > 0) {
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
					buttonlist.remove(buttonlist.size() - 1);
					stringBuffer2.deleteCharAt(stringBuffer2.length() - 1);
					editText.setText(stringBuffer2.toString().trim());
					EDIT_TEXT = stringBuffer.toString().trim();
				}
			} else if (button.getId() == 1000) {
					// Flips the shared case between abc and ABC and redraws the board; on a "str"
					// keyboard the shift key changes nothing.
					if (!ENABLE_KEYBOARD.equals("str")) {
						if (_NUM_OR_STR.equals("abc")) {
							_NUM_OR_STR = "ABC";
						} else {
							_NUM_OR_STR = "abc";
						}
						initUi();
					}
			} else if (string.equals("OK") || button.getId() == hiddenButtonId) {
				// OK or the hide button closes the popup and makes the field's last character show
				// as "*".
				dismiss();// 隐藏
				if (editText.getText() == null
						|| editText.getText().length() == 0) {
				} else {
					String value = editText.getText().toString();
					StringBuffer temp = new StringBuffer(value);
					temp.deleteCharAt(value.length() - 1);
					editText.setText(temp.append("*").toString());	
				}
			} else if (button.getId() == abcButtonId
					&& !ENABLE_KEYBOARD.equals("num")) {
				// Mode button: from digits back to lower-case letters, or from letters to digits
				// with a fresh shuffle, so the digit order changes on each switch to the pad.
				if (_NUM_OR_STR.equals("123".trim())) {
					abcButton.setBackgroundResource(R.drawable.abc);
					_NUM_OR_STR = "abc";
					initUi();
				} else {
					abcButton.setBackgroundResource(R.drawable.abc123);
					_NUM_OR_STR = "123";
					getNumKey();
					initUi();
				}
			}

			// Appends only when LPTextField.EDIT is set (key id 19 skips that test) and the click
			// is not OK, the hide button, a key labelled ABC or Clear, or id 26. When _NUM_OR_STR
			// is "123" and the keyboard is not "str", ids 11 and 12 are excluded as well. Input
			// stops growing at maxSize_, but the field is still redrawn.
			if ((LPTextField.EDIT
					&& !(_NUM_OR_STR.equals("123") && !ENABLE_KEYBOARD.equals("str") && button.getId() == 12) || button
							.getId() == 19)
					&& !(_NUM_OR_STR.equals("123") && !ENABLE_KEYBOARD.equals("str") && button.getId() == 11)
					&& button.getId() != 26
					&& !string.equals("ABC".trim())
					&& !string.equals("Clear".trim())
					&& !string.equals("OK".trim())
					&& button.getId() != hiddenButtonId) {
				if (stringBuffer.length() < maxSize_) {
					stringBuffer.append(string);
					// Empty-text clicks, such as delete, shift and the mode button, add nothing to
					// the buffers and are not recorded as typed keys.
					if (string.length() > 0)
						buttonlist.add((KeyboardButton) button);
					stringBuffer2.append(string);
				}
				// EDIT_TEXT gets the real input, while the field only ever receives the masked
				// copy.
				EDIT_TEXT = stringBuffer.toString().trim();
				editText.setText(stringBuffer2.toString().trim());
				editText.postInvalidate();
			}         

		}
	}
}
