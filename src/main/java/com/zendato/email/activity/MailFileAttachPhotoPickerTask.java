package com.zendato.email.activity;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the gallery to pick a picture; the result comes back with request code 13.
 */
final class MailFileAttachPhotoPickerTask implements Runnable {

	final MailFileAttachFolderListener owner;

	MailFileAttachPhotoPickerTask(MailFileAttachFolderListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		owner.owner.explore.startActivityForResult(intent, 13);
	}
}
