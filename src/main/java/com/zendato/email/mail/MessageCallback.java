/*
 * Callback invoked with a MessageRecord once that message has been loaded.
 */
package com.zendato.email.mail;

import com.zendato.email.provider.MessageRecord;

public interface MessageCallback
{
    public void onMessageLoaded(MessageRecord message);
}
