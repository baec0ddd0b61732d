/*
 * Loads a thread group's rows like the plain thread-group loader and then, still in selection
 * mode, marks every row of the group as selected. Each row is keyed by its column-0 value in
 * selectedMap, and only rows not already present get a new SelectedItem. Only the first newly
 * added item is also appended to selectedList. The listener is then told about the selection
 * change. While the fragment's thread-task count is nonzero, it always receives empty = true and
 * read state 0. Once the count is zero, it receives the computed emptiness and read state of the
 * whole selection.
 */
package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.Iterator;

final class LoadThreadGroupChildChecked extends BackgroundTask {
    private int folderType;

    private long accountKey;

    private long mailboxKey;

    private String threadGroup;

    final MailMessageListFragment fragment;
    private long groupKey;

    public LoadThreadGroupChildChecked(MailMessageListFragment listFragment, TaskExecutor taskExecutor,
            long groupKey, long accountKey, long mailboxKey, String threadGroup) {
        super(taskExecutor);
        fragment = listFragment;
        this.groupKey = groupKey;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
        this.threadGroup = threadGroup;
    }

    @Override
    protected final void onSuccess(Object obj) {
        SumupRowBatch batch = (SumupRowBatch) obj;
        SumupRow row;
        boolean added;
        SelectedItem item;
        try {
            // No rows are selected if loading failed or was cancelled, or if selection mode ended
            // while the rows were loading.
            if (batch == null || !fragment.isSelectionMode()) {
                return;
            }
            added = false;
            for (Iterator<SumupRow> iterator = batch.rows.iterator(); iterator.hasNext();) {
                row = iterator.next();
                // Rows whose key is already in selectedMap are skipped, so a group checked twice
                // does not create duplicates.
                if (!fragment.selectedMap.containsKey(row.date)) {
                    // The last argument is true when column 1 is nonzero. For column 1 values
                    // {1,0}, the two items get true and false.
                    item = new SelectedItem(folderType, accountKey, row.messageId,
                            row.date, row.subject != 0);
                    fragment.selectedMap.put(row.date, item);
                    if (!added) {
                        added = true;
                        fragment.selectedList.add(item);
                    }
                }
            }

            if (DebugLog.DEBUG) {
                DebugLog.debug("MailMessageListFragment", "LoadThreadGroupChildChecked - onSuccess, m_ThreadGroup=" + threadGroup + ", TaskCount=" + fragment.threadTasks.getTaskCount());
            }
            // A nonzero count of thread tasks means other groups may still be loading, so a
            // provisional state is reported instead of one derived from an incomplete selection.
            if (fragment.threadTasks.getTaskCount() != 0) {
                if (fragment.listener != null) {
                    boolean canSync;
                    if (fragment.syncEnabled) {
                        // Syncing is offered only when sync is enabled and isSameMailboxSelection
                        // reports true.
                        canSync = MailMessageListFragment.isSameMailboxSelection(fragment);
                    } else {
                        canSync = false;
                    }
                    fragment.listener.onSelectionChanged(fragment.selectionMode, canSync, true, 0);
                }
            } else if (fragment.listener != null) {
                boolean canSync;
                if (fragment.syncEnabled) {
                    canSync = MailMessageListFragment.isSameMailboxSelection(fragment);
                } else {
                    canSync = false;
                }
                fragment.listener.onSelectionChanged(fragment.selectionMode, canSync,
                        MailMessageListFragment.isSelectionEmpty(fragment), MailMessageListFragment.getSelectedReadState(fragment));
            }
        } catch (Exception exception) {
            DebugLog.error("MailMessageListFragment", "LoadThreadGroupChildChecked - Exception=" + exception.getMessage(), exception);
        }
    }

    @Override
    protected final Object doInBackground() {
        Cursor cursor = null;
        try {
            cursor = fragment.accountCache.queryThreadGroup(accountKey, mailboxKey, threadGroup);
            // Rows are appended to a new batch, which replaces any cached batch before the rows
            // are read, so its flags start fresh. On cancel, the rows added so far stay
            // cached.
            SumupRowBatch sumuprowbatch = new SumupRowBatch();
            fragment.threadGroups.put(groupKey, sumuprowbatch);
            while (cursor.moveToNext()) {
                if (isCancelled()) {
                    return null;
                }
                SumupRow sumuprow = new SumupRow((byte) 0);
                sumuprow.date = cursor.getLong(0);
                sumuprow.subject = cursor.getInt(1);
                sumuprow.body = cursor.getInt(2);
                sumuprowbatch.add(sumuprow);
                sumuprowbatch.hasUnread = sumuprowbatch.hasUnread | sumuprow.subject == 0;
                sumuprowbatch.hasFavorite = sumuprowbatch.hasFavorite | sumuprow.body == 1;
            }
            return sumuprowbatch;
        } catch (Exception exception) {
            DebugLog.error("MailMessageListFragment", "LoadThreadGroupChild - Exception=" + exception.getMessage(), exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
