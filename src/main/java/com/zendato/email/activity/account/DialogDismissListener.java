/*
 * Collects the option rows for fragment.currentAccount on a worker thread. It then swaps them into
 * fragment.settingsItems on the main thread and attaches a new SettingsAdapter to the option list.
 * Each row gets a numeric id, from 0 up to 16, and a second number, the value folderItem calls
 * section. POP3 accounts skip ids 2 to 6. The background step also reads provider data and passes
 * fragment.pushFolderList to loadFolders before counting it, so that list is state shared with the
 * fragment.
 */
package com.zendato.email.activity.account;

import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.R;
import com.zendato.email.activity.settings.SettingsAdapter;
import com.zendato.email.activity.settings.SettingsLabelItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.activity.settings.SettingsTextItem;
import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;

/**
 * Builds the option rows of a saved account in the background: the address, the check frequency
 * and the folders it checks, the special folders (not for POP3), the messages shown and the
 * download size, the ringtone, the notify, keep-on-server and hide-recipient switches and the
 * aliases.
 */
final class DialogDismissListener extends AsyncTask<Void, Void, ArrayList> {

	final MailAccountSetupOptionAccountFragment fragment;

	DialogDismissListener(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		Resources res = fragment.activity.getResources();
		ArrayList items = new ArrayList();
		// The id and the interval are read once and reused by several rows below.
		long accountId = fragment.currentAccount.id;
		int interval = fragment.currentAccount.getSyncInterval();

		SettingsTextItem address = new SettingsTextItem(0, 4, fragment.currentAccount.getEmailAddress());
		address.label = res.getString(R.string.accounts_action);
		items.add(address);

		// If any bit of mask 0x232 is set, the spinner offers the push frequency choices instead
		// of the check frequency choices. Either way it starts at the account's interval.
		boolean push = (fragment.currentAccount.getFlags() & 0x232) != 0;
		items.add(new SettingsSpinnerItem(1, 1, res.getString(R.string.account_setup_options_mail_check_frequency_label),
				push ? MailAccountSetupOptionAccountFragment.getPushFrequencyItems(res) : MailAccountSetupOptionAccountFragment.getCheckFrequencyItems(res),
				interval));
		MailAccountSetupOptionAccountFragment.setDownloadSizeForInterval(fragment, interval);
		// A POP3 account gets neither the folder row nor the four special folder rows.
		if (!fragment.currentAccount.isPop3()) {
			MailAccountSetupOptionAccountFragment.loadFolders(fragment, interval, fragment.pushFolderList);
			String name = fragment.mailboxDisplayResources.getFolderName(0);
			int count = fragment.pushFolderList.size();
			// Example: with 3 entries in pushFolderList and an interval other than -1, the label
			// is the name followed by " + 3". With no entries, or with an interval of -1, it is
			// just the name. An interval of -1 also disables the row.
			SettingsTextItem folders = new SettingsTextItem(2, 3, count > 0 && interval != -1 ? String.format("%s + %d", name, count) : name);
			folders.enabled = interval != -1;
			items.add(folders);

			// Each special row looks up the account's folder of the given type. The label resource
			// names the role, and the value is that folder's display name.
			items.add(folderItem(res, 3, 1, accountId, 4, R.string.account_settings_mailbox_name_display_trash));
			items.add(folderItem(res, 4, 2, accountId, 1, R.string.account_settings_mailbox_name_display_sent));
			items.add(folderItem(res, 5, 2, accountId, 3, R.string.account_settings_mailbox_name_display_drafts));
			items.add(folderItem(res, 6, 3, accountId, 5, R.string.account_settings_mailbox_name_display_junk));
		}

		// The folder of type 0 supplies visibleLimit. If there is no such folder, 0 is used.
		MailboxRecord inbox = MailboxRecord.restoreMailboxOfType(accountId, 0);
		// The spinner is built with 0. selectSpinnerValue then selects the entry that matches the
		// stored value.
		SettingsSpinnerItem shown = new SettingsSpinnerItem(7, 1, res.getString(R.string.account_setup_options_mail_show_amount_label),
				MailAccountSetupOptionAccountFragment.getShowAmountItems(res), 0);
		MailAccountSetupOptionAccountFragment.selectSpinnerValue(shown, inbox != null ? inbox.visibleLimit : 0);
		items.add(shown);
		SettingsSpinnerItem size = new SettingsSpinnerItem(16, 3, res.getString(R.string.setting_message_download_size_default),
				MailAccountSetupOptionAccountFragment.getDownloadSizeItems(res), 0);
		MailAccountSetupOptionAccountFragment.selectSpinnerValue(size, fragment.currentAccount.fetchMessageSize);
		items.add(size);

		String uri = fragment.currentAccount.ringtoneUri;
		// An empty or absent URI gives no ringtone. A URI that RingtoneManager cannot resolve also
		// returns null. Both cases show the silent label.
		Ringtone ringtone = TextUtils.isEmpty(uri) ? null : RingtoneManager.getRingtone(fragment.activity, Uri.parse(uri));
		SettingsTextItem sound = new SettingsTextItem(8, 4, res.getString(R.string.account_settings_ringtone),
				ringtone != null ? ringtone.getTitle(fragment.activity) : res.getString(R.string.account_settings_ringtone_silent));
		// The summary keeps the raw URI, which may be null or empty, next to the shown title.
		sound.summary = uri;
		items.add(sound);

		// Each switch tests one bit: 0x1, 0x100 and 0x80. These are the same bits
		// CheckBoxClickListener sets and clears.
		int flags = fragment.currentAccount.getFlags();
		SettingsLabelItem notify = new SettingsLabelItem(10, 1, res.getString(R.string.account_setup_options_notify_label), (flags & 0x1) != 0);
		notify.label = res.getString(R.string.account_settings_title_fmt);
		items.add(notify);
		items.add(new SettingsLabelItem(11, 2, res.getString(R.string.account_setup_incoming_delete_policy_never_label), (flags & 0x100) != 0));
		items.add(new SettingsLabelItem(12, 3, res.getString(R.string.account_setup_options_hide_recipient_add), (flags & 0x80) != 0));

		// The aliases row carries only its label and has no value.
		items.add(new SettingsTextItem(14, 4, res.getString(R.string.account_settings_identities_label)));
		return items;
	}

	/** A special folder row: its role, with the name of the folder that holds it, if any. */
	private SettingsTextItem folderItem(Resources res, int id, int section, long accountId, int type, int labelRes) {
		MailboxRecord mailbox = MailboxRecord.restoreMailboxOfType(accountId, type);
		return new SettingsTextItem(id, section, res.getString(labelRes), mailbox != null ? mailbox.displayName : "");
	}

	@Override
	protected void onPostExecute(ArrayList items) {
		// The fragment can be detached while the task runs. In that case the rows are dropped and
		// no adapter is built.
		if (!fragment.isAdded()) {
			return;
		}
		// Clearing and refilling keeps the same list object that fragment.settingsItems refers to,
		// and the new adapter is built over it.
		fragment.settingsItems.clear();
		fragment.settingsItems.addAll(items);
		fragment.settingsAdapter = new SettingsAdapter(fragment, fragment.inflater, fragment.settingsItems);
		fragment.optionList.setAdapter(fragment.settingsAdapter);
	}
}
