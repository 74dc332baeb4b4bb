/*
 * Shows each NewsItem in the platform's two-line list item: the title goes in the first text view,
 * and the source and time, joined by two spaces, go in the second.
 */
package com.zalnolia.bankps.dazhihui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.model.NewsItem;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's home news (902, NewsData's items): each NewsItem's title over its source and time.
 */
public class PartListAdapter extends RowListAdapter {
    private final MainScreen screen;

    public PartListAdapter(List data, MainScreen screen) {
        super(data);
        this.screen = screen;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated only when the list offers none to reuse. A reused view keeps
        // no old news, because both texts are overwritten below.
        if (convertView == null)
            convertView = LayoutInflater.from(screen).inflate(android.R.layout.simple_list_item_2, parent, false);
        // rows must hold NewsItem objects; any other type fails this cast.
        NewsItem item = (NewsItem) rows.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSource() + "  " + item.getTime());
        return convertView;
    }
}
