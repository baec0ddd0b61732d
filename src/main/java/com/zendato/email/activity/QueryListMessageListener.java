/*
 * Applies messages from the fragment's message listener to the in-memory list. Read, star and
 * importance updates find the MessageRecord by id, change one field and refresh the adapter. A
 * delete or move result in edit mode removes the whole selection from the list; in tablet layout
 * it first picks the next row to open. Outside edit mode, a delete or move result removes a single
 * record. Other codes reload the list or reread the threaded-view preference.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.FlaggedAttachmentEvent;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.TimedMessageEvent;
import com.zendato.email.mailing.TimedProgressEvent;
import com.zendato.email.debug.DebugLog;

import java.util.Collections;
import java.util.Enumeration;

final class QueryListMessageListener implements MessageListener {
	final MailMessageQueryListFragment fragment;

	QueryListMessageListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			final FlaggedAttachmentEvent attachment = (FlaggedAttachmentEvent) msg.obj;
			if (attachment != null) {
				// The event's elapsedMs is looked up as the message id, and complete becomes the
				// record's new read state.
				final MessageRecord r = fragment.findItemById(attachment.elapsedMs);
				if (r != null) {
					r.read = attachment.complete;
					fragment.adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case 4: {
			// msg.obj must hold a Long message id, because a null value throws when unboxed. An
			// arg1 of 1 means starred; any other value means unstarred.
			final long messageId = (Long) msg.obj;
			final boolean starred = (msg.arg1 == 1);
			final MessageRecord r = fragment.findItemById(messageId);
			if (r != null) {
				r.starred = starred;
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		}
		case 5: {
			final long messageId = (Long) msg.obj;
			final int importance = msg.arg1;
			final MessageRecord r = fragment.findItemById(messageId);
			if (r != null) {
				r.level = importance;
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		}
		// messages deleted or moved
		case 8:
		case 9:
		case 10:
		case 11: {
			if (fragment.editMode) {
				if (fragment.tabletLayout) {
					try {
						// A new row is picked only when the opened message is itself part of the
						// removed selection. Sorting by position lets the scan walk runs of
						// adjacent selected rows.
						if (!fragment.selectedList.isEmpty() && fragment.selectedMap.containsKey(fragment.selectedItemId)) {
							Collections.sort(fragment.selectedList, MailMessageQueryListFragment.COMPARATOR);
							final int position = fragment.checkedPosition;
							boolean found = false;
							int movePosition = position;

							// The forward scan skips a run of consecutive selected positions
							// starting at the opened row. With checkedPosition 4 and selected
							// positions 4, 5, 6 and 9, movePosition ends at 7.
							for (SelectedItem checked : fragment.selectedList) {
								if (checked.position == position) {
									movePosition++;
									found = true;
								}
								else if (found) {
									if (checked.position == movePosition) {
										movePosition++;
									}
									else {
										break;
									}
								}
								if (DebugLog.enabled) {
									String message = "moveToPosition [NEXT]" +
											"[POSITION=" + position + "]" +
											" - checked.position=" + checked.position +
											", movePosition=" + movePosition;
									DebugLog.trace();
								}
							}

							// When the forward target is past the end, the scan runs backwards
							// instead. With eight rows, position 6, and 6 and 7 selected, the
							// forward result is 8, so the backward scan gives 5.
							if (fragment.adapter.getCount() <= movePosition) {
								found = false;
								movePosition = position;
								for (int index = fragment.selectedList.size() - 1; index >= 0; index--) {
									final SelectedItem checked = fragment.selectedList.get(index);
									if (DebugLog.enabled) {
										String message = "moveToPosition [PREV]" +
												"[POSITION=" + position + "]" +
												" - checked.position=" + checked.position +
												", movePosition=" + movePosition;
										DebugLog.trace();
									}
									if (checked.position == position) {
										movePosition--;
										found = true;
									}
									else if (found) {
										if (checked.position == movePosition) {
											movePosition--;
										}
										else {
											break;
										}
									}
								}
							}

							// A negative result means the backward run reached index 0, so no new
							// row is chosen. The id is read before the selected records are
							// removed, so positions refer to the current list.
							if (movePosition >= 0) {
								fragment.selectedItemId = fragment.getItemIdAt(movePosition);
								fragment.handler.postDelayed(new DelayedSelectRunnable(this), 200);
							}
						}
					}
					catch (Exception e) {
						if (DebugLog.enabled) {
							DebugLog.error("MailMessageQueryListFragment",
									"MessageListHandler.handleMessage" +
											" - [MSG_MESSAGES_DELETED|MSG_MESSAGES_MOVED]" +
											" Exception=" + e.getMessage(), e);
						}
					}
				}

				// Every selected record is removed from items before leaving edit mode and
				// clearing the selection.
				final Enumeration<SelectedItem> items = fragment.selectedMap.elements();
				while (items.hasMoreElements()) {
					SelectedItem item = items.nextElement();
					final MessageRecord r = fragment.findItemById(item.messageKey);
					if (r != null) {
						fragment.items.remove(r);
					}
				}

				fragment.setEditMode(false);
				fragment.clearSelection();
			}
			else {
				// Outside edit mode only codes 10 and 8 remove a row, each using its event's
				// elapsedMs as the message id; codes 9 and 11 change nothing here.
				if (msg.what == 10) {
					final TimedMessageEvent event = (TimedMessageEvent) msg.obj;
					if (event != null) {
						final MessageRecord r = fragment.findItemById(event.elapsedMs);
						if (r != null) {
							fragment.items.remove(r);
							fragment.adapter.notifyDataSetChanged();
						}
					}
				}
				else if (msg.what == 8) {
					final TimedProgressEvent event = (TimedProgressEvent) msg.obj;
					if (event != null) {
						final MessageRecord r = fragment.findItemById(event.elapsedMs);
						if (r != null) {
							fragment.items.remove(r);
							fragment.adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		}
		case 15: {
			// Code 15 reloads the whole list serially on the fragment's task executor.
			final ReloadMessageTask task2 = new ReloadMessageTask(fragment, fragment.taskExecutor);
			task2.startSerial();
			break;
		}
		case 17: {
			fragment.threadedView = fragment.preferences.isThreadedView();
			fragment.adapter.notifyDataSetChanged();
			break;
		}
		// Besides rereading the threaded-view preference, code 20 also restyles the title bar from
		// rootView.
		case 20: {
			fragment.threadedView = fragment.preferences.isThreadedView();
			fragment.styleTitleBar(fragment.rootView);
			fragment.adapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}
}
