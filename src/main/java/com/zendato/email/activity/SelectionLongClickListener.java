/*
 * A long press outside edit mode opens the pressed row's swipe actions through
 * selectionAdapter.openItem; in edit mode nothing happens.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

final class SelectionLongClickListener implements AdapterView.OnItemLongClickListener {
	final MailMessageQueryListFragment fragment;

	SelectionLongClickListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		if (!fragment.editMode) {
			fragment.selectionAdapter.openItem(position);
		}
		// Returning true consumes the long press even in edit mode, so no click follows it.
		return true;
	}
}
