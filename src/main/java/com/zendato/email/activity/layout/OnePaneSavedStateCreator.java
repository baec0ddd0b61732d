package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of OnePaneLayout from a parcel.
 */
final class OnePaneSavedStateCreator implements Parcelable.Creator<OnePaneLayout$SavedState> {

	@Override
	public OnePaneLayout$SavedState createFromParcel(Parcel in) {
		return new OnePaneLayout$SavedState(in);
	}

	@Override
	public OnePaneLayout$SavedState[] newArray(int size) {
		return new OnePaneLayout$SavedState[size];
	}
}
