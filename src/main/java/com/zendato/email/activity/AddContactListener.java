/*
 * Handles the add-to-contacts dialog. The positive button opens the platform's insert-or-edit
 * contact screen with the address filled in, and the name too when it is usable. Any button then
 * dismisses the dialog.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zendato.email.view.OnDialogButtonListener;

final class AddContactListener implements OnDialogButtonListener {

    final Context owner;

    private final String name;

    private final String email;

    AddContactListener(Context context, String name, String address) {
        owner = context;
        this.name = name;
        this.email = address;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            Intent addContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            addContact.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

            if (!TextUtils.isEmpty(name) && !email.equals(name)) {
                addContact.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }
            addContact.putExtra(ContactsContract.Intents.Insert.EMAIL, email.trim());
            owner.startActivity(addContact);
        }
        dialog.dismiss();
    }

}
