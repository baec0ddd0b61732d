/*
 * Scrolls listView2 to its last row.
 */
package com.zendato.email.activity;

final class MailFileAttachScrollBottomTask implements Runnable {
	final MailFileAttachClickListener owner;

	MailFileAttachScrollBottomTask(MailFileAttachClickListener clicklistener) {
		owner = clicklistener;
	}

	@Override
	public final void run() {
		// Example: 5 rows give index 4; with one row (index 0) or none, nothing is selected.
		int i = -1 + owner.explore.listView2.getAdapter().getCount();
		if (i > 0)
			owner.explore.listView2.setSelection(i);
	}
}
