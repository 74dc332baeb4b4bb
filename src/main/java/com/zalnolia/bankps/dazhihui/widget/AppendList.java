package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalnolia.bankps.dazhihui.R;

/**
 * NewsList's news list with pull to refresh at both ends. The header and footer rows (arrow,
 * label, progress) are the list's siblings in the layout. A pull down at the list's top or up at
 * its bottom turns that end's arrow once it passes the release distance and turns it back below
 * it; a release past it starts loading the page before or after. The screen does the labels and
 * the loading through its {@link AppendListListener} and ends a load with finishLoading.
 */
public class AppendList extends ListView {
    /** Direction of the header: the page before. */
    public static final int PREVIOUS = 2200;
    /** Direction of the footer: the page after. */
    public static final int NEXT = 2201;
    /** finishLoading: show the list from its first row. */
    public static final int TOP = 2100;
    /** finishLoading: show the list's last row. */
    public static final int BOTTOM = 2200;
    /** Arrow state: a release now loads. */
    public static final int RELEASE = 4000;
    /** Arrow state: short of the release distance. */
    public static final int PULL = 4001;

    private AppendListListener listener;
    private BaseAdapter adapter;
    private Animation headerTurn;
    private Animation headerReturn;
    private Animation footerTurn;
    private Animation footerReturn;
    private ImageView headerArrow;
    private ImageView footerArrow;
    private final float releaseDistance;
    private float downY;
    private boolean atTop;
    private boolean atBottom;
    /** The end pulled in this gesture (0 none). */
    private int pulled;
    private boolean ready;
    /** The end whose page is loading (0 none). */
    private int refreshing;

    public AppendList(Context context, AttributeSet attrs) {
        super(context, attrs);
        releaseDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setListener(AppendListListener listener) {
        this.listener = listener;
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        setOnItemClickListener(itemListener);
    }

    public void setListAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** Arrow animations of the header: past the release distance, and back. */
    public void setHeaderAnimations(Animation turn, Animation back) {
        headerTurn = turn;
        headerReturn = back;
    }

    /** Arrow animations of the footer: past the release distance, and back. */
    public void setFooterAnimations(Animation turn, Animation back) {
        footerTurn = turn;
        footerReturn = back;
    }

    /** Takes the adapter and the header and footer arrows, and puts both ends in their idle state. */
    public void initList() {
        View parent = (View) getParent();
        headerArrow = (ImageView) parent.findViewById(R.id.refresh_header_arrow);
        footerArrow = (ImageView) parent.findViewById(R.id.refresh_footer_arrow);
        setAdapter(adapter);
        listener.resetPullLabels();
    }

    /**
     * Ends the load in progress (if any) and both ends' pull state; with changed, the adapter's
     * new rows are shown. The list then shows its first row (TOP) or its last (BOTTOM).
     */
    public void finishLoading(int state, boolean changed) {
        if (refreshing != 0) {
            listener.stopRefreshProgress(refreshing);
            refreshing = 0;
        }
        headerArrow.clearAnimation();
        footerArrow.clearAnimation();
        listener.resetPullLabels();
        if (changed) {
            adapter.notifyDataSetChanged();
        }
        setSelection(state == BOTTOM ? Math.max(0, getCount() - 1) : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            atTop = !canScrollVertically(-1);
            atBottom = !canScrollVertically(1);
            break;
        case MotionEvent.ACTION_MOVE:
            if (refreshing != 0) {
                break;
            }
            float dy = event.getY() - downY;
            if (pulled == 0) {
                pulled = dy > 0 && atTop ? PREVIOUS : dy < 0 && atBottom ? NEXT : 0;
            }
            boolean over = pulled == PREVIOUS ? dy >= releaseDistance : pulled == NEXT && -dy >= releaseDistance;
            if (over != ready) {
                ready = over;
                ImageView arrow = pulled == PREVIOUS ? headerArrow : footerArrow;
                if (pulled == PREVIOUS) {
                    arrow.startAnimation(over ? headerTurn : headerReturn);
                } else {
                    arrow.startAnimation(over ? footerTurn : footerReturn);
                }
                listener.updateRefreshLabel(arrow, over ? RELEASE : PULL);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (ready) {
                ready = false;
                refreshing = pulled;
                listener.onHeaderRelease(pulled);
                listener.startRefresh(pulled);
            } else if (pulled != 0) {
                listener.resetRefreshLabel(pulled);
            }
            pulled = 0;
            listener.onPullDone();
            break;
        }
        return super.onTouchEvent(event);
    }
}
