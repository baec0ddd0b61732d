/*
 * When run, scrolls the compose screen to the top. It then moves focus to the subject field, but
 * only when the To field already has a recipient.
 */
package com.zendato.email.activity;

import android.view.View;

final class ScrollFocusRunnable implements Runnable {

    final ComposeClickListener owner;



    ScrollFocusRunnable(ComposeClickListener composeClickListener) {
        owner = composeClickListener;
    }

    @Override
    public final void run() {
        owner.compose.scrollBar.fullScroll(View.FOCUS_UP);
        if (!owner.compose.toEdit.hasNoRecipients()) {
            owner.compose.subjectEdit.requestFocus();
        }
    }

}
