package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.framework.ActivityTracker;

/**
 * Handles the account settings screen's title buttons. Back leaves the screen; Done, shown for a
 * new account, saves it, closes the setup screens and starts the app's gate, which opens the new
 * account.
 */
final class SettingsClickListener implements View.OnClickListener {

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
		}
	}
}
