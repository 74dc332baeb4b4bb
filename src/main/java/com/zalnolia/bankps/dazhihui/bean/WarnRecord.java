package com.zalnolia.bankps.dazhihui.bean;

/**
 * One row of the warning screen's lists: a 312 warning record (type, value, url, title) or a 903
 * stock-news entry (time, stockCode, stockName, title, url).
 */
public class WarnRecord {
    public int type;
    public int value;
    public String url;
    public String title;
    public String time;
    public String stockCode;
    public String stockName;
}
