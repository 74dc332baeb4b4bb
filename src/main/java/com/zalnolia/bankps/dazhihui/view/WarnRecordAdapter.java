/*
 * Hands a ListView the record list given at construction: count and items read it directly, ids
 * are positions, and each row shows one record's title.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.bean.WarnRecord;

import java.util.List;

/** MessageWarnScreen's list of warnings received (312 records), one text (title) a row. */
public class WarnRecordAdapter extends BaseAdapter {
    private final MessageWarnScreen screen;
    private final List records;

    public WarnRecordAdapter(MessageWarnScreen screen, List records) {
        this.screen = screen;
        this.records = records;
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; otherwise the platform's one-line item layout is
        // inflated, whose root is a TextView, so the cast holds.
        TextView view = (TextView) (convertView != null ? convertView
                : screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(((WarnRecord) getItem(position)).title);
        return view;
    }
}
