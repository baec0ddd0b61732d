/*
 * Builds each message row for the fragment's list adapter. It reuses the recycled view when one is
 * given and copies the MessageRecord's ids and flags into it. It then sets the icons, the sender
 * or recipient summary, the TO/CC marker, the relative date, the indicator drawables and the
 * preview text from the record and from fragment state. While selectionChanged is set, binding the
 * row of selectedItemId also updates the fragment's selection and checkedPosition.
 */
package com.zendato.email.activity;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.view.MessageListItem;

final class MessageRowProvider implements ListItemViewFactory {
	final MailMessageQueryListFragment fragment;

	MessageRowProvider(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public View getItemView(ListAdapter listAdapter, int position, View convertView) {

		MessageListItem listItem = (MessageListItem) convertView;
		// A null convertView means there is no recycled row, so a new one is inflated; otherwise
		// the recycled row is rebound.
		if (listItem == null) {
			listItem = (MessageListItem) fragment.layoutInflater.inflate(
					R.layout.cell_message_list_item, null);
		}

		final MessageRecord r = (MessageRecord) fragment.adapter.getItem(position);

		listItem.messageId = r.messageId;
		listItem.accountId = r.accountId;
		listItem.mailboxId = r.mailboxId;
		listItem.read = r.read;
		listItem.starred = r.starred;
		listItem.level = r.level;
		listItem.status = r.status;
		listItem.recipients = r.recipients;
		// The checked state comes from the fragment's selection set, not from the view, so a
		// recycled row shows its new message's state.
		listItem.selected = fragment.isSelected(r.messageId);

		listItem.bindSettings(fragment.preferences, fragment.editMode);

		// Only an accountKey of -1 makes the row show the record's type.
		if (fragment.accountKey == -1) {
			listItem.setType(r.type);
		}

		// Binding the row of selectedItemId while selectionChanged is set re-syncs the selection
		// and records the row's position as checkedPosition. The list's own checked state is set
		// only in tablet layout.
		if (fragment.selectionChanged && (listItem.messageId == fragment.selectedItemId)) {
			fragment.updateSelection();
			if (fragment.tabletLayout) {
				fragment.listView.setItemChecked(position, true);
			}
			fragment.checkedPosition = position;
		}

		if (listItem.selected) {
			listItem.selectedIcon.setImageDrawable(fragment.selectedOnIcon);
		}
		else {
			listItem.selectedIcon.setImageDrawable(fragment.selectedOffIcon);
		}

		listItem.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
		
		// 0x80000: forwarded, 0x40000: replied
		if ((listItem.level & 0x80000) != 0) {
			listItem.answeredIcon.setVisibility(View.VISIBLE);
			// A row with swipeState 0 gets the normal icon; any other swipe state gets the Top
			// variant.
			listItem.answeredIcon.setBackgroundDrawable(listItem.swipeState == 0 ? fragment.forwardIcon : fragment.forwardTopIcon);
		}
		else if ((listItem.level & 0x40000) != 0) {
			listItem.answeredIcon.setVisibility(View.VISIBLE);
			listItem.answeredIcon.setBackgroundDrawable(listItem.swipeState == 0 ? fragment.replyIcon : fragment.replyTopIcon);
		}
		else {
			listItem.answeredIcon.setVisibility(View.GONE);
		}

		String summary;
		// With displayType 1, the names come from the attachments field parsed as addresses; any
		// other display type shows r.summary.
		if (fragment.displayType != 1) {
			summary = r.summary;
		}
		else {
			final String attachments = r.attachments;
			MailAddress[] addresses = MailAddress.parse(attachments);
			// One address shows its personal name, or its raw address if the name is empty. With
			// several, the first name and the count of the rest are formatted, so three addresses
			// give the first name and 2.
			if (addresses.length == 1) {
				summary = !TextUtils.isEmpty(addresses[0].getPersonal()) ?
						addresses[0].getPersonal() :
							addresses[0].getAddress();
			}
			else if (addresses.length > 1) {
				String name = !TextUtils.isEmpty(addresses[0].getPersonal()) ?
						addresses[0].getPersonal() :
							addresses[0].getAddress();
				summary = fragment.getString(R.string.message_compose_display_name, name, addresses.length - 1);
			}
			else {
				summary = "";
			}
		}

		listItem.senderNameView.setText(summary);

		// Show TO/CC flag
		if (listItem.recipientIcon != null) {
			final int TO_ME_ROLE = 0;
			final int CC_ME_ROLE = 1;
			final int NONE_ROLE = -1;
			int role = NONE_ROLE;
			// The marker is only computed in threaded view; otherwise role stays NONE_ROLE. The
			// subject field is compared case-insensitively, first against the attachments
			// addresses for TO and then against threadKey for CC.
			if (fragment.threadedView) {
				final String addressToMatch = r.subject;
				if (!TextUtils.isEmpty(addressToMatch)) {
					final String attachments = r.attachments;
					MailAddress[] addresses = MailAddress.parse(attachments);
					for (MailAddress address : addresses) {
						final String emailAddress = address.getAddress();
						if (TextUtils.isEmpty(emailAddress)) {
							continue;
						}
						if (addressToMatch.equalsIgnoreCase(emailAddress)) {
							role = TO_ME_ROLE;
							break;
						}
					}

					// CC is checked only when no TO match was found, so a message that matches
					// both shows TO.
					if (role == NONE_ROLE) {
						final String threadKey = r.threadKey;
						addresses = MailAddress.parse(threadKey);
						for (MailAddress address : addresses) {
							final String emailAddress = address.getAddress();
							if (TextUtils.isEmpty(emailAddress)) {
								continue;
							}
							if (addressToMatch.equalsIgnoreCase(emailAddress)) {
								role = CC_ME_ROLE;
								break;
							}
						}
					}
				}
			}
			switch (role) {
			case TO_ME_ROLE: {
				listItem.recipientIcon.setVisibility(View.VISIBLE);
				listItem.recipientIcon.setBackgroundDrawable(fragment.toRecipientIcon);
				break;
			}
			case CC_ME_ROLE: {
				listItem.recipientIcon.setVisibility(View.VISIBLE);
				listItem.recipientIcon.setBackgroundDrawable(fragment.ccRecipientIcon);
				break;
			}
			case NONE_ROLE: {
				if (listItem.getVisibility() != View.GONE) {
					listItem.recipientIcon.setVisibility(View.GONE);
				}
				break;
			}
			}
		}

		if (listItem.recipientsView != null) {
			listItem.recipientsView.setText(listItem.recipients);
		}

		// Disable attachment bar
		listItem.attachmentBar.setVisibility(View.GONE);

		if (listItem.dateTimeView != null) {
			// DateUtils renders the timestamp as a time span relative to now.
			final String daysAgo = DateUtils.getRelativeTimeSpanString(
					fragment.activity, r.timestamp).toString();
			listItem.dateTimeView.setText(daysAgo);
		}

		if (listItem.indicatorView != null) {
			final boolean flagged = r.flagged;
			final boolean flaggedImportance = (r.level & 0x200000) != 0;
			// The left drawable shows importantIcon when bit 0x200000 of level is set; the right
			// drawable shows attachmentIcon when the flagged field is true.
			listItem.indicatorView.setCompoundDrawablesWithIntrinsicBounds(flaggedImportance ? fragment.importantIcon : null, null, flagged ? fragment.attachmentIcon : null, null);
		}

		// Preview text appears only for status 1 or 2 with a non-empty preview, and a newline is
		// appended to it. Every other case sets empty text, so a recycled row drops the old
		// preview.
		if ((listItem.status == 1 ||
				listItem.status == 2) &&
				r.preview != null &&
				r.preview.length() > 0) {
			listItem.contentView.setText(r.preview + "\n");
		}
		else {
			listItem.contentView.setText("");
		}

		return listItem;
	}
}
