/*
 * A ListView that has a StickyHeaderDrawer paint the current section's header over the children
 * when the adapter is a SectionIndexer. requestLayout refreshes the drawer's section count and
 * first position from the indexer. updateStickyHeader picks the section to pin and the child that
 * begins the next one.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A {@link ListView} that pins the header of the current section to the top
 * of the view when its adapter implements {@link SectionIndexer}.
 */
public class StickySectionListView extends ListView {

    private final StickyHeaderDrawer headerDrawer;

    private SectionIndexer indexer;

    private final StickyScrollListener scrollListener;

    /**
     * True only while the adapter implements SectionIndexer, so indexer is non-null whenever this
     * is set.
     */
    boolean sectionsEnabled;

    /**
     * Child index of the first child under the header that begins a section, or -1 if there is
     * none.
     */
    int stickyIndex;

    public StickySectionListView(final Context context) {
        this(context, null);
    }

    public StickySectionListView(final Context context,
                                 final AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickySectionListView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
        headerDrawer = new StickyHeaderDrawer(this, context, this);
        scrollListener = new StickyScrollListener(this, (byte) 0);
        super.setOnScrollListener(scrollListener);
    }

    /**
     * Pins the last section starting at or before fPosition. With sections at 0, 5 and 12,
     * position 7 gives 5, and a position before the first section gives -1.
     */
    protected final void updateStickyHeader(final int fPosition) {
        int sectionPosition = -1;
        if (fPosition >= headerDrawer.firstSectionPosition) {
            sectionPosition = headerDrawer.firstSectionPosition; // ...at least
            // the first
            // section
            for (int i = 1; i < headerDrawer.sectionCount; i++) {
                final int position = indexer.getPositionForSection(i);
                if (fPosition < position) {
                    break;
                }
                sectionPosition = position;
            }
        }
        if (headerDrawer.currentSection != sectionPosition) {
            headerDrawer.setStickySection(sectionPosition);
        }

        stickyIndex = -1;
        // With no children or no sections, no child can meet the header, so stickyIndex stays -1.
        if (getChildCount() == 0 || headerDrawer.sectionCount == 0) {
            return;
        }
        // find the first child below the header that starts a new section
        for (int index = 0; index < getChildCount() && getChildAt(index).getTop() < headerDrawer
                .getHeaderHeight(); ) {
            if (indexer.getPositionForSection(indexer.getSectionForPosition(getFirstVisiblePosition() + (++index))) == getFirstVisiblePosition()
                    + index) {
                stickyIndex = index;
                return;
            }
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the children so it covers them.
        headerDrawer.onDraw(canvas);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // The top fade is kept only until the first section reaches the top, then returns 0.
        if (getFirstVisiblePosition() < headerDrawer.firstSectionPosition) {
            return super.getTopFadingEdgeStrength();
        }
        return 0;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The state is expected to be the SavedState from onSaveInstanceState; any other type
        // throws ClassCastException.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // now restore the sticky section:
        headerDrawer.setStickySection(ss.stickySection);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, headerDrawer.currentSection);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        headerDrawer.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void requestLayout() {
        if (sectionsEnabled) {
            headerDrawer.reset();
            // The drawer's section data is rebuilt from the indexer on each layout request. Null
            // sections count as zero, and with zero sections the first position is -1.
            headerDrawer.sectionCount = (headerDrawer.listView.indexer.getSections() == null) ? 0
                    : headerDrawer.listView.indexer.getSections().length;
            headerDrawer.firstSectionPosition = (headerDrawer.sectionCount == 0) ? -1
                    : headerDrawer.listView.indexer.getPositionForSection(0);
            headerDrawer.setStickySection(headerDrawer.currentSection);
        }
        super.requestLayout();
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionIndexer) {
            sectionsEnabled = true;
            indexer = (SectionIndexer) adapter;
        } else {
            sectionsEnabled = false;
            indexer = null;
            headerDrawer.reset();
        }
    }

    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener l) {
        // The constructor's StickyScrollListener stays installed, and the caller's listener is
        // only handed to it as a delegate.
        scrollListener.setDelegate(l);
    }

    @Override
    public void setSelectionFromTop(final int position, final int y) {
        super.setSelectionFromTop(position, y);
        // The pinned header is recomputed at once for the new first position.
        updateStickyHeader(position);
    }

}
