package com.zendato.email.activity.account;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailSignatureHtmlEditor;
import com.zendato.email.provider.EmailContent.EmailAlias;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * The alias screen's buttons: back, the action button (from the list it opens the editor for a new
 * alias, in the editor it creates or updates the alias), the cancel button (delete the edited
 * alias), the extra button (close the editor) and the signature (open the signature editor,
 * request 7). For the account check it closes the error dialog.
 */
final class ClickHandler implements View.OnClickListener, OnDialogButtonListener {

	final MailAccountSetupEmailAlias activity;
	final MailAccountTask task;

	ClickHandler(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
		this.task = null;
	}

	ClickHandler(MailAccountTask task) {
		this.activity = null;
		this.task = task;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
		case R.id.dialog_button3:
			activity.closeEditor(false);
			break;
		case R.id.text_signature:
			MailSignatureHtmlEditor.launch(activity, activity.signature, 7);
			break;
		case R.id.dialog_button1:
			if (activity.mode == 0) {
				activity.setMode(1);
				break;
			}
			EmailAlias alias = activity.mode == 2 ? activity.alias : new EmailAlias();
			alias.accountKey = activity.accountId;
			alias.name = activity.displayNameInput.getText().toString().trim();
			alias.email = activity.emailAddressInput.getText().toString().trim();
			alias.replyAddress = activity.replyToInput.getText().toString().trim();
			alias.signature = activity.signature;
			if (activity.mode == 2) {
				alias.update(activity, alias.toContentValues());
			} else {
				alias.save(activity);
			}
			activity.closeEditor(true);
			break;
		case R.id.dialog_button2:
			if (activity.mode == 2 && activity.alias != null) {
				activity.getContentResolver().delete(ContentUris.withAppendedId(EmailAlias.CONTENT_URI, activity.alias.id), null, null);
			}
			activity.closeEditor(true);
			break;
		}
	}
}
