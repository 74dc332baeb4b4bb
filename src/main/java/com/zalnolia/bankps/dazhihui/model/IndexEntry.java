package com.zalnolia.bankps.dazhihui.model;

/**
 * One index row of a 2977 reply (the home screen's index box): code, name, price decimals, rank
 * by change and value (the price, scaled by 10^decimals).
 */
public class IndexEntry extends BoxEntry {

    public IndexEntry copy() {
        return copyTo(new IndexEntry());
    }
}
