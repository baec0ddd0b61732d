/*
 * Click handler for the signature editor's buttons, dispatched by view id. The backward and
 * forward buttons call the fragment's undo and redo for the HTML code editor. The tag stamp button
 * opens a tools popup that appends the chosen text to the code editor. The import button launches
 * the file picker with a slide-from-bottom transition.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;
import com.zendato.email.view.EditorToolsPopup;

final class SignatureEditorClickListener implements View.OnClickListener
{
    final MailSignatureEditorFragment editorFragment;

    SignatureEditorClickListener(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
    }

    public final void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_code_text_backward:
                MailSignatureEditorFragment.undo(editorFragment, editorFragment.redoHistory, editorFragment.htmlCodeEditor);
                break;

            case R.id.btn_code_text_forward:
                MailSignatureEditorFragment.redo(editorFragment, editorFragment.redoHistory, editorFragment.htmlCodeEditor);
                break;

            case R.id.btn_tag_stamp_tools:
                editorFragment.htmlCodeEditor.requestFocus();
                // A new popup is built on every tap; its dismiss listener clears richTextHelper
                // once it closes.
                editorFragment.richTextHelper = new EditorToolsPopup(editorFragment.hostActivity);
                editorFragment.richTextHelper.setTextInsertCallback(new TextInsertListener(this));
                editorFragment.richTextHelper.setOnDismissListener(new SignatureEditorToolsDismissListener(this));
                editorFragment.richTextHelper.show(editorFragment.tagStampButton, editorFragment.htmlCodeStyleBar);
                break;

            case R.id.btn_import_signature:
                MailFileAttachExplore.launchImport(editorFragment.hostActivity);
                editorFragment.hostActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;

            default:
                break;
        }
    }
}
