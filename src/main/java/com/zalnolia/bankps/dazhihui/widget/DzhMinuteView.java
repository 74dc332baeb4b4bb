package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

import java.util.Arrays;

/**
 * The minute chart of one code, fed the raw reply payloads: 2939 (head and minute points), 2940
 * (the quote) and 2942 (the points from a given one on). It draws the quote in two lines, then the
 * price line over the trading day (09:30-11:30, 13:00-15:00) against the previous close, with the
 * price and rate of the top, the close and the bottom of the scale and the times below.
 */
public class DzhMinuteView extends View {
    /** Minutes of a trading day. */
    private static final int DAY_MINUTES = 240;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;
    private String name;
    private int decimals;
    private int prevClose;
    private int price;
    private int open;
    private int high;
    private int low;
    private int volume;
    private int[] times = new int[0];
    private int[] prices = new int[0];
    private int count;
    private long updateTime = -1L;

    public DzhMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /** Drops the chart; no refresh is due until new data arrives. */
    public void clear() {
        code = null;
        name = null;
        price = 0;
        count = 0;
        updateTime = -1L;
        invalidate();
    }

    public String getStockCode() {
        return code;
    }

    /** When the last data arrived, -1 when there is none. */
    public long getUpdateTime() {
        return updateTime;
    }

    /** The number of minute points held, the first point the next 2942 request asks for. */
    public int getDataType() {
        return count;
    }

    /** Makes the refresh due at once (the screen's next timer tick requests the chart). */
    public void refresh() {
        if (updateTime != -1L)
            updateTime = 0L;
    }

    /** 2939: str code, str name, byte kind, byte dec, int prevClose, short n, n points; empty when the code is unknown. */
    public void setMinuteData(byte[] data) {
        if (data.length == 0) {
            clear();
            return;
        }
        PacketReader reader = new PacketReader(data);
        code = reader.readString();
        name = reader.readString();
        reader.readByte();
        decimals = reader.readByte();
        prevClose = reader.readInt();
        readPoints(reader, 0, reader.readShort());
    }

    /** 2940: str code, str name, byte dec, byte kind, int price, open, prevClose, high, low, volume, amount. */
    public void setStockData(byte[] data) {
        if (data.length == 0)
            return;
        PacketReader reader = new PacketReader(data);
        code = reader.readString();
        name = reader.readString();
        decimals = reader.readByte();
        reader.readByte();
        price = reader.readInt();
        open = reader.readInt();
        prevClose = reader.readInt();
        high = reader.readInt();
        low = reader.readInt();
        volume = reader.readInt();
        updateTime = System.currentTimeMillis();
        invalidate();
    }

    /** 2942: short total, short n, the last n of the total points. */
    public void setTickData(byte[] data) {
        PacketReader reader = new PacketReader(data);
        int total = reader.readShort();
        int n = reader.readShort();
        readPoints(reader, total - n, n);
    }

    /** Points {short hhmm, int price, int volume} into places from..from+n, which become the end. */
    private void readPoints(PacketReader reader, int from, int n) {
        if (times.length < from + n) {
            times = Arrays.copyOf(times, from + n);
            prices = Arrays.copyOf(prices, from + n);
        }
        for (int i = from; i < from + n; i++) {
            times[i] = reader.readShort();
            prices[i] = reader.readInt();
            reader.readInt();
        }
        count = from + n;
        updateTime = System.currentTimeMillis();
        invalidate();
    }

    /** x of a time hhmm: 09:30 is 0, 11:30 and 13:00 are the middle, 15:00 is the width. */
    private float xOf(int hhmm, float width) {
        int minute = hhmm / 100 * 60 + hhmm % 100;
        int index = minute <= 690 ? minute - 570 : minute - 660;
        return width * Math.max(0, Math.min(DAY_MINUTES, index)) / DAY_MINUTES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (code == null)
            return;
        float line = paint.getTextSize() * 1.3f;
        float width = getWidth();
        int last = price != 0 ? price : count > 0 ? prices[count - 1] : prevClose;
        paint.setColor(ValueFormatter.getColor(last, prevClose));
        canvas.drawText(name + " " + code + "  " + ValueFormatter.formatPrice(last, decimals) + "  "
                + ValueFormatter.formatChange(last, prevClose, decimals) + "  " + ValueFormatter.formatChangeRate(last, prevClose), 4, line, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawText("开 " + ValueFormatter.formatPrice(open, decimals) + "  高 " + ValueFormatter.formatPrice(high, decimals)
                + "  低 " + ValueFormatter.formatPrice(low, decimals) + "  量 " + ValueFormatter.toVolumeText(volume), 4, 2 * line, paint);
        // The scale is symmetric about the previous close and holds every point and the day's range.
        int span = price == 0 ? 0 : Math.max(Math.abs(high - prevClose), Math.abs(low - prevClose));
        for (int i = 0; i < count; i++)
            span = Math.max(span, Math.abs(prices[i] - prevClose));
        if (span == 0)
            span = Math.max(prevClose / 100, 1);
        float top = 2 * line + 4;
        float bottom = getHeight() - line;
        float middle = (top + bottom) / 2;
        float scale = (bottom - top) / 2 / span;
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(0, top, width, top, paint);
        canvas.drawLine(0, bottom, width, bottom, paint);
        canvas.drawLine(width / 2, top, width / 2, bottom, paint);
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, middle, width, middle, paint);
        paint.setColor(Color.WHITE);
        for (int i = 1; i < count; i++)
            canvas.drawLine(xOf(times[i - 1], width), middle - (prices[i - 1] - prevClose) * scale,
                    xOf(times[i], width), middle - (prices[i] - prevClose) * scale, paint);
        float ascent = -paint.ascent();
        drawLabels(canvas, prevClose + span, top + ascent, width);
        drawLabels(canvas, prevClose, middle + ascent / 2, width);
        drawLabels(canvas, prevClose - span, bottom - 2, width);
        paint.setColor(Color.LTGRAY);
        canvas.drawText("09:30", 2, getHeight() - 4, paint);
        canvas.drawText("11:30/13:00", (width - paint.measureText("11:30/13:00")) / 2, getHeight() - 4, paint);
        canvas.drawText("15:00", width - paint.measureText("15:00") - 2, getHeight() - 4, paint);
    }

    /** The price of a scale line on the left and its rate against the previous close on the right. */
    private void drawLabels(Canvas canvas, int value, float y, float width) {
        paint.setColor(ValueFormatter.getColor(value, prevClose));
        canvas.drawText(ValueFormatter.formatPrice(value, decimals), 2, y, paint);
        String rate = ValueFormatter.formatChangeRate(value, prevClose);
        canvas.drawText(rate, width - paint.measureText(rate) - 2, y, paint);
    }
}
