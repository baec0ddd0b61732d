/*
 * Dispatches taps on the account settings list by the row's numeric id. Each id launches its
 * editor screen, or, for export, writes the account to a file and reports the path in a toast.
 * Rows that are not AccountSettingItem, and disabled rows, are ignored. Ids without a case pass
 * through the switch with no effect.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.activity.MailNotifyRingTone;
import com.zendato.email.activity.MailSignatureHtmlEditor;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.AccountLoader;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.EmailUtility;

import java.io.File;
import java.io.IOException;

/**
 * Opens the screen that edits the tapped settings row: server settings (0), poll or push folders
 * (2), the trash (3) and sent (4) folders, the ringtone (6), the signature (8) and the aliases
 * (13). Each result comes back to the settings screen's onActivityResult. Export (9) writes the
 * account file that the import reads into the download folder.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	final MailAccountSetupOptionAccount activity;

	ItemClickListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object tapped = parent.getItemAtPosition(position);
		// Headers and other row types fail the instanceof test, so the cast below only ever sees
		// setting rows.
		if (!(tapped instanceof AccountSettingItem) || !((AccountSettingItem) tapped).enabled) {
			return;
		}
		AccountSettingItem item = (AccountSettingItem) tapped;
		switch (item.id) {
		case 0:
			MailAccountSetupAccountManual.startForResult(activity, activity.account);
			break;
		case 2:
			// The folder screen opens in push mode when the sync interval is -2, and it receives
			// the poll limit and the folders synced now.
			MailAccountSetupOptionFolder.launch(activity, activity.account.id, activity.account.getSyncInterval() == -2,
					activity.pollLimit, activity.syncFolderList);
			break;
		case 3:
		case 4:
			// Row 3 looks up the account's mailbox of type 4 and row 4 the one of type 1; when
			// none exists, the selection screen starts with -1 as the current mailbox.
			int type = item.id == 3 ? 4 : 1;
			MailboxRecord mailbox = MailboxRecord.restoreMailboxOfType(activity.account.id, type);
			MailAccountSetupSelectionFolder.launch(activity, activity.account.id, mailbox != null ? mailbox.id : -1, type);
			break;
		case 6:
			// 7 is the request code under which the chosen ringtone returns.
			MailNotifyRingTone.startForResult(activity, activity.account.ringtoneUri, 7);
			break;
		case 8:
			// The signature row is a SignatureSettingItem carrying the current signature; 6 is the
			// request code for the edited text.
			MailSignatureHtmlEditor.launch(activity, ((SignatureSettingItem) item).signature, 6);
			break;
		case 9:
			// The export goes to the user's download directory when one is set, and otherwise to
			// the attachment save directory.
			File folder = PreferenceStore.getInstance(activity).getDownloadDirectory();
			try {
				// The file name is the account address with .properties appended, so an address x
				// gives x.properties in the chosen folder.
				File file = EmailUtility.uniqueFile(folder != null ? folder : AttachmentProvider.getSaveDirectory(),
						activity.account.emailAddress + ".properties");
				AccountLoader.saveAccount(activity.account, file);
				Toast.makeText(activity, activity.getString(R.string.message_view_status_attachment_saved,
						file.getAbsolutePath()), Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				DebugLog.error("MailAccountSetupOptionAccount", "onItemClick - Exception=" + e.getMessage(), e);
				// An exception with no localized message falls back to toString, so the toast
				// still shows the exception class.
				Toast.makeText(activity, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 13:
			MailAccountSetupEmailAlias.start(activity, activity.account.id);
			break;
		}
	}
}
