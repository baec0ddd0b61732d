/*
 * Carries the current ringtone path and the ringtone type through a Parcel. writeToParcel writes
 * the path, then the type, and the Parcel constructor reads them back in that same order, so both
 * must change together.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the ringtone picker: the current ringtone and the ringtone type.
 */
public final class BundleRingTone implements Parcelable {

	public final String path;
	public final int type;

	public BundleRingTone(String path, int type) {
		this.path = path;
		this.type = type;
	}

	BundleRingTone(Parcel in) {
		// path may be null, since Parcel writes and reads a null string as null.
		path = in.readString();
		type = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<BundleRingTone> CREATOR = new Parcelable.Creator<BundleRingTone>() {
		@Override
		public BundleRingTone createFromParcel(Parcel in) {
			return new BundleRingTone(in);
		}

		@Override
		public BundleRingTone[] newArray(int size) {
			return new BundleRingTone[size];
		}
	};
}
