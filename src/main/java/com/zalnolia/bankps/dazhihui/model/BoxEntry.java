package com.zalnolia.bankps.dazhihui.model;

/**
 * A row of the home screen's index and rank boxes (IndexEntry, RankEntry): code, name, price
 * decimals, rank and value (scaled by 10^decimals).
 */
public abstract class BoxEntry {
    private String code;
    private String name;
    private int decimals;
    private int rank;
    private int value;

    /** Gives e this row's fields and returns it. */
    protected <T extends BoxEntry> T copyTo(T e) {
        BoxEntry b = e;
        b.code = code;
        b.name = name;
        b.decimals = decimals;
        b.rank = rank;
        b.value = value;
        return e;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
