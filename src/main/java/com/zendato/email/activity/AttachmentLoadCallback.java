package com.zendato.email.activity;

/**
 * Runs after the dispatch task. It asks for a refresh when the finish-message-view setting is on;
 * otherwise it acts on the attachment at the stored index.
 */
final class AttachmentLoadCallback implements ResultCallback {
    final MessageViewHandler handler;

    AttachmentLoadCallback(final MessageViewHandler handler, final long accountId, final int index) {
        this.handler = handler;
        accountId_ = accountId;
        attachmentIndex_ = index;
    }

    private final long accountId_;
    private final int attachmentIndex_;

    @Override
    public final void onResult(final long messageId) {
        // Without a listener, the result is dropped.
        if (handler.fragment.listener == null) {
            return;
        }
        if (handler.fragment.preferences.isFinishMessageView()) {
            handler.fragment.listener.onRefresh();
        } else {
            handler.fragment.listener.onAttachmentAction(handler.fragment, messageId, attachmentIndex_);
        }
    }
}
