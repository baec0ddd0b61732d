/*
 * Handles clicks on the message list title bar by view id. The left and right title areas post
 * scroll runnables to the fragment's handler. The left button clears the selection or goes back,
 * and the right button toggles selection mode.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

final class MessageListTitleBarClickListener implements View.OnClickListener {
	
	final MailMessageListFragment fragment;
	
	MessageListTitleBarClickListener(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.title_view_left:
				// Posting to the handler runs the scroll after this click callback returns.
				this.fragment.handler.post(new MessageListTitleScrollToTopRunnable(this));
				
				break;
			
			case R.id.title_view_right:
				this.fragment.handler.post(new MessageListTitleScrollToBottomRunnable(this));
				break;
			
			case R.id.btn_title_left:
				if (this.fragment.selectionMode) {
					this.fragment.clearSelection();
					this.fragment.messageAdapter.notifyDataSetChanged();
					// After clearing, the listener learns the new selection state. enabled stays
					// false unless actionEnabled is set and the selection is in one mailbox.
					if (this.fragment.selectedMap.isEmpty() && null != this.fragment.listener) {
						boolean enabled = false;
						if (this.fragment.actionEnabled) {
							enabled = MailMessageListFragment.isSameMailboxSelection(this.fragment);
						}
						
						this.fragment.listener.onSelectionChanged(this.fragment.selectionMode, enabled, MailMessageListFragment.isSelectionEmpty(this.fragment), MailMessageListFragment.getSelectedReadState(this.fragment));
					}
				} else {
					if (null != this.fragment.listener) {
						// Back navigation happens only when a fragment listener is set.
						this.fragment.hostActivity.onBackPressed();
					}
				}
				
				break;
			
			case R.id.btn_title_right:
				this.fragment.setSelectionMode(!this.fragment.selectionMode);
				
				break;
		}
	}
}
