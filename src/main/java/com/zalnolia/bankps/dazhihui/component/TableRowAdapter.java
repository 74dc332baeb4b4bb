package com.zalnolia.bankps.dazhihui.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.adapter.RowListAdapter;

import java.util.List;
import java.util.Map;

/**
 * List adapter for a small table: each row is a Map from column index (0, 1, 2 ...) to its text,
 * shown as one horizontal line of cells with the widths given by setColumnWidths.
 */
public class TableRowAdapter extends RowListAdapter {
    private final Context context;
    private int[] columnWidths = new int[0];

    public TableRowAdapter(Context context, List rows) {
        super(rows);
        this.context = context;
    }

    /** Cell widths in pixels, one per column; the number of widths is the number of columns. */
    public void setColumnWidths(int[] widths) {
        this.columnWidths = widths;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        while (line.getChildCount() > columnWidths.length)
            line.removeViewAt(line.getChildCount() - 1);
        while (line.getChildCount() < columnWidths.length) {
            TextView cell = new TextView(context);
            cell.setTextSize(14);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setSingleLine(true);
            line.addView(cell);
        }
        Map row = (Map) rows.get(position);
        for (int i = 0; i < columnWidths.length; i++) {
            TextView cell = (TextView) line.getChildAt(i);
            cell.setLayoutParams(new LinearLayout.LayoutParams(columnWidths[i], ViewGroup.LayoutParams.WRAP_CONTENT));
            Object text = row.get(i);
            cell.setText(text == null ? "" : text.toString());
        }
        return line;
    }
}
