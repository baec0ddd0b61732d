/*
 * runInBackground groups the selected items by account and calls deleteMessages once for each
 * account. onResult then clears the selection and reloads the list, but only when something was
 * deleted. GroupDeleteTask reuses the static deleteMessages.
 */
package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * Deletes the message list fragment's selection, account by account. A delete type other than 0
 * deletes completely; otherwise a POP account that never deletes from the server takes its own
 * path and every other account moves the messages to its trash.
 */
final class DeleteMessagesTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final int deleteType;

	DeleteMessagesTask(MailMessageListFragment fragment, TaskExecutor executor, int deleteType, byte unused) {
		super(executor);
		this.fragment = fragment;
		this.deleteType = deleteType;
	}

	/**
	 * A complete delete skips the account lookup. An account that is not found takes the trash
	 * route, as does any account that is not both POP and never-delete.
	 */
	static void deleteMessages(MailMessageListFragment fragment, long accountKey, List messageKeys, boolean complete) {
		if(complete) {
			fragment.controller.deleteMessagesComplete(accountKey, messageKeys);
			return;
		}
		EmailContent.Account account = MailMessageListFragment.getAccount(fragment, accountKey);
		if(account != null && account.isDeletePolicyNever() && account.isPop()) {
			fragment.controller.deleteNeverPolicyMessages(account, messageKeys);
		}
		else {
			fragment.controller.deleteMessages(accountKey, messageKeys);
		}
	}

	@Override
	protected final Object runInBackground() {
		// Example: the selections (account 1, message 10), (account 2, message 20) and (account 1,
		// message 11) give {1: [10, 11], 2: [20]}, so there are two controller calls. The order of
		// the accounts follows the HashMap and is not fixed.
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
			deleteMessages(fragment, accountKey.longValue(), byAccount.get(accountKey), deleteType != 0);
		}
		// An empty selection yields false, so onResult neither clears the selection nor refreshes
		// the list.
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
