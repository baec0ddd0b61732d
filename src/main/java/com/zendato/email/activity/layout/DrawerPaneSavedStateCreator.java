package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of DrawerPaneLayout from a parcel.
 */
final class DrawerPaneSavedStateCreator implements Parcelable.Creator<DrawerPaneLayout$SavedState> {

	@Override
	public DrawerPaneLayout$SavedState createFromParcel(Parcel in) {
		return new DrawerPaneLayout$SavedState(in);
	}

	@Override
	public DrawerPaneLayout$SavedState[] newArray(int size) {
		return new DrawerPaneLayout$SavedState[size];
	}
}
