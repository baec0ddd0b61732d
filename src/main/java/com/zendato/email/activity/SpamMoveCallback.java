package com.zendato.email.activity;

/**
 * Callback for the result of the "move to spam" operation
 */
final class SpamMoveCallback implements ResultCallback {
    final MessageViewHandler handler;

    SpamMoveCallback(final MessageViewHandler handler, final long accountId) {
        this.handler = handler;
        accountId_ = accountId;
    }
    private final long accountId_;

    @Override
    public final void onResult(final long mailbox) {
        if (handler.fragment.listener == null) {
            return;
        }
        // Preview mode always goes to onDownload for the mailbox; otherwise a refresh is requested
        // when the finish-message-view setting is on.
        if (handler.fragment.previewMode || false == handler.fragment.preferences.isFinishMessageView()) {
             handler.fragment.listener.onDownload(handler.fragment, mailbox);
        } else {
            handler.fragment.listener.onRefresh();
        }
    }
}
