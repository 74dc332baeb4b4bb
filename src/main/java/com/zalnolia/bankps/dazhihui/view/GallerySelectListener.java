/*
 * Numbers LeadScreen's guide pages as the gallery selects them, rewriting the hint on the page
 * view it reports.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;

/** LeadScreen's gallery selection: the page shown gets the hint with its number, e.g. "… 2/3". */
public class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    private final LeadScreen screen;

    public GallerySelectListener(LeadScreen screen) {
        this.screen = screen;
    }

    /**
     * position is zero-based and the count comes from the gallery's adapter, so the first of three
     * pages reads 1/3.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) view.findViewById(R.id.lead_page_hint)).setText(screen.hintText + "  " + (position + 1) + "/"
                + parent.getCount());
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
