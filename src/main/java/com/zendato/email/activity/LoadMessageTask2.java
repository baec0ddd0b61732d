package com.zendato.email.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

/**
 * Loads the message list cursor off the UI thread and, along the way, fills the fragment's
 * mailboxes, accounts, unread count, localOnly and mailboxKeyList. onPostExecute then applies the
 * cursor on the UI thread.
 */
final class LoadMessageTask2 extends AsyncTask {
    final MailMessageListFragment fragment;
    private long accountKey = -1;
    private long mailboxKey = -1;

    public LoadMessageTask2(MailMessageListFragment listFragment, long accountKey, long mailboxKey) {
        fragment = listFragment;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Cursor result;
        int i;
        result = null;
        try {
            // listQueryType 1 lists one mailbox of one account, and any other value lists across
            // all accounts. The mailbox record is loaded by fragment.mailboxKey, while the query
            // below uses the key given to this task.
            if (fragment.listQueryType == 1) {
                fragment.mailboxes = new MailboxRecord[1];
                fragment.mailboxes[0] = MailboxRecord.load(fragment.mailboxKey);
                fragment.unreadCount = fragment.dataManager.getUnreadCount(fragment.mailboxKey);
                // The unread count stored on the mailbox row is rewritten to match the counted
                // value. A failed update is only logged and does not stop the load.
                if (fragment.unreadCount != fragment.mailboxes[0].unreadCount) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("FIELD", "unreadCount");
                        values.put("ADD", Integer.valueOf(fragment.unreadCount - fragment.mailboxes[0].unreadCount));
                        fragment.context.getContentResolver().update(ContentUris
                                .withAppendedId(MailboxRecord.ADD_TO_FIELD_URI, fragment.mailboxes[0].id), values,
                                null, null);
                        MailingController.notifyUnreadCountChanged(fragment.accountKey, fragment.mailboxKey,
                                fragment.mailboxType);
                    } catch (Exception exception) {
                        DebugLog.error("MailMessageListFragment",
                                "onCreate - Fix Unread Count Exception=[" +
                                exception.getMessage() + "]", exception);
                    }
                }
                // themeManager is the text handed to formatTitle in onPostExecute. It is taken
                // from the mailbox display name only while still null.
                if (fragment.themeManager == null)
                    fragment.themeManager = fragment.mailboxes[0].displayName;
                // -1 means the mailbox type is not yet known, so it is taken from the loaded
                // mailbox.
                if (fragment.mailboxType == -1)
                    fragment.mailboxType = fragment.mailboxes[0].type;
                fragment.accounts = (new EmailContent.Account[] {
                        EmailContent.Account.load(accountKey)
                });
                boolean remote = fragment.accounts[0].isRemote();
                // An account is queued for sync only if sync is enabled, the account is remote and
                // the mailbox type is 1.
                if (fragment.syncEnabled && remote && fragment.mailboxType == 1) {
                    fragment.syncAccountKeys.add(Long.valueOf(accountKey));
                    MailMessageListFragment.access$5900(fragment);
                }
                // Only a non-remote single account makes the list local-only. The all-accounts
                // branch always clears it.
                if (remote)
                    fragment.localOnly = false;
                else
                    fragment.localOnly = true;
            } else {
                fragment.accounts = fragment.dataManager.getAccounts();
                fragment.localOnly = false;
            }
            if (fragment.listQueryType == 1) {
                if (DebugLog.DEBUG) {
                    String message = "LoadMessageTask.doInBackground - [LIST_QUERY_ACCOUNT] mAccountKey=[" +
                            accountKey + "], mMailboxKey=[" + mailboxKey + "]";
                    DebugLog.trace();
                }
                result = fragment.dataManager.queryMessages(fragment.sortOrder, accountKey, mailboxKey);
            } else {
                if (DebugLog.DEBUG) {
                    String message = "LoadMessageTask.doInBackground - [LIST_QUERY_ALL] mMailboxType=[" +
                            fragment.mailboxType + "]";
                    DebugLog.trace();
                }
                // Negative keys select combined views. -5 and -6 do not replace
                // fragment.mailboxes, so the loop below walks whatever array was set before. An
                // unmatched key leaves result null.
                if (mailboxKey == -2L) {
                    fragment.mailboxes = fragment.dataManager.getInboxMailboxes();
                    fragment.unreadCount = fragment.dataManager.getInboxUnreadCount();
                    result = fragment.dataManager.queryMessages(fragment.sortOrder, 0);
                } else if (mailboxKey == -5L) {
                    result = fragment.dataManager.queryMessages(fragment.sortOrder, 3);
                } else if (mailboxKey == -7L) {
                    fragment.mailboxes = fragment.dataManager.getOutboxMailboxes();
                    result = fragment.dataManager.queryMessages(fragment.sortOrder, 1);
                } else if (mailboxKey == -6L) {
                    result = fragment.dataManager.queryMessages(fragment.sortOrder, 2);
                } else if (mailboxKey == -8L) {
                    fragment.mailboxes = fragment.dataManager.getGroupMailboxes(fragment.mailGroupId);
                    fragment.unreadCount = fragment.dataManager.getGroupUnreadCount(fragment.mailGroupId);
                    result = fragment.dataManager.queryMessages(fragment.sortOrder, fragment.mailGroupId);
                } else if (DebugLog.DEBUG) {
                    DebugLog.info("MailMessageListFragment",
                            "LoadMessageTask.doInBackground - mMailboxKey Is INVALID");
                }
            }
            // Collects the ids of the listed mailboxes, plus any mailbox linked by linkedServerId
            // within the same account. Entries are appended to the existing list. The search task
            // queries by this list.
            for (i = 0; i < fragment.mailboxes.length; i++) {
                fragment.mailboxKeyList.add(Long.valueOf(fragment.mailboxes[i].getId()));
                if (!TextUtils.isEmpty(fragment.mailboxes[i].linkedServerId)) {
                    long linkedKey = MailboxRecord.findLinkedMailboxId(fragment.mailboxes[i].accountKey,
                            fragment.mailboxes[i].linkedServerId);
                    // -1 means no linked mailbox was found.
                    if (linkedKey != -1L)
                        fragment.mailboxKeyList.add(Long.valueOf(linkedKey));
                }
            }
        } catch (Exception exception) {
            if (DebugLog.DEBUG)
                DebugLog.error("MailMessageListFragment",
                        "LoadMessageTask.doInBackground - Exception=[" +
                        exception.getMessage() + "]", exception);
        }
        return result;
    }

    @Override
    protected final void onCancelled() {
        if (DebugLog.DEBUG)
            DebugLog.info("MailMessageListFragment", "LoadMessageTask.onCancelled - Cancelled...");
    }

    @Override
    protected final void onCancelled(Object obj) {
        Cursor cursor = (Cursor) obj;
        if (DebugLog.DEBUG)
            DebugLog.info("MailMessageListFragment", "LoadMessageTask.onCancelled - Cancelled... result.isClosed()=" +
                    (cursor == null ? "null" : cursor.isClosed()));
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Cursor cursor;
        cursor = (Cursor) obj;
        // Results are dropped if the task was cancelled or the fragment is no longer added.
        if (!isCancelled() && fragment.isAdded()) {
            fragment.titleView.setText(MailMessageListFragment.formatTitle(fragment.themeManager,
                    fragment.unreadCount));
            if (cursor == null) {
                if (DebugLog.DEBUG)
                    DebugLog.info("MailMessageListFragment",
                            "LoadMessageTask.onPostExecute - result Is NULL");
            } else {
                if (!MailMessageListFragment.access$8100(fragment))
                    MailMessageListFragment.access$6300(fragment);
                // With nothing remaining the footer is removed. Otherwise the list is marked as
                // having more items.
                if (fragment.remainingCount == 0) {
                    fragment.listView.removeFooterView(fragment.footerView);
                    MailMessageListFragment.access$2200(fragment);
                } else {
                    fragment.listView.setHasMore(true);
                    MailMessageListFragment.access$8800(fragment, false, fragment.remainingCount);
                }
                fragment.adapter.setCursor(cursor);
                // A LoadBodySumupTask is started after the cursor is set on both paths. Only the
                // true path also decides on a refresh first.
                if (MailMessageListFragment.access$8000(fragment)) {
                    if (fragment.refreshPolicy.isEnabled()) {
                        long lastRefresh;
                        if (fragment.listQueryType == 1) {
                            lastRefresh = fragment.refreshManager.getLastRefreshTime(fragment.mailboxKey);
                            // An inbox-type mailbox (type 0) that has never been refreshed (last
                            // time <= 0) gets a full CheckMailTask instead of a per-account
                            // refresh. A new task is started only while none is stored in the
                            // fragment.
                            if (fragment.mailboxType == 0 && lastRefresh <= 0L) {
                                if (fragment.checkMailTask == null) {
                                    fragment.checkMailTask = new CheckMailTask(fragment, (byte) 0);
                                    fragment.checkMailTask.execute(new Long[] {
                                        Long.valueOf(PreferenceStore.DEFAULT_ID)
                                    });
                                }
                            } else if (fragment.accountKey != -1L)
                                fragment.refreshManager.requestRefresh(MailMessageListFragment.access$3900(fragment,
                                        fragment.accountKey));
                        } else {
                            lastRefresh = fragment.refreshManager.getLastRefreshTimeAll();
                            // Never refreshed across all accounts starts a CheckMailTask.
                            // Otherwise each account loaded in doInBackground gets its own refresh
                            // request.
                            if (lastRefresh <= 0L) {
                                if (fragment.checkMailTask == null) {
                                    fragment.checkMailTask = new CheckMailTask(fragment, (byte) 0);
                                    fragment.checkMailTask.execute(new Long[] {
                                        Long.valueOf(PreferenceStore.DEFAULT_ID)
                                    });
                                }
                            } else {
                                EmailContent.Account accountList[] = fragment.accounts;
                                int count = accountList.length;
                                int k = 0;
                                while (k < count) {
                                    EmailContent.Account account = accountList[k];
                                    fragment.refreshManager.requestRefresh(MailMessageListFragment.access$3900(
                                            fragment, account.getId()));
                                    k++;
                                }
                            }
                        }
                        // lastRefresh here is the single-mailbox value read above.
                        if (fragment.listQueryType == 1) {
                            if (fragment.callback != null)
                                fragment.callback.onMessageGroupSelected(fragment,
                                        fragment.mailboxKey, fragment.mailboxType, lastRefresh);
                            fragment.onMailboxLoaded(mailboxKey);
                        }
                    } else {
                        // With the refresh policy disabled, a CheckMailTask is always started
                        // unless one is already stored.
                        if (fragment.checkMailTask == null) {
                            fragment.checkMailTask = new CheckMailTask(fragment, (byte) 0);
                            fragment.checkMailTask.execute(new Long[] {
                                Long.valueOf(PreferenceStore.DEFAULT_ID)
                            });
                        }
                        if (fragment.listQueryType == 1)
                            fragment.onMailboxLoaded(mailboxKey);
                    }
                    (new LoadBodySumupTask(fragment, fragment.sumupTaskTracker, fragment.accountKey,
                            fragment.mailboxKey)).execute(new Void[0]);
                } else {
                    (new LoadBodySumupTask(fragment, fragment.sumupTaskTracker, fragment.accountKey,
                            fragment.mailboxKey)).execute(new Void[0]);
                }
            }
        }
    }
}
