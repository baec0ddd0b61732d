/*
 * Confirm listener whose onConfirm does nothing, so confirming leaves the editor unchanged.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ConfirmListener;

final class NoOpListener implements ConfirmListener
{
    final MailSignatureEditorFragment editorFragment;

    NoOpListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void onConfirm()
    {
    }
}
