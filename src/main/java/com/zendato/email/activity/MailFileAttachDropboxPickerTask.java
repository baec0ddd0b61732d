package com.zendato.email.activity;

/**
 * Opens the cloud storage chooser; the result comes back with request code 14.
 */
final class MailFileAttachDropboxPickerTask implements Runnable {

	final MailFileAttachFolderListener owner;

	MailFileAttachDropboxPickerTask(MailFileAttachFolderListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.explore.cloudClient.a(owner.owner.explore, 14);
	}
}
