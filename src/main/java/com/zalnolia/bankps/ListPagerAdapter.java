/*
 * Serves a fixed list of prebuilt views as ViewPager pages: instantiateItem adds the page's view
 * to the container and returns that same view, and destroyItem removes it.
 */
package com.zalnolia.bankps;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the main menu's ViewPager, one prebuilt view per page.
 */
class ListPagerAdapter extends PagerAdapter {
	private final List<View> views_;

	ListPagerAdapter(List<View> views) {
		views_ = views;
	}

	@Override
	public int getCount() {
		return views_.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key object, so
		// identity comparison matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views_.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
