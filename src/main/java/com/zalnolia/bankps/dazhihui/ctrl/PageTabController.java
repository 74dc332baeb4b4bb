package com.zalnolia.bankps.dazhihui.ctrl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.WindowsManager;

/**
 * Tab strip under a table: one tab per name, built into a horizontal LinearLayout of the screen.
 * A tapped tab is marked and reported to the screen's onTabSelected(index); with no names the
 * strip is hidden.
 */
public class PageTabController {
    private static final int TAB_BACKGROUND = 0xFF4A4A4A;
    private static final int TAB_SELECTED = 0xFF1E1E1E;
    private static final int TAB_TEXT = 0xFFFFFFFF;
    private static final int TAB_SELECTED_TEXT = 0xFFFFC000;

    private final WindowsManager screen;
    private final String[] names;
    private LinearLayout container;
    private ScreenRect area;
    private int selected = 0;

    public PageTabController(WindowsManager screen, String[] names) {
        this.screen = screen;
        this.names = names;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    /** Size of the strip (its width and height are used). */
    public void setArea(ScreenRect area) {
        this.area = area;
        if (container == null)
            return;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && area != null && area.height > 0) {
            params.width = area.width > 0 ? area.width : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = area.height;
            container.setLayoutParams(params);
        }
    }

    /** Fills the container with the tabs. */
    public void build() {
        if (container == null)
            return;
        container.removeAllViews();
        if (names == null || names.length == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        setArea(area);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tab = new TextView(screen);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(4, 8, 4, 8);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                    screen.onTabSelected(index);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        setSelected(selected);
    }

    /** Marks tab index as the chosen one (the screen is not called back). */
    public void setSelected(int index) {
        this.selected = index;
        if (container == null)
            return;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setBackgroundColor(i == index ? TAB_SELECTED : TAB_BACKGROUND);
            tab.setTextColor(i == index ? TAB_SELECTED_TEXT : TAB_TEXT);
        }
    }
}
