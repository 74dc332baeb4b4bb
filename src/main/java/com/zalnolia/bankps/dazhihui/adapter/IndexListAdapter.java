/*
 * Binds each IndexEntry through StockListAdapter.bindRow, so index rows share the stock_row layout
 * and its view reuse. The value is formatted with the entry's own decimals.
 */
package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.bankps.dazhihui.model.IndexEntry;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's index box (2977, Shanghai then Shenzhen): name, value and code of each IndexEntry.
 */
public class IndexListAdapter extends RowListAdapter {
    private final MainScreen screen;

    public IndexListAdapter(List data, MainScreen screen) {
        super(data);
        this.screen = screen;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        IndexEntry entry = (IndexEntry) rows.get(position);
        // The third column shows the code, not a rate, and the fixed grey colour applies to both
        // the value and the code.
        return StockListAdapter.bindRow(screen, convertView, parent, entry.getName(),
                ValueFormatter.formatPrice(entry.getValue(), entry.getDecimals()), entry.getCode(), Color.GRAY);
    }
}
