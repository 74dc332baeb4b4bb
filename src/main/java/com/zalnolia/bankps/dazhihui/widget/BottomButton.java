package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.WindowsManager;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.view.SearchStockScreen;

/**
 * Bottom buttons of the stock part: 0 home, 1 search, 2 menu (the screen's MENU popup), 3 exit
 * (the screen's exit prompt, dialog 0). The last button chosen is shared by every screen and drawn
 * darker; reset() makes it home again.
 */
public class BottomButton extends LinearLayout implements View.OnClickListener {
    private static final String[] LABELS = { "首页", "搜索", "菜单", "退出" };
    static int selected;
    private final TextView[] buttons = new TextView[LABELS.length];

    public BottomButton(Context context) {
        this(context, null);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            buttons[i] = new TextView(context);
            buttons[i].setText(LABELS[i]);
            buttons[i].setTextColor(Color.WHITE);
            buttons[i].setTextSize(15);
            buttons[i].setGravity(Gravity.CENTER);
            buttons[i].setPadding(0, pad, 0, pad);
            buttons[i].setTag(Integer.valueOf(i));
            buttons[i].setOnClickListener(this);
            addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelected();
    }

    public static void reset() {
        selected = 0;
    }

    private void showSelected() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setBackgroundColor(i == selected ? 0xFF1E2A38 : 0xFF3E4A58);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // reset() may have run after this bar was built.
        showSelected();
    }

    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        WindowsManager host = (WindowsManager) getContext();
        switch (index) {
        case 0:
            selected = 0;
            // Back to the open home screen, closing the screens above it.
            host.startActivity(new Intent(host, MainScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;
        case 1:
            selected = 1;
            host.startScreen(SearchStockScreen.class);
            break;
        case 2:
            host.refreshData();
            break;
        default:
            host.showDialog(0);
            break;
        }
        showSelected();
    }
}
