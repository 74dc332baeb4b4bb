/*
 * Gives a grid view its cells from the icons and labels arrays. getView either reuses a passed
 * LinearLayout by reading its two children (icon, then label) or builds a fresh one. On every call
 * it recolours the cell from the style and the selection and sets the icon and text. setSelection
 * stores the chosen position and asks the grid to redraw, so the colours follow it.
 */
package com.zalnolia.bankps.dazhihui.adv;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adapter of an icon grid: cell i shows icons[i] over labels[i]. Style 0 and 1 are grids laid on
 * a screen (home page, trade menu), drawn dark on light; any other style is a popup menu, drawn
 * light on dark. The item given to setSelection is drawn darker.
 */
public class AdvLoader extends BaseAdapter {
    private final Context context;
    private final int style;
    private final Integer[] icons;
    private final String[] labels;
    /**
     * -1 matches no position, since positions start at 0, so no cell is drawn as selected until
     * setSelection is called.
     */
    private int selection = -1;

    public AdvLoader(Context context, int style, Integer[] icons, String[] labels) {
        this.context = context;
        this.style = style;
        this.icons = icons;
        this.labels = labels;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        // Makes the grid call getView again, which is where the selected colour is applied.
        notifyDataSetChanged();
    }

    public int getCount() {
        // The count comes from labels only, so icons may be shorter or null; getView handles that
        // per cell.
        return labels.length;
    }

    public Object getItem(int position) {
        return labels[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView icon;
        TextView label;
        // A recycled view is taken to be a cell built by the else branch, with the icon at child 0
        // and the label at child 1.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            icon = (ImageView) cell.getChildAt(0);
            label = (TextView) cell.getChildAt(1);
        } else {
            // 6 dp in pixels: at density 2.0 this is 12 px on each side.
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            icon = new ImageView(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(14);
            cell.addView(icon);
            cell.addView(label);
        }
        // Colours are set on every call, not just on creation, so a reused cell does not keep the
        // selection colour of the item it last showed.
        boolean onScreen = style == 0 || style == 1;
        boolean selected = position == selection;
        if (onScreen) {
            cell.setBackgroundColor(selected ? 0xFFB4C4D8 : 0xFFE4ECF4);
            label.setTextColor(0xFF1A1A1A);
        } else {
            cell.setBackgroundColor(selected ? 0xFF1C1C1C : 0xFF3C3C3C);
            label.setTextColor(Color.WHITE);
        }
        // A missing icon clears the image, so a reused cell does not show another item's icon.
        if (icons != null && position < icons.length && icons[position] != null) {
            icon.setImageResource(icons[position].intValue());
        } else {
            icon.setImageDrawable(null);
        }
        label.setText(labels[position]);
        return cell;
    }
}
