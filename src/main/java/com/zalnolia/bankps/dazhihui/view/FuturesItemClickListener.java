package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/** MyFutruesScreen's category list click: the picked row becomes the selected one and opens its table. */
public class FuturesItemClickListener implements AdapterView.OnItemClickListener {
    private final MyFutruesScreen screen;

    public FuturesItemClickListener(MyFutruesScreen screen, byte unused) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        screen.selectedIndex = position;
        screen.showItem(position);
    }
}
