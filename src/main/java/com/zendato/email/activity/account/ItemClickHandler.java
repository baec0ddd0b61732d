/*
 * Restores the tapped alias by its row id, copies its fields into the editor's inputs and then
 * switches the screen into editing mode.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.provider.EmailContent.EmailAlias;
import com.zendato.email.util.HtmlUtils;

/**
 * Opens the tapped alias in the editor.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {

	final MailAccountSetupEmailAlias activity;

	ItemClickHandler(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmailAlias alias = EmailAlias.restoreWithId(id);
		// A row whose alias can no longer be restored is ignored, and the editor stays closed.
		if (alias == null) {
			return;
		}
		activity.alias = alias;
		activity.displayNameInput.setText(alias.name);
		activity.emailAddressInput.setText(alias.email);
		activity.replyToInput.setText(alias.replyAddress);
		// A null signature becomes an empty string, so the replaceAll below and later reads of
		// activity.signature need no null check.
		activity.signature = alias.signature == null ? "" : alias.signature;
		// Object replacement characters are removed before the HTML is turned into styled text.
		activity.signatureView.setText(HtmlUtils.toSpanned(activity.signature.replaceAll("\uFFFC", ""), activity));
		activity.setMode(2);
	}
}
