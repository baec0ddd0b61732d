package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendato.email.R;

/**
 * The folder selection screen's title buttons: back leaves without a result, done returns the
 * chosen folder's id and name with the mailbox type, with result code 4.
 */
final class SelectionClickHandler implements View.OnClickListener {

	final MailAccountSetupSelectionFolder activity;

	SelectionClickHandler(MailAccountSetupSelectionFolder activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			activity.setResult(Activity.RESULT_CANCELED);
			activity.closeWithAnimation();
			break;
		case R.id.btn_title_done:
			if (activity.selectedItem == null) {
				activity.setResult(Activity.RESULT_CANCELED);
			} else {
				Intent data = new Intent();
				data.putExtra("com.zendato.email.MAILBOX_ID", activity.selectedItem.id);
				data.putExtra("com.zendato.email.MAILBOX_TYPE", activity.mailboxType);
				data.putExtra("com.zendato.email.DISPLAY_NAME", activity.selectedItem.name);
				activity.setResult(4, data);
			}
			activity.closeWithAnimation();
			break;
		}
	}
}
