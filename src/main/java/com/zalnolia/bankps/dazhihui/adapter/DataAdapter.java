package com.zalnolia.bankps.dazhihui.adapter;

import android.widget.BaseAdapter;

/**
 * The adapter type MyListView takes: its setAdapter keeps the adapter as a DataAdapter, so the
 * pull-to-page lists give it one of these.
 */
public abstract class DataAdapter extends BaseAdapter {
}
