package com.zalnolia.bankps.dazhihui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link SavedState} (the sticky section list's saved state) from a parcel.
 */
public class SavedStateCreator implements Parcelable.Creator<SavedState> {

    public SavedState createFromParcel(final Parcel in) {
        return new SavedState(in, (byte) 0);
    }

    public SavedState[] newArray(final int size) {
        return new SavedState[size];
    }
}
