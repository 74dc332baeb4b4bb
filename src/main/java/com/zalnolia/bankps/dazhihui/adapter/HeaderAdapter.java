package com.zalnolia.bankps.dazhihui.adapter;

import com.zalnolia.bankps.dazhihui.view.MainScreen;

import sticky.section.list.adapter.SectionListWrapper;

/**
 * Puts the sector titles of MainScreen's market list before their rows: wrap gives the sectioned
 * adapter inside a SectionListWrapper for the sticky list, and reset drops the wrapper's laid-out
 * rows when the sections change.
 */
public class HeaderAdapter {
    private SectionListWrapper wrapper;

    public SectionListWrapper wrap(MarketDataAdapter adapter, MainScreen screen) {
        wrapper = new SectionListWrapper(screen, adapter);
        return wrapper;
    }

    /** New sections: the list forgets the old header and row views before it is told of the new data. */
    public void reset() {
        if (wrapper != null)
            wrapper.notifyDataSetInvalidated();
    }
}
