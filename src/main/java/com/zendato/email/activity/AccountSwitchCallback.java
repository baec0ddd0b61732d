package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.SenderItem;

final class AccountSwitchCallback implements ListItemCallback {

    /** スイッチクリックリスナ */
    final AccountSwitchClickListener parent;

    /**
     * コンストラクタ<br>
     * @param parent スイッチクリックリスナ
     */
    AccountSwitchCallback(final AccountSwitchClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onItemSelected(final DialogInterface dialog, final DialogListItem item) {

        // Bit 7 of the flags marks auto-BCC to the account's own address. The old state and
        // address are read before the account is replaced.
        final boolean haveAutoBcc =
                ((parent.compose.currentAccount.flags & (1 << 7)) != 0);

        final String prevBcc = parent.compose.currentAccount.getEmailAddress();

        final SenderItem send = (SenderItem) item;

        // The account is looked up by display name and address, the keys the list was built from,
        // so accounts that share a display name stay apart.
        parent.compose.currentAccount =
                parent.compose.mailStore.findAccount(send.displayName, send.email);

        // 現在のアカウントを更新する。
        MailMessageCompose.changeAccount(parent.compose,
                parent.compose.currentAccount);

        parent.compose.fromText.setText(MailMessageCompose.createFromLabel(
                parent.compose, send.email));

        // 前のアカウントのBCC自動設定を送信先から外す。
        if (haveAutoBcc) {
            // The previous account's auto-BCC address is removed first, so it does not stay in Bcc
            // after the switch.
            parent.compose.bccEdit.removeAddressByText(prevBcc);
        }

        // BCC自動設定が有効なときは、BCCにアドレスを追加する。
        if ((parent.compose.currentAccount.flags & (1 << 7)) != 0) {
            parent.compose.bccEdit.addRecipient(parent.compose.currentAccount.getEmailAddress(), null);
        }

        // The field is laid out again even when neither branch touched it.
        parent.compose.bccEdit.refresh();

        MailMessageCompose.applySignature(parent.compose, parent.compose.currentAccount.signature);
    }
}
