package com.zendato.email.activity.account;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * Handles the account settings screen's buttons. Back leaves the screen; Done, shown for a new
 * account, saves it, closes the setup screens and starts the app's gate, which opens the new
 * account. Delete, shown for a saved account, removes it once the user confirms.
 */
final class SettingsClickListener implements View.OnClickListener, OnDialogButtonListener {

	final MailAccountSetupOptionAccount activity;

	SettingsClickListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.exitAccountSettings();
			break;
		case R.id.btn_title_done:
			activity.account.save(activity);
			InoMail.refreshAccounts(activity);
			ActivityTracker.getInstance().clearAll();
			MailGateMain.start(activity);
			activity.finish();
			break;
		case R.id.btn_account_delete:
			DialogFactory.createDialog(activity, null,
					activity.getString(R.string.account_delete_dlg_instructions_fmt, activity.account.getDisplayName()),
					4278190335L, this).show();
			break;
		}
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			new DeleteAccountTask(activity).execute();
		}
		dialog.dismiss();
	}
}
