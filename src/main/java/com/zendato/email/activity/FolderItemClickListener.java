/*
 * Routes item taps for three different lists, chosen by which constructor built the listener. Each
 * constructor sets one of fragment, folderFragment and folderList and leaves the other two null;
 * onItemClick checks folderFragment first, then folderList, and otherwise uses the account-list
 * path. Account-list rows are dispatched on their numeric type code. Types 2 to 6 act as smart
 * folders reported through negative pseudo-account ids, and types 7 and 8 carry an account.
 * Visibility toggles go to the fragment's folderSettings and are committed on each tap.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.framework.ListItemAdapter;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.DialogFactory;

/**
 * Handles taps on the rows of the account list and of one account's folder list.
 * In the account list's edit mode, taps toggle folder visibility; otherwise they open folders or accounts.
 * In the folder list's edit mode it offers to empty the trash or selects a user folder; otherwise it opens the folder.
 * MailFolderList's rows work the same way, opening the folder's message list.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The two delegating branches must return here. In those modes fragment is null, so the
		// account-list code below would fail.
		if (folderFragment != null) {
			onFolderItemClick(adapterview, view, i, l);
			return;
		}
		if (folderList != null) {
			onFolderListItemClick(i);
			return;
		}
		AccountListRow item = null;
		
		// The row is looked up by position first and the view's tag is the fallback. A tap that
		// yields neither is ignored.
		item = (AccountListRow)adapterview.getItemAtPosition(i);
		if (item == null) {
			item = (AccountListRow)view.getTag();
			if (item == null) {
			    return;
			}
		}
            
        // In edit mode only types 3 to 6 react to a tap; any other row type falls through the
        // switch untouched.
        if (fragment.inEditMode) {
            android.content.SharedPreferences.Editor editor;
            View checkGroup;
            switch (item.type) {
            // Each toggle case works the same way: read the current flag, flip it, hide or show
            // the row's check_ind view to match, then commit. A row without check_ind still has
            // its setting flipped.
            case 3: // '\003'
                checkGroup = ViewFinder.findView(view, R.id.check_ind);
                editor = fragment.folderSettings.edit();
                if (fragment.folderSettings.isStarredVisible()) {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.INVISIBLE);
                    }
                    fragment.folderSettings.setStarredVisible(editor, false);
                    
                } else {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.VISIBLE);
                    }
                    fragment.folderSettings.setStarredVisible(editor, true);
                }
                // SharedPreferences editor changes only take effect once committed, so each case
                // ends with this call.
                PreferenceStore.commit(editor);
                break;

            case 4: // '\004'
                checkGroup = ViewFinder.findView(view, R.id.check_ind);
                editor = fragment.folderSettings.edit();
                if (fragment.folderSettings.isSentVisible()) {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.INVISIBLE);
                    }
                    fragment.folderSettings.setSentVisible(editor, false);
                    
                } else {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.VISIBLE);
                    }
                    fragment.folderSettings.setSentVisible(editor, true);
                }
                PreferenceStore.commit(editor);
                break;

            case 5: // '\005'
                checkGroup = ViewFinder.findView(view, R.id.check_ind);
                editor = fragment.folderSettings.edit();
                if (fragment.folderSettings.isOutboxVisible()) {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.INVISIBLE);
                    }
                    fragment.folderSettings.setOutboxVisible(editor, false);
                    
                } else {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.VISIBLE);
                    }
                    fragment.folderSettings.setOutboxVisible(editor, true);
                }
                PreferenceStore.commit(editor);
                break;

            case 6: // '\006'
                checkGroup = ViewFinder.findView(view, R.id.check_ind);
                editor = fragment.folderSettings.edit();
                if (fragment.folderSettings.isDraftVisible()) {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.INVISIBLE);
                    }
                    fragment.folderSettings.setDraftVisible(editor, false);
                    
                } else {
                    if (checkGroup != null) {
                        checkGroup.setVisibility(View.VISIBLE);
                    }
                    fragment.folderSettings.setDraftVisible(editor, true);
                }
                PreferenceStore.commit(editor);
                break;
            }
            
        } else {
            // Outside edit mode the row types map to these ids: 2→-2, 3→-3, 4→-4, 5→-7 and 6→-5.
            // This is the same mapping RefreshFolderListTask uses when it saves the folder order.
            switch (item.type) {
            case 2: // '\002'
                if (fragment.listener != null) {
                    fragment.listener.onAccountSelected(fragment, -2L);
                }
                break;
                
            case 3: // '\003'
                if (fragment.listener != null) {
                    fragment.listener.onAccountSelected(fragment, -3L);
                }
                break;
                
            case 4: // '\004'
                if (fragment.listener != null) {
                    fragment.listener.onAccountSelected(fragment, -4L);
                }
                break;
                
            case 5: // '\005'
                if (fragment.listener != null) {
                    fragment.listener.onAccountSelected(fragment, -7L);
                }
                break;
                
            case 6: // '\006'
                if (fragment.listener != null) {
                    fragment.listener.onAccountSelected(fragment, -5L);
                }
                break;
                
            case 8: // '\b'
                // A type 8 row is cast to AccountFolderItem, and its whole account object is
                // passed on as an account change.
                EmailContent.Account account = ((AccountFolderItem) item).account;
                if (fragment.listener != null) {
                    fragment.listener.onAccountChanged(fragment,account);
                }
                break;

            case 7: // '\007'
                // A type 7 row reports a folder selection carrying the account's display name and
                // id, plus the count that getCachedCount returns for that id.
                AccountFolderItem aItem = (AccountFolderItem) item;
                String accountName = aItem.account.displayName;
                long accountId = aItem.account.id;
                long numOfUnread = MailFolderAccountListFragment.getCachedCount(fragment, accountId);

                if (fragment.listener != null) {
                    fragment.listener.onFolderSelected(fragment, accountName, accountId, numOfUnread);
                }
                break;
            }
        }
	}

    /**
     * Set only by the account-list constructor; it is null in the other two modes.
     */
    final MailFolderAccountListFragment fragment;
	
	FolderItemClickListener(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
		this.folderFragment = null;
		this.folderList = null;
	}

	/**
	 * Set only by the MailFolderListFragment constructor.
	 */
	final MailFolderListFragment folderFragment;

	FolderItemClickListener(MailFolderListFragment fragment)
	{
		this.fragment = null;
		this.folderFragment = fragment;
		this.folderList = null;
	}

	/**
	 * Set only by the MailFolderList constructor.
	 */
	final MailFolderList folderList;

	FolderItemClickListener(MailFolderList folderList)
	{
		this.fragment = null;
		this.folderFragment = null;
		this.folderList = folderList;
	}

	/**
	 * Handles a tap in MailFolderList. The item comes from folderListView by position, and a
	 * missing item is ignored.
	 */
	private void onFolderListItemClick(int position)
	{
		FolderItem item = (FolderItem)folderList.folderListView.getItemAtPosition(position);
		if (item == null) {return;}

		// Outside edit mode, a folder with flag bit 8 set is not opened. Any other folder opens
		// its message list.
		if (folderList.editState == EditState.EDIT_NONE) {
			if ((item.flags & 8) == 0) {
				MailMessageList.startMessageList(folderList, folderList.getTitleText(), folderList.accountId, item.id, 0);
				// The slide animation is applied right after the start call, which is when
				// overridePendingTransition takes effect.
				folderList.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
			}
		} else if (folderList.editState == EditState.EDIT_MODE) {
			// Type 4 asks for confirmation before emptying. Unlike the fragment version below,
			// there is no inbox check here.
			if (item.type == 4) {
				DialogFactory.createDialog(folderList, R.string.folder_list_empty_trash_folder_question,
						0xFF0000FFL, new EmptyTrashConfirmListener(this, item.id)).show();
			} else if (!MailFolderList.isSpecialFolderType(item.type)) {
				folderList.selectedMailboxId = item.id;
				folderList.deleteButton.setEnabled(true);
				((ListItemAdapter)folderList.folderListView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Counterpart for MailFolderListFragment. The item is read by position from
	 * fragment.messageList's adapter, with the view tag as fallback.
	 */
	private void onFolderItemClick(AdapterView parent, View view, int position, long id)
	{
		final MailFolderListFragment fragment = folderFragment;
		ListAdapter adapter = fragment.messageList.getAdapter();
		FolderItem item = (FolderItem)adapter.getItem(position);
		if (item == null) {
			// Fall back to the item stored in the view's tag.
			item = (FolderItem)view.getTag();
			if (item == null) {return;}
		}

		if (fragment.editing) {
			// type 4 is the trash folder.
			if (item.type == 4 && !fragment.isInbox) {
				// empty trash folder confirmation.
				final long folderId = item.id;

				DialogFactory.createDialog(
						fragment.activity,
						R.string.folder_list_empty_trash_folder_question,
						0xFF0000FFL,
						new EmptyTrashConfirmListener(this, folderId)).show();

			} else if (!MailFolderList.isSpecialFolderType(item.type)) {
				fragment.selectedFolderId = item.id;
				// redraw item views.
				fragment.folderAdapter.notifyDataSetChanged();

				if (fragment.callbacks != null) {
					// Action 2 is enabled only for a selected folder that is not of type 6.
					if(fragment.selectedFolderId != -1 && item.type != 6) {
						fragment.callbacks.onActionStateChanged(2, true);
					} else {
						fragment.callbacks.onActionStateChanged(2, false);
					}
				}
			}

		} else {
			// flag 8 marks a folder that cannot be selected.
			boolean selectable = (item.flags & 8) == 0;
			// Without callbacks a tap does nothing, even on a selectable folder.
			if (selectable && fragment.callbacks != null) {
				// open the selectable folder.
				fragment.callbacks.onFolderClick(fragment, fragment.account.id, item.id);
			}
		}
	}
}
