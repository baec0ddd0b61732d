/*
 * When run, closes the compose screen through closeCompose.
 */
package com.zendato.email.activity;

final class DraftSaveRunnable implements Runnable {

    final MailMessageCompose owner;

    DraftSaveRunnable(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void run() {
        owner.closeCompose();
    }

}
