/*
 * Clears the explorer's drawerController when the shortcut popup is dismissed, so the field refers
 * to a popup only while it is open.
 */
package com.zendato.email.activity;

import com.zendato.email.view.OnDismissCallback;

/**
 * Forgets the explorer's shortcut popup once it closes.
 */
final class MailFileAttachMenuDismissListener implements OnDismissCallback {

	final MailFileAttachClickListener owner;

	MailFileAttachMenuDismissListener(MailFileAttachClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
		owner.explore.drawerController = null;
	}
}
