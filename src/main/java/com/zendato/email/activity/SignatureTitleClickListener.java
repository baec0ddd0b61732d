package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.R;

/**
 * Title bar of the signature editor: cancel, save, and switching between the two editor modes.
 */
final class SignatureTitleClickListener implements View.OnClickListener {
    final MailSignatureEditorFragment fragment;

    SignatureTitleClickListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                // The keyboard is hidden first. Cancel or save then waits 300 ms on the root view before
                // reporting.
                MailSignatureEditorFragment.hideSoftKeyboard(fragment);
                fragment.rootView.postDelayed(new SignatureCancelTask(this), 300);
                break;
            case R.id.btn_title_right:
                MailSignatureEditorFragment.hideSoftKeyboard(fragment);
                fragment.rootView.postDelayed(new SignatureSaveTask(this), 300);
                break;
            case R.id.btn_title_tab_left:
                // The left tab switches only when the HTML code editor is showing and the right tab only when
                // it is false. Otherwise a tap does nothing.
                if (MailSignatureEditorFragment.isHtmlCodeVisible(fragment)) {
                    // 0 = rich text editor
                    fragment.editorMode = 0;
                    MailSignatureEditorFragment.changeTab(fragment, fragment.editorMode);
                }
                break;
            case R.id.btn_title_tab_right:
                if (!MailSignatureEditorFragment.isHtmlCodeVisible(fragment)) {
                    // 1 = HTML source editor
                    fragment.editorMode = 1;
                    MailSignatureEditorFragment.changeTab(fragment, fragment.editorMode);
                }
                break;
        }
    }
}
