/*
 * Applies messages sent to the thread-list fragment, switching on message.what, to its list rows,
 * edit state, title and cached account data. Status and flag updates patch the matching visible
 * rows through static MessageListItem helpers, then refresh the list. Sync and delete or move
 * messages leave edit mode and clear the selection first. In tablet edit mode it first picks the
 * row next to the removed selection and posts a ScrollToPositionRunnable that reports that row's
 * id to the fragment's listener.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.FlaggedAttachmentEvent;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.PercentEvent;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.MessageListItem;

import java.util.Collections;
import java.util.Iterator;

final class ListMessageHandler implements MessageListener {
    final MailMessageThreadListFragment fragment;

    ListMessageHandler(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 2: {
                // A null event is ignored; otherwise rows, folder state, the title built from the
                // account name and pending count, and the list are updated in that order.
                FlaggedAttachmentEvent event = (FlaggedAttachmentEvent)message.obj;
                if (event != null) {
                    MessageListItem.updateStatus(fragment.listView, event.elapsedMs, event.complete, fragment.starIcon, fragment.unreadIcon);
                    MailMessageThreadListFragment.updateFolderState(fragment, event.complete);
                    fragment.titleText.setText(MailMessageThreadListFragment.formatLabel(fragment.accountName, fragment.pendingCount));
                    MailMessageThreadListFragment.refreshList(fragment);
                }
            } break;
            case 3: {
                // Edit mode is left and the selection cleared before onSyncComplete runs, so that
                // call starts with no selection.
                if (fragment.editing) {
                    fragment.setEditing(false);
                    fragment.clearSelection();
                }
                MailMessageThreadListFragment.onSyncComplete(fragment);
            } break;
            case 4:
                // obj must be a Long thread id; arg1 equal to 1 means flagged, and any other value
                // means unflagged.
                long threadId = ((Long)message.obj).longValue();
                boolean flagged = message.arg1 == 1;
                MessageListItem.updateReadState(fragment.listView, threadId, flagged, fragment.starIcon, fragment.unreadIcon);
                MailMessageThreadListFragment.refreshList(fragment);
                break;
            case 5:
                // obj must be a Long message id, and arg1 is the icon code passed on to
                // updateReplyState with the reply and forward icons.
                long msgId = ((Long)message.obj).longValue();
                int icon = message.arg1;
                MessageListItem.updateReplyState(fragment.listView, msgId, icon, fragment.replyIcon, fragment.forwardIcon);
                MailMessageThreadListFragment.refreshList(fragment);
                break;
            case 8:
            case 9:
            case 10:
            case 11: {
                // Cases 8 to 11 share this path; the neighbour search only runs in edit mode on a
                // tablet.
                if (fragment.editing) {
                    if (fragment.tabletMode) {
                        // Select the neighbour of the removed selection
                        try {
                            // The search only runs when something is selected and the item
                            // currently shown is one of the selected ids.
                            if (!fragment.selectedList.isEmpty() && fragment.selectedMap.containsKey(fragment.selectedItemId)) {
                                // Sorting by ascending position lets both scans below walk the
                                // selected rows in list order.
                                Collections.sort(fragment.selectedList, MailMessageThreadListFragment.COMPARATOR);
                                int position = fragment.selectedPosition;
                                boolean matched = false;
                                int next = position;
                                Iterator<SelectedMessage> iter;
                                // Forward scan: the entry at the current position starts a run,
                                // each selected entry at the next consecutive position moves next
                                // one further, and the first gap ends the scan. Example: current 4
                                // and selected 4, 5, 6, 9 give next = 7.
                                for (iter = fragment.selectedList.iterator(); iter.hasNext();) {
                                    SelectedMessage checked = iter.next();
                                    if (checked.position == position) {
                                        matched = true;
                                        next++;
                                    } else {
                                        if (matched) {
                                            if (checked.position == next) {
                                                next++;
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    if (DebugLog.enabled) {
                                        String text = "moveToPosition [NEXT][POSITION=" + position + "] - checked.position=" + checked.position + ", movePosition=" + next;
                                        DebugLog.flush();
                                    }
                                }
                                // If the forward result is past the last row, the scan is redone
                                // backward from the current position, stepping next down over
                                // consecutive selected rows. Example: 10 rows, current 8 and
                                // selected 8, 9 give forward 10, so the backward scan yields 7.
                                if (fragment.adapter.getCount() <= next) {
                                    matched = false;
                                    next = position;
                                    for (int index = fragment.selectedList.size() - 1; index >= 0; index--) {
                                        SelectedMessage checked = (SelectedMessage)fragment.selectedList.get(index);
                                        if (DebugLog.enabled) {
                                            String text = "moveToPosition [PREV][POSITION=" + position + "] - checked.position=" + checked.position + ", movePosition=" + next;
                                            DebugLog.flush();
                                        }
                                        if (checked.position == position) {
                                            matched = true;
                                            next--;
                                        } else {
                                            if (matched) {
                                                if (checked.position == next) {
                                                    next--;
                                                } else {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A negative result, for example a single row 0 that is both
                                // current and selected, leaves the selected id unchanged and posts
                                // nothing.
                                if (next >= 0) {
                                    // The id is stored now, but the listener only hears of it 200
                                    // ms later, through ScrollToPositionRunnable.
                                    fragment.selectedItemId = fragment.listView.getItemIdAtPosition(next);
                                    fragment.handler.postDelayed(new ScrollToPositionRunnable(this), 200L);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the neighbour search ends up here, is only logged
                            // when DebugLog is on, and edit mode is still left below.
                            if (DebugLog.enabled) {
                                DebugLog.log("MailMessageThreadListFragment", "MessageListHandler.handleMessage - [MSG_MESSAGES_DELETED|MSG_MESSAGES_MOVED] Exception=" + e.getMessage(), e);
                            }
                        }
                    }
                    // This runs on phones and tablets alike, after the tablet search has finished
                    // reading the selection.
                    fragment.setEditing(false);
                    fragment.clearSelection();
                }
                // onMessagesChanged runs for each of cases 8 to 11, whether or not edit mode was
                // on.
                MailMessageThreadListFragment.onMessagesChanged(fragment);
            } break;
            case 14:
                PercentEvent percentEvt = (PercentEvent)message.obj;
                // The percent is stored only when the account and mailbox are loaded and the
                // account's id equals the event's bytesSent field.
                if (percentEvt != null && fragment.account != null && fragment.mailbox != null
                        && fragment.account.id == percentEvt.bytesSent) {
                    fragment.mailbox.percent = percentEvt.percent;
                }
                break;
            case 15:
                EmailContent.Account updated = (EmailContent.Account)message.obj;
                // The account is reloaded only when the fragment's threadId equals the updated
                // account's id, and it is loaded by that threadId.
                if (updated != null && fragment.threadId == updated.id) {
                    fragment.account = EmailContent.Account.load(fragment.threadId);
                }
                break;
            case 17:
                // hasMore is re-read from the threaded-view preference; case 20 also reapplies the
                // title style to rootView before the adapter redraws.
                fragment.hasMore = fragment.preferences.isThreadedView();
                fragment.adapter.notifyDataSetChanged();
                break;
            case 20:
                fragment.hasMore = fragment.preferences.isThreadedView();
                fragment.applyTitleStyle(fragment.rootView);
                fragment.adapter.notifyDataSetChanged();
                break;
        }
    }
}
