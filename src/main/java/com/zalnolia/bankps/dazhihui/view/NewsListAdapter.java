/*
 * Adapts a plain List of NewsItem to a ListView: the count and the items come straight from that
 * list, ids are the positions, and each row uses the platform's two-line layout.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * NewsList's rows: the NewsItems of the shown 905 page, each title over its source and time.
 * NewsList's AppendList redraws the rows when it ends a load (finishLoading).
 */
public class NewsListAdapter extends BaseAdapter {
    private final NewsList screen;
    /**
     * Starts empty so that getCount is 0 before the first setNewsList.
     */
    private List newsList = new ArrayList();

    public NewsListAdapter(NewsList screen) {
        this.screen = screen;
    }

    /**
     * Only swaps the list reference and does not notify, so the rows change only when the caller
     * asks for a redraw.
     */
    public void setNewsList(List newsList) {
        this.newsList = newsList;
    }

    public int getCount() {
        return newsList.size();
    }

    public Object getItem(int position) {
        return newsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has both text views, so only new rows are inflated.
        if (convertView == null)
            convertView = LayoutInflater.from(screen).inflate(android.R.layout.simple_list_item_2, parent, false);
        NewsItem item = (NewsItem) newsList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSource() + "  " + item.getTime());
        return convertView;
    }
}
