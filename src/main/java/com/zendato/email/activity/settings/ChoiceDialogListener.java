/*
 * Receives the option picked in a list dialog opened for a spinner setting. It copies the chosen
 * label and value into that item, writes the value to the preference that matches the item's id,
 * commits, and redraws the settings list before closing the dialog.
 */
package com.zendato.email.activity.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.TextItem;

/**
 * 
 * 목록 초이스 다이얼로그의 콜백 리스너. 선택한 값을 설정에 저장
 * 
 */
final class ChoiceDialogListener implements ListItemCallback {

	final SettingsItemClickListener owner;
	private final SettingsSpinnerItem item;

	ChoiceDialogListener(SettingsItemClickListener settingsitemclicklistener, SettingsSpinnerItem spinneritem) {
		owner = settingsitemclicklistener;
		item = spinneritem;
	}

	@Override
	public final void onItemSelected(DialogInterface dialoginterface,
			DialogListItem dialoglistitem) {
		TextItem textitem = (TextItem) dialoglistitem;
		item.selectedLabel = textitem.title;
		// Every option tag must be an Integer, otherwise this cast throws ClassCastException.
		item.value = (Integer) textitem.tag;
		SharedPreferences.Editor editor = owner.fragment.preferenceStore
				.edit();
		// Only ids 5, 10 and 11 write a preference, and only 10 and 11 also flag MailingController
		// for a refresh. For any other id the item's label and value still change in memory, and
		// an empty editor is committed.
		if (item.id == 5) {
			owner.fragment.preferenceStore.setMessageViewFontSize(editor,
					((Integer) textitem.tag).intValue());
		}else if (item.id == 10) {
			owner.fragment.preferenceStore.setMessageListFontSize(editor,
					((Integer) textitem.tag).intValue());
			MailingController.setNeedsRefresh(true);
		}
		else if (item.id == 11) {
			owner.fragment.preferenceStore.setPreviewLines(editor,
					((Integer) textitem.tag).intValue());
			MailingController.setNeedsRefresh(true);
		}
		PreferenceStore.commit(editor);
		// Redraws the rows so the new selectedLabel appears in the clicked row.
		owner.fragment.adapter.notifyDataSetChanged();
		dialoginterface.dismiss();
	}
}
