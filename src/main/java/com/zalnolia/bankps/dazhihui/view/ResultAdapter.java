/*
 * Reads the screen's parallel lists on every call rather than copying them, so a
 * notifyDataSetChanged after the screen refills them shows the new rows.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** SearchStockWarnScreen's matches: the code as shown (displayNames) and the name, one a row. */
public class ResultAdapter extends BaseAdapter {
    private final SearchStockWarnScreen screen;

    public ResultAdapter(SearchStockWarnScreen screen) {
        this.screen = screen;
    }

    public int getCount() {
        // The count follows displayNames, so codes and names must be at least as long or getItem
        // and getView throw IndexOutOfBoundsException.
        return screen.displayNames.size();
    }

    public Object getItem(int position) {
        return screen.codes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is a TextView from simple_list_item_1, so the cast holds.
        TextView view = (TextView) (convertView != null ? convertView
                : screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(screen.displayNames.get(position) + "  " + screen.names.get(position));
        return view;
    }
}
