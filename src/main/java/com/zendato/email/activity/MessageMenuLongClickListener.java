/*
 * On a long press outside edit mode, opens a per-message action menu. Its labels come from the
 * row's current read and star state. Dismissing the menu clears fragment.actionMenu. A picked item
 * goes to a MessageMenuActionListener bound to the pressed row.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.MessageListItem;

final class MessageMenuLongClickListener implements AdapterView.OnItemLongClickListener {
	final MailMessageQueryListFragment fragment;

	MessageMenuLongClickListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {

		if (!fragment.editMode) {
			// The pressed row view itself must be a MessageListItem, or this cast throws
			// ClassCastException.
			MessageListItem listItem = (MessageListItem) view;
			fragment.actionMenu = new ActionMenu(fragment.activity);
			// Item ids: 0 delete, 1 move, 2 toggle read, 3 toggle star
			fragment.actionMenu.addItem(2, listItem.read ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
			fragment.actionMenu.addItem(3, listItem.starred ? R.string.remove_star_action : R.string.set_star_action);
			fragment.actionMenu.addItem(0, R.string.delete_action);
			fragment.actionMenu.addItem(1, R.string.move_action);
			fragment.actionMenu.setOnDismissListener(new MenuDismissListener(this));
			fragment.actionMenu.setOnItemSelectedListener(new MessageMenuActionListener(this, listItem));
			fragment.actionMenu.show(fragment.getView());
		}
		// Returns true even in edit mode, so the long press is always consumed and no click
		// follows it.
		return true;
	}
}
