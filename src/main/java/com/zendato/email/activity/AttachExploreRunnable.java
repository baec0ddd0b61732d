/*
 * Opens the attachment chooser on the compose screen, then plays a slide-in-from-bottom transition
 * while the compose screen holds still.
 */
package com.zendato.email.activity;

final class AttachExploreRunnable implements Runnable {

    final ComposeClickListener owner;



    AttachExploreRunnable(ComposeClickListener composeClickListener) {
        owner = composeClickListener;
    }

    @Override
    public final void run() {
        MailFileAttachExplore.launchAttachChooser(owner.compose);
        owner.compose.overridePendingTransition(com.zendato.email.R.anim.slide_from_bottom,
                com.zendato.email.R.anim.hold);
    }
}
