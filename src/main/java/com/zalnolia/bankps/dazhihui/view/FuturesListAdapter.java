/*
 * Turns the rows MyFutruesScreen hands in into list lines: each position reuses the recycled
 * TextView when there is one, otherwise inflates the platform's one-line layout through the
 * screen's inflater, then sets the row's name.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.adapter.RowListAdapter;
import com.zalnolia.bankps.dazhihui.model.TableRowData;

import java.util.List;

/** MyFutruesScreen's category list: one line per TableRowData, showing its name. */
public class FuturesListAdapter extends RowListAdapter {
    private final MyFutruesScreen screen;

    public FuturesListAdapter(MyFutruesScreen screen, List rows, byte unused) {
        super(rows);
        this.screen = screen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView line = convertView instanceof TextView ? (TextView) convertView
                : (TextView) screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        // Every element of rows must be a TableRowData, or this cast fails.
        line.setText(((TableRowData) rows.get(position)).getName());
        return line;
    }
}
