/*
 * Builds rows for list-type settings. It reuses the given view or inflates
 * cell_settings_option_list_item, then lets the fragment bind the SettingsItem at that position
 * into it.
 */
package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.SettingsOptionListItem;

/**
 * 
 * 목록형 설정 리스트 아이템 처리 핸들러
 *
 */
final class SettingsListItemFactory implements ListItemViewFactory {
	final MailSettingsGeneralFragment fragment;

	SettingsListItemFactory(MailSettingsGeneralFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 목록 설정 아이템의 뷰를 만들어 온다
	 */
	@Override
	public final View getItemView(ListAdapter adapter, int position, View convertView) {
		SettingsOptionListItem item = (SettingsOptionListItem) convertView;
		if (item == null) {
			item = (SettingsOptionListItem) fragment.inflater.inflate(R.layout.cell_settings_option_list_item, null);
		}
		
		// 위에서 얻어낸 항목으로 셋팅한다		
		SettingsItem sitem = (SettingsItem)adapter.getItem(position);

		// A binding failure is caught and logged only when DebugLog is enabled. The row is still
		// returned, possibly only partly filled.
		try {
			fragment.bindListItemView(item, sitem);
		} catch(Exception e) {
			if (DebugLog.enabled) {
				DebugLog.error("MailSettingsGeneralFragment",
						"onGetListView - Exception=[" + e.getMessage()
								+ "], idPreference=[" + sitem.id + "]", e);
			}
		}
		return item;
	}
}
