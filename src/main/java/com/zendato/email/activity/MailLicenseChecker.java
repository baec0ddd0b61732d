package com.zendato.email.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;

/**
 * The licence page shown when the licence check refuses or fails; its close button hands on to
 * the close listener.
 */
public class MailLicenseChecker extends MailFragment {

	CloseListener closeListener = null;

	public static MailLicenseChecker newInstance() {
		return new MailLicenseChecker();
	}

	public final void setListener(CloseListener listener) {
		closeListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mail_license_checker, c, false);
		ViewFinder.findView(view, R.id.btn_check_close).setOnClickListener(new LicenseCloseClickListener(this));
		return view;
	}
}
