package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;

/**
 * Loads the accounts and mailboxes behind the message list fragment's view, with their unread
 * count: one folder for a single account, the folders of the view's type for a combined view, or
 * the given mailbox keys for -8. The title then shows the unread count.
 */
final class MailboxStatusTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long accountKey;
	private final long mailboxKey;
	private Account[] accounts;
	private MailboxRecord[] mailboxes;
	private int unread;

	MailboxStatusTask(MailMessageListFragment fragment, TaskExecutor executor, long accountKey, long mailboxKey) {
		super(executor);
		this.fragment = fragment;
		this.accountKey = accountKey;
		this.mailboxKey = mailboxKey;
	}

	static Account[] loadAccounts(MailMessageListFragment fragment, long accountKey) {
		if(accountKey != -1L) {
			Account account = Account.findById(accountKey);
			return (account != null) ? new Account[] { account } : new Account[0];
		}
		Account[] accounts = fragment.accountCache.getAccounts();
		return (accounts != null) ? accounts : new Account[0];
	}

	@Override
	protected final Object runInBackground() {
		accounts = loadAccounts(fragment, accountKey);
		ArrayList list = new ArrayList();
		if(mailboxKey > 0) {
			MailboxRecord mailbox = MailboxRecord.findById(mailboxKey);
			if(mailbox != null) {
				list.add(mailbox);
			}
		}
		else if(mailboxKey == -8L) {
			if(fragment.mailboxKeys != null) {
				for(long key : fragment.mailboxKeys) {
					MailboxRecord mailbox = MailboxRecord.findById(key);
					if(mailbox != null) {
						list.add(mailbox);
					}
				}
			}
		}
		else {
			for(Account account : accounts) {
				for(Long key : fragment.accountCache.getFolderIdsOfType(account.getId(), fragment.mailboxType)) {
					MailboxRecord mailbox = MailboxRecord.findById(key.longValue());
					if(mailbox != null) {
						list.add(mailbox);
					}
				}
			}
		}
		mailboxes = (MailboxRecord[]) list.toArray(new MailboxRecord[list.size()]);
		unread = 0;
		for(MailboxRecord mailbox : mailboxes) {
			unread += fragment.accountCache.getUnreadCount(mailbox.getId());
		}
		return mailboxes;
	}

	@Override
	protected final void onResult(Object result) {
		fragment.searchLineView = accounts;
		fragment.searchList = mailboxes;
		fragment.footerView.clear();
		for(MailboxRecord mailbox : mailboxes) {
			fragment.footerView.add(Long.valueOf(mailbox.getId()));
		}
		if(fragment.titleBar != null) {
			fragment.titleBar.setText(MailMessageListFragment.formatCountLabel(fragment.title, unread));
		}
		fragment.updateFooterCount(mailboxKey);
	}
}
