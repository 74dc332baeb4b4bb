/*
 * Copies the key selection of an AdapterView into InternationMarket, so the screen can read the
 * current row from a field instead of asking the view.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/** Keeps InternationMarket's selectedPosition on the row the keys select (-1 for none). */
public class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    private final InternationMarket market;

    public ItemSelectListener(InternationMarket market) {
        this.market = market;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        market.selectedPosition = position;
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // -1 can never be a row position, so it cannot be mistaken for a real row.
        market.selectedPosition = -1;
    }
}
