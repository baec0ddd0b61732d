/*
 * Scrolls listView2 back to its first row when the posted task runs.
 */
package com.zendato.email.activity;

final class MailFileAttachScrollTopTask implements Runnable {
	final MailFileAttachClickListener owner;

	MailFileAttachScrollTopTask(MailFileAttachClickListener clicklistener) {
		owner = clicklistener;
	}

	@Override
	public final void run() {
		owner.explore.listView2.setSelection(0);
	}
}
