package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.item.SpinnerItem;

/**
 * Puts the outgoing server's default port for the chosen security type into the port field, unless
 * the field holds a port of the user's own (one that is no default port).
 */
final class OutgoingSecurityListener implements AdapterView.OnItemSelectedListener {

	final MailAccountSetupAccountManual activity;

	OutgoingSecurityListener(MailAccountSetupAccountManual activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int securityType = (Integer) ((SpinnerItem) parent.getItemAtPosition(position)).value;
		int[] ports = MailAccountSetupAccountManual.smtpDefaultPorts;
		if (IncomingSecurityListener.isDefaultPort(activity.outgoingPortField, ports)) {
			activity.outgoingPortField.setText(Integer.toString(ports[securityType]));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
