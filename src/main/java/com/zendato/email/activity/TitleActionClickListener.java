/*
 * Routes every click of the message list's title and bottom bars to the MailMessageList activity,
 * reading and changing its fields directly. The left title control doubles as select-all while the
 * list is in edit mode and as back otherwise. Delete, move and mark all read the activity's
 * selection, a map whose values are maps keyed by message id, then share finishEdit, which leaves
 * edit mode, drops the selection and reloads the mailbox. Check mail and compose depend on the
 * activity having an account key other than -1.
 */
package com.zendato.email.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;

import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The title bar and bottom bars of MailMessageList: back or select all, edit, delete and mark
 * the selected messages, move them to another folder, check mail and compose.
 */
final class TitleActionClickListener implements View.OnClickListener {
    final MailMessageList activity;

    TitleActionClickListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
            case R.id.title_view_left:
                // In edit mode everything is selected, then the edit bar state is refreshed from
                // whether anything ended up selected, and rows are redrawn so their check marks
                // match.
                if (activity.mListEditMode) {
                    activity.selectAllMessages();
                    activity.updateEditState(true, !activity.hasNoSelection());
                    ((CursorAdapter) activity.mListAdapter).notifyDataSetChanged();
                } else {
                    // Outside edit mode the button acts like the hardware back key, by passing a
                    // key-down event to the activity.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                break;
            case R.id.btn_title_edit:
            case R.id.title_view_right:
                activity.setEditMode(activity.mListEditMode);
                // When the mode call has left edit mode, the selection is dropped with false
                // instead of the true that finishEdit passes; rows are redrawn in either case.
                if (!activity.mListEditMode) {
                    activity.clearSelection(false);
                }
                ((CursorAdapter) activity.mListAdapter).notifyDataSetChanged();
                break;
            case R.id.btn_edit_delete: {
                MailingController controller = ControllerFactory.getController(activity);
                // Each outer entry groups message ids under its key, and one delete call goes out
                // per group that holds ids, so an empty group sends nothing.
                for (Map.Entry entry : (Iterable<Map.Entry>) activity.mSelectedMessages.entrySet()) {
                    ArrayList messageIds = new ArrayList(((HashMap) entry.getValue()).keySet());
                    if (!messageIds.isEmpty()) {
                        controller.deleteMessages((Long) entry.getKey(), messageIds);
                    }
                }
                finishEdit();
                break;
            }
            case R.id.btn_edit_move: {
                // Unlike delete and mark, move flattens every group into one id array, e.g. groups
                // {4,6} and {9} become [4,6,9] in map order, and hands it to the folder picker
                // with the current account and mailbox keys.
                ArrayList messageIds = new ArrayList();
                for (Object selected : activity.mSelectedMessages.values()) {
                    messageIds.addAll(((HashMap) selected).keySet());
                }
                if (!messageIds.isEmpty()) {
                    long[] ids = new long[messageIds.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = (Long) messageIds.get(i);
                    }
                    MailFolderToMessage.start(activity, activity.mAccountKey, activity.mMailboxKey, ids);
                }
                // finishEdit runs only after the ids have been copied out, since it clears the
                // selection these loops read.
                finishEdit();
                break;
            }
            case R.id.btn_edit_mark: {
                // Any unread message in the selection marks all read; otherwise all become unread.
                boolean read = (activity.getSelectionReadFlags() & 1) != 0;
                MailingController controller = ControllerFactory.getController(activity);
                for (Map.Entry entry : (Iterable<Map.Entry>) activity.mSelectedMessages.entrySet()) {
                    HashMap selected = (HashMap) entry.getValue();
                    // The array is sized from the group's map, so the loop fills exactly that many
                    // slots; an empty group gives length 0 and is skipped below.
                    long[] messageIds = new long[selected.size()];
                    Iterator it = selected.keySet().iterator();
                    for (int i = 0; it.hasNext(); i++) {
                        messageIds[i] = (Long) it.next();
                    }
                    if (messageIds.length > 0) {
                        controller.setMessagesRead((Long) entry.getKey(), messageIds, read);
                    }
                }
                finishEdit();
                break;
            }
            case R.id.btn_check_mail:
                // Sync is requested only in list mode 1 with an account key other than -1; the
                // status mode is set to 3 before the request goes out.
                if (activity.mListMode == 1 && activity.mAccountKey != -1) {
                    activity.setStatusMode(3, false);
                    activity.mController.requestSync(EmailContent.Account.restoreAccountWithId(activity.mAccountKey),
                            MailboxRecord.restoreMailboxWithId(activity.mMailboxKey), 0L);
                }
                break;
            case R.id.btn_write_mail:
                // With -1 as the account key, compose opens without a preset account.
                if (activity.mAccountKey != -1) {
                    MailMessageCompose.startForAccount(activity, activity.mAccountKey);
                } else {
                    MailMessageCompose.start(activity);
                }
                // The slide-up animation follows either compose start.
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
        }
    }

    /**
     * Shared tail of delete, move and mark: calls setEditMode with the current mode as the edit
     * button does, clears the selection, and starts a MailboxLoadTask for the current account and
     * mailbox so the list shows the result.
     */
    private void finishEdit() {
        activity.setEditMode(activity.mListEditMode);
        activity.clearSelection(true);
        new MailboxLoadTask(activity, activity.mAccountKey, activity.mMailboxKey).execute();
    }
}
