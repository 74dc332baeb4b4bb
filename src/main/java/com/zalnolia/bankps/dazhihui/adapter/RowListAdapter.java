package com.zalnolia.bankps.dazhihui.adapter;

import java.util.List;

/**
 * An adapter over a List of rows: the count, item and id of a position; the subclass makes the
 * row's view.
 */
public abstract class RowListAdapter extends DataAdapter {
    protected List rows;

    protected RowListAdapter(List rows) {
        this.rows = rows;
    }

    /** Replaces the rows and redraws the list. */
    public void setData(List rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
