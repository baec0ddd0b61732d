/*
 * Handles the title bar of the folder options page. The left button cancels, and the title views
 * post a scroll to the top or bottom of the list. The right button confirms the selection after
 * checking it against folder count limits; when a limit is hit, it shows a dialog and keeps the
 * page open.
 */
package com.zendato.email.activity.account;

import android.net.Uri;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent.HostAuth;
import com.zendato.email.view.DialogFactory;

final class FolderOptionsClickListener implements View.OnClickListener {

    final MailAccountSetupOptionFolderFragment fragment;

    FolderOptionsClickListener(MailAccountSetupOptionFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                if (this.fragment.selectionListener != null) {
                    this.fragment.selectionListener.onCancel();
                }
                break;

            case R.id.btn_title_right: {
                // Snapshot of the selected ids as a long array, used both for the limit checks and
                // for the listener.
                long[] selectedIds = MailAccountSetupOptionFolderFragment.toLongArray(this.fragment.selectedFolderIds);
                // In push mode, 5 or more folders are refused only when the receive host is Gmail
                // IMAP. Every count is still held to maxPollFolders, but the message shows 50.
                if (this.fragment.pushMode) {
                    if (selectedIds.length >= 5) {
                        HostAuth hostAuth = HostAuth.restoreWithId(this.fragment.account.hostAuthKeyRecv);
                        // The receive store URI's host is trimmed and compared ignoring case, so
                        // "IMAP.GMAIL.COM" also matches; a null HostAuth skips this check.
                        if (hostAuth != null && Uri.parse(hostAuth.getStoreUri()).getHost().trim().equalsIgnoreCase("imap.gmail.com")) {
                            String msg = this.fragment.getString(R.string.message_notify_over_push_folder_gmail_fmt, Integer.valueOf(5));
                            DialogFactory.createDialog(this.fragment.activity, null, msg, 0xFF000000L, null).show();
                            break;
                        }
                    }
                    // With maxPollFolders of 50, 49 folders pass and 50 show the dialog.
                    if (selectedIds.length >= this.fragment.maxPollFolders) {
                        String msg = this.fragment.getString(R.string.message_notify_over_push_folder_gmail_fmt, Integer.valueOf(50));
                        DialogFactory.createDialog(this.fragment.activity, null, msg, 0xFF000000L, null).show();
                        break;
                    }
                } else {
                    if (selectedIds.length >= this.fragment.maxPollFolders) {
                        String msg = this.fragment.getString(R.string.message_notify_over_poll_folder_fmt, Integer.valueOf(this.fragment.maxPollFolders));
                        // Only this dialog gets a dismiss listener, and that listener is built
                        // around this click listener.
                        DialogFactory.createDialog(this.fragment.activity, null, msg, 0xFF000000L, new FolderOptionsDismissListener(this)).show();
                        break;
                    }
                }
                // Reached only when no limit stopped the click, since each refusal breaks out
                // before this point.
                if (this.fragment.selectionListener != null) {
                    this.fragment.selectionListener.onSelectionChanged(selectedIds);
                }
                break;
            }

            case R.id.title_view_right: {
                // The scroll is posted to the list rather than run inline, so it runs later from
                // the list's UI queue.
                this.fragment.folderList.post(new FolderOptionsScrollToBottomRunnable(this));
                break;
            }

            case R.id.title_view_left: {
                this.fragment.folderList.post(new FolderOptionsScrollToTopRunnable(this));
                break;
            }
        }
    }
}
