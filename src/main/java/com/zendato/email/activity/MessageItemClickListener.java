/*
 * Handles taps on message rows. Outside edit mode, a tap first closes an open swipe. A tap with no
 * swipe open records the row as selected and reports it to the callbacks with every item id. In
 * edit mode, a tap toggles the row's checked state, keeps the fragment's selection set in step and
 * reports the new selection summary.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MailMessageQueryListFragment fragment;

	MessageItemClickListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		final MessageRecord r = (MessageRecord) parent.getItemAtPosition(position);
		// A position with no record ends the click with no effect.
		if (r == null) {
			return;
		}

		if (!fragment.editMode) {

			if (fragment.isSwipeOpen()) {
				fragment.resetSwipe();
			}
			else {
				fragment.selectedItemId = r.messageId;
				fragment.checkedPosition = position;

				if (fragment.callbacks != null) {
					fragment.callbacks.onItemSelected(fragment, r.messageId, fragment.getItemIds());
				}
			}

		}
		else {

			// Rows may be wrapped in a SwipeItemView, so the wrapper is unwrapped to reach the
			// MessageListItem content.
			View deatachableView = view;
			if (deatachableView instanceof SwipeItemView) {
				deatachableView = ((SwipeItemView) view).getContentView();
			}

			if (deatachableView instanceof MessageListItem) {
				final MessageListItem listItem = (MessageListItem) deatachableView;
				listItem.toggleSelected();

				if (listItem.selected) {
					// The isSelected check stops a second selection entry from being added for a
					// message already in the set.
					if (!fragment.isSelected(listItem.messageId)) {
						fragment.addSelection(
								position,
								listItem.accountId,
								listItem.mailboxId,
								listItem.messageId,
								listItem.read);
					}
				}
				else {
					fragment.unselect(listItem.messageId);
				}

				if (fragment.callbacks != null) {
					fragment.callbacks.onSelectionChanged(fragment.editMode, fragment.isSelectionEmpty(), fragment.getSelectionReadState());
				}
			}
		}
	}
}
