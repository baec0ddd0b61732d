/*
 * Handles the buttons of the debug screen and switches the static DebugLog flags and its log
 * session. A matching code plus check-in swaps to the checkout layout and turns every log category
 * on. The logger button toggles the session. Send stops logging and offers the log file through
 * DebugLogSendListener. Finish stops logging, deletes the file and turns every category off before
 * closing the screen.
 */
package com.zendato.email.activity.settings;

import android.net.Uri;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.activity.MailDebugMode;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.debug.DebugLogSession;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.view.DialogFactory;

import java.io.File;

final class DebugModeClickListener implements View.OnClickListener {

	final MailDebugMode debugMode;

	DebugModeClickListener(MailDebugMode mode) {
		debugMode = mode;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			debugMode.finish();
			break;
		case R.id.btn_checkin: {
			String recipientMode = debugMode.editPinNumber.getText().toString();

			// The entered text must equal a fixed code exactly; any other input leaves the screen
			// unchanged.
			if ("*#106136#".equals(recipientMode)) {
				debugMode.layoutCheckin.setVisibility(View.GONE);
				debugMode.layoutCheckout.setVisibility(View.VISIBLE);

				DebugLogSession session = DebugLog.getSession();

				// The logger UI first shows whether a session is already running, before the flags
				// are switched on.
				debugMode.updateLoggerState(session.isActive());

				DebugLog.debugEnabled = true;
				DebugLog.logMail = true;
				DebugLog.logSync = true;
				DebugLog.logDb = true;
				DebugLog.logUi = true;
				DebugLog.logAttach = true;
				DebugLog.logAuth = true;
			}
		}
			break;
		case R.id.btn_action_logger: {
			DebugLogSession session = DebugLog.getSession();
			if (session.isActive()){
				session.stop();
				debugMode.updateLoggerState(false);
			} else {
				session.start();
				debugMode.updateLoggerState(true);
			}
		}
			break;
		case R.id.btn_send_logfile: {

			DebugLogSession session = DebugLog.getSession();
			// A running session is stopped before the file is offered, and the logger UI is
			// updated to match.
			if (session.isActive()){
				session.stop();
				debugMode.updateLoggerState(false);
			}

			final File dir = AttachmentProvider.getAttachmentDir();
			final File   logFile = new File(dir, "inomail_debug.log");
			// The URI is built by hand as a file scheme path to the same file that the finish
			// button deletes.
			final Uri    uri = Uri.parse("file://"+logFile.getAbsolutePath());
			
			// A missing or zero-length file gets a message dialog with no button listener instead
			// of the send prompt.
			if( logFile.exists() && logFile.length() > 0 ) {
				DialogFactory.create(
						debugMode,
						null,
						"Do you want to send Debug Message?",
						4278190335L,
						new DebugLogSendListener(this,uri)).show();
			} else {
				DialogFactory.create(
						debugMode,
						null,
						"Debug message isnt't created. Try again",
						4278190080L,
						null).show();
			}
		}
			break;
		case R.id.btn_debug_finish: {
			DebugLogSession session = DebugLog.getSession();
			if (session.isActive()){
				session.stop();
			}

			File file = new File(AttachmentProvider.getAttachmentDir(), "inomail_debug.log");
			if (file.exists()) {
				final boolean deleted = file.delete();

				// If deletion fails now, the file is marked to be deleted when the process exits.
				if (false == deleted) {
					file.deleteOnExit();
				}
			}

			DebugLog.logMail = false;
			DebugLog.logSync = false;
			DebugLog.logDb = false;
			DebugLog.logUi = false;
			DebugLog.logAttach = false;
			DebugLog.logAuth = false;

			DebugLog.debugEnabled = false;

 			debugMode.finish();
		}
			break;
		}
	}
}
