/*
 * bindRow fills the parts that every row shares and is also used by DragItemViewBinder.
 * getItemView adds the unread count, which it looks up in the fragment's cache through countId.
 * Types 0 and 1 are section titles, types 2 to 6 are the combined boxes, and any other type is an
 * account row.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

/**
 * Draws the rows of MailFolderAccountListFragment: section titles, the combined boxes and the
 * accounts, each with its unread count.
 */
final class FolderAccountViewBinder implements ListItemViewFactory {
	final MailFolderAccountListFragment fragment;

	FolderAccountViewBinder(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}

	/** The row's name: a section title, a combined box or an account. */
	static String label(MailFolderAccountListFragment fragment, AccountListRow item) {
		switch (item.type) {
		case 0:
		case 1:
			return fragment.getString(((TitleFolderItem)item).titleRes);
		case 2:
			return fragment.getString(R.string.account_folder_list_summary_inbox);
		case 3:
			return fragment.getString(R.string.mailbox_name_display_starred);
		case 4:
			return fragment.getString(R.string.account_folder_list_summary_sents);
		case 5:
			return fragment.getString(R.string.account_folder_list_summary_outbox);
		case 6:
			return fragment.getString(R.string.account_folder_list_summary_drafts);
		// Any type above 6 must be an AccountFolderItem, or the cast fails.
		default:
			return ((AccountFolderItem)item).account.getDisplayName();
		}
	}

	/** The id the row's count is kept under, as FolderItemClickListener maps the types. */
	static long countId(AccountListRow item) {
		// Combined boxes get fixed negative ids: type 5 gives -7 and type 6 gives -5. Title rows
		// must not reach this method, because the default branch casts to AccountFolderItem.
		switch (item.type) {
		case 2:
			return -2L;
		case 3:
			return -3L;
		case 4:
			return -4L;
		case 5:
			return -7L;
		case 6:
			return -5L;
		default:
			return ((AccountFolderItem)item).account.getId();
		}
	}

	static View bindRow(MailFolderAccountListFragment fragment, AccountListRow item, View convertView) {
		// A recycled row may come from another row type, so every optional view is reset here. The
		// count stays hidden until getItemView shows it.
		View row = convertView != null ? convertView : fragment.inflater.inflate(R.layout.cell_folder_list_item, null);
		((TextView)row.findViewById(R.id.mailbox_name)).setText(label(fragment, item));
		row.findViewById(R.id.selected_icon).setVisibility(View.GONE);
		row.findViewById(R.id.check_ind).setVisibility(View.GONE);
		boolean title = item.type <= 1;
		((ImageView)row.findViewById(R.id.folder_icon)).setVisibility(title ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.folder_list_arrow).setVisibility(title ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.new_message_count).setVisibility(View.GONE);
		row.setTag(item);
		return row;
	}

	@Override
	public final View getItemView(ListAdapter adapter, int position, View convertView) {
		AccountListRow item = (AccountListRow)adapter.getItem(position);
		View row = bindRow(fragment, item, convertView);
		// Only rows that are not titles get a count. For example, an unread value of 3 shows "3",
		// while 0 leaves the count hidden.
		if (item.type > 1) {
			long unread = MailFolderAccountListFragment.getCachedCount(fragment, countId(item));
			TextView count = (TextView)row.findViewById(R.id.new_message_count);
			count.setText(Long.toString(unread));
			count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}
		return row;
	}
}
