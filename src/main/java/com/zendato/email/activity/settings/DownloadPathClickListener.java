/*
 * Dispatches the download path screen's buttons. Save and delete persist through
 * MailSettingsDownloadPathFragment.savePath and report the result to the callback. Back is
 * forwarded to the callback, and the two title areas scroll the folder list to its ends through
 * posted runnables.
 */
package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;

final class DownloadPathClickListener implements View.OnClickListener {

	final MailSettingsDownloadPathFragment fragment;

	DownloadPathClickListener(MailSettingsDownloadPathFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button: {
			try {
				// The callback receives the value savePath returns, not the raw selection.
				String path = MailSettingsDownloadPathFragment.savePath(fragment,fragment.pathType, fragment.selectedPath);
				if( fragment.callback != null ) {
					fragment.callback.onPathSelected(fragment.pathType,path);
				}
			} catch (Exception e) {
				DebugLog.log("MailSettingsDownloadPathFragment", "mOnClickTitleBtnListener - [save_button] Exception=" + e.getMessage(), e);
			}
		}
		break;
		case R.id.delete_button: {
			try {
				MailSettingsDownloadPathFragment.savePath(fragment,fragment.pathType, null);
				if( fragment.callback != null ) {
					fragment.callback.onPathSelected(fragment.pathType,null);
				}
			} catch (Exception e) {
				DebugLog.log("MailSettingsDownloadPathFragment", "mOnClickTitleBtnListener - [save_button] Exception=" + e.getMessage(), e);
			}
		}
		break;
		case R.id.btn_title_left :
			if( fragment.callback != null ) {
				fragment.callback.onBack();
			}
			break;
		case R.id.title_view_left: {
			// Posting defers the scroll to the list view's message queue on the UI thread instead
			// of running it inside the click.
			fragment.listView.post(new ScrollToTopRunnable(this));
			break;
		}
		case R.id.title_view_right: {
			fragment.listView.post(new ScrollToBottomRunnable(this));
			break;
		}
		}
	}
}
