/*
 * Marks the explorer as loading and lists its current path on a worker thread. Back on the UI
 * thread, it clears the flag, builds a new adapter from the browser's items and sets it on the
 * list.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.adapter.ListItemAdapter;

/**
 * Lists the explorer's start directory off the UI thread, then shows the listing.
 */
final class LoadFilesTask extends AsyncTask<Void, Void, Boolean> {

	final MailFileAttachExplore explore;

	LoadFilesTask(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	@Override
	protected final void onPreExecute() {
		explore.loading = true;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return explore.fileBrowser.browse(explore.fileBrowser.getCurrentPath(), false);
	}

	@Override
	protected final void onPostExecute(Boolean listed) {
		explore.loading = false;
		explore.fileAdapter = (ListItemAdapter) explore.createAdapter(explore, explore.fileBrowser.getItems());
		explore.listView2.setAdapter(explore.fileAdapter);
		// The path label changes only when browsing succeeded; the adapter is replaced either way.
		if (listed) {
			explore.pathView.setText(explore.getRelativePath(explore.fileBrowser.getCurrentPath()));
		}
	}
}
