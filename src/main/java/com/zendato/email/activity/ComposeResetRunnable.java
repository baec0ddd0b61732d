/*
 * Posted by the left title button while in search mode. When run, it leaves search mode and then
 * hides the keyboard on the compose screen.
 */
package com.zendato.email.activity;

final class ComposeResetRunnable implements Runnable {

    final ComposeClickListener listener;

    ComposeResetRunnable(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    public final void run() {
        listener.compose.setSearchMode(false);
        MailMessageCompose.hideKeyboard(listener.compose);
    }

}
