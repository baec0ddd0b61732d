/*
 * Dispatches clicks on the account list's title bar. The left button resets data through the
 * listener, but only while showMoreButton is set. The left and right title views scroll to the top
 * or bottom, and the right button toggles edit mode.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

final class ToolbarClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left: 
			if (fragment.showMoreButton && fragment.listener != null) {
				MailFolderAccountListListener listener = fragment.listener;
				listener.onDataReset();
			}
			break; 
			
		case R.id.title_view_left: 
			// Posting runs the scroll on the list view's message queue, after any work already
			// queued there.
			fragment.dragListView.post(new ScrollToTopRunnable(this));
			break; 
			
		case R.id.title_view_right: 
			fragment.dragListView.post(new ScrollToBottomRunnable(this));
			break; 
			
		case R.id.btn_title_right: 
			fragment.setEditMode(!fragment.inEditMode);
			break;
		}
	}

    final MailFolderAccountListFragment fragment;

	ToolbarClickListener(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
