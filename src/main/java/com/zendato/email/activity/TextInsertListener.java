/*
 * Takes text chosen in the editor tools popup and appends it to the end of the HTML code editor,
 * not at the cursor.
 */
package com.zendato.email.activity;

import com.zendato.email.view.TextInsertCallback;

final class TextInsertListener implements TextInsertCallback
{
    final SignatureEditorClickListener clickListener;

    TextInsertListener(SignatureEditorClickListener signatureeditorclicklistener)
    {
        clickListener = signatureeditorclicklistener;
    }

    public final void onTextInsert(String s)
    {
        clickListener.editorFragment.htmlCodeEditor.append(s);
    }
}
