/*
 * Builds and shows a modal dialog that lists radio options and labels, and filters the radio
 * options as the user types. getInstance keeps one shared instance but rebuilds its layouts and
 * dialog from the given components on every call. The autocomplete field among those components is
 * given this instance, and static doSearch refills the radio column llr_ from views_.
 * releaseResource clears the component list, drops the layouts and both static references, so the
 * next getInstance starts from a new object.
 */
package com.zalnolia.bankps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class BOCSearchView {

	static BOCSearchView BOCSV;

	static LPSelect LPS;

	ArrayAdapter arrayAdapter_;

	ListView listView_;

	/**
	 * init runs on every call, not only the first, so each call replaces views_ and shows a new
	 * dialog.
	 */
	public static BOCSearchView getInstance(Context ctx, ArrayList<Component> views) {
		if (BOCSV == null) {
			BOCSV = new BOCSearchView();
		}
		BOCSV.init(ctx, views);
		return BOCSV;
	}

	LPAlertDialog ad_;

	ScrollView sc_;

	searchLinearLayout ll_;

	LinearLayout llr_;

	LPAutoCompleteTextView autoText_;

	ArrayList<Component> views_;

	String[] text_;

	private void init(Context ctx, ArrayList<Component> views) {
		// Because ad_ is reset here, the later null check always creates a new dialog for this
		// call.
		ad_ = null;
		views_ = views;
		if (sc_ == null) {
			sc_ = new ScrollView(ctx);
		}
		if (ll_ == null) {
			ll_ = new searchLinearLayout(ctx);
		}
		ll_.setOrientation(LinearLayout.VERTICAL);
		if (llr_ == null) {
			llr_ = new LinearLayout(ctx);
		}
		llr_.setOrientation(LinearLayout.VERTICAL);
		// The containers are reused between calls, so their old children must be detached first;
		// re-adding a view that still has a parent throws IllegalStateException.
		sc_.removeAllViews();
		ll_.removeAllViews();
		llr_.removeAllViews();
		TextView tv = new TextView(ctx);
		tv.setText(ctx.getString(R.string.awokeText));
		tv.setTextColor(LPSelect.textColor_);
		ll_.addView(tv);
		for (int i = 0; i < views.size(); i++) {
			View view = null;
			// A component that is not a View fails the cast; the exception is swallowed and the
			// entry is skipped.
			try {
				view = (View) views.get(i);
			} catch (Exception e) {
			}
			if (view != null) {
				// The autocomplete field goes in the top layout, radios and labels go in the
				// scrollable column, and any other view type is ignored.
				if (view instanceof LPAutoCompleteTextView) {
					ll_.addView(view);
					autoText_ = (LPAutoCompleteTextView) view;
					autoText_.setSearchView(this);
				} else if (view instanceof LPRadio) {
					LPRadio lpr = (LPRadio) view;
					lpr.setTextColor(LPSelect.textColor_);
					llr_.addView(lpr);
				} else if (view instanceof LPLabel) {
					LPLabel label = (LPLabel) view;
					label.setTextColor(LPSelect.textColor_);
					llr_.addView(view);
				}
			}
		}
		sc_.addView(llr_);
		ll_.addView(sc_);
		// ll_ may still sit in the previous dialog's content; detaching it lets it become this
		// dialog's content.
		ViewGroup vg = (ViewGroup) ll_.getParent();
		if (vg != null) {
			vg.removeAllViews();
		}
		if (ad_ == null) {
			ad_ = new LPAlertDialog(ctx, R.style.alertdialog);
		}
		ad_.setContentView(ll_);
		ad_.show();
	}

	/**
	 * Rebuilds the column with only the radios whose attrSearchkey_ contains text as a substring,
	 * so labels disappear once a search runs. An empty text matches every radio that has a key,
	 * because indexOf("") is 0. Nothing happens before getInstance or after releaseResource.
	 */
	protected static void doSearch(String text) {
		if (BOCSV != null && BOCSV.llr_ != null) {
			BOCSV.llr_.removeAllViews();
			for (int j = 0; j < BOCSV.views_.size(); j++) {
				View viewR = null;
				try {
					viewR = (View) BOCSV.views_.get(j);
				} catch (Exception e) {
				}
				if (viewR instanceof LPRadio) {
					LPRadio lpr = (LPRadio) viewR;
					String searchKey = lpr.attrSearchkey_;
					if (searchKey != null) {
						if (searchKey.indexOf(text) != -1) {
							BOCSV.llr_.addView(lpr);
							BOCSV.llr_.invalidate();
						}
					}
				}
			}
			// If no radio matches, ten blank TextViews are added, built on
			// ConfigManager.currentView_ as their Context.
			if (BOCSV.llr_.getChildCount() == 0) {
				for (int i = 0; i < 10; i++) {
					BOCSV.llr_.addView(new TextView(ConfigManager.currentView_));
				}
				BOCSV.llr_.invalidate();
			}

		} else {
			return;
		}
	}

	public void setSelectView(LPSelect lps) {
		LPS = lps;
	}

	/**
	 * views_ is the same list object the caller passed in, so clearing it empties the caller's
	 * list too.
	 */
	public void releaseResource() {
		if (views_ != null) {
			views_.clear();
		}
		if (ll_ != null) {
			ll_.removeAllViews();
			ll_ = null;
		}
		if (llr_ != null) {
			llr_.removeAllViews();
			llr_ = null;
		}
		if (LPS != null) {
			LPS = null;
		}
		BOCSV = null;
	}

	/**
	 * Paints a vertical gradient from LPSelect.bgColor_ at the top to white at the bottom under
	 * its children. Setting a background in the constructor also makes the ViewGroup run onDraw at
	 * all.
	 */
	final static class searchLinearLayout extends LinearLayout {

		public searchLinearLayout(Context ctx) {
			super(ctx);
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float height = getHeight();
			Shader shader = new LinearGradient(0, 0, 0, height, new int[] { LPSelect.bgColor_,
					Color.WHITE }, null, Shader.TileMode.CLAMP);
			Paint p = new Paint();
			p.setShader(shader);
			p.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), p);
			super.onDraw(canvas);
		}

	}

}
