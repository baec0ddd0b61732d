package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

/**
 * The manual settings fragment's title buttons: left cancels through the listener, right checks the
 * entered servers with a progress dialog, which the check closes.
 */
final class TitleButtonClickListener implements View.OnClickListener {

	final MailAccountSetupAccountManualFragment fragment;

	TitleButtonClickListener(MailAccountSetupAccountManualFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
		case R.id.title_view_left:
			if (fragment.listener != null) {
				fragment.listener.onCancel();
			}
			break;
		case R.id.btn_title_right:
		case R.id.title_view_right:
			if (!fragment.rightTitleButton.isEnabled()) {
				break;
			}
			CheckSettingsTask task;
			try {
				task = new CheckSettingsTask(fragment);
			} catch (Exception e) {
				break;
			}
			fragment.dialog = DialogFactory.createProgressDialog(fragment.activity, R.string.status_progress_checking_account);
			fragment.dialog.show();
			task.execute();
			break;
		}
	}
}
