package com.zalnolia.bankps.dazhihui.model;

/**
 * One warning condition of a 307 reply: its id, the stock, the price above (value 1) and below
 * (value 2) which to warn, the rate (value 3, flag 1), volume (value 4, flag 2) and turnover
 * (value 5, flag 3) limits, and flag 4 (the condition is on).
 */
public class WarnItem {
    private int warnId;
    private String code;
    private String name;
    private long warnValue1;
    private long warnValue2;
    private long warnValue3;
    private long warnValue4;
    private long warnValue5;
    private int warnFlag1;
    private int warnFlag2;
    private int warnFlag3;
    private int warnFlag4;

    /** A condition counts when it names a stock and sets at least one limit. */
    public boolean isValid() {
        return code != null && code.trim().length() > 0
                && (warnValue1 != 0 || warnValue2 != 0 || warnValue3 != 0 || warnValue4 != 0 || warnValue5 != 0);
    }

    public int getId() {
        return warnId;
    }

    public void setWarnId(int warnId) {
        this.warnId = warnId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getWarnValue1() {
        return warnValue1;
    }

    public long getWarnValue2() {
        return warnValue2;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWarnValue1(long v) {
        warnValue1 = v;
    }

    public void setWarnValue2(long v) {
        warnValue2 = v;
    }

    public void setWarnValue3(long v) {
        warnValue3 = v;
    }

    public void setWarnValue4(long v) {
        warnValue4 = v;
    }

    public void setWarnValue5(long v) {
        warnValue5 = v;
    }

    public void setWarnFlag1(int f) {
        warnFlag1 = f;
    }

    public void setWarnFlag2(int f) {
        warnFlag2 = f;
    }

    public void setWarnFlag3(int f) {
        warnFlag3 = f;
    }

    public void setWarnFlag4(int f) {
        warnFlag4 = f;
    }
}
