/*
 * Fills the activity's messageIds list off the main thread, then opens the current message. The
 * ids come either from the activity's messageIdArray or from the first column of a mailStore
 * cursor, chosen by query, search filter, mailbox id or mailbox id list. When currentMessageId is
 * not in the list, onPostExecute shows an empty state. Otherwise it shows the message either in
 * the single fragmentContainer or through the ViewPager and its SlidePagerAdapter. Both steps skip
 * their work once the task is cancelled.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.debug.DebugLog;

final class LoadMessageIdsTask extends AsyncTask {
    /**
     * This activity's fields are both the input of the task (ids, query, filters, search type) and
     * its output (messageIds, the pager, the shown fragment).
     */
    final MailMessageViewActivity activity;

    protected final Object doInBackground(Object... params) {
        return loadMessageIds();
    }

    protected final void onPostExecute(Object result) {
        try {
            if (!isCancelled()) {
                // The boxed currentMessageId is looked up in messageIds. If it is missing, no page
                // can show it, so the empty state is used instead.
                if (!this.activity.messageIds.contains(this.activity.currentMessageId)) {
                    MailMessageViewActivity.setEmptyState(this.activity, false);
                } else if (this.activity.fragmentContainer != null) {
                    int position = this.activity.messageIds.indexOf(this.activity.currentMessageId);

                    this.activity.updateForPosition(position);

                    // In the single-fragment layout, the fragment is built the way
                    // SlidePagerAdapter.getItem builds a page, hidden with hide() as the pager's
                    // selected page is, and placed with showFragment.
                    MailMessageViewFragment f = MailMessageViewFragment.newInstance(this.activity.currentMessageId);
                    f.themeManager = MailMessageViewActivity.getThemeManager(this.activity, position);
                    f.previewMode = this.activity.viewMode;
                    f.setListener(this.activity.attachmentCallback);
                    f.hide();
                    this.activity.fragmentContainer.showFragment(f, 0, 0);
                } else {
                    // The selected id is set before the adapter is attached, so that when getItem
                    // creates this page it calls hide() on it once.
                    this.activity.pagerAdapter.setSelectedMessageId(this.activity.currentMessageId);
                    this.activity.pager.setAdapter(this.activity.pagerAdapter);
                    this.activity.pager.setOnPageChangeListener(this.activity.pagerAdapter);

                    int position = this.activity.messageIds.indexOf(this.activity.currentMessageId);

                    this.activity.pager.setCurrentItem(position);
                    this.activity.updateForPosition(position);
                }
            }
        } catch (Exception ex) {
            // Any failure while building the view is logged and swallowed here instead of
            // propagating.
            DebugLog.error("MailMessageViewActivity", "LoadMessageIdsTask.onPostExecute - Exception=" + ex.getMessage(), ex);
        }
    }

    private LoadMessageIdsTask(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    // Constructor used by the activity; the byte argument is unused.
    LoadMessageIdsTask(MailMessageViewActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Returns null. The real result is the side effect on activity.messageIds, to which ids are
     * appended in array or cursor order.
     */
    private Void loadMessageIds() {
        Cursor c = null;

        DebugLog.info("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - [START] query Ids");

        if (!isCancelled()) {
            // An explicit id array takes priority over every query.
            if (MailMessageViewActivity.hasMessageIdArray(this.activity)) {
                long[] ids = this.activity.messageIdArray;
                int totalItems = ids.length;
                for (int i = 0; i < totalItems; i++) {
                    long messageId = ids[i];
                    this.activity.messageIds.add(messageId);
                }
            } else {
                try {
                    // Precedence: thread group, then search filter, then mailbox id, then the
                    // mailbox id list.
                    if (!TextUtils.isEmpty(this.activity.query)) {
                        c = this.activity.mailStore.queryThreadMessages(this.activity.accountId, this.activity.mailboxId, this.activity.query);
                    } else if (!TextUtils.isEmpty(this.activity.searchFilter)) {
                        long[] mailboxList = this.activity.mailboxIds;
                        // searchType selects which mailStore search runs. Any value other than 0
                        // to 3 leaves c null, so no ids are added.
                        switch (this.activity.searchType) {
                            case 0:
                                c = this.activity.mailStore.searchBySubjectInMailboxes(mailboxList, this.activity.searchFilter);
                                break;
                            case 1:
                                c = this.activity.mailStore.searchBySenderInMailboxes(mailboxList, this.activity.searchFilter);
                                break;
                            case 2:
                                c = this.activity.mailStore.searchByRecipientInMailboxes(mailboxList, this.activity.searchFilter);
                                break;
                            case 3:
                                c = this.activity.mailStore.searchAllInMailboxes(mailboxList, this.activity.searchFilter);
                                break;
                        }
                    } else if (this.activity.mailboxId > 0) {
                        c = this.activity.mailStore.queryMailboxMessages(false, this.activity.accountId, this.activity.mailboxId);
                    } else if (this.activity.mailboxId == -2) {
                        c = this.activity.mailStore.queryMessagesOfType(false, 0);
                    } else if (this.activity.mailboxId == -5) {
                        c = this.activity.mailStore.queryMessagesOfType(false, 3);
                    } else if (this.activity.mailboxId == -6) {
                        c = this.activity.mailStore.queryMessagesOfType(false, 2);
                    } else if (this.activity.mailboxIds != null && this.activity.mailboxIds.length > 0) {
                        c = this.activity.mailStore.queryMultiMailboxMessages(false, this.activity.mailboxIds);
                    } else {
                        DebugLog.info("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - mMailboxKey Is INVALID");
                    }

                    DebugLog.info("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - [END] query Ids");

                    // Column 0 of each row is taken as the message id. On an empty cursor
                    // moveToFirst returns false and nothing is added.
                    if (c != null && c.moveToFirst()) {
                        do {
                            this.activity.messageIds.add(c.getLong(0));
                        } while (c.moveToNext());
                    }
                }finally {
                    // Closed in finally so that a failing query or read still releases the cursor.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

        return null;
    }

}
