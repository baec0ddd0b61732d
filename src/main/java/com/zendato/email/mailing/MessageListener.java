/*
 * Receives android.os.Message objects, as sent out by MessageDispatchTask.
 */
package com.zendato.email.mailing;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message message);
}
