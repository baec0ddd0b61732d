/*
 * Parcelable holder for TwoPaneLayout's pane state. writeToParcel writes paneState after the
 * superclass data, and the Parcel constructor reads it back from that same position.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * A {@link android.os.Parcelable} representing the TwoPaneLayout's state.
 */
class TwoPaneSavedState extends View.BaseSavedState {
	/**
	 * Constructor called from {@link TwoPaneLayout#onSaveInstanceState()}
	 */
	TwoPaneSavedState(Parcelable superState) {
		super(superState);
	}

	TwoPaneSavedState(Parcel in) {
		super(in);
		paneState = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(paneState);
	}

	int paneState;

	public static final Parcelable.Creator CREATOR
		= new TwoPaneSavedStateCreator();
}
