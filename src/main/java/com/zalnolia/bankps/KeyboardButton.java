/*
 * A text view styled as a keyboard key, with black centred text at LPUtils.getScaledValue(16).
 * Every constructor reaches the three-argument one, which passes R.drawable.str_style to the
 * superclass whatever defStyle holds.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class KeyboardButton extends TextView {
	
	public KeyboardButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.drawable.str_style);
	}
	public KeyboardButton(Context context){
		this(context, null);
	}
	public KeyboardButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, R.drawable.str_style);
        setTextColor(Color.BLACK);
        setTextSize(LPUtils.getScaledValue(16));
        setGravity(Gravity.CENTER);
	}
}
