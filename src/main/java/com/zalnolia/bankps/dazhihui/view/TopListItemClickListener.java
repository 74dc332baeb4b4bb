package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.model.IndexEntry;

/**
 * MainScreen's index/rank box: a picked index opens MinuteScreen on its code. A rank row is a
 * sector, which has no minute chart.
 */
public class TopListItemClickListener implements AdapterView.OnItemClickListener {
    private final MainScreen screen;

    public TopListItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof IndexEntry) {
            Bundle bundle = new Bundle();
            bundle.putString("code", ((IndexEntry) item).getCode());
            bundle.putString("name", ((IndexEntry) item).getName());
            screen.startScreen(MinuteScreen.class, bundle);
        }
    }
}
