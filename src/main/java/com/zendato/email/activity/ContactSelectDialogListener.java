/*
 * Receives the contacts ticked in the address picker that RecipientClickListener opens. Each one
 * is added, in list order, to the recipient field given by position, which is the recipient mode
 * captured when the picker was opened. The dialog is dismissed whichever button is pressed.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.ContactListItem;
import com.zendato.email.view.ContactSelectListener;
import com.zendato.email.view.ListItem;

import java.util.List;

final class ContactSelectDialogListener implements
        ContactSelectListener {

    /** リスナ */
    final RecipientClickListener parent;

    /** 送信先タイプ */
    private final int position;

    /**
     * コンストラクタ<br>
     * @param parent リスナ
     * @param position 送信先タイプ
     */
    ContactSelectDialogListener(final RecipientClickListener parent,
                                final int position) {

        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onContactsChosen(final DialogInterface dialog,
                                        final int which,
                                        final List<ListItem> chosenItems) {

        // Only the positive button adds recipients; an empty chosen list adds none.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            for (final ListItem item : chosenItems) {

                final ContactListItem contact = (ContactListItem) item;

                MailMessageCompose.addRecipient(parent.compose,
                        position, contact.address, contact.name);
            }
        }

        // ダイアログを閉じる。
        dialog.dismiss();
    }
}
