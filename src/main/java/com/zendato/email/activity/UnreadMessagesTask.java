/*
 * Applies one read flag to every item in the fragment's selection: the background step groups
 * message keys by account and makes one controller call per account, and the result step clears
 * the selection and refreshes the list only when something was sent.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Marks the message list fragment's selection read or unread, account by account.
 */
final class UnreadMessagesTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final boolean read;

	UnreadMessagesTask(MailMessageListFragment fragment, TaskExecutor executor, boolean read) {
		super(executor);
		this.fragment = fragment;
		this.read = read;
	}

	@Override
	protected final Object runInBackground() {
		// For items (account 1, message 5), (1, 7) and (2, 9) the map becomes {1: [5, 7], 2: [9]},
		// giving two setMessagesRead calls.
		HashMap<Long, ArrayList<Long>> byAccount = new HashMap<Long, ArrayList<Long>>();
		Enumeration items = fragment.selectedMap.elements();
		while(items.hasMoreElements()) {
			SelectedItem item = (SelectedItem) items.nextElement();
			ArrayList<Long> keys = byAccount.get(item.accountKey);
			if(keys == null) {
				keys = new ArrayList<Long>();
				byAccount.put(item.accountKey, keys);
			}
			keys.add(item.messageKey);
		}
		for(Long accountKey : byAccount.keySet()) {
			fragment.controller.setMessagesRead(accountKey.longValue(), com.zendato.email.util.EmailUtility.toLongArray(byAccount.get(accountKey)), read);
		}
		// True only when at least one account group existed; an empty selection makes no calls and
		// leaves the selection and list untouched.
		return Boolean.valueOf(!byAccount.isEmpty());
	}

	@Override
	protected final void onResult(Object result) {
		if(((Boolean) result).booleanValue()) {
			fragment.clearSelection();
			MailMessageListFragment.refreshList(fragment);
		}
	}
}
