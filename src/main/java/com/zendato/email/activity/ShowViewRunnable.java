package com.zendato.email.activity;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    final MailMessageCompose owner;



    ShowViewRunnable(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void run() {
        // The content layout's visibility stays unchanged until this runnable runs.
        owner.contentLayout.setVisibility(View.VISIBLE);
    }

}
