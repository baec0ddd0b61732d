package com.zendato.email.activity.account;

import android.app.Activity;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;

/**
 * The Exchange account form's buttons: back closes the screen, next checks the account with a
 * progress dialog, and the certificate box can only be ticked together with SSL.
 */
final class ActivityStack implements View.OnClickListener {

	final MailAccountSetupAccountExchange activity;

	ActivityStack(MailAccountSetupAccountExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
			break;
		case R.id.check_proto_ssl:
			if (!activity.sslCheckBox.isChecked()) {
				activity.trustCertCheckBox.setChecked(false);
			}
			break;
		case R.id.check_proto_truscert:
			if (activity.trustCertCheckBox.isChecked()) {
				activity.sslCheckBox.setChecked(true);
			}
			break;
		case R.id.btn_title_next:
			activity.checkTask = new ExchangeCheckTask(activity);
			activity.checkTask.execute();
			activity.pendingTask = DialogFactory.createProgressDialog(activity, R.string.status_progress_checking_account);
			activity.pendingTask.show();
			break;
		}
	}
}
