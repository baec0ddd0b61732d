package com.zendato.email.activity;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    final MailMessageCompose owner;



    ShowViewRunnable(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void run() {
        // The bottom bar's visibility stays unchanged until this runnable runs.
        owner.bottomBar.setVisibility(View.VISIBLE);
    }

}
