/*
 * Back sets RESULT_CANCELED only when editing a saved account (accountKind 1); a new account just
 * closes the screen. Next builds PendingWork first, so a bad field fails before any dialog shows.
 * It then starts the task and keeps the progress dialog in pendingRequest, which the task's
 * onPostExecute closes.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

/**
 * Handles the manual settings screen's title buttons: back leaves the screen (cancelled for a saved
 * account), next checks the entered servers with a progress dialog.
 */
final class SetupClickListener implements View.OnClickListener {

	final MailAccountSetupAccountManual activity;

	SetupClickListener(MailAccountSetupAccountManual activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			if (activity.accountKind == 1) {
				activity.setResult(Activity.RESULT_CANCELED);
			}
			activity.finishWithTransition();
			break;
		case R.id.btn_title_next:
			try {
				// The constructor parses the port and builds the URIs. Any exception shows the
				// server-failed message and no task is started.
				activity.pendingWork = new PendingWork(activity);
			} catch (Exception e) {
				DialogFactory.createMessageDialog(activity, R.string.account_setup_failed_dlg_server_message, 4278190080L, null).show();
				break;
			}
			activity.pendingWork.execute();
			// The dialog is assigned after execute(). onPostExecute runs on the main thread only
			// after this handler returns, so it finds the dialog in place.
			activity.pendingRequest = DialogFactory.createProgressDialog(activity, null);
			TextView message = (TextView) activity.pendingRequest.findViewById(R.id.text_progress_message);
			message.setText(R.string.status_progress_checking_account);
			activity.pendingRequest.show();
			break;
		}
	}
}
