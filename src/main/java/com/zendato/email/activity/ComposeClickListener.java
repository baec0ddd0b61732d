/*
 * Dispatches every click on the compose screen's title bar, bottom bar and quote and signature
 * controls by view id, acting directly on the shared MailMessageCompose fields. Scrolling and some
 * mode changes are posted to the scroll view as runnables, so they run from the UI queue rather
 * than inside the click. Sending goes through a confirmation dialog when that preference is on,
 * and straight to the recipient check otherwise. Both paths end in saveMessageToSend with true.
 * Expanding the quote folds the signature and the quoted or draft source text into the editable
 * body as plain text, then hides the views that showed them.
 */
package com.zendato.email.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.HtmlText;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.view.ComposeOptionsMenu;
import com.zendato.email.view.DialogFactory;

final class ComposeClickListener implements View.OnClickListener {

    /**
     * Compose screen whose views and state every case reads and changes.
     */
    final MailMessageCompose compose;

    ComposeClickListener(final MailMessageCompose messageCompose) {
        compose = messageCompose;
    }

    @Override
    public final void onClick(final View view) {
        // While passThroughKeys is set, every click is ignored.
        if (!compose.passThroughKeys) {
            switch (view.getId()) {
                case R.id.btn_title_left:
                    // In search mode the left title button only leaves search mode, through a
                    // posted runnable. Otherwise it hides the keyboard and closes only when
                    // checkSaveDraft returns true.
                    if (compose.inSearchMode) {
                        compose.scrollBar.post(new ComposeResetRunnable(this));
                    } else {
                    	MailMessageCompose.hideKeyboard(compose);
                        if (compose.checkSaveDraft()) {
                            compose.closeCompose();
                        }
                    }
                    break;
                case R.id.title_view_left:
                    compose.scrollBar.post(new ComposeScrollTopRunnable(this));
                    break;

                case R.id.title_view_right:
                    compose.scrollBar.post(new ComposeScrollBottomRunnable(this));
                    break;
                    
                case R.id.btn_title_right:
                    // The send button does nothing while saveTask is non-null.
                    if (compose.saveTask == null) {
                        // Search mode is left before any dialog is shown.
                        compose.setSearchMode(false);
                        if (PreferenceStore.getInstance(compose).isSendConfirmEnabled()) {
                            // With confirmation on, sending happens only later, from
                            // ComposeSendConfirmListener on the positive button.
                            DialogFactory.create(compose, R.string.message_compose_sending_message_question, 0xff0000ffL, new ComposeSendConfirmListener(this)).show();
                        } else {
                            // Code 1 shows the invalid-address dialog with no listener. Code 2
                            // shows the no-recipients dialog, answered by
                            // ComposeNoRecipientsListener. Any other code calls saveMessageToSend
                            // with true.
                            final int errorcode = MailMessageCompose.checkRecipients(compose);
                            switch (errorcode) {
                                case 1:
                                    DialogFactory.create(compose, R.string.message_compose_error_invalid_email, 0xff000000L, null).show();
                                    // Returning here skips the keyboard hide at the end of this
                                    // case.
                                    return;

                                case 2:
                                    DialogFactory.create(compose, R.string.message_compose_error_no_recipients, 0xff0000ffL, new ComposeNoRecipientsListener(this)).show();
                                    return;

                                default:
                                	MailMessageCompose.saveMessageToSend(compose, true);
                            }
                        }
                        // Reached after the confirmation dialog is shown or after a send call, but
                        // not after either error dialog.
                        KeyboardUtils.hideKeyboard(compose, compose.messageEdit);
                    }
                    break;

                case R.id.layout_showhide:
                    if (!compose.inSearchMode) {
                        // A synthetic ACTION_UP at the origin is passed to the compose touch
                        // listener as if the body editor had been tapped. The keyboard is then
                        // shown for that editor.
                        final MotionEvent emptyMotionEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
                        compose.touchListener.onTouch(compose.messageEdit, emptyMotionEvent);
                        KeyboardUtils.showKeyboard(compose, compose.messageEdit);
                    }
                    break;

                case R.id.btn_signature_delete:
                    compose.signatureWebView.setVisibility(View.GONE);
                    compose.signatureLayout.setVisibility(View.GONE);
                    // Removing the signature hides both of its views and clears its text, but
                    // leaves the quoted message in place.
                    MailMessageCompose.clearSignatureText(compose);
                    break;

                case R.id.text_quoted_edit:
                {
                    // The cursor is read before anything is appended, so it can be restored after
                    // the body grows.
                    final int cursor = compose.messageEdit.getSelectionStart();
                    // The signature is appended first, converted to plain text and wrapped in
                    // newlines, so it lands between the typed text and the quote.
                    if (!TextUtils.isEmpty(compose.signatureText)) {
                        compose.messageEdit.append("\n");
                        compose.messageEdit.append(HtmlText.toPlainText(compose.signatureText));
                        compose.messageEdit.append("\n");
                    }
                    // With no draft, the quote comes from quoteMessage. The forward action gets a
                    // header with subject, date, sender, to and cc; any other action gets a
                    // shorter header with date and sender.
                    if (compose.draftMessage == null)
                    {
                        final String date = MailMessageCompose.formatTimestamp(compose, compose.quoteMessage.timeStamp);
                        final String from = MailAddress.toFriendlyList(compose.quoteMessage.from);
                        if ("com.zendato.email.intent.action.FORWARD".equals(compose.action)) {
                            final String to = MailAddress.toFriendlyList(compose.quoteMessage.to);
                            final String cc = MailAddress.toFriendlyList(compose.quoteMessage.cc);
                            // Null to or cc lists are formatted as empty strings.
                            compose.messageEdit.append(compose.getString(R.string.message_compose_fwd_header_fmt, new Object[] {compose.quoteMessage.subject, date, from, to == null ? "" : to, cc != null ? cc : ""}));
                            compose.messageEdit.append("\n");
                        } else {
                            compose.messageEdit.append(compose.getString(R.string.message_compose_reply_header_fmt, new Object[] {date, from}));
                            compose.messageEdit.append("\n");
                        }

                        // HTML is preferred over plain text. If the HTML is empty and the text is
                        // null, only the header is appended.
                        if (!TextUtils.isEmpty(compose.quoteMessage.html)) {
                            compose.messageEdit.append(HtmlText.toPlainText(compose.quoteMessage.html));
                        } else if(compose.quoteMessage.text != null) {
                            compose.messageEdit.append(compose.quoteMessage.text);
                        }
                    }
                    else if (compose.draftMessage.sourceKey != -1)
                    {
                        MessageRecord emailContent = MessageRecord.restoreWithId(compose.draftMessage.sourceKey);
                        emailContent.htmlBody = MessageBodyStore.loadHtml(emailContent.id);
                        emailContent.textBody = MessageBodyStore.loadText(emailContent.id);
                        if (!TextUtils.isEmpty(compose.draftMessage.introText)) {
                            compose.messageEdit.append(compose.draftMessage.introText);
                            compose.messageEdit.append("\n");
                        }
                        if (!TextUtils.isEmpty(emailContent.htmlBody)) {
                            compose.messageEdit.append(HtmlText.toPlainText(emailContent.htmlBody));
                        } else if (emailContent.textBody != null) {
                            compose.messageEdit.append(emailContent.textBody);
                        }
                        // Resetting the source key to -1 and clearing the reply parts means a
                        // later expansion of this draft skips this branch entirely.
                        compose.draftMessage.sourceKey = -1L;
                        compose.draftMessage.htmlReply = null;
                        compose.draftMessage.textReply = null;
                        compose.draftMessage.introText = null;
                    }
                    // Whichever branch ran, the quoted and signature views are hidden,
                    // quoteMessage and the signature text are dropped, and quoteEdited is set.
                    compose.quotedWebView.setVisibility(View.GONE);
                    compose.quotedBar.setVisibility(View.GONE);
                    compose.quoteMessage = null;
                    compose.signatureWebView.setVisibility(View.GONE);
                    compose.signatureLayout.setVisibility(View.GONE);
                    MailMessageCompose.clearSignatureText(compose);
                    compose.quoteEdited = true;
                    
                    // The cursor saved before appending is restored 200 ms later through
                    // SelectionRunnable.
                    compose.messageEdit.postDelayed(new SelectionRunnable(this, cursor), 200);
                    break;
                }

                // Deleting the quote hides it and drops quoteMessage without touching the
                // signature or the body.
                case R.id.text_quoted_delete:
                    compose.quotedWebView.setVisibility(View.GONE);
                    compose.quotedBar.setVisibility(View.GONE);
                    compose.quoteMessage = null;
                    break;

                case R.id.btn_clone_option:
                case R.id.btn_more_option:
                    // A new menu is built on every click. Toggles 0 and 1 are set from the read
                    // and delivery receipt flags, and the menu is anchored to the style bar when
                    // it is shown, otherwise to the bottom bar.
                    compose.optionsMenu = new ComposeOptionsMenu(compose);
                    compose.optionsMenu.setListener(new ComposeActionListener(this));
                    compose.optionsMenu.setToggleState(0, compose.requestReadReceipt);
                    compose.optionsMenu.setToggleState(1, compose.requestDeliveryReceipt);
                    compose.optionsMenu.show(view, compose.textStyleBar.isShown() ? compose.textStyleBar : compose.bottomBar);
                    break;

                case R.id.btn_add_attachment:
                    // Search mode is left first. Otherwise an open recipient search list is closed
                    // with changeRecipientMode(-1) and the keyboard is hidden.
                    if (compose.inSearchMode) {
                        KeyboardUtils.hideKeyboard(compose, compose.messageEdit);
                        compose.setSearchMode(false);
                    } else {
                        if (compose.searchList.isShown()) {
                        	MailMessageCompose.changeRecipientMode(compose, -1);
                        }
                        MailMessageCompose.hideKeyboard(compose);
                    }
                    // Attachment browsing is posted, so it runs after the mode and keyboard
                    // changes above.
                    compose.scrollBar.post(new AttachExploreRunnable(this));
                    break;

                case R.id.btn_add_recipient:
                    if (compose.inSearchMode) {
                        KeyboardUtils.hideKeyboard(compose, compose.messageEdit);
                        compose.setSearchMode(false);
                    } else if (compose.searchList.isShown()) {
                    	MailMessageCompose.changeRecipientMode(compose, -1);
                    }

                    // visibleRecipientFlags is used as bits, 1 for cc and 2 for bcc. If neither
                    // bit is set, both fields are shown and both bits are set. If either bit is
                    // set, both fields are hidden and the flags reset to 0. Example: flags 1 gives
                    // flags 0 with cc and bcc hidden.
                    if (compose.visibleRecipientFlags == 0) {
                        compose.visibleRecipientFlags |= 1;
                        MailMessageCompose.toggleCcVisible(compose, true);
                        compose.visibleRecipientFlags |= 2;
                        MailMessageCompose.toggleBccVisible(compose, true);
                    } else {
                        compose.visibleRecipientFlags = 0;
                        MailMessageCompose.toggleCcVisible(compose, false);
                        MailMessageCompose.toggleBccVisible(compose, false);
                    }
                    // Posted so that it runs after the field visibility changes.
                    compose.scrollBar.post(new ScrollFocusRunnable(this));
                    break;
            }
        }
    }
}
