package com.zendato.email.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.view.ListChoiceItem;
import com.zendato.email.view.SettingsOptionCheckboxItem;
import com.zendato.email.view.SettingsOptionItem;
import com.zendato.email.view.SettingsOptionSpinnerItem;
import com.zendato.email.view.SettingsOptionSpinnerTextItem;
import com.zendato.email.view.SettingsOptionTextItem;

/**
 * Base of the settings fragments whose list rows come from SettingsAdapter: it builds and fills a
 * row for each view type of SettingsItem and hands the toggles of the rows on to the subclass.
 */
public abstract class MailSettingsFragment extends MailFragment {

	/**
	 * Row view for the item's view type: 0 and 1 text, 2 spinner value, 3 titled spinner, 4
	 * account choice, 5 on/off label.
	 */
	public static View createItemView(LayoutInflater inflater, SettingsItem item) {
		switch (item.viewType) {
		case 2:
			return inflater.inflate(R.layout.cell_settings_option_spinner_item, null);
		case 3:
		case 4:
			return inflater.inflate(R.layout.cell_settings_option_spinner_text_item, null);
		case 5:
			return inflater.inflate(R.layout.cell_settings_option_checkbox_item, null);
		default:
			return inflater.inflate(R.layout.cell_settings_option_text_item, null);
		}
	}

	/**
	 * Fills the row made by createItemView with the item.
	 */
	public void bindItemView(SettingsOptionItem view, SettingsItem item) {
		view.setTitleText(item.label);
		switch (item.viewType) {
		case 2:
			((SettingsOptionSpinnerItem) view).setSpinnerTitle(((SettingsSpinnerItem) item).selectedLabel);
			break;
		case 3: {
			SettingsSpinnerItem spinner = (SettingsSpinnerItem) item;
			((SettingsOptionSpinnerTextItem) view).setSpinnerTitleAndValue(spinner.title, spinner.selectedLabel);
			break;
		}
		case 4: {
			SettingsAccountItem account = (SettingsAccountItem) item;
			ListChoiceItem choice = account.findItemByAccountId(account.selection);
			((SettingsOptionSpinnerTextItem) view).setSpinnerTitleAndValue(account.title,
					choice != null ? choice.label : "");
			break;
		}
		case 5: {
			SettingsLabelItem label = (SettingsLabelItem) item;
			SettingsOptionCheckboxItem checkbox = (SettingsOptionCheckboxItem) view;
			checkbox.setCheckboxItem(label.summary, label.checked);
			checkbox.setToggleListener(item.id, new ToggleClickListener(this));
			break;
		}
		default: {
			SettingsTextItem text = (SettingsTextItem) item;
			((SettingsOptionTextItem) view).setTextItem(text.value, text.secondaryValue, item.enabled);
			break;
		}
		}
		view.setBackgroundStyleEnabled(item.section, item.enabled);
	}

	/**
	 * The toggle of the row with the given id was switched.
	 */
	void handleToggle(int id, ToggleButton button) {
		onSettingToggled(id, button);
	}

	void onSettingToggled(int id, ToggleButton button) {
		onToggleChanged(id, button);
	}

	protected void onToggleChanged(int id, ToggleButton button) {
		onOptionToggled(id, button);
	}

	protected void onOptionToggled(int id, ToggleButton button) {
	}
}
