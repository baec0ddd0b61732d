/*
 * Keeps at most one folder chosen. The previous choice loses its check icon before the tapped row
 * gets one, and activity.selectedItem is the folder the done button returns.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * Makes the tapped folder the chosen one; folders that hold another role cannot be chosen.
 */
final class SelectionItemClickHandler implements AdapterView.OnItemClickListener {

	final MailAccountSetupSelectionFolder activity;

	SelectionItemClickHandler(MailAccountSetupSelectionFolder activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectionItem item = (SelectionItem) parent.getItemAtPosition(position);
		// A null row or a disabled folder is ignored, so the current choice stays.
		if (item == null || activity.isDisabled(item.id)) {
			return;
		}
		if (activity.selectedItem != null) {
			// Tapping the folder that is already chosen clears its icon and then sets it again, so
			// it stays chosen.
			MailAccountSetupSelectionFolder.updateCheckIcon(activity, activity.selectedItem, false);
		}
		activity.selectedItem = item;
		MailAccountSetupSelectionFolder.updateCheckIcon(activity, item, true);
	}
}
