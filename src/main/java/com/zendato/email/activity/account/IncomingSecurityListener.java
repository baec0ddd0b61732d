package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zendato.email.activity.item.SpinnerItem;

/**
 * Puts the incoming server's default port for the chosen security type into the port field, unless
 * the field holds a port of the user's own (one that is no default port).
 */
final class IncomingSecurityListener implements AdapterView.OnItemSelectedListener {

	final MailAccountSetupAccountManual activity;

	IncomingSecurityListener(MailAccountSetupAccountManual activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int securityType = (Integer) ((SpinnerItem) parent.getItemAtPosition(position)).value;
		int[] ports = activity.protocolKind == 0 ? MailAccountSetupAccountManual.pop3DefaultPorts
				: MailAccountSetupAccountManual.imapDefaultPorts;
		if (isDefaultPort(activity.incomingPortField, ports)) {
			activity.incomingPortField.setText(Integer.toString(ports[securityType]));
		}
	}

	/** True when the field is empty or holds one of the given default ports. */
	static boolean isDefaultPort(EditText portField, int[] ports) {
		String port = portField.getText().toString().trim();
		if (port.length() == 0) {
			return true;
		}
		for (int p : ports) {
			if (port.equals(Integer.toString(p))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
