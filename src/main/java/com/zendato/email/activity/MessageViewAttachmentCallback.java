/*
 * Answers attachment events from a message view fragment by moving the activity to a neighbouring
 * message. onAttachmentAction and onDownload both ignore the sender, id and flags and run the same
 * next-then-previous move. isLoading always reports false, and onRefresh only calls
 * setChromeVisible(true).
 */
package com.zendato.email.activity;

final class MessageViewAttachmentCallback implements AttachmentCallback {

    final MailMessageViewActivity activity;

    MessageViewAttachmentCallback(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.setChromeVisible(true);
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final void onAttachmentAction(MailMessageViewFragment sender, long attachmentId, int flags) {
        // Tries next first and previous only if next fails, because || short-circuits. The screen
        // closes only when neither move happened.
        boolean movedNext = (activity.moveToNext(true) || activity.moveToPrevious(true));
        if (!movedNext)
            activity.setChromeVisible(true);
    }

    @Override
    public final void onDownload(MailMessageViewFragment sender, long attachmentId) {
        // Same order as onAttachmentAction: previous is tried only when next returns false.
        boolean movedNext = (activity.moveToNext(true) || activity.moveToPrevious(true));
        if (!movedNext)
            activity.setChromeVisible(true);
    }
}
