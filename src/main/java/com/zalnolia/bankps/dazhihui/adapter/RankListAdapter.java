package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.bankps.dazhihui.model.RankEntry;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's rank box (2982 sectors): name, mean change in percent (red up, green down) and the
 * number of member stocks of each RankEntry.
 */
public class RankListAdapter extends RowListAdapter {
    private final MainScreen screen;

    public RankListAdapter(List data, MainScreen screen) {
        super(data);
        this.screen = screen;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RankEntry entry = (RankEntry) rows.get(position);
        int value = entry.getValue();
        return StockListAdapter.bindRow(screen, convertView, parent, entry.getName(),
                (value > 0 ? "+" : "") + ValueFormatter.formatPrice(value, entry.getDecimals()) + "%",
                entry.getCount() + "只", value > 0 ? Color.RED : value < 0 ? 0xFF00A000 : Color.GRAY);
    }
}
