package com.zalnolia.bankps.dazhihui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.zalnolia.bankps.dazhihui.view.MainScreen;

import java.util.List;

/**
 * MainScreen's market list (908, MarketInfo's flat lists): one row per quote with name, price and
 * rate, coloured by the change; the sectors are its sections, so HeaderAdapter can put a title
 * row before each. getItem gives the row's code.
 */
public class MarketDataAdapter extends BaseAdapter implements SectionIndexer {
    private List titles;
    private List groups;
    private List items;
    private List extras;
    private final MainScreen screen;

    /** Section titles, each row's section (Integer), each row's texts {name, price, change, rate} and code. */
    public MarketDataAdapter(List titles, List groups, List items, List extras, MainScreen screen) {
        this.screen = screen;
        setData(titles, groups, items, extras);
    }

    public void setData(List titles, List groups, List items, List extras) {
        this.titles = titles;
        this.groups = groups;
        this.items = items;
        this.extras = extras;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return extras.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String[] row = (String[]) items.get(position);
        int color = row[2].startsWith("-") ? 0xFF00A000 : row[2].matches(".*[1-9].*") ? Color.RED : Color.GRAY;
        return StockListAdapter.bindRow(screen, convertView, parent, row[0], row[1], row[3] + "%", color);
    }

    public Object[] getSections() {
        return titles.toArray();
    }

    /** The first row of the section (the row count when the section is empty or past the end). */
    public int getPositionForSection(int section) {
        int position = groups.indexOf(Integer.valueOf(section));
        return position < 0 ? groups.size() : position;
    }

    public int getSectionForPosition(int position) {
        return ((Integer) groups.get(position)).intValue();
    }
}
