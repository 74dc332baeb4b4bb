package com.zalnolia.bankps.dazhihui.model;

/**
 * One row of a 2982 reply (the home screen's rank box): code, name, rank, member count and value
 * (the mean change, scaled by 10^decimals).
 */
public class RankEntry extends BoxEntry {
    private int count;

    public RankEntry copy() {
        RankEntry e = copyTo(new RankEntry());
        e.count = count;
        return e;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
