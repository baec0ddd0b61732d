package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of OnePaneLayout from a parcel.
 */
final class OnePaneSavedStateCreator implements Parcelable.Creator<OnePaneSavedState> {

	@Override
	public OnePaneSavedState createFromParcel(Parcel in) {
		return new OnePaneSavedState(in);
	}

	@Override
	public OnePaneSavedState[] newArray(int size) {
		return new OnePaneSavedState[size];
	}
}
