package com.zalnolia.bankps.dazhihui.model;

import java.util.List;

/**
 * The home index bar's data (2955 reply 1020): a main item and the items that rotate below it.
 */
public class StockSection {
    private StockItem header;
    private List items;

    public void setHeader(StockItem header) {
        this.header = header;
    }

    public StockItem getMainItem() {
        return header;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
