package com.zendato.email.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A sender or recipient in MailMessageView: a tap starts a new mail to that address.
 */
final class AddressClickSpan extends ClickableSpan {
	final MailMessageView view;
	private final String address;

	AddressClickSpan(MailMessageView view, String name, String address) {
		this.view = view;
		this.address = address;
	}

	@Override
	public final void onClick(View widget) {
		MailMessageCompose.startMailTo(view, "mailto:" + address, view.accountId);
	}
}
