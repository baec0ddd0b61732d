/*
 * Turns message-view actions into Message objects handled on the thread whose looper this Handler
 * was created on. Each public method posts a message of one type, with a flag or index in arg1 and
 * a view or file name in obj where needed. handleMessage then acts on the fragment's state. It
 * starts the move-to-spam or dispatch task with its callback, reloads the body with pictures
 * allowed, starts or queues attachment downloads, switches download progress, or shows dialogs and
 * toasts.
 */
package com.zendato.email.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.DialogFactory;

final class MessageViewHandler extends Handler {

    private static final int MSG_NETWORK_ERROR = 1;
    private static final int MSG_ATTACHMENT_DOWNLOAD = 2;
    private static final int MSG_DISPLAY_ATTACHMENT_LOAD_TOAST = 3;
    private static final int MSG_DOWNLOAD_ERROR = 4;
    private static final int MSG_ATTACHMENT_SAVED = 5;
    private static final int MSG_VISIBLE_ATTACHMENTS = 6;
    private static final int MSG_ATTACHMENT_LOAD = 10;
    private static final int MSG_MOVE_TO_SPAM = 11;
    private static final int MSG_RELOAD_MESSAGE = 14;

    final MailMessageViewFragment fragment;

    private MessageViewHandler(final MailMessageViewFragment messageViewFragment) {
        super();
        fragment = messageViewFragment;
    }

    MessageViewHandler(final MailMessageViewFragment messageViewFragment, final byte marker) {
        this(messageViewFragment);
    }

    public final void showNetworkError() {
        sendEmptyMessage(MSG_NETWORK_ERROR);
    }

    /**
     * Requests the download of the attachment bound to the given view.
     *
     * @param showInfo value passed on to the attachment download request
     * @param view the attachment view whose tag describes the attachment
     */
    public final void requestAttachmentDownload(final int showInfo, final View view) {
        // arg1 carries showInfo, and obj carries the view whose AttachmentInfo tag identifies the
        // attachment.
        final Message message = Message.obtain(this, MSG_ATTACHMENT_DOWNLOAD);
        message.arg1 = showInfo;
        message.obj = view;
        sendMessage(message);
    }

    /**
     * Shows or hides the download progress next to the download button.
     */
    public final void setImagesVisible(final boolean visible) {
        final Message message = Message.obtain(this, MSG_VISIBLE_ATTACHMENTS);
        // The flag travels in arg1 as 1 or 0, since Message has no boolean field.
        message.arg1 = visible ? 1 : 0;
        sendMessage(message);
    }

    public final void showDisplayAttachmentToast() {
        sendEmptyMessage(MSG_DISPLAY_ATTACHMENT_LOAD_TOAST);
    }

    public final void showDownloadError(final String fileName) {
        Message message = Message.obtain(this, MSG_DOWNLOAD_ERROR);
        message.obj = fileName;
        sendMessage(message);
    }

    public final void requestAttachmentLoad(final int showInfo) {
        final Message message = Message.obtain(this, MSG_ATTACHMENT_LOAD);
        // arg1 carries the attachment index that the load case passes to the listener or the
        // dispatch task.
        message.arg1 = showInfo;
        sendMessage(message);
    }

    public final void moveToSpam() {
        final Message message = Message.obtain(this, MSG_MOVE_TO_SPAM);
        sendMessage(message);
    }

