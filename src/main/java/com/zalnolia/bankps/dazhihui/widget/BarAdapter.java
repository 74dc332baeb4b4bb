/*
 * Reads the bar's items list on each call instead of keeping a copy. A null list gives zero cells,
 * and each cell is a plain TextView with its item's label.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The MenuBar's item grid: one label per MenuGridItem in the bar's item list.
 */
public class BarAdapter extends BaseAdapter {
    private final MenuBar bar;

    public BarAdapter(MenuBar bar) {
        this.bar = bar;
    }

    public int getCount() {
        return bar.items == null ? 0 : bar.items.size();
    }

    public Object getItem(int position) {
        return bar.items.get(position);
    }

    public long getItemId(int position) {
        // Row ids are the items' own ids, not their positions, so item-click handlers receive
        // MenuGridItem.id.
        return ((MenuGridItem) getItem(position)).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(((MenuGridItem) getItem(position)).label);
        return view;
    }
}
