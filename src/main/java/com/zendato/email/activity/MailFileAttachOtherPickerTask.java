package com.zendato.email.activity;

import android.content.Intent;

/**
 * Lets another app pick any file; the result comes back with request code 15.
 */
final class MailFileAttachOtherPickerTask implements Runnable {

	final MailFileAttachFolderListener owner;

	MailFileAttachOtherPickerTask(MailFileAttachFolderListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		owner.owner.explore.startActivityForResult(intent, 15);
	}
}
