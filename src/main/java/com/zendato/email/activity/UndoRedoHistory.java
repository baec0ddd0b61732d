/*
 * Edit history for one compose screen. Entries below index are applied and those from index on can
 * be redone. It starts empty with index 0.
 */
package com.zendato.email.activity;

import java.util.Vector;

public final class UndoRedoHistory {

    /** メール作成 */
    final MailMessageCompose compose;

    /** 現在の履歴位置 */
    int index;

    /** 履歴エントリ */
    public final Vector entries;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    public UndoRedoHistory (MailMessageCompose compose) {
        this.compose = compose;
        index = 0;
        entries = new Vector();
    }
}
