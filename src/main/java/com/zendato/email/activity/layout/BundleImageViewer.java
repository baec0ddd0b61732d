/*
 * Parcelable pair of message and attachment ids. Both fields are longs, so writing and reading
 * them in different orders would swap them without any error.
 */
package com.zendato.email.activity.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments of the image viewer: the message and its image attachment.
 */
public final class BundleImageViewer implements Parcelable {

	public final long messageId;
	public final long attachmentId;

	public BundleImageViewer(long messageId, long attachmentId) {
		this.messageId = messageId;
		this.attachmentId = attachmentId;
	}

	BundleImageViewer(Parcel in) {
		// The read order must match writeToParcel: message id first, then attachment id.
		messageId = in.readLong();
		attachmentId = in.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(messageId);
		dest.writeLong(attachmentId);
	}

	public static final Parcelable.Creator<BundleImageViewer> CREATOR = new Parcelable.Creator<BundleImageViewer>() {
		@Override
		public BundleImageViewer createFromParcel(Parcel in) {
			return new BundleImageViewer(in);
		}

		@Override
		public BundleImageViewer[] newArray(int size) {
			return new BundleImageViewer[size];
		}
	};
}
