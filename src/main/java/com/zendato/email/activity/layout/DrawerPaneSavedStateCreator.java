package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved pane state of DrawerPaneLayout from a parcel.
 */
final class DrawerPaneSavedStateCreator implements Parcelable.Creator<DrawerPaneSavedState> {

	@Override
	public DrawerPaneSavedState createFromParcel(Parcel in) {
		return new DrawerPaneSavedState(in);
	}

	@Override
	public DrawerPaneSavedState[] newArray(int size) {
		return new DrawerPaneSavedState[size];
	}
}
