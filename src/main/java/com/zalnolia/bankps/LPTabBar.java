/*
 * Builds a vertical tab bar. Its top is a horizontal strip (llH_) that holds one tab view at a
 * time, and below it is a content panel (llV_) that holds the page's components. The constructor
 * casts the context to BaseView. For a BOCMainView it adds the panel directly; otherwise it wraps
 * the panel in a ScrollView. Most content changes are posted with runOnUiThread and read llV_ when
 * they run, not when they are called. replaceContentView and removeAllContentChild reassign llV_.
 * The nested ContentLayout moulds each Component and adds its getLPView() instead of the component
 * itself.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 
 * Tab标签页
 */
public class LPTabBar extends LinearLayout {
	/**
	 * The context cast to BaseView. A context of any other type makes the constructor throw
	 * ClassCastException.
	 */
	BaseView bv_;

	int totalWidth_;// 手机宽度
	/** tab页上内容填充区 **/
	ContentLayout llV_;

	ComponentListener listener_;
	/** tab按钮 **/
	ImageView iv_;
	/** 点击上下按钮后下方显示tab条目的列表 **/
	LPTab tab_;
	/** 标签页左右滚动条 **/
	LinearLayout llH_;
	int xDown_, x_, lengthBitmap_;
	boolean focus_ = false;
	boolean hasBorder_ = false;
	/** 标签页上内容填充区上的滚动条 **/
	protected ScrollView scrollDown_;// 页面下方的滚动条
	int tabSize_;

	/** tab页底边框的颜色 **/
	private int borderColor_;
	/** tab页背景颜色 **/
	private int bgColor_;
	/** tab条目字颜色 **/
	int textColor_;
	/** 当前拖滑的Tab长度 **/
	private int currentTabWidth_;
	/** tableview 带箭头一半的高度 **/
	private int arrowDiameter_;
	private int focusTextColor_;

	/** 每个标签距离左右的边距 **/
	private final int TAB_BITMAP_MARGIN = 5;
	/** 上方文字6以下的高度 **/
	private final int TAB_TEXT_ABOVE_MARGIN = 2;
	/** 底部文字距离副标题间的距离 **/
	private final int TAB_TEXT_BELOW_MARGIN = 2;
	/** 底部其他距离底部的距离 **/
	private final int TAB_BOTTOM_MARGIN = 1;
	/** 标签页滚动条高度 **/
	private final int TAB_SCROLLBAR_HEIGHT = 5;
	/** tab底边高度 **/
	private final int TAB_BOTTOM_HEIGHT = 3;
	private boolean isImgUnit_;

