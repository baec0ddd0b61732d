/*
 * Opens the attachment chooser and sets a slide-from-bottom transition for it; the toolbar
 * listener posts it so it runs after that click finishes.
 */
package com.zendato.email.activity;

import com.zendato.email.R;

final class AttachmentExploreRunnable implements Runnable {

    /** ツールバークリックリスナ */
    final ComposeToolbarClickListener parent;

    /**
     * コンストラクタ<br>
     * @param parent ツールバークリックリスナ
     */
    AttachmentExploreRunnable(final ComposeToolbarClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void run() {

        // 添付ファイル選択画面を呼び出す。
        MailFileAttachExplore.launchAttachChooser(parent.compose);
        // 画面のトランジションをエフェクトする。
        parent.compose.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
}
