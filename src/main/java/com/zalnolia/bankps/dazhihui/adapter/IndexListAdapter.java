package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnolia.bankps.dazhihui.model.IndexEntry;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's index box (2977, Shanghai then Shenzhen): name, value and code of each IndexEntry.
 */
public class IndexListAdapter extends BaseAdapter {
    private List data;
    private final MainScreen screen;

    public IndexListAdapter(List data, MainScreen screen) {
        this.data = data;
        this.screen = screen;
    }

    /** Replaces the rows and redraws the list. */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        IndexEntry entry = (IndexEntry) data.get(position);
        return StockListAdapter.bindRow(screen, convertView, parent, entry.getName(),
                ValueFormatter.formatPrice(entry.getValue(), entry.getDecimals()), entry.getCode(), Color.GRAY);
    }
}
