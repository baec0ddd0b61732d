package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.FolderItem;

/**
 * Checks or unchecks the tapped folder. The inbox (type 0) is always checked, disabled folders
 * cannot be chosen, and no more than the allowed number of folders can be checked.
 */
final class OptionItemClickHandler implements AdapterView.OnItemClickListener {

	final MailAccountSetupOptionFolder activity;

	OptionItemClickHandler(MailAccountSetupOptionFolder activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FolderItem item = (FolderItem) parent.getItemAtPosition(position);
		if (item == null || item.type == 0 || activity.isDisabled(item.id)) {
			return;
		}
		if (!item.checked) {
			int count = 0;
			for (Object other : activity.cachedItems) {
				if (((FolderItem) other).checked) {
					count++;
				}
			}
			if (count >= activity.maxPushFolders) {
				return;
			}
		}
		item.checked = !item.checked;
		MailAccountSetupOptionFolder.updateCheckIcon(activity, item, item.checked);
	}
}
