/*
 * Builds each row of a market list in code: an icon picked from a shared bitmap array through
 * iconIndexes, then the name and code on two lines. The arrays are indexed in parallel by
 * position, and names fixes the row count.
 */
package com.zalnolia.bankps.dazhihui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows of InternationMarket's market list: the market's icon, then its name over its code. */
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private final Bitmap[] icons;
    private final int margin;
    private final int[] iconIndexes;
    /**
     * names and codes are package-visible so ItemClickListener can read the tapped row's name and
     * code.
     */
    final String[] names;
    final String[] codes;

    public ItemAdapter(Context context, InternationMarket market, int[] iconIndexes, String[] names, String[] codes) {
        this(context, market.icons, market.iconMargin, iconIndexes, names, codes);
    }

    ItemAdapter(Context context, Bitmap[] icons, int margin, int[] iconIndexes, String[] names, String[] codes) {
        this.context = context;
        this.icons = icons;
        this.margin = margin;
        this.iconIndexes = iconIndexes;
        this.names = names;
        this.codes = codes;
    }

    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        return codes[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call; convertView is never reused.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // margin pads the sides and half of it pads top and bottom; a margin of 10 gives 10, 5,
        // 10, 5.
        row.setPadding(margin, margin / 2, margin, margin / 2);
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(icons[iconIndexes[position]]);
        row.addView(icon);
        TextView text = new TextView(context);
        text.setPadding(margin, 0, 0, 0);
        text.setText(names[position] + "\n" + codes[position]);
        row.addView(text);
        return row;
    }
}
