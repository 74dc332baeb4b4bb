package com.zalnolia.bankps.dazhihui.model;

/**
 * One row of a 2982 reply (the home screen's rank box): code, name, rank, member count and value
 * (the mean change, scaled by 10^decimals).
 */
public class RankEntry {
    private String code;
    private String name;
    private int rank;
    private int count;
    private int decimals;
    private int value;

    public RankEntry copy() {
        RankEntry e = new RankEntry();
        e.code = code;
        e.name = name;
        e.rank = rank;
        e.count = count;
        e.decimals = decimals;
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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
