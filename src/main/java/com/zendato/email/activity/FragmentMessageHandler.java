/*
 * Reacts to mailing messages for the account-list fragment according to their what code. Code 15
 * renames the rows of a matching account. Codes 1–3 and 8–11 recount folders, and code 4 recounts
 * only while the Sent folder is visible. Code 20 reapplies the theme, and every other code is
 * ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;
import com.zendato.email.provider.EmailContent;

import java.util.Iterator;

final class FragmentMessageHandler implements MessageListener {
	@Override
	public final void onMessage (Message message) {
		switch (message.what) {
		case 15:
			EmailContent.Account account = (EmailContent.Account) message.obj;
			if (account != null) {
				Iterator<AccountListRow> iterator = fragment.items.iterator();
				// The loop runs through every row instead of stopping at the first match, so both
				// the type 7 and the type 8 rows of one account get the new name.
				do {
					if (!iterator.hasNext())
						break;
					AccountListRow item = (AccountListRow) iterator.next();
					if (item.type == 8
							|| (item.type == 7)) {
						AccountFolderItem folder = (AccountFolderItem) item;
						if (folder.account.id == account.id) {
							folder.account.setDisplayName(new String(account.displayName));
							// In edit mode the drag adapter is not notified, so the list being
							// edited is not redrawn here.
							if (!fragment.inEditMode) {
								fragment.dragAdapter.notifyDataSetChanged();
							}
						}
					}
					
				} while (true);
			}
			break;
		
		case 1:
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 11:
			new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
			break;
			
		case 4:
			if (!fragment.folderSettings.isSentVisible()) {
				break;
			}
			new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
			break;
			
		case 20:
			fragment.applyTheme(fragment.rootView);
			if (!fragment.inEditMode) {
				fragment.dragAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

    final MailFolderAccountListFragment fragment;

	FragmentMessageHandler(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
