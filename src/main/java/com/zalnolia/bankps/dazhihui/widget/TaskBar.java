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
 * Task bar at the bottom of a stock screen: a row of items, 0 home, 1 refresh (the screen's
 * onCommand(1)), 2 search, 3 menu (the screen's MENU popup), 4 back. The style is a bit set of the
 * items shown (bit i shows item i: 5 shows home and search, 14 refresh, search and menu; all by
 * default); the selected item (-1 none) is drawn darker.
 */
public class TaskBar extends LinearLayout implements View.OnClickListener {
    private static final String[] LABELS = { "首页", "刷新", "搜索", "菜单", "返回" };
    private final TextView[] items = new TextView[LABELS.length];
    private int selectedIndex = -1;

    public TaskBar(Context context) {
        this(context, null);
    }

    public TaskBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFF303030);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            items[i] = new TextView(context);
            items[i].setText(LABELS[i]);
            items[i].setTextColor(Color.WHITE);
            items[i].setTextSize(15);
            items[i].setGravity(Gravity.CENTER);
            items[i].setPadding(0, pad, 0, pad);
            items[i].setTag(Integer.valueOf(i));
            items[i].setOnClickListener(this);
            addView(items[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedIndex(-1);
    }

    public void setStyle(int style) {
        for (int i = 0; i < items.length; i++) {
            items[i].setVisibility((style & (1 << i)) != 0 ? VISIBLE : GONE);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.length; i++) {
            items[i].setBackgroundColor(i == index ? 0xFF101010 : 0xFF303030);
        }
    }

    public void setItemTextSize(int size) {
        for (TextView item : items) {
            item.setTextSize(size);
        }
    }

    public void setItemTextColor(int color) {
        for (TextView item : items) {
            item.setTextColor(color);
        }
    }

    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        setSelectedIndex(index);
        WindowsManager host = (WindowsManager) getContext();
        switch (index) {
        case 0:
            // Back to the open home screen, closing the screens above it.
            host.startActivity(new Intent(host, MainScreen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;
        case 1:
            host.onCommand(1);
            break;
        case 2:
            host.startScreen(SearchStockScreen.class);
            break;
        case 3:
            host.refreshData();
            break;
        default:
            host.finish();
            break;
        }
    }
}
