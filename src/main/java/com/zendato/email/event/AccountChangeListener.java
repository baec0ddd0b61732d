package com.zendato.email.event;

import com.zendato.email.mailing.MessageListener;

/**
 * A screen's receiver of the controller's messages, registered through AccountChangeNotifier.
 */
public interface AccountChangeListener extends MessageListener {
}
