/*
 * Builds a multiple-choice list from the contacts and keeps the items so that checked positions
 * can be mapped back to them. Both buttons share one click handler, which collects the checked
 * items and reports which button was pressed. The dialog is not closed here, so the listener must
 * close it.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing contacts with a check box each; OK and Cancel hand the checked ones to the
 * listener, which closes the dialog.
 */
public final class ContactPickerDialog implements View.OnClickListener {

	private final ThemedDialog dialog;
	private final ListView listView;
	private final List<? extends ListItem> items;
	private final ContactSelectListener listener;

	private ContactPickerDialog(Context context, String title, List<? extends ListItem> items,
			ContactSelectListener listener) {
		this.items = items;
		this.listener = listener;
		dialog = new DialogBuilder(context, R.layout.dialog_list_choice).build();
		((TextView) dialog.findViewById(R.id.text_titile_ind)).setText(title);

		// Labels are built in item order, so a list position is also an index into items.
		List<String> labels = new ArrayList<String>();
		for (ListItem item : items) {
			// Every item must be a ContactListItem, or this cast fails.
			ContactListItem contact = (ContactListItem) item;
			labels.add(contact.name != null ? contact.name + " <" + contact.address + ">" : contact.address);
		}
		listView = (ListView) dialog.findViewById(android.R.id.list);
		// Multiple choice makes the list keep the checked positions that onClick reads.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, labels));

		TextView okButton = (TextView) dialog.findViewById(R.id.dialog_button1);
		okButton.setText(R.string.okay_action);
		okButton.setOnClickListener(this);
		TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_button2);
		cancelButton.setText(R.string.cancel_action);
		cancelButton.setOnClickListener(this);
	}

	public static ThemedDialog create(Context context, String title, List<? extends ListItem> items,
			ContactSelectListener listener) {
		// Only the dialog is returned; the picker lives on as the buttons' click listener.
		return new ContactPickerDialog(context, title, items, listener).dialog;
	}

	@Override
	public void onClick(View view) {
		List<ListItem> chosen = new ArrayList<ListItem>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items.size(); i++) {
			// Positions that were never touched read as false.
			if (checked.get(i)) {
				chosen.add(items.get(i));
			}
		}
		// Any view other than button 1 counts as Cancel, and Cancel still hands over the checked
		// items.
		int which = view.getId() == R.id.dialog_button1 ? DialogInterface.BUTTON_POSITIVE
				: DialogInterface.BUTTON_NEGATIVE;
		listener.onSelected(dialog, which, chosen);
	}
}
