package com.zendato.email.util;

import android.content.Context;

import com.zendato.email.R;

/**
 * Display names of the special mailboxes by type: 0 inbox, 1 sent, 2 outbox, 3 drafts, 4 trash,
 * 5 junk. Other types have no name of their own.
 */
public class MailboxDisplayResources {

	private static final int[] NAMES = {
		R.string.mailbox_name_server_inbox, R.string.mailbox_name_server_sent,
		R.string.mailbox_name_server_outbox, R.string.mailbox_name_server_drafts,
		R.string.mailbox_name_server_trash, R.string.mailbox_name_server_junk
	};

	private static MailboxDisplayResources instance;

	protected final Context context;

	protected MailboxDisplayResources(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MailboxDisplayResources getInstance(Context context) {
		if (instance == null) {
			instance = new MailboxDisplayResources(context);
		}
		return instance;
	}

	/** The name of a special mailbox type, or null for any other type. */
	public String getFolderName(int type) {
		return type >= 0 && type < NAMES.length ? context.getString(NAMES[type]) : null;
	}

	public String getMailboxTypeName(int type) {
		return getFolderName(type);
	}

	/** The special name for its type, else the mailbox's own name. */
	public String getMailboxName(int type, String displayName) {
		String name = getFolderName(type);
		return name != null ? name : displayName;
	}
}
