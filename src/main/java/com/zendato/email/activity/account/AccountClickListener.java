/*
 * Reads and sets the fields of MailAccountSetupAccount directly. Next hides the keyboard, starts
 * an AccountCheckTask with the form's values and then shows a progress dialog kept in pendingTask,
 * which the task cancels when it finishes; the selected tab decides which protocol the check uses.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

/**
 * Handles the account form's buttons: back closes the screen, the protocol tabs select POP3 or
 * IMAP, and next starts the account check with a progress dialog.
 */
final class AccountClickListener implements View.OnClickListener {

	final MailAccountSetupAccount activity;

	AccountClickListener(MailAccountSetupAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.closeWithAnimation();
			break;
		case R.id.btn_tab_pop3:
		case R.id.btn_tab_imap:
			// Exactly one tab stays selected, and the selected one gets the enabled background.
			boolean imap = view.getId() == R.id.btn_tab_imap;
			activity.imapTab.setSelected(imap);
			activity.pop3Tab.setSelected(!imap);
			activity.pop3Tab.setBackgroundDrawable(activity.getResources().getDrawable(activity.resourceHelper.resolveResource(imap ? R.drawable.btn_tab_disable : R.drawable.btn_tab_enable)));
			activity.imapTab.setBackgroundDrawable(activity.getResources().getDrawable(activity.resourceHelper.resolveResource(imap ? R.drawable.btn_tab_enable : R.drawable.btn_tab_disable)));
			break;
		case R.id.btn_title_next:
			activity.hideKeyboard();
			// Email and label are trimmed, while user name and password go as typed; protocol is 1
			// for IMAP and 0 for POP3.
			activity.checkTask = new AccountCheckTask(activity,
					activity.userNameField.getText().toString(),
					activity.emailAddressField.getText().toString().trim(),
					activity.passwordField.getText().toString(),
					activity.labelField.getText().toString().trim(),
					activity.imapTab.isSelected() ? 1 : 0);
			activity.checkTask.execute();
			// The dialog is stored in pendingTask right after execute; onPostExecute runs on the
			// main thread after this handler returns, so it finds the dialog there to cancel.
			activity.pendingTask = DialogFactory.createProgressDialog(activity, null);
			TextView message = (TextView) activity.pendingTask.findViewById(R.id.text_progress_message);
			message.setText(R.string.status_progress_checking_account);
			activity.pendingTask.show();
			break;
		}
	}
}
