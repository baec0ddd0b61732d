/*
 * Deferred task posted from FolderPaneListener.onFolderOpen; it shows the last update for the
 * stored id, with the flag false, once the handler runs it.
 */
package com.zendato.email.activity;

final class FolderPaneRunnable implements Runnable {
	final FolderPaneListener owner;
    private final long messageId;

    FolderPaneRunnable(FolderPaneListener folderpanelistener, long l) {
    	owner = folderpanelistener;
        messageId = l;
    }

	@Override
	public final void run() {
		owner.activity.showLastUpdate(messageId, false);
	}
}
