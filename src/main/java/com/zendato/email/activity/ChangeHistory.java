/*
 * Undo list of text change records; count marks the current position. Before appending, add
 * truncates the vector to count, so any entries past that position are dropped. For example, with
 * five records and count 3, the new record becomes the fourth.
 */
package com.zendato.email.activity;

import java.util.Vector;

public final class ChangeHistory
{
    int count;
    final MailSignatureEditorFragment editorFragment;
    public final Vector changes;

    public ChangeHistory(MailSignatureEditorFragment fragment)
    {
        editorFragment = fragment;
        count = 0;
        changes = new Vector();
    }

    public final void add(TextChangeRecord textchangerecord)
    {
        changes.setSize(count);
        changes.add(textchangerecord);
        count = 1 + count;
    }
}
