/*
 * Handles the add-to-contacts dialog on the calendar event screen. The positive button opens the
 * contacts app's insert-or-edit screen prefilled with the stored sender. Any button closes the
 * dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zendato.email.view.OnDialogButtonListener;

final class CalendarEventAddContactListener implements OnDialogButtonListener {

    /** 予定表示 */
    final MailCalendarEventViewActivity activity;

    /** E-mail送信者名 */
    private final String name;

    /** E-mailアドレス */
    private final String email;

    /**
     * コンストラクタ<br>
     * @param activity アクティビティ
     * @param name 送信者名
     * @param email 送信者メールアドレス
     */
    CalendarEventAddContactListener(final MailCalendarEventViewActivity activity,
                                    final String name, final String email) {

        this.activity = activity;
        this.name = name;
        this.email = email;
    }

    @Override
    public final void onButtonClick(final DialogInterface dialog, final int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {

            final Intent intent =
                    new Intent(Intent.ACTION_INSERT_OR_EDIT);

            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

            // The name is passed only when it is non-empty and differs from the address, so a
            // sender known only by address does not get the address as a name. email must be
            // non-null here.
            if (!TextUtils.isEmpty(name) && !email.equals(name)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }

            // The address is prefilled with surrounding whitespace trimmed.
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email.trim());
            activity.startActivity(intent);
        }

        // ダイアログを閉じる。
        dialog.dismiss();
    }
}
