package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnolia.bankps.dazhihui.model.RankEntry;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's rank box (2982 sectors): name, mean change in percent (red up, green down) and the
 * number of member stocks of each RankEntry.
 */
public class RankListAdapter extends BaseAdapter {
    private List data;
    private final MainScreen screen;

    public RankListAdapter(List data, MainScreen screen) {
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
        RankEntry entry = (RankEntry) data.get(position);
        int value = entry.getValue();
        return StockListAdapter.bindRow(screen, convertView, parent, entry.getName(),
                (value > 0 ? "+" : "") + ValueFormatter.formatPrice(value, entry.getDecimals()) + "%",
                entry.getCount() + "只", value > 0 ? Color.RED : value < 0 ? 0xFF00A000 : Color.GRAY);
    }
}
