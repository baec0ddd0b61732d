package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Title bar taps: the title halves scroll the list to the top or bottom, the left button clears
 * the selection or goes back, and the right button toggles edit mode.
 */
final class TitleBarClickListener3 implements View.OnClickListener {
	
	final MailMessageListFragment fragment;
	
	TitleBarClickListener3(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.title_view_left:
				// The scroll is posted to uiHandler rather than done inside the click.
				this.fragment.uiHandler.post(new ScrollToTopRunnable4(this));
				
				break;
			
			case R.id.title_view_right:
				this.fragment.uiHandler.post(new ScrollToBottomRunnable4(this));
				break;
			
			case R.id.btn_title_left:
				if (this.fragment.editMode) {
					MailMessageListFragment.clearSelection(this.fragment);
					this.fragment.listAdapter.notifyDataSetChanged();
					// The title listener is told only once the selection count reaches zero.
					// Select all is offered only if enabled and currently possible.
					if (this.fragment.selectedItems.count() == 0 && null != this.fragment.titleListener) {
						boolean enabled = false;
						if (this.fragment.selectAllEnabled) {
							enabled = MailMessageListFragment.canSelectAll(this.fragment);
						}
						
						this.fragment.titleListener.onEditModeChanged(this.fragment.editMode, enabled, MailMessageListFragment.hasSelection(this.fragment), MailMessageListFragment.getSelectionCount(this.fragment));
					}
				} else {
					if (null != this.fragment.titleListener) {
						this.fragment.titleListener.onTitleBack();
					}
				}
				
				break;
			
			case R.id.btn_title_right:
				// Flips edit mode.
				this.fragment.setEditMode(!this.fragment.editMode);
				
				break;
		}
	}
}
