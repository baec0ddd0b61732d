/*
 * Passes an account to the manual setup, together with whether it was unsaved when this bundle was
 * built and the account type. The account is nested as a Parcelable and read back with its own
 * class loader. The order account, flag, type is shared by writeToParcel and the Parcel
 * constructor.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendato.email.provider.EmailContent;

/**
 * Arguments of the manual setup: the account, whether it is new (not saved yet), and its type.
 */
public final class BundleSetupAccountManual implements Parcelable {

	public final EmailContent.Account account;
	public final boolean isNewAccount;
	public final int accountType;

	public BundleSetupAccountManual(EmailContent.Account account, int accountType) {
		this.account = account;
		// Fixed at construction, so saving the account afterwards leaves this flag true.
		this.isNewAccount = !account.isSaved();
		this.accountType = accountType;
	}

	BundleSetupAccountManual(Parcel in) {
		account = in.readParcelable(EmailContent.Account.class.getClassLoader());
		// Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
		isNewAccount = in.readInt() != 0;
		accountType = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(account, flags);
		dest.writeInt(isNewAccount ? 1 : 0);
		dest.writeInt(accountType);
	}

	public static final Parcelable.Creator<BundleSetupAccountManual> CREATOR = new Parcelable.Creator<BundleSetupAccountManual>() {
		@Override
		public BundleSetupAccountManual createFromParcel(Parcel in) {
			return new BundleSetupAccountManual(in);
		}

		@Override
		public BundleSetupAccountManual[] newArray(int size) {
			return new BundleSetupAccountManual[size];
		}
	};
}
