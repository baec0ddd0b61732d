/*
 * Redraws the activity's current message through showMessage when a message with what code 20
 * arrives; every other code is ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;

final class MessageEventListener implements MessageListener {

    final MailMessageViewActivity activity;

    MessageEventListener(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 20:
                activity.showMessage(activity.currentMessage);
        }
    }
}
