/*
 * Handles a tap in the recipient suggestion list. A tap on the footer starts an address book
 * search, through the compose handler, using the pending text of the To, Cc or Bcc field chosen by
 * compose.recipientMode. A tap on a contact row adds that address. A tap on a group row reads the
 * group's members from the contacts provider: members with a single address are added at once, and
 * the rest are listed in a picker that ContactSelectDialogListener handles. After any row tap, the
 * recipient mode is set to -1.
 */
package com.zendato.email.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.view.ContactListItem;
import com.zendato.email.view.ContactPickerDialog;
import com.zendato.email.view.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class RecipientClickListener implements AdapterView.OnItemClickListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    RecipientClickListener(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onItemClick (AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {

        if (view == compose.footerView) {

            // The searching indicator is turned on before the search is posted; the handler runs
            // the search later on its looper.
            MailMessageCompose.showGalSearching(compose, true);

            // recipientMode 0, 1 and 2 select the To, Cc and Bcc fields. Any other value posts
            // nothing.
            switch (compose.recipientMode) {

                case 0:
                    compose.uiHandler.postTextUpdate(compose.toEdit.getPendingText());
                    break;

                case 1:
                    compose.uiHandler.postTextUpdate(compose.ccEdit.getPendingText());
                    break;

                case 2:
                    compose.uiHandler.postTextUpdate(compose.bccEdit.getPendingText());
                    break;

                default:
                    // Nothing to do.
                    break;
            }
        } else {

            // The mode is read once, so every address from this tap goes to the same field.
            final int type = compose.recipientMode;

            // The adapter's items are cursors positioned on the tapped row. Column 0 holds an id,
            // column 1 a name, and column 2 either an address or the Group: marker; for a group
            // row, the id is a group row id.
            final Cursor cursor = (Cursor) ((ListAdapter) parent.getAdapter()).getItem(position);

            if ("Group:".equals(cursor.getString(2))) {

                Cursor contact = null;

                try {

                    final ContentResolver resolver = compose.getContentResolver();

                    // idMap groups the addresses found for each contact id, so that a member with
                    // several addresses can be told apart from one with a single address.
                    final HashMap<Long, ArrayList<MailAddress>> idMap =
                            new HashMap<Long, ArrayList<MailAddress>>();

                    final long groupId = cursor.getLong(0);

                    // 連絡先データを取得する。
                    contact = resolver.query(Data.CONTENT_URI,
                            new String[] { GroupMembership.CONTACT_ID },
                            GroupMembership.GROUP_ROW_ID + "=? AND " + Data.MIMETYPE + "=?",
                            new String[] { String.valueOf(groupId),
                                    GroupMembership.CONTENT_ITEM_TYPE }, null);

                    // The first query returns the contact id of each member of the group; a group
                    // with no members adds nothing.
                    if (contact.getCount() > 0) {

                        // 連絡先一覧を組み立てる。
                        final StringBuffer ids = new StringBuffer();
                        boolean first = true;

                        // Member ids are joined with commas, so 4, 9 and 12 become 4,9,12, the IN
                        // list of the address query.
                        while (contact.moveToNext()) {

                            if (!first) {
                                ids.append(",");
                            } else {
                                first = false;
                            }

                            ids.append(contact.getString(0));
                        }

                        // Queryカラム
                        final String[] EMAIL_PROJECTION = new String[] {
                                Email.CONTACT_ID,
                                Email.DISPLAY_NAME,
                                Email.DATA,
                                };

                        Cursor emailCursor = null;

                        try {

                            // Eメールアドレスを取得する。
                            emailCursor = resolver.query(Email.CONTENT_URI,
                                    EMAIL_PROJECTION,
                                    Email.CONTACT_ID + " IN (" + ids.toString() + ")", null, null);

                            // Each address row is appended to its contact's list in idMap; the
                            // list is created on that contact's first row.
                            while (emailCursor.moveToNext()) {

                                final Long key = emailCursor.getLong(0);

                                final ArrayList<MailAddress> emailAdresses;

                                if (idMap.containsKey(key)) {
                                    emailAdresses = idMap.get(key);
                                } else {
                                    emailAdresses = new ArrayList<MailAddress>();
                                }

                                emailAdresses.add(new MailAddress(emailCursor.getString(2),
                                        emailCursor.getString(1)));

                                idMap.put(key, emailAdresses);
                            }
                        } finally {

                            // The address cursor is closed even if reading it fails; the outer
                            // catch then logs the error.
                            if (emailCursor != null) {
                                emailCursor.close();
                            }
                        }

                        if (!idMap.isEmpty()) {

                            final List<ListItem> contactList = new ArrayList<ListItem>();

                            for (final ArrayList<MailAddress> address : idMap.values()) {

                                // Members are visited in HashMap order. A member with one address
                                // is added straight to the field, while a member with several
                                // addresses puts each of them in the picker. For example, a member
                                // with one address and a member with two give one direct add and a
                                // picker with two entries.
                                if (address.size() == 1) {

                                    final MailAddress addr = address.get(0);
                                    // 連絡先を追加する。
                                    MailMessageCompose.addRecipient(
                                            compose, type, addr.getAddress(), addr.getPersonal());

                                } else {

                                    for (final MailAddress addr : address) {

                                        contactList.add(new ContactListItem(addr.getPersonal(), addr.getAddress()));
                                    }
                                }
                            }

                            // The picker appears only when some member had several addresses. Its
                            // choices go to the same field type.
                            if (!contactList.isEmpty()) {

                                final String title =
                                        compose.getResources().getString(
                                                R.string.account_setup_basics_email_hint);

                                ContactPickerDialog.create(compose,
                                        title, contactList, new ContactSelectDialogListener(this, type))
                                        .show();
                            }
                        }
                    }
                } catch (Exception ex) {

                    // Any failure during the group lookup is logged only when debug logging is on,
                    // and recipients already added stay in place.
                    if (DebugLog.enabled) {
                        DebugLog.error("MailMessageCompose",
                                "Exceptioin=[" + ex.getMessage() + "]", ex);
                    }
                } finally {

                    // The member cursor is closed on every path, including after an exception.
                    if (contact != null) {
                        contact.close();
                        contact = null;
                    }
                }
            } else {

                if (cursor != null) {

                    // 連絡先を追加する。
                    MailMessageCompose.addRecipient(
                            compose, type, cursor.getString(2), cursor.getString(1));
                }
            }

            // Mode -1 follows every row tap, including a group with no members or a failed lookup,
            // but not a footer tap.
            MailMessageCompose.changeRecipientMode(compose, -1);
        }
    }
}
