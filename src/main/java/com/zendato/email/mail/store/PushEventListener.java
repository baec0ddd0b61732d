/*
 * Callback contract for receiving push events one at a time.
 */
package com.zendato.email.mail.store;

import com.zendato.email.mail.store.imap.PushEvent;

interface PushEventListener {
	void handleEvent(PushEvent event);
}
