/*
 * Carries the sticky list's pinned section index through view state saving, writing it after the
 * parent state and reading it back in the same order.
 */
package com.zalnolia.bankps.dazhihui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState
{
	int stickySection;

	SavedState(final Parcelable superState, final int stickySection)
	{
		super(superState);
		this.stickySection = stickySection;
	}

	private SavedState(final Parcel in)
	{
		super(in);
		stickySection = in.readInt();
	}

	/**
	 * Package-visible way to build from a Parcel; the byte argument only tells this overload apart
	 * from the private one.
	 */
	SavedState(final Parcel in, final byte ignored)
	{
		this(in);
	}

	@Override
	public String toString()
	{
		return "StickySectionListView.SavedState{" + "currentStickerSection=" + Integer.toString(stickySection)
			+ "}";
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		super.writeToParcel(out, flags);
		out.writeInt(stickySection);
	}

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
