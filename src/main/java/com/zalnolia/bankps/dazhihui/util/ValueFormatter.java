package com.zalnolia.bankps.dazhihui.util;

import android.content.res.Resources;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Turns the server's scaled ints into the texts and colours the stock tables show: a price is an
 * int with a decimals count (1234 with 2 decimals is "12.34"), a rate is in 0.01% (123 is "+1.23%"),
 * up is red, down green, unchanged white.
 */
public class ValueFormatter {
    public static final int COLOR_UP = 0xFFFF0000;
    public static final int COLOR_DOWN = 0xFF00FF00;
    public static final int COLOR_FLAT = 0xFFFFFFFF;

    /** Text size (px) of labels measured or drawn with textPaint: 14sp. */
    public static int textSize = (int) (14 * Resources.getSystem().getDisplayMetrics().scaledDensity);
    /** Paint that screens measure list and chart labels with. */
    public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        textPaint.setTextSize(textSize);
    }

    /** value / 10^decimals with exactly that many decimals; 1234, 2 gives "12.34", -5, 1 gives "-0.5". */
    public static String formatPrice(int value, int decimals) {
        return BigDecimal.valueOf(value, Math.max(decimals, 0)).toPlainString();
    }

    /** An already scaled number with the given decimals; 12.345f, 2 gives "12.35". */
    public static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + Math.max(decimals, 0) + "f", value);
    }

    /** The change of value against base as a rate, "+1.23%"; "-" without a base. */
    public static String formatChangeRate(int value, int base) {
        if (base == 0) {
            return "-";
        }
        return formatDiff(diff(value, base));
    }

    /** The change value - base in price units, signed: 1250, 1234, 2 gives "+0.16". */
    public static String formatChange(int value, int base, int decimals) {
        int change = value - base;
        return (change > 0 ? "+" : "") + formatPrice(change, decimals);
    }

    /** part as a share of total, "30.00%"; "-" when total is 0. */
    public static String formatPercent(int part, int total) {
        if (total == 0) {
            return "-";
        }
        return formatPrice((int) Math.round(part * 10000.0 / total), 2) + "%";
    }

    /** The rate of value against base in 0.01%: 1250 against 1000 gives 2500; 0 without a base. */
    public static int diff(int value, int base) {
        if (base == 0) {
            return 0;
        }
        return (int) Math.round((value - (double) base) * 10000.0 / base);
    }

    /** A rate in 0.01% as "+1.23%", "-0.50%" or "0.00%"; Integer.MIN_VALUE (no rate) gives "-". */
    public static String formatDiff(int rate) {
        if (rate == Integer.MIN_VALUE) {
            return "-";
        }
        return (rate > 0 ? "+" : "") + formatPrice(rate, 2) + "%";
    }

    /** A yyyymmdd date as "yyyy/mm/dd"; any other number as it is. */
    public static String formatCode(int date) {
        String s = String.valueOf(date);
        if (s.length() != 8) {
            return s;
        }
        return s.substring(0, 4) + "/" + s.substring(4, 6) + "/" + s.substring(6);
    }

    /** A volume as a table column holds it: up to 99999 as is, then in 万 (10^4) or 亿 (10^8) with 2 decimals. */
    public static String toVolumeText(long volume) {
        long abs = Math.abs(volume);
        if (abs >= 100000000L) {
            return BigDecimal.valueOf(volume).divide(BigDecimal.valueOf(100000000L), 2, RoundingMode.HALF_UP)
                    .toPlainString() + "亿";
        }
        if (abs >= 100000L) {
            return BigDecimal.valueOf(volume).divide(BigDecimal.valueOf(10000L), 2, RoundingMode.HALF_UP)
                    .toPlainString() + "万";
        }
        return String.valueOf(volume);
    }

    /** Red when value is above base, green below, white when equal. */
    public static int getColor(int value, int base) {
        if (value > base) {
            return COLOR_UP;
        }
        return value < base ? COLOR_DOWN : COLOR_FLAT;
    }

    /** The colour of a signed change; Integer.MIN_VALUE (no change known) is white. */
    public static int getColor(int change) {
        if (change == Integer.MIN_VALUE) {
            return COLOR_FLAT;
        }
        return getColor(change, 0);
    }
}
