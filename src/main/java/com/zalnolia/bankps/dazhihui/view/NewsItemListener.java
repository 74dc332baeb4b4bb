package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.model.NewsItem;

/**
 * NewsList's row pick: opens NewsDetailInfo on the item's 903 address ("url"), titled by the
 * shown part page ("title").
 */
public class NewsItemListener implements AdapterView.OnItemClickListener {
    private final NewsList screen;

    public NewsItemListener(NewsList screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsItem item = (NewsItem) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", item.getUrl());
        bundle.putString("title", screen.itemTitles[screen.gridSelection]);
        screen.startScreen(NewsDetailInfo.class, bundle);
    }
}
