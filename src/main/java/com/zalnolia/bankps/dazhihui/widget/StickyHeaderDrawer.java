package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Draws the pinned section header of a {@link StickySectionListView}: the adapter's view of the
 * header row at currentSection, drawn at the top of the list over its rows and pushed up by the
 * next section's header row as that one reaches it. The list keeps sectionCount and
 * firstSectionPosition (-1 without sections) up to date from its SectionIndexer.
 */
public class StickyHeaderDrawer {

    final StickySectionListView listView;

    /** List position of the pinned header row, or -1 for none. */
    int currentSection = -1;

    int firstSectionPosition = -1;

    int sectionCount;

    private View header;

    /** The list passes itself twice: as the owner and as the list drawn over. */
    public StickyHeaderDrawer(final StickySectionListView owner, final Context context,
                              final StickySectionListView listView) {
        this.listView = listView;
    }

    /** Pins the header row at position (a section start), or none for a negative position. */
    void setStickySection(final int position) {
        currentSection = position;
        final ListAdapter adapter = listView.getAdapter();
        if (position < 0 || !listView.sectionsEnabled || adapter == null || position >= adapter.getCount()) {
            header = null;
        } else {
            header = adapter.getView(position, header, listView);
            measureHeader(listView.getWidth());
        }
        listView.invalidate();
    }

    /** Drops the header view (rebuilt on the next setStickySection) and the section data. */
    void reset() {
        header = null;
        sectionCount = 0;
        firstSectionPosition = -1;
        listView.invalidate();
    }

    int getHeaderHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (header != null) {
            measureHeader(w);
        }
    }

    void onDraw(final Canvas canvas) {
        if (header == null) {
            return;
        }
        int top = listView.getPaddingTop();
        // the next section's header row pushes this one up once it reaches it
        if (listView.stickyIndex >= 0 && listView.stickyIndex < listView.getChildCount()) {
            final int nextTop = listView.getChildAt(listView.stickyIndex).getTop();
            if (nextTop < top + getHeaderHeight()) {
                top = nextTop - getHeaderHeight();
            }
        }
        canvas.save();
        canvas.clipRect(listView.getPaddingLeft(), listView.getPaddingTop(),
                listView.getWidth() - listView.getPaddingRight(), listView.getHeight());
        canvas.translate(listView.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }

    private void measureHeader(final int listWidth) {
        // as the list does for its rows: a row without layout params gets full width, own height
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final int width = Math.max(0, listWidth - listView.getPaddingLeft() - listView.getPaddingRight());
        final int height = header.getLayoutParams().height;
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
