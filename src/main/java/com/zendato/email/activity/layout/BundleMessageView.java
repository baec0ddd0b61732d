/*
 * Carries the id of the message to show through a Parcel, so it can travel in an Intent or a
 * Bundle and be rebuilt by CREATOR; the parcel holds only that one long.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a message view: the message shown.
 */
public final class BundleMessageView implements Parcelable {

	public final long messageId;

	public BundleMessageView(long messageId) {
		this.messageId = messageId;
	}

	/**
	 * Used by CREATOR; reads back the single long written by writeToParcel.
	 */
	BundleMessageView(Parcel in) {
		messageId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(messageId);
	}

	public static final Parcelable.Creator<BundleMessageView> CREATOR = new Parcelable.Creator<BundleMessageView>() {
		@Override
		public BundleMessageView createFromParcel(Parcel in) {
			return new BundleMessageView(in);
		}

		@Override
		public BundleMessageView[] newArray(int size) {
			return new BundleMessageView[size];
		}
	};
}
