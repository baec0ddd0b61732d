/*
 * Folder icons for the folder lists, added to the mailbox names of MailboxDisplayResources and
 * served from one shared instance.
 */
package com.zendato.email.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendato.email.R;

/**
 * MailboxDisplayResources with the folder icons of the folder lists.
 */
public final class FolderIconProvider extends MailboxDisplayResources {

	/**
	 * This is kept apart from the parent's own instance, so MailboxDisplayResources.getInstance
	 * and this getInstance give back different objects.
	 */
	private static FolderIconProvider instance;

	private FolderIconProvider(Context context) {
		super(context);
	}

	public static synchronized FolderIconProvider getInstance(Context context) {
		if (instance == null) {
			instance = new FolderIconProvider(context);
		}
		return instance;
	}

	public Drawable getFolderIcon(int type) {
		// Type 2, the outbox, gets its own icon; any other type gets the plain folder icon, even a
		// type with no name.
		return context.getResources().getDrawable(type == 2 ? R.drawable.ic_account_list_all_outbox : R.drawable.icon_folder);
	}

	public String getMailboxName(int type) {
		return getFolderName(type);
	}
}
