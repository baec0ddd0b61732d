/*
 * Passes the account id, the current folder id and the folder type to the folder choice through a
 * Parcel. The fields go in as two longs, then an int, and the Parcel constructor must read them
 * back in exactly that order. Swapping the reads of accountId and folderId would raise no error
 * but would silently exchange the two values, since both are longs.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the folder choice: the account, the current folder and the folder type.
 */
public final class BundleSetupAccountChangeFolder implements Parcelable {

	public final long accountId;
	public final long folderId;
	public final int folderType;

	public BundleSetupAccountChangeFolder(long accountId, long folderId, int folderType) {
		this.accountId = accountId;
		this.folderId = folderId;
		this.folderType = folderType;
	}

	BundleSetupAccountChangeFolder(Parcel in) {
		accountId = in.readLong();
		folderId = in.readLong();
		folderType = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
		dest.writeLong(folderId);
		dest.writeInt(folderType);
	}

	public static final Parcelable.Creator<BundleSetupAccountChangeFolder> CREATOR = new Parcelable.Creator<BundleSetupAccountChangeFolder>() {
		@Override
		public BundleSetupAccountChangeFolder createFromParcel(Parcel in) {
			return new BundleSetupAccountChangeFolder(in);
		}

		@Override
		public BundleSetupAccountChangeFolder[] newArray(int size) {
			return new BundleSetupAccountChangeFolder[size];
		}
	};
}
