/*
 * Parcelable that carries only an account id. writeToParcel and the Parcel constructor must handle
 * fields in the same order. CREATOR is the static field Android looks up to rebuild the object.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a folder list: the account whose folders it shows.
 */
public final class BundleFolderList implements Parcelable {

	public final long accountId;

	public BundleFolderList(long accountId) {
		this.accountId = accountId;
	}

	BundleFolderList(Parcel in) {
		accountId = in.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
	}

	public static final Parcelable.Creator<BundleFolderList> CREATOR = new Parcelable.Creator<BundleFolderList>() {
		@Override
		public BundleFolderList createFromParcel(Parcel in) {
			return new BundleFolderList(in);
		}

		@Override
		public BundleFolderList[] newArray(int size) {
			return new BundleFolderList[size];
		}
	};
}
