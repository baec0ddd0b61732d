/*
 * One undo entry, as captured by EditorTextWatcher: the position where an edit started, the text
 * it replaced and the text it inserted.
 */
package com.zendato.email.activity;

public final class TextChangeRecord
{
    final MailSignatureEditorFragment editorFragment;
    public final CharSequence newText;
    public final CharSequence oldText;
    public final int position;

    public TextChangeRecord(MailSignatureEditorFragment fragment, int i, CharSequence charsequence, CharSequence charsequence1)
    {
        editorFragment = fragment;
        position = i;
        oldText = charsequence;
        newText = charsequence1;
    }
}
