package com.zalnolia.bankps.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolia.bankps.dazhihui.R;

/**
 * LeadScreen's guide pages: each page is a guide picture as wide as the screen's gallery width,
 * with the screen's hint at its bottom; a tap on a page goes to the screen's TouchListener.
 */
public class GalleryAdapter extends BaseAdapter {
    static final int[] PAGES = { R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3 };
    private final LeadScreen screen;

    public GalleryAdapter(LeadScreen screen) {
        this.screen = screen;
    }

    public int getCount() {
        return PAGES.length;
    }

    public Object getItem(int position) {
        return PAGES[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View page = convertView != null ? convertView : screen.inflater.inflate(R.layout.lead_page, parent, false);
        page.setLayoutParams(new Gallery.LayoutParams(screen.galleryWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ImageView) page.findViewById(R.id.lead_page_image)).setImageResource(PAGES[position]);
        ((TextView) page.findViewById(R.id.lead_page_hint)).setText(screen.hintText);
        page.setTag(position);
        page.setOnTouchListener(screen.touchListener);
        return page;
    }
}
