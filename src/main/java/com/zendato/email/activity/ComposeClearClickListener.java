package com.zendato.email.activity;

import android.view.View;

final class ComposeClearClickListener implements View.OnClickListener {

    final MailMessageCompose compose;
    
    ComposeClearClickListener(MailMessageCompose mailMessageCompose)
    {
        compose = mailMessageCompose;
    }
    
    public final void onClick(final View v) {
        // This makes the same changeRecipientMode(-1) call the compose buttons use when the search list is
        // showing.
        MailMessageCompose.changeRecipientMode(compose, -1);
    }
}
