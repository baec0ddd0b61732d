/*
 * Creates and fills message list rows from a cursor for the thread fragment. newView inflates the
 * row layout. bindView copies fixed cursor columns into the MessageListItem, then sets icons,
 * texts and visibility from those values and from the fragment's selection, edit state and
 * drawables. reset raises restoreSelection, so the next bind of the row that matches
 * selectedItemId checks it in the list view again.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.R;
import com.zendato.email.adapter.CursorRowFactory;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.view.MessageListItem;

final class MessageListItemBinder implements CursorRowFactory {

    final MailMessageThreadListFragment fragment;

    MessageListItemBinder(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void reset() {
        fragment.restoreSelection = true;
    }

    @Override
    public final View newView(ViewGroup parent) {
        return fragment.inflater.inflate(R.layout.cell_message_list_item, parent, false);
    }

    @Override
    public final void bindView(View cellView, Context context, Cursor cursor) {
        MessageListItem listItem = (MessageListItem) cellView;
        // Every index below is positional, so the cursor must supply columns 0 through 18 in this
        // order.
        listItem.messageId = cursor.getLong(0);
        listItem.threadId = cursor.getLong(1);
        listItem.accountId = cursor.getLong(2);
        // Read and starred are true only for the value 1; any other value, such as 2, reads as
        // false.
        listItem.read = cursor.getInt(10) == 1;
        listItem.starred = cursor.getInt(11) == 1;
        listItem.level = cursor.getInt(13);
        listItem.status = cursor.getInt(9);
        listItem.subject = cursor.getString(7);
        listItem.threadKey = cursor.getString(18);
        listItem.threadCount = cursor.getInt(17);
        listItem.selected = fragment.isItemSelected(listItem.messageId);
        listItem.bindSettings(fragment.preferences, fragment.editing);
        int position = cursor.getPosition();
        // Because the flag is cleared at once, only the first row bound after reset whose id
        // equals selectedItemId is checked and its position stored; later binds of that row leave
        // the list view alone.
        if (fragment.restoreSelection && listItem.messageId == fragment.selectedItemId) {
            fragment.restoreSelection = false;
            fragment.listView.setItemChecked(position, true);
            fragment.selectedPosition = position;
        }
        // The checkbox image is set in both states, so a recycled view never keeps the previous
        // row's icon.
        if (listItem.selected) {
            listItem.selectedIcon.setImageDrawable(fragment.checkedIcon);
        } else {
            listItem.selectedIcon.setImageDrawable(fragment.uncheckedIcon);
        }
        if (listItem.unreadIcon != null)
            listItem.updateStateIcons(fragment.starIcon, fragment.unreadIcon);
        // The forward bit wins when both bits are set. A previewLines of 0 picks the "top"
        // drawable variants.
        if ((listItem.level & 0x80000) != 0) {
            listItem.answeredIcon.setVisibility(View.VISIBLE);
            listItem.answeredIcon.setBackgroundDrawable(listItem.previewLines == 0 ?
                    fragment.forwardTopIcon : fragment.forwardIcon);
        } else if ((listItem.level & 0x40000) != 0) {
            listItem.answeredIcon.setVisibility(View.VISIBLE);
            listItem.answeredIcon.setBackgroundDrawable(listItem.previewLines == 0 ?
                    fragment.replyTopIcon : fragment.replyIcon);
        } else {
            listItem.answeredIcon.setVisibility(View.GONE);
        }
        if (listItem.senderNameView != null) {
            String snippet = cursor.getString(6);
            listItem.senderNameView.setText(snippet);
        }
        if (listItem.recipientIcon != null) {
            // me comes from column 4 only when fragment.hasMore is set; otherwise it stays null,
            // match stays -1 and the icon is hidden.
            String me = fragment.hasMore ? cursor.getString(4) : null;
            int match = -1;
            if (!TextUtils.isEmpty(me)) {
                MailAddress[] toList = MailAddress.parseList(cursor.getString(14));
                for (MailAddress addr1 : toList) {
                    String s1 = addr1.getAddress();
                    // Addresses compare case-insensitively, and empty parsed addresses are
                    // skipped.
                    if (!TextUtils.isEmpty(s1) && me.equalsIgnoreCase(s1)) {
                        match = 0;
                        break;
                    }
                }
                // Column 15 is searched only when column 14 had no match, so an address that is in
                // both lists gives match 0 and toRecipientIcon.
                if (match == -1) {
                    MailAddress[] list = MailAddress.parseList(cursor.getString(15));
                    for (MailAddress addr2 : list) {
                        String s2 = addr2.getAddress();
                        if (!TextUtils.isEmpty(s2) && me.equalsIgnoreCase(s2)) {
                            match = 1;
                            break;
                        }
                    }
                }
            }
            switch (match) {
                case 0:
                    listItem.recipientIcon.setVisibility(View.VISIBLE);
                    listItem.recipientIcon.setBackgroundDrawable(fragment.toRecipientIcon);
                    break;
                case 1:
                    listItem.recipientIcon.setVisibility(View.VISIBLE);
                    listItem.recipientIcon.setBackgroundDrawable(fragment.ccRecipientIcon);
                    break;
                default:
                    // The icon is hidden only while the row itself is not GONE; for a GONE row it
                    // keeps its previous visibility.
                    if (listItem.getVisibility() != View.GONE)
                        listItem.recipientIcon.setVisibility(View.GONE);
                    break;
            }
        }
        if (listItem.subjectView != null)
            listItem.subjectView.setText(listItem.subject);
        // A count of 3 shows the text "3"; a count of 1 or 0 hides the view, so a single message
        // shows no count.
        if (listItem.threadCount > 1) {
            listItem.threadCountView.setVisibility(View.VISIBLE);
            listItem.threadCountView.setText(Integer.toString(listItem.threadCount));
        } else {
            listItem.threadCountView.setVisibility(View.GONE);
        }
        if (listItem.dateTimeView != null) {
            long date = cursor.getLong(8);
            // The date in column 8 is shown relative to the current time through DateUtils, so the
            // text depends on when the row is bound.
            String text = DateUtils.getRelativeTimeSpanString(context, date).toString();
            listItem.dateTimeView.setText(text);
        }
        if (listItem.indicatorView != null) {
            // Column 12 nonzero means attachments. Column 13 is the same flags column as
            // listItem.level, tested here for another bit.
            int c1 = cursor.getInt(12);
            boolean hasAttachments = c1 != 0;
            c1 = cursor.getInt(13);
            boolean hasInvite = (c1 & 2097152) != 0;
            // The hasInvite bit picks the left drawable and attachments pick the right, each null
            // when unset, so both sides are reset on every bind.
            listItem.indicatorView.setCompoundDrawablesWithIntrinsicBounds(
                    hasInvite ? fragment.importantIcon : null, null,
                    hasAttachments ? fragment.attachmentIcon : null, null
            );
        }
        // Statuses 1 and 2 need a layout with contentView, since it is not null-checked. A null or
        // empty column 16 clears contentView, so a recycled row never keeps the previous text.
        if (listItem.status == 1 || listItem.status == 2) {
            String snippet = cursor.getString(16);
            if (snippet != null && snippet.length() > 0)
                listItem.contentView.setText(snippet + "\n");
            else
                listItem.contentView.setText("");
        }
    }
}
