/*
 * Callback for the compose screen's options menu. It toggles the read-receipt and delivery-receipt
 * flags, starts sending, and drops the menu reference when the menu closes. Sending may first show
 * a confirmation handled by SendConfirmListener. Otherwise it runs the recipient check directly,
 * whose result either opens an error dialog or calls saveMessageToSend with true.
 */
package com.zendato.email.activity;

import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.ComposeActionCallback;
import com.zendato.email.view.DialogFactory;

final class ComposeActionListener implements ComposeActionCallback {

    final ComposeClickListener owner;

    ComposeActionListener(ComposeClickListener composeClickListener) {
        owner = composeClickListener;
    }

    @Override
    public final void onToggle(int id) {

        // Toggle id 0 is the read receipt and 1 is the delivery receipt; any other id changes
        // nothing. The flag is inverted, then pushed to the menu so its check state matches. For
        // example, false becomes true and the item shows as on.
        switch (id) {
            case 0: {
                if (owner.compose.requestReadReceipt == true) {
                    owner.compose.requestReadReceipt = false;
                } else {
                    owner.compose.requestReadReceipt = true;
                }
                owner.compose.optionsMenu.setToggleState(id, owner.compose.requestReadReceipt);
                break;
            }
            case 1: {

                if (owner.compose.requestDeliveryReceipt == true) {
                    owner.compose.requestDeliveryReceipt = false;
                } else {
                    owner.compose.requestDeliveryReceipt = true;
                }
                owner.compose.optionsMenu.setToggleState(id, owner.compose.requestDeliveryReceipt);
                break;
            }
            default: {
                // Nothing to do.
                break;
            }
        }
    }

    @Override
    public final void onSend() {
        // A non-null saveTask means a save is already running, so further send taps are ignored
        // until it clears.
        if (owner.compose.saveTask == null) {
            MailMessageCompose.enablePassThroughKeys(owner.compose);
            // With confirmation on, the recipient check is deferred to SendConfirmListener, which
            // runs it once OK is pressed.
            if (PreferenceStore.getInstance(owner.compose).isSendConfirmEnabled() == true) {
                DialogFactory.createDialog(owner.compose,
                        com.zendato.email.R.string.message_compose_sending_message_question,
                        4278190335L,
                        new SendConfirmListener(ComposeActionListener.this)).show();
            } else {

                // Results 1 and 2 return early, so the soft keyboard stays up behind the error
                // dialog. Any other result saves the message with send set to true.
                switch (MailMessageCompose.checkRecipients(owner.compose)) {
                    case 1: {
                        // 宛先に不正なアドレスが含まれている場合、ダイアログを表示
                        DialogFactory.createDialog(owner.compose,
                                com.zendato.email.R.string.message_compose_error_invalid_email,
                                4278190080L, null).show();
                        return;
                    }
                    case 2: {
                        DialogFactory.createDialog(owner.compose,
                                com.zendato.email.R.string.message_compose_error_no_recipients,
                                4278190335L,
                                new NoRecipientsHelpListener(ComposeActionListener.this)).show();
                        return;
                    }
                    default: {
                        // 上記以外の場合は、送信処理を実行
                        MailMessageCompose.saveMessageToSend(owner.compose, true);
                        break;
                    }
                }
            }
            // Reached only after the confirmation dialog is shown or after a send has started.
            KeyboardUtils.hideSoftInput(owner.compose, owner.compose.messageEdit);
        }
    }

    @Override
    public final void onDismiss() {
        // onToggle dereferences optionsMenu, so toggles are only handled while the menu exists.
        owner.compose.optionsMenu = null;
    }
}
