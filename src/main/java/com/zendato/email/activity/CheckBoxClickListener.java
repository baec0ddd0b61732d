/*
 * Each checkbox carries its CheckBoxItem as the view tag. A click copies the new state into the
 * item, writes the matching AppSettings value through one editor, commits it, then refreshes the
 * adapter so any row enabled or disabled here redraws. Ids without a case still update the item
 * and commit the unchanged editor.
 */
package com.zendato.email.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.R;
import com.zendato.email.common.AppSettings;

/**
 * Stores a settings checkbox as it is clicked. The ringtone, quiet hours, sent ringtone and fit
 * switches also enable or disable the row under them (6, 11, 13, 22); multiple signatures disable
 * the single signature row (29).
 */
final class CheckBoxClickListener implements View.OnClickListener {
	final MailSettingPreferences activity;

	CheckBoxClickListener(MailSettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a CheckBoxItem and v a CheckBox, or these casts fail.
		CheckBoxItem item = (CheckBoxItem) v.getTag();
		boolean checked = ((CheckBox) v).isChecked();
		// The item is updated before the switch so the adapter redraws the new state for every id.
		item.checked = checked;
		AppSettings prefs = activity.prefs;
		SharedPreferences.Editor editor = prefs.edit();
		switch (item.idPreference) {
		case 0:
			prefs.setConfirmSend(editor, checked);
			break;
		case 1:
			prefs.setConfirmDelete(editor, checked);
			break;
		case 3:
			prefs.setManualSync(editor, checked);
			break;
		case 4:
			prefs.setSmartMailboxesEnabled(editor, checked);
			break;
		case 5:
			prefs.setRingtoneEnabled(editor, checked);
			setRowEnabled(6, checked);
			break;
		case 7:
			prefs.setVibrateEnabled(editor, checked);
			break;
		case 8:
			prefs.setPrivateMode(editor, checked);
			break;
		case 10:
			prefs.setSilentTimeEnabled(editor, checked);
			setRowEnabled(11, checked);
			break;
		case 12:
			prefs.setSentRingtoneEnabled(editor, checked);
			setRowEnabled(13, checked);
			break;
		case 15:
			prefs.setShowToCc(editor, checked);
			break;
		case 16:
			prefs.setThreadGroup(editor, checked);
			break;
		case 19:
			prefs.setStartMessageList(editor, checked);
			break;
		case 20:
			prefs.setShowPictures(editor, checked);
			break;
		case 21:
			prefs.setFitToScreen(editor, checked);
			setRowEnabled(22, checked);
			break;
		case 24:
			prefs.setZoomControlsEnabled(editor, checked);
			break;
		case 25:
			prefs.setFinishMessageView(editor, checked);
			break;
		case 28:
			prefs.setMultiSignatureEnabled(editor, checked);
			// The dependency is inverted here: turning multiple signatures on disables row 29, and
			// turning them off enables it.
			setRowEnabled(29, !checked);
			// The description shows only while the option is on; null removes it.
			item.description = checked ? activity.getString(R.string.message_multi_signature_description) : null;
			break;
		default:
			break;
		}
		// Every setter writes to the same editor, so a single commit here stores the change.
		AppSettings.commit(editor);
		activity.settingsAdapter.notifyDataSetChanged();
	}

	/** Rows sit in items at the index of their id. */
	private void setRowEnabled(int id, boolean enabled) {
		((SettingItem) activity.items.get(id)).enabled = enabled;
	}
}
