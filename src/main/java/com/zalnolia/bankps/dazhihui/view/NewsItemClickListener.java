/*
 * Turns a tap on a home news row into a BrowserScreen launch, passing the row's NewsItem address
 * and title in a Bundle.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalnolia.bankps.dazhihui.model.NewsItem;

/**
 * MainScreen's home news: a picked item opens BrowserScreen on its address, titled by the item.
 */
public class NewsItemClickListener implements AdapterView.OnItemClickListener {
    private final MainScreen screen;

    public NewsItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter, so that adapter must hold NewsItem objects or
        // this cast throws ClassCastException.
        NewsItem item = (NewsItem) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", item.getUrl());
        bundle.putString("names", item.getTitle());
        screen.startScreen(BrowserScreen.class, bundle);
    }
}
