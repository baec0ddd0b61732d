/*
 * Passes an account id, a selection flag, a position and a list of folders to the push folder
 * choice through a Parcel. The boolean is stored as an int, 1 or 0, and the raw list goes through
 * writeList, so its elements must be types that a Parcel can write.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Arguments of the push folder choice: the account, the selection state, the position and the folders.
 */
public final class BundleSetupAccountOptionFolder implements Parcelable {

	public final long accountId;
	public final boolean selected;
	public final int index;
	public final ArrayList folders;

	public BundleSetupAccountOptionFolder(long accountId, boolean selected, int index, ArrayList folders) {
		this.accountId = accountId;
		this.selected = selected;
		this.index = index;
		this.folders = folders;
	}

	BundleSetupAccountOptionFolder(Parcel in) {
		accountId = in.readLong();
		// Any nonzero int reads as true, matching the 1 or 0 written for selected.
		selected = in.readInt() != 0;
		index = in.readInt();
		// The list elements are rebuilt with this class's loader, so their classes must be
		// reachable from it.
		folders = in.readArrayList(BundleSetupAccountOptionFolder.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(index);
		dest.writeList(folders);
	}

	public static final Parcelable.Creator<BundleSetupAccountOptionFolder> CREATOR = new Parcelable.Creator<BundleSetupAccountOptionFolder>() {
		@Override
		public BundleSetupAccountOptionFolder createFromParcel(Parcel in) {
			return new BundleSetupAccountOptionFolder(in);
		}

		@Override
		public BundleSetupAccountOptionFolder[] newArray(int size) {
			return new BundleSetupAccountOptionFolder[size];
		}
	};
}
