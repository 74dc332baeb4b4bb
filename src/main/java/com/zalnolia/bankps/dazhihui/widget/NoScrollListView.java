package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** Customized listView.
*
*/

public class NoScrollListView extends ListView {
	/**
	 * Takes the listView super's parameters.
	 * @param context
	 * The context parameters
	 * @param attributeSet
	 * The attributeSet parameters
	 */
	public NoScrollListView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
	}

		/**
		 * {@inheritDoc}.
		 */
		@Override
		public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			// A mode occupies the top two bits of a spec, so MAX_VALUE >> 2 is the largest size.
			// AT_MOST with it makes the list measure all rows at full height.
			final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

		}
	
}
