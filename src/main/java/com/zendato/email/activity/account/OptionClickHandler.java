package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendato.email.FolderItem;
import com.zendato.email.R;

import java.util.ArrayList;

/**
 * The folder option screen's title buttons: back leaves without a result, done returns the ids of
 * the checked folders with result code 3, which the Exchange options screen dispatches on.
 */
final class OptionClickHandler implements View.OnClickListener {

	final MailAccountSetupOptionFolder activity;

	OptionClickHandler(MailAccountSetupOptionFolder activity) {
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
			ArrayList<String> ids = new ArrayList<String>();
			for (Object item : activity.cachedItems) {
				FolderItem folder = (FolderItem) item;
				if (folder.checked && !activity.isDisabled(folder.id)) {
					ids.add(Long.toString(folder.id));
				}
			}
			Intent data = new Intent();
			data.putExtra("com.zendato.email.PUSH_FOLDER_LIST", ids.toArray(new String[ids.size()]));
			activity.setResult(3, data);
			activity.closeWithAnimation();
			break;
		}
	}
}
