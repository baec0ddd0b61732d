/*
 * Leaves editing mode on its compose screen by calling setSearchMode(false) when a confirmation is
 * accepted.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ConfirmListener;

final class ComposeDismissCallback implements ConfirmListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ.<br>
     * @param compose メール作成
     */
    ComposeDismissCallback(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onConfirm() {

        // 編集モードを解除する。
        compose.setSearchMode(false);
    }
}
