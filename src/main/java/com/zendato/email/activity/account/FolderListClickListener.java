/*
 * Reacts only when the finger lifts. If the fragment has an option listener, it is handed the
 * account's current signature. Otherwise the signature editor is launched directly, with the
 * fragment as the caller.
 */
package com.zendato.email.activity.account;

import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.activity.MailOptionResultActivity;

/**
 * A tap on the signature preview opens the signature editor, as the signature button does.
 */
final class FolderListClickListener implements View.OnTouchListener {

	final MailAccountSetupOptionAccountFragment fragment;

	FolderListClickListener(MailAccountSetupOptionAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (fragment.accountOptionListener != null) {
				fragment.accountOptionListener.onAccountEmailChanged(fragment, fragment.currentAccount.signature);
			} else {
				MailOptionResultActivity.launchSignatureEditor(fragment.activity, fragment, fragment.currentAccount.signature);
			}
		}
		// Returning true for every action, including the down event, consumes the whole gesture.
		return true;
	}
}