    public final void reloadMessage() {
        final Message message = Message.obtain(this, MSG_RELOAD_MESSAGE);
        sendMessage(message);
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_MOVE_TO_SPAM:
                // The ids are read when the message is handled, not when moveToSpam was called.
                final long accountId = fragment.message.accountId;
                final long mailboxId = fragment.message.mailboxId;
                new MoveToSpamTask(fragment, fragment.taskRunnerMain, accountId, mailboxId, new SpamMoveCallback(this, accountId)).execute(new Void[0]);
                break;
            case MSG_RELOAD_MESSAGE:
                // displayImages is set before reloadBody, so the reloaded body is rendered with
                // pictures allowed.
                fragment.displayImages = true;
                fragment.reloadBody();
                break;
            case MSG_ATTACHMENT_DOWNLOAD:
                final View view = (View) msg.obj;
                // The view's tag must be an AttachmentInfo; any other tag fails this cast.
                final AttachmentInfo attachmentInfo = (AttachmentInfo) view.getTag();
                final int showInfo = msg.arg1;
                // check for attachments already loading before initiating a new download
                boolean isQueued = false;
                // Any attachment row with a visible progress bar counts as a download in progress,
                // so only one direct download is started at a time.
                final int N = fragment.attachmentsLayout.getChildCount();
                for (int i = 0; i < N; i++) {
                    Object tag = fragment.attachmentsLayout.getChildAt(i).getTag();
                    if (tag != null && tag instanceof AttachmentInfo) {
                        if (((AttachmentInfo)tag).progressBar.getVisibility() == View.VISIBLE) {
                            isQueued = true;
                            break;
                        }
                    }
                }
                boolean isQueuedSucc = false;
                // A download starts only when no row is loading and the controller is not already
                // fetching this attachment. Otherwise the attachment goes to pendingQueue and still counts
                // as queued.
                if (!isQueued && !fragment.mailingController.isAttachmentInProgress(attachmentInfo.id)) {
                    isQueuedSucc = fragment.mailingController.loadAttachment(
                            attachmentInfo.accountId, fragment.message.mailboxId, attachmentInfo.messageId, attachmentInfo.id, showInfo);
                } else {
                    if (DebugLog.DEBUG) {
                        DebugLog.trace();
                    }
                    // The attachment is re-read by id; when it is not found nothing is queued, but
                    // isQueuedSucc is still set, so the row shows loading.
                    final EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(attachmentInfo.id);
                    if (att != null) {
                        fragment.pendingQueue.add(att);
                    }
                    isQueuedSucc = true;
                }
                // Only a started or queued download binds the view and shows loading; when
                // loadAttachment returns false the row is left as it was.
                if (isQueuedSucc) {
                    attachmentInfo.bindView(view);
                    attachmentInfo.setLoading(true);
                    attachmentInfo.pending = false;
                }
                break;

            case MSG_ATTACHMENT_LOAD:
                final long accountId2 = fragment.message.accountId;
                final long messageId = fragment.message.getId();
                final int index = msg.arg1;
                // In preview mode the listener handles the attachment at once and no dispatch task
                // runs.
                if (fragment.previewMode) {
                    if (fragment.listener != null) {
                        fragment.listener.onAttachmentAction(fragment, messageId, index);
                    }
                    break;
                }
                // The dispatch task reports back through AttachmentLoadCallback, which passes the
                // index on to the listener or requests a refresh.
                new DispatchEditDeleteMessageTask(fragment, fragment.taskRunnerMain, messageId, index, new AttachmentLoadCallback(this, accountId2, index)).execute(new Void[0]);
                break;
            case MSG_NETWORK_ERROR:
                DialogFactory.createDialog(fragment.activity, R.string.status_network_error, 4278190080L, null).show();
			    break;

            case MSG_DOWNLOAD_ERROR:
                final String filename = (String) msg.obj;
                // The file name fills the placeholder in the localized error format.
                final String formattedString = String.format(fragment.getString(R.string.status_attachment_download_error_fmt), filename);
                DialogFactory.createDialog(fragment.activity, null, formattedString, 4278190080L, null).show();
                break;

            case MSG_ATTACHMENT_SAVED:
                final String savedName = (String) msg.obj;
                final String savedText = String.format(fragment.getString(R.string.message_view_status_attachment_saved), savedName);
                Toast.makeText(fragment.activity, savedText, Toast.LENGTH_SHORT).show();
                break;

            case MSG_VISIBLE_ATTACHMENTS:
                final boolean visible = (msg.arg1 != 0);
                // Progress changes only while the download-complete button is shown; for body type
                // 1 the button is then hidden as well.
                if (fragment.downloadCompleteButton.isShown()) {
                	if (visible) {
                		fragment.downloadProgress.setVisibility(View.VISIBLE);
                	} else {
                		fragment.downloadProgress.setVisibility(View.GONE);
                	}
                    if (fragment.message.bodyType == 1) {
                        fragment.downloadCompleteButton.setVisibility(View.GONE);
                    }
                }
                break;

            case MSG_DISPLAY_ATTACHMENT_LOAD_TOAST:
                DialogFactory.createDialog(fragment.activity, R.string.message_view_display_attachment_toast, 4278190080L, null).show();
            break;

            default:
                // Unrecognized codes go to the base Handler.
                super.handleMessage(msg);
        }
    }
}
