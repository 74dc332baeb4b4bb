package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * The header line above a VHDragListView: one cell per column (texts keyed 0, 1, 2 ... as the
 * table's rows), with the rows' widths. It scrolls sideways with the bound list, and a sideways
 * drag on it drags the list's columns too.
 */
public class DragTitleEx extends LinearLayout {
    private VHDragListView list;
    private float lastX;

    public DragTitleEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindList(VHDragListView list) {
        this.list = list;
    }

    /** One header cell per width, the text of cell i being titles.get(i). */
    public void setTitles(Map titles, int[] widths) {
        removeAllViews();
        for (int i = 0; i < widths.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setTextSize(14);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setSingleLine(true);
            Object text = titles.get(i);
            cell.setText(text == null ? "" : text.toString());
            addView(cell, new LinearLayout.LayoutParams(widths[i], ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && list != null) {
            list.scrollColumns((int) (lastX - event.getX()));
        }
        lastX = event.getX();
        return true;
    }
}
