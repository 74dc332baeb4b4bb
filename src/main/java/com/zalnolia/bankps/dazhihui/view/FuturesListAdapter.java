package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.model.TableRowData;

import java.util.List;

/** MyFutruesScreen's category list: one line per TableRowData, showing its name. */
public class FuturesListAdapter extends BaseAdapter {
    private final MyFutruesScreen screen;
    private List rows;

    public FuturesListAdapter(MyFutruesScreen screen, List rows, byte unused) {
        this.screen = screen;
        this.rows = rows;
    }

    /** Shows another list of rows. */
    public void setData(List rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView line = convertView instanceof TextView ? (TextView) convertView
                : (TextView) screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        line.setText(((TableRowData) rows.get(position)).getName());
        return line;
    }
}
