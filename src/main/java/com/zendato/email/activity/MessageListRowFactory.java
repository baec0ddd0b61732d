package com.zendato.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.R;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.view.MessageListItem;

/**
 * Builds and binds the message list fragment's rows from its list cursor (0 message key, 1 mailbox
 * key, 2 account key, 3 from, 4 account address, 6 display name, 7 subject, 8 time, 10 read,
 * 11 favorite, 12 attachment, 13 flags, 14 to, 15 cc, 16 summary, 17 thread count, 18 thread).
 */
final class MessageListRowFactory implements com.zendato.email.adapter.CursorRowFactory {
	final MailMessageListFragment fragment;

	MessageListRowFactory(MailMessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void reset() {
		fragment.selectionPending = true;
	}

	@Override
	public final View newView(ViewGroup parent) {
		MessageListItem item = (MessageListItem) fragment.inflater.inflate(R.layout.cell_message_list_item, parent, false);
		item.configure(parent.getContext(), fragment.selectionMode);
		return item;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		MessageListItem item = (MessageListItem) view;
		item.messageId = cursor.getLong(0);
		item.mailboxId = cursor.getLong(1);
		item.accountId = cursor.getLong(2);
		item.read = cursor.getInt(10) != 0;
		item.starred = cursor.getInt(11) == 1;
		item.attachmentCount = cursor.getInt(12);
		int flags = cursor.getInt(13);
		item.answered = (flags & 0x40000) != 0;
		item.subject = cursor.getString(7);
		item.threadCount = cursor.getInt(17);
		item.threadKey = cursor.getString(18);
		item.threadTitle = item.subject;
		item.position = cursor.getPosition();
		item.inSelectionMode = fragment.selectionMode;
		item.selected = MailMessageListFragment.isSelected(fragment, item.messageId);
		item.configure(context, fragment.selectionMode);

		// Sent mail lists its recipients, every other folder its sender.
		String sender;
		if(fragment.mailboxType == 1) {
			sender = MailAddress.toFriendlyList(cursor.getString(14));
		}
		else {
			sender = cursor.getString(6);
			if(TextUtils.isEmpty(sender)) {
				sender = MailAddress.toFriendlyList(cursor.getString(3));
			}
		}
		item.senderNameView.setText(sender);
		item.subjectView.setText(item.subject);
		item.dateTimeView.setText(DateUtils.getRelativeTimeSpanString(context, cursor.getLong(8)));
		if(item.contentView != null) {
			item.contentView.setText(cursor.getString(16));
		}
		View countView = item.findViewById(R.id.cell_threadgroup_count);
		if(countView instanceof android.widget.TextView) {
			countView.setVisibility(item.threadCount > 1 ? View.VISIBLE : View.GONE);
			((android.widget.TextView) countView).setText(Integer.toString(item.threadCount));
		}

		item.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
		if((flags & 0x80000) != 0) {
			item.answeredIcon.setImageDrawable(fragment.forwardIcon);
		}
		else if(item.answered) {
			item.answeredIcon.setImageDrawable(fragment.replyIcon);
		}
		else {
			item.answeredIcon.setImageDrawable(null);
		}

		// The to or cc badge shows when the account's own address is among those recipients.
		String me = cursor.getString(4);
		item.recipientIcon.setImageDrawable(null);
		if(!TextUtils.isEmpty(me)) {
			if(containsAddress(cursor.getString(14), me)) {
				item.recipientIcon.setImageDrawable(fragment.recipientToIcon);
			}
			else if(containsAddress(cursor.getString(15), me)) {
				item.recipientIcon.setImageDrawable(fragment.recipientCcIcon);
			}
		}

		item.selectedIcon.setVisibility(fragment.selectionMode ? View.VISIBLE : View.GONE);
		item.selectedIcon.setBackgroundDrawable(item.selected ? fragment.selectedNoIcon : fragment.selectedOffIcon);

		// A pending selection checks the row of the message to open on tablets.
		if(fragment.tabletMode && fragment.selectionPending && item.messageId == fragment.selectedMessageKey) {
			fragment.selectionPending = false;
			int position = item.position + fragment.listView.getHeaderViewsCount();
			fragment.listView.setItemChecked(position, true);
			fragment.selectedPosition = position;
		}
	}

	private static boolean containsAddress(String list, String address) {
		for(MailAddress a : MailAddress.parseList(list)) {
			if(address.equalsIgnoreCase(a.getAddress())) {
				return true;
			}
		}
		return false;
	}
}
