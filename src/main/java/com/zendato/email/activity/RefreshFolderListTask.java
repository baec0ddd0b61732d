/*
 * Leaves the account list's edit mode. In the background it rebuilds folderIds from the displayed
 * row order, with smart folder rows as negative ids and type 7 rows as account ids. It then gives
 * rows sort keys, adds or removes the four toggleable smart folders according to saved visibility,
 * sorts items, marks group boundaries and saves the order. On the main thread it rebuilds the drag
 * list with dragging off, and starts a FolderCountTask if any addFolderItem call returned true.
 */
package com.zendato.email.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;

import com.zendato.email.R;
import com.zendato.email.common.PreferenceStore;

import java.util.Collections;

final class RefreshFolderListTask extends AsyncTask {
	@Override
	protected final Object doInBackground(Object... args) {
		boolean updateCount = false;
		
		// folderIds is rebuilt from scratch on each run in displayedItems' order. Type 8 rows and
		// unknown types add no id.
		fragment.folderIds.clear();
		AccountFolderItem aItem = null;
		AccountListRow  fItem = null;
		for (int i=0; i<fragment.displayedItems.size(); i++) {
		    fItem = (AccountListRow) fragment.displayedItems.get(i);
		    // sortKey records each displayed row's index.
		    fItem.sortKey = i;
		    
            switch (fItem.type) {
            case 2: 
                fragment.folderIds.add(Long.valueOf(-2L));
                break; 
                
            case 3: 
                fragment.folderIds.add(Long.valueOf(-3L));
                break; 
                
            case 4: 
                fragment.folderIds.add(Long.valueOf(-4L));
                break; 
                
            case 5: 
                // Types 5 and 6 store -7 and -5, the same ids FolderItemClickListener reports for
                // them.
                fragment.folderIds.add(Long.valueOf(-7L));
                break; 
                
            case 6: 
                fragment.folderIds.add(Long.valueOf(-5L));
                break; 
                
            case 7: 
                aItem = (AccountFolderItem) fItem;
                fragment.folderIds.add(Long.valueOf(aItem.account.getId()));
                break;
            }
		}

		// Accounts start right after the item of type 2
		int firAccount = 0;
		// This second pass covers all items, not just the displayed ones, and firAccount ends one
		// past the last type 2 row. Each type 8 row's sortKey becomes its account id's index in
		// folderIds, or the last index when absent. For example, with folderIds [-2, 12, -3],
		// account 12 gets 1 and account 40 gets 2.
		for (int i=0; i<fragment.items.size(); i++) {
		    fItem = (AccountListRow) fragment.items.get(i);
		    if (fItem.type == 2) {
		        firAccount = i+1;
		    
		    } else if (fItem.type == 8) {
		        aItem = (AccountFolderItem) fItem;
		        int idx = fragment.folderIds.indexOf(aItem.account.getId());
		        if (idx != -1) {
		            aItem.sortKey = idx;
		        } else {
		            aItem.sortKey = fragment.folderIds.size() - 1;
		        }
		    }
		    // Every row's groupPosition is reset to 2 here; after sorting, the boundary rows are
		    // changed to 1 or 3.
		    fItem.groupPosition = 2;
		}
		
		if (fragment.folderSettings.isStarredVisible()) {
			// addFolderItem receives the folder's index in folderIds (-1 if it was not displayed)
			// and firAccount. The results are OR-ed, so a single true is enough to trigger a
			// recount.
			updateCount |= MailFolderAccountListFragment.addFolderItem(fragment, fragment.folderIds.indexOf(Long.valueOf(-3L)), firAccount, 3);
		} else {
			MailFolderAccountListFragment.removeFolderItem(fragment, 3);
		}
		if (fragment.folderSettings.isSentVisible()) {
			updateCount |= MailFolderAccountListFragment.addFolderItem(fragment, fragment.folderIds.indexOf(Long.valueOf(-4L)), firAccount, 4);
		} else {
			MailFolderAccountListFragment.removeFolderItem(fragment, 4);
		}
		if (fragment.folderSettings.isOutboxVisible()) {
			updateCount |= MailFolderAccountListFragment.addFolderItem(fragment, fragment.folderIds.indexOf(Long.valueOf(-7L)), firAccount, 5);
		} else {
			MailFolderAccountListFragment.removeFolderItem(fragment, 5);
		}
		if (fragment.folderSettings.isDraftVisible()) {
			updateCount |= MailFolderAccountListFragment.addFolderItem(fragment, fragment.folderIds.indexOf(Long.valueOf(-5L)), firAccount, 6);
		} else {
			MailFolderAccountListFragment.removeFolderItem(fragment, 6);
		}
		AccountListRow comparator = new AccountListRow('\0');
		Collections.sort(fragment.items, comparator);
		
        int mailbox = fragment.findMailboxesHeaderEnd();
        // When findMailboxesHeaderEnd returns -1, index 2 is used instead.
        if (mailbox == -1) mailbox =  2;
        fItem = (AccountListRow) fragment.items.get(mailbox);
        if (fItem != null) {
            fItem.groupPosition = 1;
        }
		
        int accounts = fragment.findAccountsSeparatorIndex();
        // The fallback for the accounts separator is the last folderIds index; for example, 5 ids
        // give index 4.
        if (accounts == -1) accounts = fragment.folderIds.size() - 1;
        fItem = (AccountListRow) fragment.items.get(accounts);
        if (fItem != null) {
            fItem.groupPosition = 3;
        }

        mailbox = fragment.findFirstAfterAccountsSeparator();
        fItem = (AccountListRow) fragment.items.get(mailbox);
        // The first and last rows of the account section are marked only when they are type 8
        // rows.
        if (fItem != null && fItem.type == 8) {
            fItem.groupPosition = 1;
        }

        accounts = fragment.getLastIndex();
        fItem = (AccountListRow) fragment.items.get(accounts);
        if (fItem != null && fItem.type == 8) {
            fItem.groupPosition = 3;
        }

		SharedPreferences.Editor prefsEditor = fragment.folderSettings.edit();
		// The order saved is folderIds, written through the editor and committed.
		fragment.folderSettings.saveFolderOrder(prefsEditor, fragment.folderIds);
		PreferenceStore.commit(prefsEditor);
		return Boolean.valueOf(updateCount);
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		Boolean updateCount = (Boolean)obj;
		fragment.inEditMode = false;
		fragment.rightButton.setText(R.string.edit_action);
		
		Resources resources = fragment.getResources();
		int paddingLeft = (int)resources.getDimension(R.dimen.layout_padding_left);
		int paddingRight = (int)resources.getDimension(R.dimen.layout_padding_right);
		// The adapter is detached first because on older Android versions a header or footer can
		// only be added before setAdapter.
		fragment.dragListView.setAdapter(null);
		
		// The header and footer are added only when absent, so repeated runs do not stack copies.
		if (fragment.dragListView.getHeaderViewsCount() == 0) {
			fragment.dragListView.addHeaderView(fragment.outboxHeader);
		}
		if (fragment.dragListView.getFooterViewsCount() == 0) {
			fragment.dragListView.addFooterView(fragment.emptyFooterView);
		}

        fragment.dragListView.setDividerHeight(0);
		fragment.dragListView.setPadding(paddingLeft, 0, paddingRight, 0);
		fragment.dragListView.setBackgroundColor(Color.parseColor("#EAEAEA"));

		// Dragging is switched off, and a new DragListAdapter over items, bound through
		// folderViewBinder, replaces the old adapter.
		fragment.dragListView.setDragEnabled(false);
		fragment.dragAdapter = new com.zendato.email.view.drag.DragListAdapter(fragment.activity, fragment.items);
		fragment.dragAdapter.setItemFactory(fragment.folderViewBinder);
		fragment.dragListView.setAdapter(fragment.dragAdapter);
		if (updateCount) {
			new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
		}
	}
	
	final MailFolderAccountListFragment fragment;
	
	RefreshFolderListTask(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
