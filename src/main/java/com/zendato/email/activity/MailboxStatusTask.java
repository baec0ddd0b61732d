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
		if(mailboxKey > 0) {
			mailboxes = mailboxesOf(new long[] { mailboxKey });
		}
		else if(mailboxKey == -8L) {
			mailboxes = mailboxesOf(fragment.mailboxKeys);
		}
		else {
			mailboxes = mailboxesOfType(fragment, accounts, fragment.mailboxType);
		}
		unread = unreadCountOf(fragment, mailboxes);
		return mailboxes;
	}

	/** The mailboxes of the keys that still exist; none for null keys. */
	static MailboxRecord[] mailboxesOf(long[] keys) {
		ArrayList list = new ArrayList();
		if(keys != null) {
			for(long key : keys) {
				MailboxRecord mailbox = MailboxRecord.findById(key);
				if(mailbox != null) {
					list.add(mailbox);
				}
			}
		}
		return (MailboxRecord[]) list.toArray(new MailboxRecord[list.size()]);
	}

	/** The mailboxes of one type in each of the accounts. */
	static MailboxRecord[] mailboxesOfType(MailMessageListFragment fragment, Account[] accounts, int type) {
		ArrayList list = new ArrayList();
		for(Account account : accounts) {
			for(Long key : fragment.accountCache.getFolderIdsOfType(account.getId(), type)) {
				MailboxRecord mailbox = MailboxRecord.findById(key.longValue());
				if(mailbox != null) {
					list.add(mailbox);
				}
			}
		}
		return (MailboxRecord[]) list.toArray(new MailboxRecord[list.size()]);
	}

	static int unreadCountOf(MailMessageListFragment fragment, MailboxRecord[] mailboxes) {
		int count = 0;
		for(MailboxRecord mailbox : mailboxes) {
			count += fragment.accountCache.getUnreadCount(mailbox.getId());
		}
		return count;
	}

	@Override
	protected final void onResult(Object result) {
		fragment.accounts = accounts;
		fragment.mailboxes = mailboxes;
		fragment.listedKeys.clear();
		for(MailboxRecord mailbox : mailboxes) {
			fragment.listedKeys.add(Long.valueOf(mailbox.getId()));
		}
		if(fragment.titleBar != null) {
			fragment.titleBar.setText(MailMessageListFragment.formatCountLabel(fragment.title, unread));
		}
		fragment.updateFooterCount(mailboxKey);
	}
}
