package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 *
 * Custom ViewGroup which lays out its children side by side as pages
 * and scrolls horizontally between them.
 *
 */
public class MultiScreen extends ViewGroup {
	/**
	 * Scroll animation used for settling on a page; computeScroll drives it on each frame.
	 */
	private Scroller scroller;
	private boolean dragging;
	private float lastX;
	private int pageWidth;
	private int contentWidth;
	private float lastY;
	private float downX;
	private float downY;
	private float upX;
	private int touchSlop;
	/** Amount of pages. */
	private int pageCount;
	/** The index of the page which is currently shown. Numbers between 0 and pageCount - 1 once a scroll happened. */
	private int currentPage;
	/** The page which was last reported to the page change listener. */
	private int notifiedPage = -1;
	private PageChangeListener pageChangeListener;

	/**
	 * see {@link MultiScreen#setScrollListener(ScrollListener)}.
	 */
	private ScrollListener scrollListener;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private ScrollEdgeListener edgeListener;
	/**
	 * The maximum horizontal scroll offset: the complete content width minus one page width.
	 */
	private float edgeOffset;

	private VelocityTracker velocityTracker;

	/**
	 * We assign default values.
	 * @param context uses {@link MultiScreen#MultiScreen(Context, AttributeSet)}.
	 */
	public MultiScreen(final Context context) {
		this(context, null);
	}

	/**
	 * We assign default values.
	 * @param context uses {@link ViewGroup#ViewGroup(Context, AttributeSet)}.
	 * @param attributeSet uses {@link ViewGroup#ViewGroup(Context, AttributeSet)}.
	 */
	public MultiScreen(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);

		scroller = new Scroller(context);
		// Starts at 1, so the first layout scrolls to the second page, e.g. width 480 gives
		// scrollX 480.
		currentPage = 1;

