/*
 * Mails the debug log once the user confirms a dialog. DebugModeClickListener creates it with the
 * log file's URI. The confirming button opens the app's compose screen through a send intent, with
 * a fixed recipient, subject and body and the log attached as a stream. Every button closes the
 * dialog.
 */
package com.zendato.email.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zendato.email.R;
import com.zendato.email.activity.MailMessageCompose;
import com.zendato.email.view.OnDialogButtonListener;

final class DebugLogSendListener implements OnDialogButtonListener {

	private final Uri logUri;
	final DebugModeClickListener listener;

	DebugLogSendListener(DebugModeClickListener clickListener, Uri uri) {
		listener = clickListener;
		logUri = uri;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which) {

		// Only the positive button opens the compose screen; any other button only reaches the
		// dismissal below.
		if( DialogInterface.BUTTON_POSITIVE == which ) {

			Intent intent = new Intent(listener.debugMode, MailMessageCompose.class);
	
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("plain/text");
	
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mailapp.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, "Debug Message [InoMail]");
			intent.putExtra(Intent.EXTRA_TEXT, listener.debugMode.getString(R.string.send_debug_message_with_agreement));
			intent.putExtra(Intent.EXTRA_STREAM, logUri);
	
			listener.debugMode.startActivity(intent);
		}
		
		dialog.dismiss();
	}

}
