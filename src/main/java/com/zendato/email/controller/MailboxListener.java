package com.zendato.email.controller;

import com.zendato.email.mailing.MessageListener;

/**
 * A screen's receiver of the controller's messages, registered through AccountChangeNotifier.
 */
public interface MailboxListener extends MessageListener {
}
