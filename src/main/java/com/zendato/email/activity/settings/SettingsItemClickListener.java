/*
 * Maps a clicked settings row to an action by the item's id. Most ids first try the fragment's
 * actionListener and, when it is null, launch the matching MailOptionResultActivity screen. The
 * font-size and preview ids instead open a list dialog whose choice ChoiceDialogListener saves.
 * Null items and unknown ids do nothing.
 */
package com.zendato.email.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.activity.MailOptionResultActivity;
import com.zendato.email.view.ListDialog;

/**
 * 
 * 설정 리스트 아이템의 클릭 이벤트를 처리하는 리스너 스팸 신고 받은 이메일 설정하기, 로컬 첨부 파일 저장 경로 설정 등의 기타 이벤트를 처리
 * 
 */
final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

	final MailSettingsGeneralFragment fragment;

	SettingsItemClickListener(MailSettingsGeneralFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {

		SettingsItem settingsItem = (SettingsItem) adapterview.getItemAtPosition(i);
		if (settingsItem != null) {
			switch (settingsItem.id) {
			// The fallback launches the download path screen with request code 8, passing the text
			// of setting_message_download_size_default.
			case 15: // '\017'
				if(fragment.actionListener != null) {
					fragment.actionListener.onDownloadPathSelected(fragment);
				} else {
					String dplText = fragment.getResources().getString(R.string.setting_message_download_size_default);
					MailOptionResultActivity.launchDownloadPath(fragment.activity, fragment, dplText, 8);                
				}
				break;

			case 5: // '\005'
			case 10: // '\n'
			case 11: // '\013'
				// Rows with these ids must be SettingsSpinnerItem, as SettingsLoadTask builds
				// them, or this cast fails.
				SettingsSpinnerItem spinneritem = (SettingsSpinnerItem) settingsItem;
				ListDialog.showList(fragment.activity, spinneritem.options, new ChoiceDialogListener(this, spinneritem)).show();
				break;

			// Type 0 goes with the blocked-senders screen and type 1 (case 19) with the
			// allowed-senders screen, matching each case's fallback.
			case 18: // '\022'
				if(fragment.actionListener != null) {
					fragment.actionListener.onTrustListSelected(fragment, 0);
				} else {
					MailOptionResultActivity.launchTrustSenderBlocked(fragment.activity);
				}
				break;

			case 19: // '\023'
				if(fragment.actionListener != null) {
					fragment.actionListener.onTrustListSelected(fragment, 1);
				} else {
					MailOptionResultActivity.launchTrustSenderAllowed(fragment.activity);
				}
				break;
			
			case 20: // '\024'
				// TextUtils.isEmpty treats both null and empty as no pattern, which gives op 1. A
				// stored pattern gives op 2.
				int op = (TextUtils.isEmpty(fragment.preferenceStore.getLockPattern()) ? 1 : 2);
				if(fragment.actionListener != null) {
					fragment.actionListener.onLockTypeSelected(fragment, op);
				} else {
					MailOptionResultActivity.launchLockPatternSettings(fragment.activity, fragment, op);
				}
				break;
			
			case 21: // '\025'
			    if(fragment.actionListener != null) {
	                // The current theme value from preferenceStore is passed as the type argument.
	                fragment.actionListener.onThemeSelected(fragment, fragment.preferenceStore.getTheme());
	            } else {
	                MailOptionResultActivity.launchThemeSettings(fragment.activity, fragment, fragment.preferenceStore.getTheme());
	            }
	            break;
	            
            default:
				break;
			}
		}
	}
}
