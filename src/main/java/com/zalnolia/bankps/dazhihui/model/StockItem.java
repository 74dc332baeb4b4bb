package com.zalnolia.bankps.dazhihui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

import java.math.BigDecimal;

/**
 * One quote row of a 2955 reply (home index bar and stock lists). Prices are integers scaled by
 * 10^decimals; the getters give the texts the screens show, computed by calculate().
 */
public class StockItem {
    private final Context context;
    private String code;
    private String name;
    private int decimals;
    private int price;
    private int closePrice;
    private int volume;
    private int high;
    private int low;
    private String changeText;
    private String rateText;
    private String amplitudeText;
    private Bitmap trendBitmap;

    public StockItem(Context context) {
        this.context = context;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
        changeText = null;
    }

    public void setPrice(int price) {
        this.price = price;
        changeText = null;
    }

    /** Previous close, the base of change and rate. */
    public void setClosePrice(int closePrice) {
        this.closePrice = closePrice;
        changeText = null;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** The day's high and low. */
    public void setPriceRange(int high, int low) {
        this.high = high;
        this.low = low;
        changeText = null;
    }

    /** Works out the change, the rate (%) and the amplitude (%) texts from the raw values. */
    public void calculate() {
        if (price == 0 || closePrice == 0) {
            changeText = "--";
            rateText = "--";
        } else {
            int change = price - closePrice;
            changeText = (change > 0 ? "+" : "") + format(change, decimals);
            rateText = ValueFormatter.formatChangeRate(price, closePrice);
        }
        amplitudeText = closePrice == 0 || high == 0 ? "--" : format((high - low) * 10000L / closePrice, 2) + "%";
        trendBitmap = null;
    }

    public String getPrice() {
        return price == 0 ? "--" : format(price, decimals);
    }

    /** Price minus previous close, signed. */
    public String getChange() {
        if (changeText == null) {
            calculate();
        }
        return changeText;
    }

    /** Change in percent of the previous close, signed. */
    public String getRate() {
        if (changeText == null) {
            calculate();
        }
        return rateText;
    }

    /** Volume, in 万 or 亿 when large. */
    public String getVolume() {
        if (volume >= 100000000) {
            return format(volume / 1000000L, 2) + "亿";
        }
        if (volume >= 10000) {
            return format(volume / 100L, 2) + "万";
        }
        return String.valueOf(volume);
    }

    /** The day's amplitude: (high - low) in percent of the previous close. */
    public String getAmount() {
        if (changeText == null) {
            calculate();
        }
        return amplitudeText;
    }

    /** The day's range as "high/low". */
    public String getSide() {
        return high == 0 ? "--" : format(high, decimals) + "/" + format(low, decimals);
    }

    /** Red when up, green when down, grey when unchanged or not traded. */
    public int getColor() {
        if (price == 0 || closePrice == 0 || price == closePrice) {
            return Color.GRAY;
        }
        return price > closePrice ? Color.RED : 0xFF00A000;
    }

    /** A small marker in the item's colour. */
    public Bitmap getTrendBitmap() {
        if (changeText == null) {
            calculate();
        }
        if (trendBitmap == null) {
            int size = (int) (8 * context.getResources().getDisplayMetrics().density) + 1;
            trendBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            trendBitmap.eraseColor(getColor());
        }
        return trendBitmap;
    }

    /** v / 10^dec as text, e.g. (-123, 2) gives "-1.23". */
    private static String format(long v, int dec) {
        return new BigDecimal(v).movePointLeft(Math.max(dec, 0)).toPlainString();
    }
}
