/*
 * Adapts the fragment's list of SettingsItem objects to a ListView. It creates rows through
 * MailSettingsFragment.createItemView and fills them through the fragment's bindItemView. Each
 * item's viewType decides which recycled views a row may reuse.
 */
package com.zendato.email.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendato.email.view.SettingsOptionItem;

import java.util.ArrayList;

public final class SettingsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList items;
	final MailSettingsFragment fragment;
	
	public SettingsAdapter(MailSettingsFragment fragment, LayoutInflater inflater, ArrayList items) {
	    this.fragment = fragment;
		this.items = items;
		this.inflater = inflater;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSettingItem(position);
	}

	private SettingsItem getSettingItem(int position) {
		// Every element must be a SettingsItem, or this cast throws ClassCastException.
		return (SettingsItem)items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return (long)position;
	}
	
	@Override
	public int getItemViewType(int position) {
		SettingsItem item = getSettingItem(position);
		if (item != null) {
			return item.viewType;
		}
		
		// A null entry falls back to view type 0.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Every item's viewType must stay within 0 to 5, the range Android accepts when six view
		// types are declared.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 해당 위치의 항목을 추출
		SettingsItem item = getSettingItem(position);

		// 현재 만들어진 View가 없다면 새롭게 만들어 준다
		if (convertView == null) {
			// Only a missing view is created. A recycled view is rebound as it is, which relies on
			// getItemViewType handing back a view of the matching type.
			convertView = MailSettingsFragment.createItemView(inflater, item);
		}
			
		// 위에서 얻어낸 항목으로 셋팅한다		
		fragment.bindItemView((SettingsOptionItem)convertView, item);
		return convertView;
	}
}
