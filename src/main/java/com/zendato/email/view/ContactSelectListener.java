package com.zendato.email.view;

import android.content.DialogInterface;

import java.util.List;

/**
 * Told which contacts were checked when a button of a ContactPickerDialog was pressed
 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). Implementers override the one name they use.
 */
public interface ContactSelectListener {

	default void onSelected(DialogInterface dialog, int which, List<ListItem> chosenItems) {
		onContactsChosen(dialog, which, chosenItems);
	}

	default void onContactsChosen(DialogInterface dialog, int which, List<ListItem> chosenItems) {
	}
}
