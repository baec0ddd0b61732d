package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Drops the fragment's actionMenu reference when the long-press menu closes, or MailMessageView's
 * options popup when it closes.
 */
final class MenuDismissListener implements ActionCallback {
	final MessageMenuLongClickListener parent;

	final MailMessageView view;

	MenuDismissListener(MessageMenuLongClickListener messageMenuLongClickListener) {
		// Assign the value as the package-scoped variable
		this.parent = messageMenuLongClickListener;
		this.view = null;
	}

	MenuDismissListener(MailMessageView view) {
		this.parent = null;
		this.view = view;
	}

	@Override
	public void onDismiss() {
		if (view != null) {
			view.optionsMenu = null;
			return;
		}
		parent.fragment.actionMenu = null;
	}
}
