package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of TwoPaneLayout from a parcel.
 */
final class TwoPaneSavedStateCreator implements Parcelable.Creator<TwoPaneLayout$SavedState> {

	@Override
	public TwoPaneLayout$SavedState createFromParcel(Parcel in) {
		return new TwoPaneLayout$SavedState(in);
	}

	@Override
	public TwoPaneLayout$SavedState[] newArray(int size) {
		return new TwoPaneLayout$SavedState[size];
	}
}
