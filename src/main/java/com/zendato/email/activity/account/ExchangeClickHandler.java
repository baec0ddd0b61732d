package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.framework.ActivityTracker;

/**
 * The Exchange options screen's buttons: back leaves, done saves the settings (a new account then
 * closes the setup screens and starts the app's gate), the account row edits the server settings,
 * and the push folder row opens the folder choice.
 */
final class ExchangeClickHandler implements View.OnClickListener {

	final MailAccountSetupOptionExchange activity;

	ExchangeClickHandler(MailAccountSetupOptionExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			break;
		case R.id.btn_title_done:
			activity.onDoneSettings();
			if (activity.accountState == 0) {
				ActivityTracker.getInstance().clearAll();
				MailGateMain.start(activity);
			}
			activity.finish();
			break;
		case R.id.btn_account_title:
			MailAccountSetupAccountExchange.startForAccount(activity, activity.account);
			break;
		case R.id.btn_push_folder_select:
			MailAccountSetupOptionFolder.launch(activity, activity.account.id, true, 50, activity.pushFolderList);
			break;
		}
	}
}
