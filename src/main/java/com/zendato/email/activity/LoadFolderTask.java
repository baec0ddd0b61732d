/*
 * When asked, it first refreshes the account's folders from the server through the fragment's
 * listener, still on the worker thread. It then reads them with LoadTask.loadFolders and shows
 * them, creating the adapter on first use and reusing it afterwards.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;
import android.view.View;

import com.zendato.email.adapter.ListDataAdapter;

import java.util.List;

/**
 * Reads the account's folders and shows them in MailFolderListFragment; with requestServer set,
 * it first asks the server for the account's current folder list.
 */
final class LoadFolderTask extends AsyncTask<Void, Void, List> {
	final MailFolderListFragment fragment;
	private final long accountId;
	private final boolean requestServer;

	LoadFolderTask(MailFolderListFragment fragment, long accountId, boolean requestServer) {
		this.fragment = fragment;
		this.accountId = accountId;
		this.requestServer = requestServer;
	}

	@Override
	protected final List doInBackground(Void... params) {
		if (requestServer) {
			fragment.listener.updateMailboxList(fragment.account, 0L);
		}
		return LoadTask.loadFolders(accountId);
	}

	@Override
	protected final void onPostExecute(List folders) {
		// The field is cleared only if it still points to this task, so a newer task started in
		// the meantime stays recorded.
		if (fragment.syncTask == this) {
			fragment.syncTask = null;
		}
		// A cancelled task, or a fragment whose list is gone, shows nothing; the task reference
		// has already been dropped above.
		if (isCancelled() || fragment.messageList == null) {
			return;
		}
		ListDataAdapter adapter = fragment.folderAdapter;
		if (adapter == null) {
			fragment.folderAdapter = fragment.messageList.createAdapter(fragment.activity, folders);
			fragment.messageList.setAdapter(fragment.folderAdapter);
		} else {
			adapter.setItems(folders);
			adapter.notifyDataSetChanged();
		}
		fragment.footerView.setVisibility(View.GONE);
		fragment.rightButton.setEnabled(true);
	}
}
