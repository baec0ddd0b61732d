/*
 * The background step fetches the conversation's messages and builds a ConversationGroup with each
 * member's key and flags. The result step stores it in fragment.threadGroups under groupKey,
 * replacing any earlier entry, and then selects its members if selection mode is on. Keys already
 * in selectedMap are left alone, so a repeated load adds no duplicate selection entries.
 */
package com.zendato.email.activity;

import com.zendato.email.provider.MessageRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;

/**
 * Loads the messages of one conversation row of the message list fragment into its thread cache
 * and, while selection mode lasts, adds them to the selection under the row's position.
 */
final class ConversationLoadTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long groupKey;
	private final long accountKey;
	private final long mailboxKey;
	private final String threadGroup;

	ConversationLoadTask(MailMessageListFragment fragment, TaskExecutor executor, long groupKey, long accountKey, long mailboxKey, String threadGroup) {
		super(executor);
		this.fragment = fragment;
		this.groupKey = groupKey;
		this.accountKey = accountKey;
		this.mailboxKey = mailboxKey;
		this.threadGroup = threadGroup;
	}

	@Override
	protected final Object runInBackground() {
		ArrayList messages = MailMessageListFragment.getConversationMessages(fragment, accountKey, mailboxKey, threadGroup);
		ConversationGroup group = new ConversationGroup();
		for(MessageRecord message : (ArrayList<MessageRecord>) messages) {
			ConversationItem item = new ConversationItem((byte) 0);
			item.key = message.getId();
			item.flagRead = message.flagRead ? 1 : 0;
			item.flagFavorite = message.flagFavorite ? 1 : 0;
			group.add(item);
			// For members read, unread and read, allRead becomes true at the second one; with none
			// starred, allFavorite stays false.
			group.allRead |= item.flagRead == 0;
			group.allFavorite |= item.flagFavorite == 1;
		}
		return group;
	}

	@Override
	protected final void onResult(Object result) {
		ConversationGroup group = (ConversationGroup) result;
		fragment.threadGroups.put(groupKey, group);
		// An empty conversation is still cached but selects nothing.
		if(!fragment.selectionMode || group.isEmpty()) {
			return;
		}
		// Position stays -1 when the adapter no longer lists a row with this id; entries are then
		// added with -1.
		int position = -1;
		for(int i = 0; i < fragment.messageAdapter.getCount(); i++) {
			if(fragment.messageAdapter.getItemId(i) == groupKey) {
				position = i;
				break;
			}
		}
		// As in selectAll: every new key enters selectedMap, only the first one selectedList.
		boolean added = false;
		for(ConversationItem item : (ArrayList<ConversationItem>) group.items) {
			if(!fragment.selectedMap.containsKey(item.key)) {
				SelectedItem entry = new SelectedItem(position, accountKey, mailboxKey, item.key, item.flagRead != 0);
				fragment.selectedMap.put(item.key, entry);
				if(!added) {
					fragment.selectedList.add(entry);
					added = true;
				}
			}
		}
		// Redraws so the new checks appear on the row.
		fragment.messageAdapter.notifyDataSetChanged();
	}
}
