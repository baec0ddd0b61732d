/*
 * Confirms adding an address to contacts. Positive opens the platform's insert-or-edit contact
 * screen prefilled with the trimmed address; any other button only closes the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zendato.email.view.OnDialogButtonListener;

final class ContactInsertDialogListener implements OnDialogButtonListener {
    final MailMessageViewFragment fragment;
    private final String name;
    private final String address;

    ContactInsertDialogListener(MailMessageViewFragment fragment, String name, String address) {
        this.fragment = fragment;
        this.name = name;
        this.address = address;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
            intent.setType("vnd.android.cursor.item/contact");

            // The name is sent only when it is non-empty and differs from the address, so a name
            // equal to the address string is dropped. The address must be non-null because it is
            // compared and trimmed.
            if (!TextUtils.isEmpty(this.name) && !this.address.equals(this.name)) {
                intent.putExtra("name", this.name);
            }

            intent.putExtra("email", this.address.trim());
            this.fragment.startActivity(intent);
        }

        dialog.dismiss();
    }
}
