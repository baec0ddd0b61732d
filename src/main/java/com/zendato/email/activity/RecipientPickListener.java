/*
 * Listens to the compose screen's three address fields. For onAddressesChanged, it focuses the
 * given field and opens the contact picker limited to email rows. The request codes are 4, 5 and 6
 * for the To, Cc and Bcc fields, so the result can be told apart. A long press on an address opens
 * the matching contact's quick-contact card if one exists. Otherwise it offers to add the address
 * through AddContactListener. A failure during the long press builds an error report and offers to
 * send it through SendErrorReportListener.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.AddressSelectionListener;
import com.zendato.email.view.EditTextAddress;
import com.zendato.email.view.DialogFactory;

final class RecipientPickListener implements AddressSelectionListener {

    final MailMessageCompose owner;

    RecipientPickListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onAddressesChanged(EditTextAddress view) {
        try {
            // The view id selects the field; any id other than the three address fields does
            // nothing.
            int id = view.getId();
            switch (id) {
                case R.id.edit_mail_to: {
                    owner.toEdit.requestFocus();

                    // ACTION_PICK on the contacts URI with the email content type asks the picker
                    // for an email data row rather than a whole contact.
                    Intent addRecipientIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    addRecipientIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    // Code 4 marks a pick for the To field; the Cc case uses 5 and the Bcc case
                    // uses 6.
                    owner.startActivityForResult(addRecipientIntent, 4);
                    break;
                }
                case R.id.edit_mail_cc: {
                    owner.ccEdit.requestFocus();

                    Intent addRecipientIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    addRecipientIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    owner.startActivityForResult(addRecipientIntent, 5);
                    break;
                }
                case R.id.edit_mail_bcc: {
                    owner.bccEdit.requestFocus();

                    Intent addRecipientIntent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    addRecipientIntent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    owner.startActivityForResult(addRecipientIntent, 6);
                    break;
                }
                default: {
                    // nothing to do.
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, for example no app able to handle the pick, is swallowed and only
            // logged when debug logging is on.
            if (DebugLog.enabled) {
                DebugLog.error("MailMessageCompose",
                        "mOnClickAddRecipientListener.onClick - Exception=[" + e.getMessage() + "]",
                        e);
            }
        }
    }

    @Override
    public final void onAddressLongClick(View v, String address, String name) {
        try {
            // Filtering email rows by the encoded address returns the contact's lookup URI, or
            // null when no stored contact has that address.
            Uri contactLookup = ContactsContract.Data.getContactLookupUri(owner.getContentResolver(), Uri
                    .withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                            Uri.encode(address)));
            if (contactLookup != null) {
                ContactsContract.QuickContact.showQuickContact(owner, v, contactLookup,
                        ContactsContract.QuickContact.MODE_LARGE, null);
            } else {
                DialogFactory.createDialog(
                        owner,
                        null,
                        owner.getString(R.string.message_view_contact_adding_question, name,
                                '<' + address.trim() + '>'),
                        4278190335L,
                        new AddContactListener(owner, name, address)).show();
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error("MailMessageCompose",
                        "saveMessageToSend - mSaveMessageTask.doInBackground, Exception=["
                                + e.getMessage() + "]", e);
            }
            // The report is the exception message, then one line per stack frame, then the device
            // model, app version and SDK level on separate lines. Null or empty parts become empty
            // strings.
            final StackTraceElement[] stackTrace = e.getStackTrace();
            final StringBuffer errMsg = new StringBuffer(
                    !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "");
            for (StackTraceElement stackTraceElement : stackTrace) {
                errMsg.append("\n");
                errMsg.append(!TextUtils.isEmpty(stackTraceElement.toString()) ? stackTraceElement
                        .toString() : "");
            }
            errMsg.append("\n");
            errMsg.append("Model : " + Build.MODEL);
            errMsg.append("\n");
            errMsg.append("AppVersion : ProApp_14194");
            errMsg.append("\n");
            errMsg.append("SDK Version : " + Build.VERSION.SDK_INT);
            // The prompt is a literal rather than a string resource. OK hands the assembled report
            // to SendErrorReportListener.
            DialogFactory.createDialog(owner, null,
                    "During send message, Exception is occurred. "
                            + "Do you want to send error message to developer.",
                    4278190335L,
                    new SendErrorReportListener(RecipientPickListener.this, errMsg.toString()))
                    .show();
        }
    }

}
