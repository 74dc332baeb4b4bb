package com.zalnolia.bankps.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows arrive in pages from the server. From its creation until a page
 * arrives (dataLoaded) it shows a loading row (the given layout) under the list. It takes the
 * list's scroll events but starts no load itself: the screen asks for the pages. Subclasses draw
 * a row (getView).
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    private final ListView listView;
    private final View loadingView;
    private final List<T> items = new ArrayList<T>();
    private int maxItems;
    private boolean loading;

    public AbstractPageableAdapter(ListView listView, Context context, int loadingViewResourceId) {
        this.listView = listView;
        loadingView = LayoutInflater.from(context).inflate(loadingViewResourceId, listView, false);
        setLoading(true);
    }

    /** The number of rows the server holds (held for the screen; the adapter shows what came). */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /** A page arrived: its rows are added and the loading row goes; null = nothing came. */
    public void dataLoaded(List<T> page) {
        if (page != null) {
            items.addAll(page);
        }
        setLoading(false);
        notifyDataSetChanged();
    }

    private void setLoading(boolean on) {
        if (on && !loading) {
            listView.addFooterView(loadingView, null, false);
        } else if (!on && loading) {
            listView.removeFooterView(loadingView);
        }
        loading = on;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
