/*
 * Serves MessageWarnScreen's history list straight from the screen's messageList, read anew on
 * every call, so no copy is kept here; each row reuses a recycled TextView or inflates the
 * platform's one-line layout.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.model.MessageItem;

/** MessageWarnScreen's history tab: the messages of the 302 list (screen.messageList), one text a row. */
public class HistoryWarnAdapter extends BaseAdapter {
    private final MessageWarnScreen screen;

    public HistoryWarnAdapter(MessageWarnScreen screen, byte unused) {
        this.screen = screen;
    }

    public int getCount() {
        // A null list counts as empty, so no rows are asked for before the screen has stored one.
        return screen.messageList == null ? 0 : screen.messageList.size();
    }

    public Object getItem(int position) {
        return screen.messageList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : screen.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(((MessageItem) getItem(position)).message);
        return view;
    }
}
