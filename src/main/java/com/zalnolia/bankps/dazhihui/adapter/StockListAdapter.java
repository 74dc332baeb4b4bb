package com.zalnolia.bankps.dazhihui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.model.StockItem;
import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's stock list (favourites, recent, rank and index quotes from 2955): a row of
 * StockItem per line with name, price and rate, the last two in the item's colour.
 */
public class StockListAdapter extends RowListAdapter {
    private final MainScreen screen;

    public StockListAdapter(List data, MainScreen screen) {
        super(data);
        this.screen = screen;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        StockItem item = (StockItem) rows.get(position);
        return bindRow(screen, convertView, parent, item.getName(), item.getPrice(), item.getRate(), item.getColor());
    }

    /** Fills a stock_row view (made when convertView is null): three columns, the last two coloured. */
    static View bindRow(MainScreen screen, View convertView, ViewGroup parent, String first, String second, String third, int color) {
        if (convertView == null)
            convertView = LayoutInflater.from(screen).inflate(R.layout.stock_row, parent, false);
        ((TextView) convertView.findViewById(R.id.row_first)).setText(first);
        TextView view = (TextView) convertView.findViewById(R.id.row_second);
        view.setText(second);
        view.setTextColor(color);
        view = (TextView) convertView.findViewById(R.id.row_third);
        view.setText(third);
        view.setTextColor(color);
        return convertView;
    }
}
