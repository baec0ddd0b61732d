/*
 * Parcelable holding an account, a mailbox and, for a list over several mailboxes, their keys.
 * mailboxKeys is null for a single mailbox. writeLongArray records a null array as length -1, and
 * createLongArray returns null for it, so null survives the round trip.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of a message list: the account, the mailbox, and the mailboxes of a list over several.
 */
public final class BundleMessageList implements Parcelable {

	public final long accountKey;
	public final long mailboxKey;
	public final long[] mailboxKeys;

	public BundleMessageList(long accountKey, long mailboxKey) {
		this.accountKey = accountKey;
		this.mailboxKey = mailboxKey;
		// The two-argument form builds a single-mailbox list.
		this.mailboxKeys = null;
	}

	public BundleMessageList(long accountKey, long mailboxKey, long[] mailboxKeys) {
		this.accountKey = accountKey;
		this.mailboxKey = mailboxKey;
		// The array is stored as given, not copied, so later changes by the caller show through.
		this.mailboxKeys = mailboxKeys;
	}

	BundleMessageList(Parcel in) {
		accountKey = in.readLong();
		mailboxKey = in.readLong();
		// The read order must match writeToParcel: account, mailbox, then the array.
		mailboxKeys = in.createLongArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(accountKey);
		dest.writeLong(mailboxKey);
		// A null array is written as a length marker only.
		dest.writeLongArray(mailboxKeys);
	}

	public static final Parcelable.Creator<BundleMessageList> CREATOR = new Parcelable.Creator<BundleMessageList>() {
		@Override
		public BundleMessageList createFromParcel(Parcel in) {
			return new BundleMessageList(in);
		}

		@Override
		public BundleMessageList[] newArray(int size) {
			return new BundleMessageList[size];
		}
	};
}
