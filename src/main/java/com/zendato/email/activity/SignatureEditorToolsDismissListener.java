/*
 * Dismiss listener for the editor tools popup that clears the fragment's richTextHelper, so the
 * fragment no longer refers to the closed popup.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

final class SignatureEditorToolsDismissListener implements PopupWindow.OnDismissListener
{
    final SignatureEditorClickListener clickListener;

    SignatureEditorToolsDismissListener(SignatureEditorClickListener signatureeditorclicklistener)
    {
        clickListener = signatureeditorclicklistener;
    }

    public final void onDismiss()
    {
        clickListener.editorFragment.richTextHelper = null;
    }
}
