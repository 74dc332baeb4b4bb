package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalnolia.bankps.dazhihui.adapter.DataAdapter;
import com.zalnolia.bankps.dazhihui.view.MainScreen;
import com.zalnolia.bankps.dazhihui.R;

/**
 *
 * Custom Listview.
 * Listview handles both data loading and scrolling to next pages.
 *
 */
public class MyListView extends ListView implements OnScrollListener {
	/** Set while a touch move is in progress. */
	private final static int PULL_UP = 1002;
	/** No touch gesture in progress. */
	private final static int NONE = 1003;
	/** Indicates whether the footer is shown. */
	private static boolean footerLoading = false;
	/** Indicates whether a new set of data is loading.  */
	private static boolean dataLoading = false;
	/**
	 * These flags are static, so all instances share them and each constructor resets them.
	 */
	private static boolean headerShowing = false;
	private static boolean pullTriggered = false;
	private static int pullState = NONE;
	private static int listState = 2200;
	private int firstVisible;
	private int totalCount;
	private int visibleCount;
	private int listMode;
	private int totalLimit;
	private boolean footerEnabled;
	private int itemOffset;
	private RotateAnimation arrowAnimation;
	private DataAdapter dataAdapter;
	private float downY;
	private int headerHeight;
	private int footerHeight;
	private LayoutInflater inflater;
	private View headerView;
	private View footerView;
	private ImageView headerArrow;
	private ImageView footerArrow;
	private boolean headerEnabled;

	private Context context;

	/**
	 * Constructor takes a context Parameter.
	 *
	 * @param context
	 * 	The context parameter.
	 */
	public MyListView(final Context context, final AttributeSet att) {
		super(context, att);
		footerLoading = false;
		dataLoading = false;
		headerShowing = false;
		pullTriggered = false;
		headerEnabled = false;
		footerEnabled = true;
		itemOffset = 0;
		downY = 0;
		this.context = context;
		inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.refresh_list_item, null);
		// Header and footer use the same layout; only the arrow image differs.
		footerView = inflater.inflate(R.layout.refresh_list_item, null);
		headerArrow = (ImageView) headerView.findViewById(R.id.refresh_arrow_image);
		footerArrow = (ImageView) footerView.findViewById(R.id.refresh_arrow_image);

		headerArrow.setImageResource(R.drawable.refresh_arrow);
		footerArrow.setImageResource(R.drawable.refresh_arrow_flipped);

		setOnScrollListener(this);
		// Turns the arrow by 180 degrees about its center in 250 ms and keeps it turned.
		arrowAnimation = new RotateAnimation(0, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		arrowAnimation.setInterpolator(new LinearInterpolator());
		arrowAnimation.setDuration(250);
		arrowAnimation.setFillAfter(true);

		// A zero spec is UNSPECIFIED, giving the natural heights.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();

	}

	/** Notifies the main screen once that loading has started. */
	private void startLoading() {
		// Notifies once; stays quiet until dataLoading is cleared.
		if (!dataLoading) {
			MainScreen.notifyLoading();
			dataLoading = true;
		}
	}

