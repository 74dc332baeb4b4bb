/*
 * Parses an earnings reply and plots it as a line chart across the view's width. setJsonData reads
 * the first array entry's "data" list into three parallel arrays: years, value texts and numbers.
 * onDraw spaces the points evenly and scales them between the lowest and highest value. It joins
 * each point to the one before and writes the value text above each point and its year below.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalnolia.bankps.dazhihui.util.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Csy's expected-earnings curve: the mgsy.json reply ([{"code","name","data":[{"year","mgsy"}]}])
 * drawn as the earnings per share of each year joined by a line, each point labelled with its
 * value above and its year below.
 */
public class CsyExpGraph extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] years = new String[0];
    private String[] labels = new String[0];
    private double[] values = new double[0];

    public CsyExpGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(ValueFormatter.textSize);
    }

    /** Parses an mgsy.json reply; a reply that does not parse leaves the graph as it was. */
    public void setJsonData(String json) {
        try {
            // Only the first element of the top-level array is read; its "data" entries become the
            // points.
            JSONArray data = new JSONArray(json).getJSONObject(0).getJSONArray("data");
            String[] y = new String[data.length()];
            String[] l = new String[data.length()];
            double[] v = new double[data.length()];
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                y[i] = o.getString("year");
                l[i] = o.getString("mgsy");
                v[i] = Double.parseDouble(l[i]);
            }
            // The three arrays are swapped in together only after every entry has parsed. A
            // failure partway keeps the old arrays, so their lengths always match.
            years = y;
            labels = l;
            values = v;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize();
        // Two text heights are kept free above for the value labels and two below for the year
        // labels.
        float top = text * 2;
        float bottom = getHeight() - text * 2;
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        // The base line is drawn even with no data; nothing more is drawn when there are no values
        // or the view is too short for any plot height.
        if (values.length == 0 || bottom <= top) {
            return;
        }
        double max = values[0];
        double min = values[0];
        for (double v : values) {
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        double range = max - min;
        // Each point sits in the middle of an equal slot: width 300 with 3 values gives step 100,
        // so x is 50, 150 and 250.
        float step = getWidth() / (float) values.length;
        paint.setTextAlign(Paint.Align.CENTER);
        float px = 0;
        float py = 0;
        for (int i = 0; i < values.length; i++) {
            float x = step * i + step / 2;
            // The minimum maps to bottom and the maximum to top. Equal values go on the middle
            // line, which avoids dividing by a zero range. With min 1, max 3, top 20 and bottom
            // 120, the value 2 gives 120 - 1 * 100 / 2 = 70.
            float y = range == 0 ? (top + bottom) / 2 : (float) (bottom - (values[i] - min) * (bottom - top) / range);
            paint.setColor(Color.parseColor("#FF9000"));
            paint.setStrokeWidth(3);
            if (i > 0) {
                // The segment runs from the previous point, kept in px and py.
                canvas.drawLine(px, py, x, y, paint);
            }
            canvas.drawCircle(x, y, 4, paint);
            paint.setStrokeWidth(1);
            canvas.drawText(labels[i], x, y - text / 2, paint);
            paint.setColor(Color.parseColor("#17C6FF"));
            canvas.drawText(years[i], x, bottom + text * 1.5f, paint);
            px = x;
            py = y;
        }
    }
}
