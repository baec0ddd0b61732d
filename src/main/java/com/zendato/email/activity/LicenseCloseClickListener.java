/*
 * Click listener that responds only to the close button id: it notifies the checker's
 * closeListener. Clicks on any other view are ignored.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * 
 * クローズイベントをハンドルするリスナー
 */
final class LicenseCloseClickListener implements View.OnClickListener {
	
	final MailLicenseChecker checker;
	
	/**
	 * Constructor.
	 * @param mailLicenseChecker MailLicenseChecker.
	 */
	LicenseCloseClickListener(MailLicenseChecker mailLicenseChecker) {
		checker = mailLicenseChecker;
	}
	
	/**
	 * 閉じボタン.
	 */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_check_close:
			// ボタン(クローズ)
			checker.closeListener.onClose();
			break;
		default:
			// NO OP
			break;
		}
	}
}
