package com.zalnolia.bankps.dazhihui.model;

/**
 * One index row of a 2977 reply (the home screen's index box): code, name, price decimals, rank
 * by change and value (the price, scaled by 10^decimals).
 */
public class IndexEntry {
    private String code;
    private String name;
    private int decimals;
    private int rank;
    private int value;

    public IndexEntry copy() {
        IndexEntry e = new IndexEntry();
        e.code = code;
        e.name = name;
        e.decimals = decimals;
        e.rank = rank;
        e.value = value;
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
