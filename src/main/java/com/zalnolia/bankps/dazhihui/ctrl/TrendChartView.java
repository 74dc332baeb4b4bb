/*
 * Draws a fund's net values as a line chart. setData parses a block into parallel date and value
 * arrays, clears the cursor and asks for a redraw. onDraw derives the plot box from the text size,
 * scales values between their minimum and maximum, and labels the extremes and end dates. The
 * touch methods map an x position to the nearest point index, which onDraw marks with a line and a
 * caption until touch-up clears it.
 */
package com.zalnolia.bankps.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.net.PacketReader;
import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

/**
 * FundTrend's net-value chart: the 2311 points (date yyyymmdd, net value in 10^-decimals) drawn
 * as a line over a grid, with the highest and lowest values at the left and the first and last
 * dates below. A touch puts a cursor on the nearest point and shows its date and value.
 */
public class TrendChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] dates = new int[0];
    private int[] values = new int[0];
    private int decimals;
    /**
     * -1 means no cursor is shown; otherwise it is an index into dates and values.
     */
    private int cursor = -1;

    public TrendChartView(Context context) {
        super(context);
        paint.setTextSize(ValueFormatter.textSize);
    }

    /** Reads a 2311 block (short n, n x {int date, int value}); decimals = 2310's price decimals. */
    public void setData(byte[] data, byte decimals) {
        PacketReader reader = new PacketReader(data);
        int n = reader.readShort();
        int[] d = new int[n];
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            d[i] = reader.readInt();
            v[i] = reader.readInt();
        }
        // Both arrays are replaced together, so onDraw always sees equal lengths.
        dates = d;
        values = v;
        this.decimals = decimals;
        cursor = -1;
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    /** Gives the chart the rect's size. */
    public void setRect(ScreenRect rect) {
        // Before the view has layout params, the size is not applied and only a redraw is
        // requested.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = rect.width;
            lp.height = rect.height;
            setLayoutParams(lp);
        }
        invalidate();
    }

    public void onTouchDown(int x, int y) {
        moveCursor(x);
    }

    public void onTouchMove(int x, int y) {
        moveCursor(x);
    }

    public void onTouchUp(int x, int y) {
        cursor = -1;
        invalidate();
    }

    private void moveCursor(int x) {
        if (values.length == 0) {
            return;
        }
        int left = plotLeft();
        int width = Math.max(1, getWidth() - left - pad());
        // Integer product, then float division. With left 100, width 200 and 5 values, x = 150
        // gives 50 * 4 / 200 = 1.0, so point 1.
        int i = values.length == 1 ? 0 : Math.round((x - left) * (values.length - 1) / (float) width);
        // Clamps touches left of the plot or past its right edge to the first or last point.
        cursor = Math.max(0, Math.min(values.length - 1, i));
        invalidate();
    }

    private int pad() {
        return (int) (paint.getTextSize() / 2);
    }

    private int plotLeft() {
        // Reserves a left column wide enough for the right-aligned max and min labels drawn at
        // left - 2.
        return (int) paint.measureText("888888.8888") + pad();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        float text = paint.getTextSize();
        int left = plotLeft();
        int right = getWidth() - pad();
        // A band of 1.5 text heights is kept above for the cursor caption and below for the date
        // labels.
        int top = (int) (text * 1.5f);
        int bottom = getHeight() - (int) (text * 1.5f);
        // Too small a view draws only the black background.
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(left, top, right, bottom, paint);
        for (int i = 1; i < 4; i++) {
            float y = top + (bottom - top) * i / 4f;
            canvas.drawLine(left, y, right, y, paint);
        }
        // With no data only the frame and grid are drawn.
        if (values.length == 0) {
            return;
        }
        int max = values[0];
        int min = values[0];
        for (int v : values) {
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        // At least 1, so a flat series does not divide by zero; it then lies along the bottom
        // edge.
        int range = Math.max(1, max - min);
        // A single value gives step 0; the loop below does not run, so no line is drawn.
        float step = values.length > 1 ? (right - left) / (float) (values.length - 1) : 0;
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(2);
        float px = left;
        // With min 1000, max 1200, top 30 and bottom 230, the value 1100 maps to 230 - 100 * 200 /
        // 200 = 130.
        float py = bottom - (values[0] - min) * (float) (bottom - top) / range;
        for (int i = 1; i < values.length; i++) {
            float x = left + step * i;
            float y = bottom - (values[i] - min) * (float) (bottom - top) / range;
            canvas.drawLine(px, py, x, y, paint);
            px = x;
            py = y;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The highest value is labelled in red at the top edge, the lowest in green at the bottom
        // edge.
        canvas.drawText(ValueFormatter.formatPrice(max, decimals), left - 2, top + text / 2, paint);
        paint.setColor(Color.GREEN);
        canvas.drawText(ValueFormatter.formatPrice(min, decimals), left - 2, bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(ValueFormatter.formatCode(dates[0]), left, bottom + text * 1.2f, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(ValueFormatter.formatCode(dates[dates.length - 1]), right, bottom + text * 1.2f, paint);
        if (cursor >= 0) {
            // Same x formula as the line's points, so the cursor sits exactly on point cursor.
            float x = left + step * cursor;
            canvas.drawLine(x, top, x, bottom, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            // The caption goes in the top band, one text height down.
            canvas.drawText(ValueFormatter.formatCode(dates[cursor]) + "  "
                    + ValueFormatter.formatPrice(values[cursor], decimals), left, text, paint);
        }
    }
}
