/*
 * Parcelable.Creator that rebuilds SearchParams from a Parcel and allocates SearchParams arrays,
 * so that Android can unparcel SearchParams instances.
 */
package com.zendato.email.mail;

import android.os.Parcel;
import android.os.Parcelable;

/////////////////////////////////////////////////////////////////////////
// SearchParamsCreator
/////////////////////////////////////////////////////////////////////////
final class SearchParamsCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel in) {
		return new SearchParams(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new SearchParams[size];
	}
}
