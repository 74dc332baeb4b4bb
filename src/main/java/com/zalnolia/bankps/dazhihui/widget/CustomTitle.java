/*
 * A centring horizontal bar on a dark red background holding one white 18sp TextView, whose text
 * setTitle replaces.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the trade screens: the title centred on a dark bar.
 */
public class CustomTitle extends LinearLayout {
    private final TextView titleText;

    public CustomTitle(Context context) {
        // Chains to the attribute constructor with null attributes, for creating the bar from
        // code.
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF8C1F1F);
        // The 44 dp minimum is converted to pixels by the screen density: density 2 gives 88 px.
        setMinimumHeight((int) (44 * density));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        addView(titleText);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
