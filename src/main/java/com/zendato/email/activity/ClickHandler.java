/*
 * Clicks are dispatched by view id onto MailMessageThreadList's state: inSelectionMode,
 * listAdapter, and checkedItems, a map from a Long key to a HashMap whose keys are message ids.
 * Delete, move and mark read that map and pass ids to the controller or the move screen. Each then
 * calls finishEdit, which resets selection mode, clears the checks and reloads the list through a
 * new ThreadRefreshTask. The other buttons act without touching the selection.
 */
package com.zendato.email.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;

import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mailing.MailingController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The title and bottom bars of MailMessageThreadList: back or check all, edit, delete and mark
 * the checked messages, move them to another folder, check mail, compose, and the title that
 * scrolls back to the top.
 */
final class ClickHandler implements View.OnClickListener {
    final MailMessageThreadList activity;

    ClickHandler(MailMessageThreadList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_back:
                // In selection mode the back button becomes check all: it checks every item,
                // updates the bar buttons and redraws the list.
                if (activity.inSelectionMode) {
                    activity.checkAllItems();
                    activity.selectionHelper.updateButtons();
                    ((CursorAdapter) activity.listAdapter).notifyDataSetChanged();
                } else {
                    // Outside selection mode a synthetic key-down goes through the activity's own
                    // onKeyDown, so this button acts like the hardware back key.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                break;
            case R.id.btn_title_edit:
                activity.setSelectionMode(activity.inSelectionMode);
                // Checks are cleared only when selection mode is off after the call. False is
                // passed here, while finishEdit passes true.
                if (!activity.inSelectionMode) {
                    activity.clearCheckedItems(false);
                }
                ((CursorAdapter) activity.listAdapter).notifyDataSetChanged();
                break;
            case R.id.text_title_name:
                activity.listView.setSelection(0);
                break;
            case R.id.btn_edit_delete: {
                MailingController controller = ControllerFactory.getController(activity);
                // Delete calls the controller once per map entry with that entry's message ids,
                // skipping entries with none checked.
                for (Map.Entry entry : (Iterable<Map.Entry>) activity.checkedItems.entrySet()) {
                    ArrayList messageIds = new ArrayList(((HashMap) entry.getValue()).keySet());
                    if (!messageIds.isEmpty()) {
                        controller.deleteMessages((Long) entry.getKey(), messageIds);
                    }
                }
                finishEdit();
                break;
            }
            case R.id.btn_edit_move: {
                // Move merges the ids from every entry into one list, since the move screen takes
                // a single array along with the activity's account and mailbox.
                ArrayList messageIds = new ArrayList();
                for (Object checked : activity.checkedItems.values()) {
                    messageIds.addAll(((HashMap) checked).keySet());
                }
                if (!messageIds.isEmpty()) {
                    long[] ids = new long[messageIds.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = (Long) messageIds.get(i);
                    }
                    MailFolderToMessage.start(activity, activity.accountId, activity.mailboxId, ids);
                }
                finishEdit();
                break;
            }
            case R.id.btn_edit_mark: {
                // Any unread message among the checked ones marks all read; otherwise all become
                // unread.
                boolean read = (activity.getCheckedFlagState() & 1) != 0;
                MailingController controller = ControllerFactory.getController(activity);
                for (Map.Entry entry : (Iterable<Map.Entry>) activity.checkedItems.entrySet()) {
                    HashMap checked = (HashMap) entry.getValue();
                    // The array is sized from the map, so each key fills one slot. Empty entries
                    // are skipped below.
                    long[] messageIds = new long[checked.size()];
                    Iterator it = checked.keySet().iterator();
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
                // Nothing happens while account or mailbox is null. Otherwise the load status is
                // set before the sync is requested.
                if (activity.account != null && activity.mailbox != null) {
                    activity.updateLoadStatus(3, false);
                    activity.mailEventDispatcher.requestSync(activity.account, activity.mailbox, 0L);
                }
                break;
            case R.id.btn_write_mail:
                MailMessageCompose.startForAccount(activity, activity.accountId);
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
        }
    }

    private void finishEdit() {
        activity.setSelectionMode(activity.inSelectionMode);
        activity.clearCheckedItems(true);
        // refreshTask is replaced by a fresh task so the list reloads after the change.
        activity.refreshTask = new ThreadRefreshTask(activity);
        activity.refreshTask.execute();
    }
}
