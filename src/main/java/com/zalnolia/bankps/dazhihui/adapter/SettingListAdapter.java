package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.model.SelectableItem;
import com.zalnolia.bankps.dazhihui.view.SettingScreen;

import java.util.List;

/**
 * SettingScreen's list: one row per SelectableItem, its title, an arrow when the row opens a
 * sub-list, and a highlighted background when it is the selected row.
 */
public class SettingListAdapter extends BaseAdapter {
    private final SettingScreen screen;
    private List items;

    public SettingListAdapter(SettingScreen screen, List items) {
        this.screen = screen;
        this.items = items;
    }

    /** Replaces the rows (a mode change) and redraws the list. */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(screen).inflate(R.layout.setting_list_item, parent, false);
        SelectableItem item = (SelectableItem) items.get(position);
        ((TextView) row.findViewById(R.id.setting_item_title)).setText(item.getTitle());
        row.findViewById(R.id.setting_item_arrow).setVisibility(item.hasArrow() ? View.VISIBLE : View.INVISIBLE);
        row.setBackgroundColor(item.isSelected() ? Color.DKGRAY : Color.TRANSPARENT);
        return row;
    }
}
