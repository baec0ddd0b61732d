package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/**
 * Pull-to-refresh of the message list fragment: asks the controller to synchronize each mailbox
 * of the view whose last sync is older than the given interval. The results arrive through the
 * fragment's controller listeners; when nothing was queued the spinner stops here.
 */
final class CheckMailTask extends AsyncTask<Long, Void, Boolean> {
	final MailMessageListFragment fragment;

	CheckMailTask(MailMessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Boolean doInBackground(Long... params) {
		long interval = params[0].longValue();
		boolean queued = false;
		MailboxRecord[] mailboxes = fragment.mailboxes;
		if(fragment.accountType == 1 || mailboxes == null || mailboxes.length == 0) {
			MailboxRecord mailbox = MailMessageListFragment.getMailbox(fragment, fragment.currentMailboxKey);
			mailboxes = (mailbox != null) ? new MailboxRecord[] { mailbox } : new MailboxRecord[0];
		}
		for(MailboxRecord mailbox : mailboxes) {
			Account account = MailMessageListFragment.getAccount(fragment, mailbox.accountKey);
			if(fragment.controller.updateMailbox(account, mailbox, interval) != 0) {
				queued = true;
			}
		}
		return Boolean.valueOf(queued);
	}

	@Override
	protected final void onPostExecute(Boolean queued) {
		fragment.moreOptionButton = null;
		if(!queued.booleanValue() && fragment.swipeRefresh != null && fragment.swipeRefresh.isRefreshing()) {
			fragment.swipeRefresh.setRefreshing(false);
		}
	}
}
