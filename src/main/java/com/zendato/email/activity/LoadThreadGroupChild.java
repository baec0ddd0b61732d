/*
 * Reads every row of one thread group on a background thread and sums it up into a SumupRowBatch.
 * Column 0 goes to date, column 1 to subject and column 2 to body. The batch carries two flags:
 * any row with column 1 equal to 0 sets the unread flag, and any row with column 2 equal to 1 sets
 * the favourite flag. The finished batch is cached in fragment.threadGroups under groupKey. On the
 * UI side, the visible list item whose messageId equals groupKey has its star and read state and
 * its icons refreshed from those flags.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.view.View;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.swipe.list.SwipeItemView;

final class LoadThreadGroupChild extends BackgroundTask {
    private long accountKey;

    private long mailboxKey;

    private String threadGroup;

    final MailMessageListFragment fragment;
    private long groupKey;

    public LoadThreadGroupChild(MailMessageListFragment listFragment, TaskExecutor taskExecutor,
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
        SumupRowBatch sumuprowbatch = (SumupRowBatch) obj;
        try {
            // A null batch means the load was cancelled or failed, so the row is left unchanged.
            if (sumuprowbatch == null) {
                return;
            }
            boolean allRead = false;
            boolean found;
            MessageListItem messagelistitem = null;
            // Only the child views currently attached to the list are scanned. If the group's row
            // is scrolled out of view nothing is updated, though the batch is still cached.
            int count = fragment.listView.getChildCount();
            int j = 0;
            do {
                found = false;
                if (j >= count) {
                    break;
                }
                View view = fragment.listView.getChildAt(j);
                // Swipeable rows wrap the message item, so the inner content view is unwrapped
                // before the type test.
                if (view instanceof SwipeItemView) {
                    view = ((SwipeItemView) view).getContentView();
                }
                if (view instanceof MessageListItem) {
                    messagelistitem = (MessageListItem) view;
                    if (messagelistitem.messageId == groupKey) {
                        found = true;
                        break;
                    }
                }
                j++;
            } while (true);
            if (found) {
                // hasUnread becomes true when any row has column 1 equal to 0, so allRead is its
                // inverse. For column 1 values {1,1,0}, hasUnread is true and allRead is false.
                messagelistitem.starred = sumuprowbatch.hasFavorite;
                if (!sumuprowbatch.hasUnread) {
                    allRead = true;
                }
                messagelistitem.read = allRead;
                messagelistitem.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
            }
        } catch (Exception exception) {
            DebugLog.error("MailMessageListFragment", "LoadThreadGroupChild - Exception=" + exception.getMessage(), exception);
        }
    }

    @Override
    protected final Object doInBackground() {
        Cursor cursor = null;
        try {
            cursor = fragment.accountCache.queryThreadGroup(accountKey, mailboxKey, threadGroup);
            SumupRowBatch sumuprowbatch = new SumupRowBatch();
            // If queryThreadGroup returns null, this call throws, and the exception is logged
            // below and null is returned.
            while (cursor.moveToNext()) {
                // Returning here on cancel skips the cache write below, so a cancelled load leaves
                // whatever batch was already cached for this group.
                if (isCancelled()) {
                    return null;
                }
                SumupRow sumuprow = new SumupRow((byte) 0);
                sumuprow.date = cursor.getLong(0);
                sumuprow.subject = cursor.getInt(1);
                sumuprow.body = cursor.getInt(2);
                sumuprowbatch.add(sumuprow);
                // The non-short-circuit | keeps each flag true once any row has set it.
                sumuprowbatch.hasUnread = sumuprowbatch.hasUnread | sumuprow.subject == 0;
                sumuprowbatch.hasFavorite = sumuprowbatch.hasFavorite | sumuprow.body == 1;
            }
            fragment.threadGroups.put(groupKey, sumuprowbatch);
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
