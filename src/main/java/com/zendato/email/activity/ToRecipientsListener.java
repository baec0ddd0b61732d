/*
 * When OK is pressed, adds every contact picked in a multi-select dialog as recipient kind 0. The
 * Cc and Bcc listeners pass 1 and 2. Any button dismisses the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.ContactListItem;
import com.zendato.email.view.ContactSelectListener;
import com.zendato.email.view.ListItem;

import java.util.List;

final class ToRecipientsListener implements ContactSelectListener {

    final MailMessageCompose owner;

    ToRecipientsListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onSelected(DialogInterface dialog, int which, List raveCounts) {
        if (which == DialogInterface.BUTTON1) {
            // Every list element must be a ContactListItem; the unchecked casts fail on any other
            // type.
            for (ListItem listItem : (List<ListItem>) raveCounts) {
                ContactListItem count = (ContactListItem) listItem;
                MailMessageCompose.addRecipient(owner, 0, count.address, count.name);
            }
        }
        dialog.dismiss();
    }

}
