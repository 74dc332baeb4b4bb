package com.zalnolia.bankps.dazhihui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalnolia.bankps.R;

/**
 * Runs the MenuBar's item grid: fills it with the bar's items, and on a pick puts that item on
 * the selected button (the button's old item goes back into the list), hides the grid and tells
 * the bar's handler.
 */
public class GridHelper implements AdapterView.OnItemClickListener {
    private final MenuBar bar;
    private final GridView grid;

    public GridHelper(MenuBar bar) {
        this.bar = bar;
        grid = (GridView) bar.findViewById(R.id.gridView);
        bar.adapter = new BarAdapter(bar);
        grid.setAdapter(bar.adapter);
        grid.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemId = ((MenuGridItem) bar.items.get(position)).id;
        MenuBar.swapItem(bar, itemId, position);
        bar.adapter.notifyDataSetChanged();
        grid.setVisibility(View.GONE);
        if (bar.eventHandler != null) {
            bar.eventHandler.onMenuEvent(itemId);
        }
    }
}
