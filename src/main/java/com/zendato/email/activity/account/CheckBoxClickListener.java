package com.zendato.email.activity.account;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

/**
 * Applies a settings checkbox to the account: notify (10, flag 0x1), never delete from the server
 * (11, flag 0x100), hide recipients (12, flag 0x80) and default account (14). A saved account is
 * written to the provider at once; a new one keeps the change until it is saved.
 */
final class CheckBoxClickListener implements View.OnClickListener {

	final MailAccountSetupOptionAccount activity;

	CheckBoxClickListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		CheckSettingItem item = (CheckSettingItem) view.getTag();
		item.checked = ((CheckBox) view).isChecked();
		ContentValues values = new ContentValues();
		int flag = item.id == 10 ? 0x1 : item.id == 11 ? 0x100 : item.id == 12 ? 0x80 : 0;
		if (flag != 0) {
			activity.account.flags = item.checked ? (activity.account.flags | flag) : (activity.account.flags & ~flag);
			values.put("flags", Integer.valueOf(activity.account.flags));
		} else if (item.id == 14) {
			activity.account.isDefault = item.checked;
			values.put("isDefault", Boolean.valueOf(item.checked));
		}
		if (activity.accountKind == 1 && values.size() > 0) {
			activity.account.update(activity, values);
		}
	}
}
