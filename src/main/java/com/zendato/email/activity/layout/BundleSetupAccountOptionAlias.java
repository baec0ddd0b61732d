/*
 * Carries only the account id for the alias options, as one long in a Parcel. CREATOR rebuilds it
 * through the package-private Parcel constructor.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the alias options: the account.
 */
public final class BundleSetupAccountOptionAlias implements Parcelable {

	public final long accountId;

	public BundleSetupAccountOptionAlias(long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Reads back the single long written by writeToParcel.
	 */
	BundleSetupAccountOptionAlias(Parcel in) {
		accountId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountId);
	}

	public static final Parcelable.Creator<BundleSetupAccountOptionAlias> CREATOR = new Parcelable.Creator<BundleSetupAccountOptionAlias>() {
		@Override
		public BundleSetupAccountOptionAlias createFromParcel(Parcel in) {
			return new BundleSetupAccountOptionAlias(in);
		}

		@Override
		public BundleSetupAccountOptionAlias[] newArray(int size) {
			return new BundleSetupAccountOptionAlias[size];
		}
	};
}