		final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
		touchSlop = viewConfiguration.getScaledTouchSlop();
		edgeOffset = 0f;
		lastX = 0f;
		// Fixed pixels per second, not scaled by density, compared against velocities computed per
		// 1000 ms.
		minFlingVelocity = 600;
		maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
	}


	/**
	 * Computes which page is shown.
	 * @return A Number between 0 and pageCount - 1 dependent on the scroll position.
	 */
	private int computeCurrentPage() {
		// Clamp to [0, contentWidth - pageWidth] so overscroll past either edge settles on the
		// first or last page.
		int scrollX = getScrollX();
		if (scrollX < 0) {
			scrollX = 0;
		} else if (scrollX > contentWidth - pageWidth) {
			scrollX = contentWidth - pageWidth;
		}
		// Avoids division by zero before the first layout; onLayout overwrites it.
		if (pageWidth == 0) {
			pageWidth = 1;
		}

		// Rounds to the nearest page; exactly half stays on the lower one. Width 480: scrollX 1000
		// gives page 2, scrollX 1250 gives page 3.
		final int page = scrollX / pageWidth;
		if (scrollX - page * pageWidth > pageWidth / 2) {
			return page + 1;
		}
		return page;
	}

	/**
	 * @return The index of the page which is currently shown.
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Scroller scrolls to page.
	 * @param page The page which will be scrolled to..
	 */
	public final void scrollToPage(final int page) {
		// pageCount is set in onLayout, so calls before the first layout are ignored.
		if (pageCount != 0) {
			int dest;
			if (page >= pageCount) {
				dest = pageCount - 1;
			} else if (page < 0) {
				dest = 0;
			} else {
				dest = page;
			}

			// Duration in ms is twice the pixel distance, e.g. 300 px takes 600 ms.
			final int speed = Math.abs((dest * pageWidth) - getScrollX()) * 2;
			scroller.startScroll(getScrollX(), 0, (dest * pageWidth) - getScrollX(), 0, speed);
			// The listener fires when the animation starts, and only if the page differs from the
			// last one reported. notifiedPage starts at -1, so the first call always reports.
			currentPage = dest;
			if ((pageChangeListener != null) && (currentPage != notifiedPage)) {
				pageChangeListener.onPageChanged(currentPage);
				notifiedPage = currentPage;
			}
			postInvalidate();
			invalidate();
		}

	}

	/**
	 * Sets pageChangeListener.
	 * @param pageChangeListener Interface which will be notified when the page is changed.
	 */
	public final void setPageChangeListener(final PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * @param scrollListener
	 *        {@link ScrollListener} which is notified when the view is scrolling.
	 */
	public final void setScrollListener(final ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Adds a view to itself (uses the super classes method).
	 * @param view uses {@link ViewGroup#addView(View)}.
	 */
	@Override
	public void addView(final View view) {
		super.addView(view);
		// Makes onLayout recompute pageCount and contentWidth for the new child.
		requestLayout();
	}

	/**
	 * Advances the running scroll animation and applies the new scroll position.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			final float x = scroller.getCurrX();
			scrollTo((int) x, scroller.getCurrY());
			if (edgeListener != null && edgeOffset > 0) {
				// No edge callback is issued here.
				if (x < 0) {

				} else if (x > edgeOffset) {

				}
			}
			// Keeps frames coming until the scroller reports it is finished.
			postInvalidate();
		}
	}

	/**
	 * When returning true, motion events employ in a subclass of ViewGroup.
	 * @param motionEvent Motion events having taken place in an existing element of the UI.
	 * @return boolean
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
		boolean ret = true;

		final int action = motionEvent.getAction();

		// Uses the raw action; once a drag started, moves are intercepted without further checks.
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			return true; // scrolling -> return true
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:// MOVE
			final float x = motionEvent.getX();
			final float y = motionEvent.getY();
			// Horizontal distance is taken from downX, vertical from the down position in lastY.
			final int xDiff = (int) Math.abs(x - downX);
			final int yDiff = (int) Math.abs(y - lastY);
			// A drag starts only when horizontal motion exceeds the slop and dominates vertical
			// motion. Otherwise every such move snaps to the nearest page.
			if (xDiff > touchSlop && xDiff > yDiff) {
				dragging = true;
				// Resetting downX makes the first scroll step measure from here, so the page does
				// not jump by the slop.
				downX = x;
				downY = y;
			} else {
				scrollToPage(computeCurrentPage());
			}
			ret = dragging;
			break;

		case MotionEvent.ACTION_DOWN: // DOWN
			downX = motionEvent.getX();
			lastY = motionEvent.getY();
			lastX = downX;
			// A touch landing while an animation runs is intercepted at once, letting the user
			// catch the moving page.
			dragging = (!scroller.isFinished());
			ret = dragging;
			break;

		case MotionEvent.ACTION_CANCEL: // CANCEL
		case MotionEvent.ACTION_UP:
			dragging = false;
			ret = dragging;
			break;

		default:
			ret = dragging;
			break;
		}

		return ret;
	}

	/**
	 * Method where the View places its children.
	 * @param changed uses {@link View#onLayout(boolean, int, int, int, int)}
	 * @param left uses {@link View#onLayout(boolean, int, int, int, int)}
	 * @param top uses {@link View#onLayout(boolean, int, int, int, int)}
	 * @param right uses {@link View#onLayout(boolean, int, int, int, int)}
	 * @param bottom uses {@link View#onLayout(boolean, int, int, int, int)}
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		contentWidth = 0;
		pageWidth = right - left;
		pageCount = getChildCount();

		for (int i = 0; i < pageCount; i++) {
			final View child = getChildAt(i);

			child.setClickable(true);

			// Every child gets exactly the page width whatever it measured; only the measured
			// height is used.
			final int childWidth = pageWidth;
			final int childHeight = child.getMeasuredHeight();
			child.layout(contentWidth, 0, contentWidth + childWidth, childHeight);
			contentWidth += childWidth;
		}
		// E.g. 3 pages of 480 give 960.
		edgeOffset = contentWidth - pageWidth * 1.0F;
		// Restores the current page's position after a size change.
		scrollTo(currentPage * pageWidth, 0);
	}

	/**
	 * Measure the view and its content to determine the measured width and the measured height.
	 * @param widthMeasureSpec uses {@link View#onMeasure(int, int)}.
	 * @param heightMeasureSpec uses {@link View#onMeasure(int, int)}.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int newHeightMeasureSpec = heightMeasureSpec;

		// Each page takes the view width, so the width must be bounded.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException("ScrollLayout can't run at UNSPECIFIED mode!");
		}

		// With unbounded height, the first child's height becomes an exact height for all
		// children.
		if (MeasureSpec.getMode(newHeightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			if (getChildCount() > 0) {
				final View child = getChildAt(0);
				final int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
				child.measure(widthMeasureSpec, measureSpec);
				newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);

				setMeasuredDimension(widthMeasureSpec, newHeightMeasureSpec);
			}
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, newHeightMeasureSpec);
		}
	}

	/**
	 * This is called when the scroll position of this view has changed.
	 * @param left Current horizontal scroll origin.
	 * @param top Current vertical scroll origin.
	 * @param oldl Previous horizontal scroll origin.
	 * @param oldt Previous vertical scroll origin.
	 * The call to super call {@link View#onScrollChanged(int, int, int, int)}.
	 */
	@Override
	protected void onScrollChanged(final int left, final int top, final int oldl, final int oldt) {
		super.onScrollChanged(left, top, oldl, oldt);
		if (scrollListener != null) {
			// Passes the scroll offset and view width; left / width gives the position in pages,
			// e.g. 720 / 480 = 1.5.
			scrollListener.onScrollChanged(left, getWidth());
		}
	}

	/**
	 * Method called when a touch screen event was dispatched to this view.
	 * The call to super call {@link View#onTouchEvent(MotionEvent)}.
	 * @param motionEvent Motion events having taken place in an existing element of the UI.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent motionEvent) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(motionEvent);
		final int action = motionEvent.getAction();
		float x = motionEvent.getX();
		float y = motionEvent.getY();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE: // MOVE
			if (dragging) {
				// Positive when the finger moves left, which scrolls toward later pages. No
				// clamping here; computeCurrentPage clamps on release.
				final int xDiff = (int) (downX - x);
				final int yDiff = (int) (downY - y);
				if (Math.abs(xDiff) > Math.abs(yDiff)) {
					downX = x;
					downY = y;
					final int offset = getScrollX();
					scrollTo(offset + xDiff, 0);
					if (edgeListener != null) {
						// No edge callback is issued here.
						if (xDiff + offset > edgeOffset) {

						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL: // CANCEL
			dragging = false;
			scrollToPage(computeCurrentPage());
			break;

		case MotionEvent.ACTION_DOWN: // DOWN
			// Without an ongoing drag the event goes to the default View handling.
			if (!dragging) {
				return super.onTouchEvent(motionEvent);
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = motionEvent.getX();
			downY = motionEvent.getY();
			lastX = downX;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Units of 1000 give pixels per second, capped at maxFlingVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final int velocityX = (int) velocityTracker.getXVelocity();
				final int velocityY = (int) velocityTracker.getYVelocity();
				upX = motionEvent.getX();
				// A fast, mostly horizontal release moves one page. The direction comes from the
				// down point (lastX) versus the up point: finger moved left means next page.
				if (Math.abs(velocityX) > minFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
					if (lastX > upX) {
						scrollToPage(currentPage + 1);
					} else if (lastX < upX) {
						scrollToPage(currentPage - 1);
					} else {
						scrollToPage(currentPage);
					}
				} else {
					scrollToPage(computeCurrentPage());
				}
			} else {
				// Without a drag, settle on the nearest page.
				scrollToPage(computeCurrentPage());
			}
			dragging = false;
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;

		default:
			break;
		}
		return true;

	}
}
