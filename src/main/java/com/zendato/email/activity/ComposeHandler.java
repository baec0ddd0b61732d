package com.zendato.email.activity;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.DialogFactory;

/**
 * Runs compose work on the handler's looper. what 0 searches the address book for a text, 1 starts the
 * save-to-outbox task and 2 shows the attachment notice.
 */
final class ComposeHandler extends Handler {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * The no-argument Handler constructor binds to the looper of
     * the constructing thread.
     */
    ComposeHandler(MailMessageCompose compose) {
        this.compose = compose;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                final String action = (String) msg.obj;
                compose.galAdapter.resetFilter(action);
                compose.galAdapter.getFilter().filter(action);
                break;

            case 1:
                // 保存タスクが既にある場合は何もしない。
                if (compose.saveTask != null) {
                    if (DebugLog.enabled) {
                        DebugLog.warn("MailMessageCompose", "saveMessageToSend"
                                + " - SaveComposeToSendTask Is Not NULL");
                    }

                    break;
                }

                // msg.obj is the boolean boxed by postSaveToSend.
                final boolean closeApp = (Boolean) msg.obj;

                // 送信ボックスに送信メール データを保存する。
                compose.saveTask = new SaveComposeToSendTask(compose, closeApp);
                compose.saveTask.execute(new Boolean[] {
                    });
                break;

            case 2:
                // トーストで通知する。
                DialogFactory.create(compose,
                        R.string.message_view_display_attachment_toast,
                        4278190080L, null).show();
                break;
            default:
                break;
        }
    }

    /**
     * テキスト更新の要求。<br>
     * 
     * @param replaceText テキスト
     */
    public final void postTextUpdate(final String replaceText) {

        // Message.obtain may reuse a pooled message. what 0 routes it to the address book search.
        final Message newMsg = Message.obtain(this, 0);
        newMsg.obj = replaceText;
        sendMessage(newMsg);
    }

    /**
     * 送信メール内容の保存要求。<br>
     * 
     * @param closeActivity アクティビティクローズの有無
     */
    public final void postSaveToSend(final boolean closeActivity) {

        final Message newMsg = Message.obtain(this, 1);
        newMsg.obj = closeActivity;
        sendMessage(newMsg);
    }

    /**
     * 添付に関するトースト表示の要求。<br>
     */
    public final void postAttachmentToast() {

        sendMessage(Message.obtain(this, 2));
    }
}
