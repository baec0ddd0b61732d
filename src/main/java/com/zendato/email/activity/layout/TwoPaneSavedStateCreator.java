package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of TwoPaneLayout from a parcel.
 */
final class TwoPaneSavedStateCreator implements Parcelable.Creator<TwoPaneSavedState> {

	@Override
	public TwoPaneSavedState createFromParcel(Parcel in) {
		return new TwoPaneSavedState(in);
	}

	@Override
	public TwoPaneSavedState[] newArray(int size) {
		return new TwoPaneSavedState[size];
	}
}
