package com.zendato.email.activity.account;

import android.os.Message;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.provider.EmailContent.Account;

/**
 * On the alias screen, handles the editor's buttons: the signature opens the signature editor
 * through the listener, delete removes the edited alias. On the Exchange options screen, it
 * reloads the account when the controller reports it refreshed (message 12 with its id).
 */
final class AccountChangeListener implements View.OnClickListener, AccountObserver {

	final MailAccountSetupOptionAliasFragment fragment;
	final MailAccountSetupOptionExchange activity;

	AccountChangeListener(MailAccountSetupOptionAliasFragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	AccountChangeListener(MailAccountSetupOptionExchange activity) {
		this.fragment = null;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_signature:
		case R.id.btn_signature_editor:
			if (fragment.listener != null && fragment.currentAlias != null) {
				fragment.listener.onSave(fragment, fragment.currentAlias.signatureHtml);
			}
			break;
		case R.id.btn_alias_delete:
			if (fragment.currentAlias != null) {
				new DeleteAliasTask(fragment, fragment.currentAlias.id).execute();
			}
			break;
		}
	}

	@Override
	public void onMessage(Message message) {
		if (message.what == 12 && activity.account != null && message.obj instanceof Long
				&& ((Long) message.obj).longValue() == activity.account.id) {
			Account account = Account.restoreWithId(activity.account.id);
			if (account != null) {
				activity.account = account;
			}
		}
	}
}
