/*
 * Message part tied to a local store that carries a numeric uid, which toString prints as plain
 * decimal text.
 */
package com.zendato.email.mail.store;

import com.zendato.email.mail.MessageBody;
import com.zendato.email.mail.mime.MessagePart;

public final class LocalMessagePart extends MessagePart {

	final LocalStore store;
	/**
	 * -1 is only the field default, since the constructor always overwrites it.
	 */
	private long uid = -1;

	public LocalMessagePart(LocalStore store, MessageBody body, long uid) {
		super(body);
		this.store = store;
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "" + uid;
	}
}
