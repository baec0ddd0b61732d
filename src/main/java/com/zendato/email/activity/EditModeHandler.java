package com.zendato.email.activity;

/**
 * Keeps the edit mode of MailMessageList and its bottom bar buttons in step with the selection.
 */
final class EditModeHandler {
    final MailMessageList activity;

    EditModeHandler(MailMessageList activity, byte unused) {
        this.activity = activity;
    }

    /**
     * Enters or leaves edit mode, then enables the delete, move and mark buttons only while
     * something is selected.
     */
    final void updateState(boolean editMode, boolean hasSelection) {
        if (activity.mListEditMode != editMode) {
            activity.setEditMode(activity.mListEditMode);
        }
        if (editMode && hasSelection) {
            activity.enableEditButtons();
        } else {
            activity.disableEditButtons();
        }
    }
}
