/*
 * Carries one mailbox search as a Parcelable; the parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.zendato.email.mail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server search of one mailbox: the text, where to look, and the page of hits wanted.
 */
public final class SearchParams implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SearchParamsCreator();

	public long mailboxId;
	public SearchField searchEntry;
	public String filter;
	public int offset;
	/**
	 * offset and limit stay 0 unless set after the public constructor.
	 */
	public int limit;

	public SearchParams(final long mailboxId, final SearchField searchEntry, final String filter) {
		this.mailboxId = mailboxId;
		this.searchEntry = searchEntry;
		this.filter = filter;
	}

	SearchParams(final Parcel in) {
		this.mailboxId = in.readLong();
		// The field travels as its ordinal, so SearchField's order must match on both ends; an
		// unknown ordinal throws ArrayIndexOutOfBoundsException.
		this.searchEntry = SearchField.values()[in.readInt()];
		this.filter = in.readString();
		this.offset = in.readInt();
		this.limit = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(mailboxId);
		dest.writeInt(searchEntry.ordinal());
		dest.writeString(filter);
		dest.writeInt(offset);
		dest.writeInt(limit);
	}

	@Override
	public String toString() {
		return "SearchParams[mailboxId=" + mailboxId + ", searchEntry=" + searchEntry + ", filter=" + filter
				+ ", offset=" + offset + ", limit=" + limit + "]";
	}
}