	/**
	 * Instantiates a new lP tab bar.
	 * 
	 * @param context
	 *            the context
	 */
	public LPTabBar(Context context) {
		super(context);
		bv_ = (BaseView) context;
		// Every constructor argument is null. clickArrows toggles this tab's visibility, and
		// setComponentLister and reculculateMaxUnitNum delegate to it.
		tab_ = new LPTab(context, null, null, null, null, null, null, null);
		llH_ = new LinearLayout(context);
		llH_.setOrientation(VERTICAL);
		llH_.setGravity(Gravity.CENTER_HORIZONTAL);
		// The strip is as wide as the screen and only as tall as its content.
		llH_.setLayoutParams(new LinearLayout.LayoutParams(
				LPUtils.screenWidth_, ViewGroup.LayoutParams.WRAP_CONTENT));
		llH_.setHorizontalScrollBarEnabled(true);
		addView(llH_);
		llV_ = createContentLayout(context);
		// Without a scroll view, scrollDown_ stays null, so any code that touches it must handle
		// that case.
		if (bv_ instanceof BOCMainView) {
			addView(llV_);
		} else {
			scrollDown_ = new ScrollView(context);
			// Fill-viewport stretches the content to at least the visible height, so its
			// FILL_PARENT size covers the area below the strip.
			scrollDown_.setFillViewport(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lp.bottomMargin = 10;
			scrollDown_.setLayoutParams(lp);

			addView(scrollDown_);
			scrollDown_.addView(llV_);

		}
		// Default colours are a black background and a white border. Both are only stored in
		// fields.
		setBgColor(Color.BLACK);
		setBorderColor(Color.WHITE);
	}

	/**
	 * Passes this bar and the hosting BaseView to listener_, then invalidates the content panel so
	 * it redraws after the change.
	 */
	public void changeTab() {

		listener_.componentAction(this, (BaseView) getContext());
		llV_.invalidate();

	}

	/**
	 * 设置每个标签的背景颜色．．．
	 * 
	 * @param bgColor
	 *            底部的颜色值
	 */
	void setBgColor(int bgColor) {
		bgColor_ = bgColor;
	}

	/**
	 * 设定标签页底边框颜色．．．．
	 * 
	 * @param borderColor
	 *            the border color
	 */
	void setBorderColor(int borderColor) {
		borderColor_ = borderColor;
	}

	public String getContentText() {
		return null;
	}

	public void setContentText(String str) {
	}

	public void replaceContentView(final ContentLayout neoLayout) {
		if (neoLayout != null)
			try {
				// The swap runs later on the UI thread, so llV_ keeps pointing at the old layout
				// until the runnable runs; a null neoLayout is ignored. A BOCMainView has no
				// scroll view, so there llV_ is swapped in this bar itself.
				bv_.runOnUiThread(new Runnable() {
					public void run() {
						ViewGroup holder = scrollDown_ != null ? scrollDown_ : LPTabBar.this;
						if (scrollDown_ != null) scrollDown_.removeAllViews(); else removeView(llV_);
						neoLayout.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						// A transparent background lets whatever lies behind the panel show
						// through.
						neoLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.addView(neoLayout);
						// Resets the scroll position so the new page starts at its top and not at
						// the old offset.
						holder.scrollTo(0, 0);
						llV_ = neoLayout;
					}
				});
			} catch (Exception e) {
				LPUtils.printException(e);
			}

	}

	/**
	 * 设置组建监听器
	 * 
	 * @param bocDtCtl
	 */
	public void setComponentLister(BOCDetailController bocDtCtl) {
		// The controller is handed straight to tab_; this bar keeps no reference to it.
		tab_.setComponentLister(bocDtCtl);

	}

	/**
	 * 点上下按钮. 显示标签页
	 * 
	 * @param bv
	 *            the bv
	 */
	protected void clickArrows(BaseView bv) {
		// isShown() is false when any ancestor is hidden, so a tab under a hidden parent counts as
		// hidden and is made visible. The status bar is always toggled in step with the tab list.
		LPStatusBar lpsb = bv.statusBar_;
		if (tab_.isShown()) {
			tab_.setVisibility(View.GONE);
			lpsb.setVisibility(View.GONE);
		} else {
			tab_.setVisibility(View.VISIBLE);
			tab_.requestFocus();
			lpsb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新计算每个标签页最多能容纳的标签项数
	 */
	public void reculculateMaxUnitNum() {
		tab_.reculculateMaxUnitNum();
	}

	public ContentLayout getContentLayout() {
		return llV_;
	}

	/**
	 * Static, so callers can build a fresh panel. The context must be a BaseView, because the
	 * ContentLayout constructor casts it.
	 */
	public static ContentLayout createContentLayout(Context context) {
		ContentLayout llV = new ContentLayout(context);
		llV.setOrientation(LinearLayout.VERTICAL);
		llV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		llV.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		return llV;
	}

	/**
	 * Reads immediately, so children still waiting in a runOnUiThread post are not counted yet. A
	 * null llV_ gives 0.
	 */
	public int getContentChildCount() {
		int count = 0;
		try {
			count = llV_.getChildCount();
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * Gives null for an index out of range or a null llV_.
	 */
	public View getContentChild(int index) {
		View child = null;
		try {
			child = llV_.getChildAt(index);
		} catch (Exception e) {
		}
		return child;
	}

	/**
	 * The index is resolved only when the runnable runs. The try covers only the posting, so a bad
	 * index throws on the UI thread.
	 */
	public void removeContentChild(final int index) {
		try {
			bv_.runOnUiThread(new Runnable() {
				public void run() {
					llV_.removeViewAt(index);
				}
			});
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * Each call empties the strip first, so after it the strip holds only the given view.
	 */
	void addTab(BaseView bv, final View view) {
		bv.runOnUiThread(new Runnable() {
			public void run() {
				llH_.removeAllViews();
				llH_.addView(view);
			}
		});
	}

	public void addContentChild(View v) {
		appendChild(v, -1);
	}

	public void addContentChild(View v, int index) {
		appendChild(v, index);
	}

	/**
	 * A negative index appends at the end. llV_ is checked for null now, but the runnable uses
	 * whatever llV_ is when it runs. At an index a component is moulded and put in as its
	 * getLPView(), as ContentLayout.addView does at the end; a wrapper whose getLPView() is null
	 * goes in as itself.
	 */
	private void appendChild(final View view, final int index) {
		if (llV_ != null)
			bv_.runOnUiThread(new Runnable() {
				public void run() {
					if (index < 0) {
						// This goes through ContentLayout.addView, which moulds components and
						// posts the actual add once more.
						llV_.addView(view);
					} else if (view instanceof Component && ((Component) view).getLPView() != null) {
						((Component) view).mould();
						BaseView.setComponentTopMargin((Component) view);
						llV_.addView(((Component) view).getLPView(), index);
					} else {
						llV_.addView(view, index);
					}
				}
			});
	}

	public void removeAllContentChild() {
		try {
			bv_.runOnUiThread(new Runnable() {
				public void run() {
					// When the panel is the BaseView's jpcx_, it is not cleared. A new panel
					// replaces it in the scroll view, so jpcx_ keeps its children.
					if (llV_ == bv_.jpcx_) {
						scrollDown_.removeAllViews();
						llV_ = createContentLayout(bv_);
						scrollDown_.addView(llV_);
					} else {
						// Resources are released before the children are removed, while the views
						// are still reachable from both layouts.
						LPUtils.releaseResource(llV_);
						LPUtils.releaseResource(llH_);
						llV_.removeAllViews();
						llH_.removeAllViews();
					}
				}
			});
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	public void setContentLayoutGravity() {
		try {
			llV_.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
	}

	/**
	 * Gives -1 when the view is not a child or llV_ is null.
	 */
	public int indexOfContentChild(View v) {
		int index = -1;
		try {
			index = llV_.indexOfChild(v);
		} catch (Exception e) {
		}
		return index;
	}

	/**
	 * 放所有组建的地方
	 * 
	 */
	public static class ContentLayout extends LinearLayout implements LPPanel {
		public String name_;
		private int height_;
		/** 该表对应的数据对象Table **/
		public LPTable parentTable_;
		BaseView bv_;

		public ContentLayout(Context context) {
			super(context);
			bv_ = (BaseView) context;
		}

		@Override
		public void addView(final View child) {
			try {
				if (child instanceof Component) {
					final Component c = (Component) child;
					// Moulding runs at once on the calling thread, so the component's layout and
					// size are ready before its view is posted. Any exception, from mould or from
					// posting, is logged and the child is not added.
					c.mould();

					BaseView.setComponentTopMargin(c);
					bv_.runOnUiThread(new Runnable() {
						public void run() {
							ContentLayout.super.addView(c.getLPView());
						}
					});

				} else {
					bv_.runOnUiThread(new Runnable() {
						public void run() {
							ContentLayout.super.addView(child);
						}
					});

				}
			} catch (Exception e) {
				LPUtils.printException(e);
			}
		}

		public void addChild(Component cmp) {
		}

		@Override
		public Component child(int index) {
			return null;
		}

		@Override
		public int childrenAmount() {
			return 0;
		}

		@Override
		public void loadAllChildren() {
		}

		@Override
		public void cleanText() {

		}

		@Override
		public String getContentText() {
			return null;
		}

		@Override
		public View getLPView() {
			return null;
		}

		@Override
		public void mould() {

		}

		@Override
		public void setContentText(String str) {
		}

		@Override
		public void setCssStyle(CssStyle style) {

		}

		@Override
		public void setLPHeidht(int height) {

		}

		@Override
		public void setLPWidth(int width) {

		}

		@Override
		public void shrinkWidth() {

		}

		@Override
		public int getLPHeight() {
			return height_;
		}

		@Override
		public void removeChild(Component cmp) {
		}

		@Override
		public int getLPWidth() {
			return 0;
		}

		@Override
		public void setInTable(boolean status) {
		}

		@Override
		public boolean isInTable() {
			return false;
		}

		@Override
		public CssStyle getCssStyle() {
			return null;
		}

		@Override
		public void releaseResource(View view) {

		}

		@Override
		public void setForm(LPFormLayout lpfl) {

		}

		@Override
		public LPFormLayout getForm() {
			return null;
		}

		@Override
		public void setEncrypt(String encrypt) {

		}
	}

}
