/*
 * Passes an account and the position it was opened from to the account options through a Parcel.
 * The account is written as a nested Parcelable, then the position as an int, and the Parcel
 * constructor reads them in the same order.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.email.provider.EmailContent;

/**
 * Arguments of the account options: the account and the position it was opened from.
 */
public final class BundleSetupAccountOption implements Parcelable {

	public final EmailContent.Account account;
	public final int position;

	public BundleSetupAccountOption(EmailContent.Account account, int position) {
		this.account = account;
		this.position = position;
	}

	BundleSetupAccountOption(Parcel in) {
		// The class loader of Account lets the Parcel find the nested account's CREATOR.
		account = in.readParcelable(EmailContent.Account.class.getClassLoader());
		position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(account, flags);
		dest.writeInt(position);
	}

	public static final Parcelable.Creator<BundleSetupAccountOption> CREATOR = new Parcelable.Creator<BundleSetupAccountOption>() {
		@Override
		public BundleSetupAccountOption createFromParcel(Parcel in) {
			return new BundleSetupAccountOption(in);
		}

		@Override
		public BundleSetupAccountOption[] newArray(int size) {
			return new BundleSetupAccountOption[size];
		}
	};
}
