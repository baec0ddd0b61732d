/*
 * A single listener serves the incoming security, outgoing security and outgoing authentication
 * buttons. onClick records which button was tapped and opens a list dialog with this object as its
 * callback. onItemSelected then reads that id to decide which field the chosen item updates.
 * Because the id is overwritten on each click, a choice always applies to the button tapped last.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListDialog;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.SelectionItem;

/**
 * Lets the user pick the incoming or outgoing security type, or the outgoing authentication type,
 * from a list. A new security type also puts its default port into the port field.
 */
final class SecurityButtonClickListener implements View.OnClickListener, ListItemCallback {

	final MailAccountSetupAccountManualFragment fragment;
	/**
	 * Set in onClick and read in onItemSelected.
	 */
	private int buttonId;

	SecurityButtonClickListener(MailAccountSetupAccountManualFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		buttonId = view.getId();
		fragment.selectionDialog = ListDialog.showList(fragment.activity,
				buttonId == R.id.btn_outgoing_auth ? fragment.getAuthenticationItems() : fragment.getSecurityItems(), this);
		fragment.selectionDialog.show();
	}

	@Override
	public void onItemSelected(DialogInterface dialog, DialogListItem item) {
		SelectionItem selection = (SelectionItem) item;
		switch (buttonId) {
		case R.id.btn_incoming_secure: {
			// The item's Integer value is a security index. Slot 0 of portSecurityIndices holds it
			// for incoming, slot 1 for outgoing.
			int index = ((Integer) selection.value).intValue();
			fragment.portSecurityIndices[0] = index;
			fragment.incomingSecureButton.setText(selection.label);
			// incomingSchemeIndex 0 picks the POP3 ports, and any other value picks the IMAP
			// ports. Example: index 1 puts ports[1] into the field.
			int[] ports = fragment.incomingSchemeIndex == 0 ? MailAccountSetupAccountManualFragment.pop3Ports
					: MailAccountSetupAccountManualFragment.imapPorts;
			// The port is replaced even if the user typed one of their own.
			fragment.incomingPortEdit.setText(Integer.toString(ports[index]));
			break;
		}
		case R.id.btn_outgoing_secure: {
			int index = ((Integer) selection.value).intValue();
			fragment.portSecurityIndices[1] = index;
			fragment.outgoingSecureButton.setText(selection.label);
			fragment.outgoingPortEdit.setText(Integer.toString(MailAccountSetupAccountManualFragment.smtpPorts[index]));
			break;
		}
		case R.id.btn_outgoing_auth:
			// Authentication values are Strings, unlike the Integer security indices.
			fragment.outgoingAuthType = (String) selection.value;
			fragment.outgoingAuthButton.setText(selection.label);
			break;
		}
		// The dialog is dismissed for every button, including an id no case matches.
		dialog.dismiss();
	}
}