	/**
	 * Callback method to be invoked while the list view or grid view is being scrolled.
	 *
	 * @param firstVisibleItem
	 * The index of the first visible cell (ignore if visibleItemCount == 0)
	 * @param visibleItemCount
	 * The number of visible cells
	 * @param totalItemCount
	 * The number of items in the list adaptor
	 */
	@Override
	public void onScroll(final AbsListView arg0, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Cached before the mode check, so the touch and idle handlers see current values in every
		// mode.
		this.firstVisible = firstVisibleItem;
		this.totalCount = totalItemCount;
		this.visibleCount = visibleItemCount;
		if (listMode == 0 || listMode == 3 || listMode == 4 || listMode == 8 || listMode == 2) {
			return;
		}
		if (itemOffset != 0 && firstVisibleItem != 0) {
			if (!headerShowing && !dataLoading) {
				headerView.setVisibility(VISIBLE);
				headerShowing = true;
			}
		} else if (firstVisibleItem == 0 && headerShowing && itemOffset != 0) {
			if (pullState == PULL_UP) {
				listState = 2202;
			} else {
				listState = 2200;
				setSelection(1);
			}
		} else if (itemOffset == 0 && headerShowing) {
			headerShowing = false;
			headerView.setVisibility(GONE);
			setSelection(1);
		}

		// Footer shows within 2 items of the end while more data exists, e.g. first 12 plus 8
		// visible >= 22 - 2.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2) && (itemOffset + totalItemCount < totalLimit)) {
			if (!footerLoading && !dataLoading) {
				footerView.setVisibility(VISIBLE);
				footerLoading = true;
			}
		} else if (footerLoading) {
			footerLoading = false;
			footerView.setVisibility(GONE);
		}
		// Bottom reached: mid-move marks a pull at the bottom; otherwise it snaps back so the last
		// rows fill the view, e.g. 22 - 8 = 14.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (pullState == PULL_UP) {
				listState = 2201;
			} else {
				listState = 2200;
				setSelection(totalCount - visibleCount);
			}

		}

	}

	/** Callback method to be invoked when the list scroll state changes.
	 * 
	 * @param scrollState The new scroll state.
	 * Is either {@link OnScrollListener#SCROLL_STATE_IDLE},
	 * {@link OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} or
	 * {@link OnScrollListener#SCROLL_STATE_FLING}.
	 * */
	@Override
	public void onScrollStateChanged(final AbsListView listView, final int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (listMode == 0 || listMode == 3 || listMode == 4 || listMode == 8 || listMode == 2) {
				return;
			}
			if (firstVisible == 0) {
				setSelection(1);
			} else if (firstVisible + visibleCount == totalCount && totalCount > visibleCount) {
				setSelection(totalCount - visibleCount);
			}
			break;
		default:
		}
	}

	/**
	 * Method called when a touch screen event was dispatched to this view.
	 * @param motionEvent
	 * Motion events having taken place in an existing element of the UI.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		try {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pullState = 1101;
				downY = motionEvent.getY();
				if (listState == 2201 || listState == 2202) {
					downY = motionEvent.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				pullState = PULL_UP;
				if (listState == 2201) {
					// Pull distance as a percentage of 105 px: 52.5 px gives 50 and 105 px gives
					// 100. The arrow turns once per gesture.
					final int i = (int) (Math.abs(motionEvent.getY() - downY) / 105 * 100);
					if (i >= 100 && !pullTriggered) {
						footerArrow.clearAnimation();
						footerArrow.startAnimation(arrowAnimation);
						pullTriggered = true;
					}
				} else if (listState == 2202) {
					final int j = (int) (Math.abs(motionEvent.getY() - downY) / 105 * 100);
					if (j >= 100 && !pullTriggered) {
						headerArrow.clearAnimation();
						headerArrow.startAnimation(arrowAnimation);
						pullTriggered = true;
					}
				} else {
					footerArrow.clearAnimation();
					headerArrow.clearAnimation();
					pullTriggered = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a release more than 105 px from the down point can trigger a load.
				if (Math.abs(motionEvent.getY() - downY) > 105) {
					if (listState == 2201 && pullState == PULL_UP && pullTriggered) {
						if (itemOffset + 20 < totalLimit) {
							MainScreen.loadNextPage();
						} else {
							MainScreen.loadNextPage();
						}

						if (itemOffset >= totalLimit) {
							dataLoading = false;
						} else {
							startLoading();
						}
					} else if (listState == 2202 && pullState == PULL_UP && pullTriggered) {
						// At offset 1 there is nothing earlier to load, so the list only snaps
						// back.
						if (itemOffset != 1) {
							MainScreen.loadPreviousPage();
							if (itemOffset <= 0) {
								dataLoading = false;
							} else {
								startLoading();
							}
						} else {
							setSelection(1);
						}
					} else if (listState == 2201 && pullState == PULL_UP && !pullTriggered) {
						setSelection(totalCount - visibleCount);
					} else if (listState == 2201 && pullState != PULL_UP && !pullTriggered) {
						setSelection(totalCount - visibleCount);
					}
				} else {
					if (listState == 2201) {
						setSelection(totalCount - visibleCount);
					} else if (listState == 2202) {
						setSelection(1);
					}
				}
				// State is per gesture and is reset on every release.
				downY = 0;
				pullState = NONE;
				pullTriggered = false;
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return super.onTouchEvent(motionEvent);
	}

	/** Takes the list's mode (MainScreen's sortMode), its first row's offset and the server's row count. */
	public void setPaging(final int mode, final int offset, final int limit) {
		listMode = mode;
		itemOffset = offset;
		totalLimit = limit;
	}

	/** Adds the header and footer views, then sets the adapter.
	 * @param adaptor
	 * uses {@link AbsListView#setAdapter(android.widget.Adapter)}.
	 */
	@Override
	public void setAdapter(final ListAdapter adaptor) {
		// Added before super.setAdapter, as older platform versions require. Any adapter that is
		// not a DataAdapter throws here.
		addFooterView(footerView);
		addHeaderView(headerView);
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
		dataAdapter = (DataAdapter) adaptor;
		super.setAdapter(adaptor);
		// Position 0 is the header, so this hides it.
		setSelection(1);
	}
}
