/*
 * One reversible edit of the message text: at offset start, oldText was replaced by newText, with
 * null meaning no text. Undo puts oldText back, and redo reapplies newText.
 */
package com.zendato.email.activity;

public final class UndoEntry {

    /** メール作成 */
    final MailMessageCompose compose;

    public final int start;
    public final CharSequence oldText;
    public final CharSequence newText;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    public UndoEntry (MailMessageCompose compose, final int start, final CharSequence oldText, final CharSequence newText){
        this.compose = compose;
        this.start = start;
        this.oldText = oldText;
        this.newText = newText;
    }
}
