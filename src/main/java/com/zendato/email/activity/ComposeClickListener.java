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

/**
 * Handles every compose-screen button. All clicks are ignored while input is locked.
 */
final class ComposeClickListener implements android.view.View.OnClickListener {

    final MailMessageCompose compose;

    ComposeClickListener(final MailMessageCompose messageCompose) {
        compose = messageCompose;
    }

    @Override
    public final void onClick(final View view) {
        if (!compose.inputLocked) {
            switch (view.getId()) {
                case R.id.btn_title_left:
                    // With the keyboard up, the first tap on back only hides the keyboard and
                    // panels. A later tap leaves, and only if canLeave allows it.
                    if (compose.keyboardVisible) {
                        compose.scrollView.post(new ComposeResetRunnable(this));
                    } else {
                    	compose.hidePanels();
                        if (compose.canLeave()) {
                            compose.leave();
                        }
                    }
                    break;
                case R.id.title_view_left:
                    compose.scrollView.post(new ComposeScrollTopRunnable(this));
                    break;

                case R.id.title_view_right:
                    compose.scrollView.post(new ComposeScrollBottomRunnable(this));
                    break;
                    
                case R.id.btn_title_right:
                    // Taps are ignored while a send is in progress.
                    if (!compose.sending) {
                        compose.setKeyboardVisible(false);
                        // With confirmation on, recipients are checked only after the user
                        // confirms.
                        if (PreferenceStore.getInstance(compose).isSendConfirmEnabled()) {
                            DialogFactory.create(compose, R.string.message_compose_sending_message_question, 0xff0000ffL, new ComposeSendConfirmListener(this)).show();
                        } else {
                            final int errorcode = compose.validateRecipients();
                            switch (errorcode) {
                                // Result 1 means an invalid address and 2 means no recipients.
                                // Both return early, so the hideKeyboard call below is skipped for
                                // them.
                                case 1:
                                    DialogFactory.create(compose, R.string.message_compose_error_invalid_email, 0xff000000L, null).show();
                                    return;

                                case 2:
                                    DialogFactory.create(compose, R.string.message_compose_error_no_recipients, 0xff0000ffL, new ComposeNoRecipientsListener(this)).show();
                                    return;

                                default:
                                	compose.sendMessage(true);
                            }
                        }
                        KeyboardUtils.hideKeyboard(compose, compose.bodyEdit);
                    }
                    break;

                case R.id.layout_showhide:
                    if (!compose.keyboardVisible) {
                        // A synthetic ACTION_UP at (0,0) runs the body touch handler as if the
                        // body were tapped, before the keyboard is shown.
                        final MotionEvent emptyMotionEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
                        compose.bodyTouchListener.onTouch(compose.bodyEdit, emptyMotionEvent);
                        KeyboardUtils.showKeyboard(compose, compose.bodyEdit);
                    }
                    break;

                case R.id.btn_signature_delete:
                    compose.signatureView.setVisibility(View.GONE);
                    compose.signatureDivider.setVisibility(View.GONE);
                    compose.refreshSignature();
                    break;

                case R.id.text_quoted_edit:
                {
                    // The cursor is saved before anything is appended, so it can be put back after
                    // the body grows.
                    final int cursor = compose.bodyEdit.getSelectionStart();
                    // The signature is moved into the body as plain text. Its separate view is
                    // hidden further down.
                    if (!TextUtils.isEmpty(compose.signatureHtml)) {
                        compose.bodyEdit.append("\n");
                        compose.bodyEdit.append(HtmlText.toPlainText(compose.signatureHtml));
                        compose.bodyEdit.append("\n");
                    }
                    if (compose.draftState == null)
                    {
                        final String sender = compose.formatSender(compose.quotedMessage.senderAddress);
                        final String to = MailAddress.toDisplayString(compose.quotedMessage.toAddresses);
                        if ("com.zendato.email.intent.action.FORWARD".equals(compose.action)) {
                            final String from = compose.quotedMessage.fromText;
                            final String cc = MailAddress.toDisplayString(compose.quotedMessage.ccAddresses);
                            final String bcc = MailAddress.toDisplayString(compose.quotedMessage.bccAddresses);
                            // Null cc or bcc lists are formatted as empty strings.
                            compose.bodyEdit.append(compose.getString(R.string.message_compose_fwd_header_fmt, new Object[] {from, sender, to, cc == null ? "" : cc, bcc != null ? bcc : ""}));
                            compose.bodyEdit.append("\n");
                        } else {
                            compose.bodyEdit.append(compose.getString(R.string.message_compose_reply_header_fmt, new Object[] {sender, to}));
                            compose.bodyEdit.append("\n");
                        }

                        // HTML is preferred; plain text is used only when the HTML is empty.
                        if (!TextUtils.isEmpty(compose.quotedMessage.htmlBody)) {
                            compose.bodyEdit.append(HtmlText.toPlainText(compose.quotedMessage.htmlBody));
                        } else if(compose.quotedMessage.textBody != null) {
                            compose.bodyEdit.append(compose.quotedMessage.textBody);
                        }
                    }
                    else if (compose.draftState.sourceMessageId != -1)
                    {
                        MessageRecord emailContent = MessageRecord.restoreWithId(compose.draftState.sourceMessageId);
                        emailContent.htmlBody = MessageBodyStore.loadHtml(emailContent.id);
                        emailContent.textBody = MessageBodyStore.loadText(emailContent.id);
                        if (!TextUtils.isEmpty(compose.draftState.sourceHeader)) {
                            compose.bodyEdit.append(compose.draftState.sourceHeader);
                            compose.bodyEdit.append("\n");
                        }
                        if (!TextUtils.isEmpty(emailContent.htmlBody)) {
                            compose.bodyEdit.append(HtmlText.toPlainText(emailContent.htmlBody));
                        } else if (emailContent.textBody != null) {
                            compose.bodyEdit.append(emailContent.textBody);
                        }
                        // The source fields are cleared, so a draft's quoted text is put into the
                        // body only once.
                        compose.draftState.sourceMessageId = -1L;
                        compose.draftState.sourceHtml = null;
                        compose.draftState.sourceText = null;
                        compose.draftState.sourceHeader = null;
                    }
                    compose.quotedView.setVisibility(8);
                    compose.quotedDivider.setVisibility(8);
                    compose.quotedMessage = null;
                    compose.signatureView.setVisibility(8);
                    compose.signatureDivider.setVisibility(8);
                    compose.refreshSignature();
                    compose.quoteEdited = true;
                    
                    // Restoring the cursor is delayed 200 ms so it runs after the appended text is
                    // laid out.
                    compose.bodyEdit.postDelayed(new SelectionRunnable(this, cursor), 200);
                    break;
                }

                case R.id.text_quoted_delete:
                    compose.quotedView.setVisibility(8);
                    compose.quotedDivider.setVisibility(8);
                    compose.quotedMessage = null;
                    break;

                case R.id.btn_clone_option:
                case R.id.btn_more_option:
                    compose.optionsMenu = new ComposeOptionsMenu(compose);
                    compose.optionsMenu.setListener(new ComposeActionListener(this));
                    compose.optionsMenu.setToggleState(0, compose.boldEnabled);
                    compose.optionsMenu.setToggleState(1, compose.italicEnabled);
                    // The menu is anchored to the edit toolbar when it is showing, and to the
                    // bottom bar otherwise.
                    compose.optionsMenu.show(view, compose.editToolbar.isShown() ? compose.editToolbar : compose.bottomBar);
                    break;

                case R.id.btn_add_attachment:
                    if (compose.keyboardVisible) {
                        KeyboardUtils.hideKeyboard(compose, compose.bodyEdit);
                        compose.setKeyboardVisible(false);
                    } else {
                        if (compose.panelLayout.isShown()) {
                        	compose.showPanel(-1);
                        }
                        compose.hidePanels();
                    }
                    // Posted so the attachment explorer opens after the keyboard and panels have
                    // closed.
                    compose.scrollView.post(new AttachExploreRunnable(this));
                    break;

                case R.id.btn_add_recipient:
                    if (compose.keyboardVisible) {
                        KeyboardUtils.hideKeyboard(compose, compose.bodyEdit);
                        compose.setKeyboardVisible(false);
                    } else if (compose.panelLayout.isShown()) {
                    	compose.showPanel(-1);
                    }

                    // This toggles both fields together. Flags 0 show cc (bit 1) and bcc (bit 2),
                    // giving 3. Any non-zero value hides both and resets to 0; for example, 1 with
                    // only cc showing hides everything.
                    if (compose.recipientFieldFlags == 0) {
                        compose.recipientFieldFlags |= 1;
                        compose.setCcVisible(true);
                        compose.recipientFieldFlags |= 2;
                        compose.setBccVisible(true);
                    } else {
                        compose.recipientFieldFlags = 0;
                        compose.setCcVisible(false);
                        compose.setBccVisible(false);
                    }
                    compose.scrollView.post(new ScrollFocusRunnable(this));
                    break;
            }
        }
    }
}
