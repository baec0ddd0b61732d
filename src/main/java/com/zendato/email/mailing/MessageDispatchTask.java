/*
 * Sends one android.os.Message to every MessageListener in the controller's listeners collection.
 * It iterates while synchronized on that collection, so code that adds or removes listeners must
 * lock the same object.
 */
package com.zendato.email.mailing;

import android.os.Message;

import java.util.Iterator;

final class MessageDispatchTask implements Runnable {
    final MailHandler controller;
    private final Message message;

    MessageDispatchTask(MailHandler controller, Message msg) {
        this.controller = controller;
        this.message = msg;
    }

    public final void run() {
        synchronized (this.controller.listeners) {
            Iterator iter = this.controller.listeners.iterator();
            while (iter.hasNext()) {
                ((MessageListener) iter.next()).onMessage(this.message);
            }
        }
    }
}
