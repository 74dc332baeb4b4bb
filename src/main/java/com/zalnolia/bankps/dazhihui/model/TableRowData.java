package com.zalnolia.bankps.dazhihui.model;

/**
 * One node of the futures category tree (2981/2938 replies): name, stock type, market, initial
 * letter (upper-case code), number of sub-items and the id requested for it.
 */
public class TableRowData {
    private String name;
    private int type;
    private int market;
    private int letter;
    private int subCount;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getLetter() {
        return letter;
    }

    public void setLetter(int letter) {
        this.letter = letter;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
