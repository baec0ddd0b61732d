/*
 * Hands the tapped AliasItem of the alias list to the fragment's static showAliasEditor.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped alias in the editor.
 */
final class MailboxChangeListener implements AdapterView.OnItemClickListener {

	final MailAccountSetupOptionAliasFragment fragment;

	MailboxChangeListener(MailAccountSetupOptionAliasFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AliasItem alias = (AliasItem) parent.getItemAtPosition(position);
		// A null row item is ignored, so no editor opens for it.
		if (alias != null) {
			MailAccountSetupOptionAliasFragment.showAliasEditor(fragment, alias);
		}
	}
}
