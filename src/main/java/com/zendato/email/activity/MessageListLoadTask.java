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
 * mailboxes, accounts and listed mailbox keys (listedKeys), and its
 * own unread count and localOnly. onPostExecute then applies the cursor on the UI thread.
 */
final class MessageListLoadTask extends AsyncTask {
    final MailMessageListFragment fragment;
    private long accountKey = -1;
    private long mailboxKey = -1;
    private int unreadCount = 0;
    private boolean localOnly = false;

    public MessageListLoadTask(MailMessageListFragment listFragment, long accountKey, long mailboxKey) {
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
            // all accounts. The mailbox record is loaded by fragment.currentMailboxKey, while the query
            // below uses the key given to this task.
            if (fragment.accountType == 1) {
                fragment.mailboxes = new MailboxRecord[1];
                fragment.mailboxes[0] = MailboxRecord.load(fragment.currentMailboxKey);
                unreadCount = fragment.accountCache.getUnreadCount(fragment.currentMailboxKey);
                // The unread count stored on the mailbox row is rewritten to match the counted
                // value. A failed update is only logged and does not stop the load.
                if (unreadCount != fragment.mailboxes[0].unreadCount) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("FIELD", "unreadCount");
                        values.put("ADD", Integer.valueOf(unreadCount - fragment.mailboxes[0].unreadCount));
                        fragment.hostActivity.getContentResolver().update(ContentUris
                                .withAppendedId(MailboxRecord.ADD_TO_FIELD_URI, fragment.mailboxes[0].id), values,
                                null, null);
                        MailingController.notifyNewMail(fragment.currentAccountKey, fragment.currentMailboxKey,
                                fragment.mailboxType);
                    } catch (Exception exception) {
                        DebugLog.error("MailMessageListFragment",
                                "onCreate - Fix Unread Count Exception=[" +
                                exception.getMessage() + "]", exception);
                    }
                }
                // title is the text handed to formatCountLabel in onPostExecute. It is taken
                // from the mailbox display name only while still null.
                if (fragment.title == null)
                    fragment.title = fragment.mailboxes[0].displayName;
                // -1 means the mailbox type is not yet known, so it is taken from the loaded
                // mailbox.
                if (fragment.mailboxType == -1)
                    fragment.mailboxType = fragment.mailboxes[0].type;
                fragment.accounts = (new EmailContent.Account[] {
                        EmailContent.Account.load(accountKey)
                });
                boolean remote = fragment.accounts[0].hasServerFolders();
                // An account is queued for sync only if sync is enabled, the account is remote and
                // the mailbox type is 1.
                if (fragment.syncEnabled && remote && fragment.mailboxType == 1) {
                    fragment.busyAccountKeys.add(Long.valueOf(accountKey));
                    MailMessageListFragment.updateActiveRequests(fragment, false);
                }
                // Only a non-remote single account makes the list local-only. The all-accounts
                // branch always clears it.
                if (remote)
                    localOnly = false;
                else
                    localOnly = true;
            } else {
                fragment.accounts = fragment.accountCache.getAccounts();
                localOnly = false;
            }
            if (fragment.accountType == 1) {
                if (DebugLog.DEBUG) {
                    String message = "LoadMessageTask.doInBackground - [LIST_QUERY_ACCOUNT] mAccountKey=[" +
                            accountKey + "], mMailboxKey=[" + mailboxKey + "]";
                    DebugLog.trace();
                }
                result = fragment.accountCache.queryMessages(fragment.conversationMode, accountKey, mailboxKey);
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
                    fragment.mailboxes = MailboxStatusTask.mailboxesOfType(fragment, fragment.accountCache.getAccounts(), 0);
                    unreadCount = MailboxStatusTask.unreadCountOf(fragment, fragment.mailboxes);
                    result = fragment.accountCache.queryMessagesByType(fragment.conversationMode, 0);
                } else if (mailboxKey == -5L) {
                    result = fragment.accountCache.queryMessagesByType(fragment.conversationMode, 3);
                } else if (mailboxKey == -7L) {
                    fragment.mailboxes = MailboxStatusTask.mailboxesOfType(fragment, fragment.accountCache.getAccounts(), 1);
                    result = fragment.accountCache.queryMessagesByType(fragment.conversationMode, 1);
                } else if (mailboxKey == -6L) {
                    result = fragment.accountCache.queryMessagesByType(fragment.conversationMode, 2);
                } else if (mailboxKey == -8L) {
                    fragment.mailboxes = MailboxStatusTask.mailboxesOf(fragment.mailboxKeys);
                    unreadCount = MailboxStatusTask.unreadCountOf(fragment, fragment.mailboxes);
                    result = fragment.accountCache.queryMessagesByMailboxes(fragment.conversationMode, fragment.mailboxKeys);
                } else if (DebugLog.DEBUG) {
                    DebugLog.info("MailMessageListFragment",
                            "LoadMessageTask.doInBackground - mMailboxKey Is INVALID");
                }
            }
            // Collects the ids of the listed mailboxes, plus any mailbox linked by linkedServerId
            // within the same account. Entries are appended to the existing list. The search task
            // queries by this list.
            for (i = 0; i < fragment.mailboxes.length; i++) {
                fragment.listedKeys.add(Long.valueOf(fragment.mailboxes[i].getId()));
                if (!TextUtils.isEmpty(fragment.mailboxes[i].linkedServerId)) {
                    long linkedKey = MailboxRecord.findLinkedMailboxId(fragment.mailboxes[i].accountKey,
                            fragment.mailboxes[i].linkedServerId);
                    // -1 means no linked mailbox was found.
                    if (linkedKey != -1L)
                        fragment.listedKeys.add(Long.valueOf(linkedKey));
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
            fragment.titleBar.setText(MailMessageListFragment.formatCountLabel(fragment.title,
                    unreadCount));
            if (cursor == null) {
                if (DebugLog.DEBUG)
                    DebugLog.info("MailMessageListFragment",
                            "LoadMessageTask.onPostExecute - result Is NULL");
            } else {
                if (!MailMessageListFragment.canCheckMail(fragment))
                    MailMessageListFragment.disableActions(fragment);
                // With the footer invisible (mode 0) the footer view is removed. Otherwise the
                // list loads more on scroll and the footer shows its idle text.
                if (fragment.footerMode == 0) {
                    fragment.listView.removeFooterView(fragment.footerView);
                    MailMessageListFragment.clearFooterView(fragment);
                } else {
                    fragment.listView.setLoadMoreEnabled(true);
                    MailMessageListFragment.updateFooterStateText(fragment, false, fragment.footerMode);
                }
                fragment.messageAdapter.updateCursor(cursor);
                // A SumupSearchBodyTextTask is started after the cursor is set on both paths. Only
                // the true path also decides on a refresh first.
                if (MailMessageListFragment.canRefresh(fragment)) {
                    if (fragment.preferences.isCountOnlyWhenEmpty()) {
                        long lastRefresh;
                        if (fragment.accountType == 1) {
                            lastRefresh = fragment.controller.getSyncTime(fragment.currentMailboxKey);
                            // An inbox-type mailbox (type 0) that has never been refreshed (last
                            // time <= 0) gets a full CheckMailTask instead of a per-account
                            // refresh. A new task is started only while none is stored in the
                            // fragment.
                            if (fragment.mailboxType == 0 && lastRefresh <= 0L) {
                                if (fragment.moreOptionButton == null) {
                                    fragment.moreOptionButton = new CheckMailTask(fragment);
                                    fragment.moreOptionButton.execute(new Long[] {
                                        Long.valueOf(PreferenceStore.DEFAULT_ID)
                                    });
                                }
                            } else if (fragment.currentAccountKey != -1L)
                                fragment.controller.serviceCheckMail(MailMessageListFragment.getAccount(fragment,
                                        fragment.currentAccountKey));
                        } else {
                            lastRefresh = fragment.controller.getLatestSyncTime();
                            // Never refreshed across all accounts starts a CheckMailTask.
                            // Otherwise each account loaded in doInBackground gets its own refresh
                            // request.
                            if (lastRefresh <= 0L) {
                                if (fragment.moreOptionButton == null) {
                                    fragment.moreOptionButton = new CheckMailTask(fragment);
                                    fragment.moreOptionButton.execute(new Long[] {
                                        Long.valueOf(PreferenceStore.DEFAULT_ID)
                                    });
                                }
                            } else {
                                EmailContent.Account accountList[] = fragment.accounts;
                                int count = accountList.length;
                                int k = 0;
                                while (k < count) {
                                    EmailContent.Account account = accountList[k];
                                    fragment.controller.serviceCheckMail(MailMessageListFragment.getAccount(
                                            fragment, account.getId()));
                                    k++;
                                }
                            }
                        }
                        // lastRefresh here is the single-mailbox value read above.
                        if (fragment.accountType == 1) {
                            if (fragment.listener != null)
                                fragment.listener.onMessageGroupSelected(fragment,
                                        fragment.currentMailboxKey, fragment.mailboxType, lastRefresh);
                            fragment.updateFooterCount(mailboxKey);
                        }
                    } else {
                        // With the refresh policy disabled, a CheckMailTask is always started
                        // unless one is already stored.
                        if (fragment.moreOptionButton == null) {
                            fragment.moreOptionButton = new CheckMailTask(fragment);
                            fragment.moreOptionButton.execute(new Long[] {
                                Long.valueOf(PreferenceStore.DEFAULT_ID)
                            });
                        }
                        if (fragment.accountType == 1)
                            fragment.updateFooterCount(mailboxKey);
                    }
                    (new SumupSearchBodyTextTask(fragment, fragment.listTasks)).execute(new Void[0]);
                } else {
                    (new SumupSearchBodyTextTask(fragment, fragment.listTasks)).execute(new Void[0]);
                }
            }
        }
    }
}
