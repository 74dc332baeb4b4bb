/*
 * Shows a list of WarnRecord entries in Android's two-line list row, stock name and title above
 * and time below; setData swaps in a new list and redraws the rows.
 */
package com.zalnolia.bankps.dazhihui.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.bean.WarnRecord;

import java.util.List;

/** The news of one's stocks (903 stocknews.json entries) as "stock name  title" over their time. */
public class WarnNewsAdapter extends BaseAdapter {
    /**
     * Raw list whose elements must all be WarnRecord, since getView casts each one; it must not be
     * null, as getCount reads its size.
     */
    private List news;
    private final Activity activity;

    public WarnNewsAdapter(List news, Activity activity) {
        this.news = news;
        this.activity = activity;
    }

    public void setData(List news) {
        this.news = news;
        notifyDataSetChanged();
    }

    public int getCount() {
        return news.size();
    }

    public Object getItem(int position) {
        return news.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise a new one is inflated against the parent
        // without being attached to it.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        // An element that is not a WarnRecord fails here with a ClassCastException.
        WarnRecord record = (WarnRecord) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(record.stockName + "  " + record.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(record.time);
        return view;
    }
}
