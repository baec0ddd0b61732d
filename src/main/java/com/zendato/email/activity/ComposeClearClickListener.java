package com.zendato.email.activity;

import android.view.View;

final class ComposeClearClickListener implements android.view.View.OnClickListener {

    final MailMessageCompose compose;
    
    ComposeClearClickListener(MailMessageCompose mailMessageCompose)
    {
        compose = mailMessageCompose;
    }
    
    public final void onClick(final View v) {
        // This makes the same showPanel(-1) call the compose buttons use when the panel layout is
        // showing.
        compose.showPanel(-1);
    }
}
