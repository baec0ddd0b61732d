package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;

/**
 * The alias screen's title buttons. In the list, left leaves the screen and right opens the editor
 * for a new alias; in the editor, left returns to the list and right saves a new alias or applies
 * the edit.
 */
final class FolderNameFilter implements View.OnClickListener {

	final MailAccountSetupOptionAliasFragment fragment;

	FolderNameFilter(MailAccountSetupOptionAliasFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		boolean left = view.getId() == R.id.btn_title_left;
		if (fragment.mode == MailAccountSetupOptionAliasFragment.EDIT_MODE_NONE) {
			if (!left) {
				MailAccountSetupOptionAliasFragment.switchMode(fragment, 1);
			} else if (fragment.listener != null) {
				fragment.listener.onCancel();
			}
		} else if (left) {
			MailAccountSetupOptionAliasFragment.switchMode(fragment, MailAccountSetupOptionAliasFragment.EDIT_MODE_NONE);
		} else if (fragment.mode == MailAccountSetupOptionAliasFragment.EDIT_MODE_EDIT) {
			MailAccountSetupOptionAliasFragment.applyAlias(fragment);
		} else {
			MailAccountSetupOptionAliasFragment.saveAlias(fragment);
		}
	}
}
