/*
 * Carries the current theme number to the theme picker as a single int in a Parcel, rebuilt on the
 * other side through CREATOR.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the theme picker: the current theme.
 */
public final class BundleTheme implements Parcelable {

	public final int theme;

	public BundleTheme(int theme) {
		this.theme = theme;
	}

	BundleTheme(Parcel in) {
		// Reads back the one int written by writeToParcel.
		theme = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(theme);
	}

	public static final Parcelable.Creator<BundleTheme> CREATOR = new Parcelable.Creator<BundleTheme>() {
		@Override
		public BundleTheme createFromParcel(Parcel in) {
			return new BundleTheme(in);
		}

		@Override
		public BundleTheme[] newArray(int size) {
			return new BundleTheme[size];
		}
	};
}
