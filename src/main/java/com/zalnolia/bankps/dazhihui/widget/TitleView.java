package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.WindowsManager;

/**
 * Title bar of a stock screen: the title in the middle and, by mode, command buttons on the right.
 * A button calls the screen's onCommand with its command; a tap on the title sends command 3
 * (NewsList opens its part-page chooser below the title). Mode 8 (warn list) has add (6) and edit
 * (10), mode 9 (its edit mode) delete (7) and done (11), mode 3 no button, any other mode
 * refresh (1).
 */
public class TitleView extends LinearLayout implements View.OnClickListener {
    private final TextView titleText;
    private final LinearLayout buttons;
    private int mode;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF1F4E8C);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(44));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTag(Integer.valueOf(3));
        titleText.setOnClickListener(this);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setMode(0);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMode(int mode) {
        this.mode = mode;
        buttons.removeAllViews();
        if (mode == 8) {
            addButton("添加", 6);
            addButton("编辑", 10);
        } else if (mode == 9) {
            addButton("删除", 7);
            addButton("完成", 11);
        } else if (mode != 3) {
            addButton("刷新", 1);
        }
    }

    /** Redraws the bar with the buttons of its mode. */
    public void refresh() {
        setMode(mode);
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    private void addButton(String label, int command) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15);
        button.setBackgroundColor(0xFF163A6A);
        button.setPadding(dp(10), dp(6), dp(10), dp(6));
        button.setTag(Integer.valueOf(command));
        button.setOnClickListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(4);
        buttons.addView(button, params);
    }

    public void onClick(View view) {
        ((WindowsManager) getContext()).onCommand(((Integer) view.getTag()).intValue());
    }
}
