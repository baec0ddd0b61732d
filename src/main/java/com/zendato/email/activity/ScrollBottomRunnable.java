/*
 * When run, scrolls the compose screen's scroll container to the end of its content.
 */
package com.zendato.email.activity;

import android.view.View;

final class ScrollBottomRunnable implements Runnable {

    final MailMessageCompose owner;

    ScrollBottomRunnable(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void run() {
        owner.scrollBar.fullScroll(View.FOCUS_DOWN);
    }

}
