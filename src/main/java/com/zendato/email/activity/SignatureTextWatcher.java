/*
 * Records each edit of the signature text as a TextChangeRecord holding the start offset, the
 * replaced text and the inserted text. Nothing is recorded while the fragment's suppressTextChange
 * flag is set. beforeTextChanged captures the old text and onTextChanged pairs it with the new, so
 * the two calls must come in that order.
 */
package com.zendato.email.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SignatureTextWatcher implements TextWatcher {
    private CharSequence previousText;
    private CharSequence newText;
    final MailSignatureEditorFragment fragment;

    SignatureTextWatcher(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!fragment.suppressTextChange) {
            // Example: replacing "cat" at offset 4 with "dog" gives count 3 here, so previousText
            // is "cat".
            previousText = s.subSequence(start, start + count);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!fragment.suppressTextChange) {
            newText = s.subSequence(start, start + count);
            // Each record goes onto the fragment's redoHistory list.
            fragment.redoHistory.add(new TextChangeRecord(fragment, start, previousText, newText));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
