/*
 * Clears the fragment's progress dialog reference when that dialog is dismissed, so later code
 * sees null and skips cancelling it.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener
{
	final AccountSetupClickListener parentListener;
	
	ProgressDismissListener(AccountSetupClickListener ascl) {
		this.parentListener = ascl;
	}
	
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		this.parentListener.fragment.progressDialog = null;
	}
}
