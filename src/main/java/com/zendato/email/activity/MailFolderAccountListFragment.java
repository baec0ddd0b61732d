/*
 * Shows a list of fixed folder rows and account rows. onCreate builds that list into items from
 * PreferenceStore visibility flags, the stored folderIds order and the accounts held by
 * AccountCache. onCreateView binds items to a DragSortListView through a DragListAdapter, with a
 * header and an empty footer. setEditMode swaps in a second list, displayedItems, with dragging
 * enabled. Listeners registered with the MailingController in onActivityCreated are removed again
 * in onDestroy, where the background count task is also cancelled. setEditMode and applyTheme use
 * views that onCreateView looks up, so they must run after it.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.view.drag.DragSortListView;

public class MailFolderAccountListFragment extends MailFragment {

	boolean showMoreButton = false;
	
	TextView rightButton;

	com.zendato.email.view.drag.DragListAdapter dragAdapter;

	DragSortListView dragListView = null;

	View outboxHeader = null;
	View outboxHeaderLayout = null;
	View emptyFooterView = null;

	/**
	 * Stored order of ids read from PreferenceStore in onCreate. A row's index in this list
	 * becomes its sortKey: the negative ids -2, -3, -4, -5 and -7 stand for the fixed folder rows,
	 * and account ids stand for account rows.
	 */
	java.util.ArrayList folderIds = new java.util.ArrayList();

	com.zendato.email.common.PreferenceStore folderSettings = null;
	com.zendato.email.provider.AccountCache accountStore = com.zendato.email.provider.AccountCache.getInstance();
	com.zendato.email.mailing.MailingController mailStore = null;
	com.zendato.email.util.MailboxDisplayResources accountManager = null;

	long selectedAccountId = 0;


	AccountMessageCountTask countTask = null;	
	MailFolderAccountListListener listener;

	Activity activity = null;
	/**
	 * Rows of the normal list, passed to the DragListAdapter in onCreateView; the static helpers
	 * below insert into and remove from this list.
	 */
	java.util.List items = new java.util.ArrayList();
	/**
	 * Rows shown in edit mode, cleared and rebuilt from items each time setEditMode(true) runs.
	 */
	java.util.List displayedItems = new java.util.ArrayList();

	/**
	 * Per-id message counts; it stays null until assigned, so getCachedCount and onDestroy both
	 * check for null before using it.
	 */
	java.util.HashMap countCache = null;
	
	boolean inEditMode = false;
	
	private View.OnClickListener clickListener = new ToolbarClickListener(this);

	
	private AsyncTask refreshTask = null;
	
	private View titleBarView;

	private TextView leftButton;

	private TextView titleNameView;


	private com.zendato.email.view.drag.DragItemListener dragListener = new DragMoveListener(this);
	
	
	private View.OnClickListener outboxClickListener = new ActionClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);


	com.zendato.email.task.TaskExecutor stateHelper = new com.zendato.email.task.TaskExecutor();

	private com.zendato.email.mailing.MessageListener mailboxListener = new FragmentMessageHandler(this);
	
	private com.zendato.email.mailing.MessageStatusListener accountListener = new SyncStatusListener(this);
	
	private com.zendato.email.mailing.ResultListener syncListener = new ContentChangeListener(this);

	View rootView;
	LayoutInflater inflater = null;

	com.zendato.email.adapter.ListItemViewFactory folderViewBinder = new FolderAccountViewBinder(this);

	SwipeRefreshLayout refreshLayout;
	
	private com.zendato.email.adapter.ListItemViewFactory folderDragListener = new DragItemViewBinder(this);


	/**
	 * Configures the title bar: the title and an edit label on the right button, no left text and
	 * no search. The more button is turned on only when DeviceUtils does not report a tablet.
	 */
	public static MailFolderAccountListFragment newInstance(Context context) {
		MailFolderAccountListFragment fragment = new MailFolderAccountListFragment();
		fragment.title = context.getResources().getString(R.string.account_folder_list_title);
		fragment.leftText = "";
		fragment.showLeftButton = false;
		
		fragment.showRightButton = true;
		fragment.rightText = context.getResources().getString(R.string.edit_action);

		fragment.showSearch = false;
		fragment.showTitleBar = true;

		if (com.zendato.email.util.DeviceUtils.isTablet(context.getResources()) == false) {
			fragment.showMoreButton = true;
		}

		return fragment;
	}

	// Returns the cached count for the given id, or asks the account store when nothing is cached.
	static long getCachedCount(MailFolderAccountListFragment fragment, long id) {
		// The long id is boxed to a Long for the lookup, so a cached entry is found only when it
		// was stored under a Long key; otherwise the count comes from the account store.
		if (fragment.countCache != null) {
			Long count = (Long)fragment.countCache.get(id);
			if (count != null) {
				return count;
			}
		}
		return fragment.accountStore.getMessageCount(id, 0);
	}

	// Inserts a folder item of the given type at the position unless one of that type is already listed.
	static boolean addFolderItem(MailFolderAccountListFragment fragment, int sortKey, int position, int type) {
		for (int i=0; i < fragment.items.size(); ++i) {
			if (((AccountListRow)fragment.items.get(i)).type == type) {
				return false;
			}
		}
		// New rows get group position 2. A sortKey of -1 keeps the row's default key, and position
		// must lie within 0..items.size() or the add throws.
		SimpleFolderItem item = new SimpleFolderItem(type, 2);
		if (sortKey != -1) {
			item.sortKey = sortKey;
		}
		fragment.items.add(position, item);
		return true;
	}

	// Removes the first item of the given type.
	static void removeFolderItem(MailFolderAccountListFragment fragment, int type) {
		for (int i=0; i < fragment.items.size(); ++i) {
			AccountListRow item = (AccountListRow)fragment.items.get(i);
			if (item.type == type) {
				// The loop stops after the first match, so only one row of that type is removed
				// even if several are listed.
				fragment.items.remove(item);
				break;
			}
		}
	}


	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		folderSettings = com.zendato.email.common.PreferenceStore.getInstance(activity);
		folderIds = folderSettings.getFolderIds();

		accountManager = com.zendato.email.util.MailboxDisplayResources.getInstance(activity);

		mailStore = com.zendato.email.core.ControllerFactory.getController(activity);
		
		com.zendato.email.provider.EmailContent.Account[] accounts = accountStore.getAccounts();

		// Two build paths. With a saved order, every row takes its sortKey from folderIds, the
		// list is sorted, and the group positions at section edges are patched afterwards. Without
		// one, rows are appended in a fixed order and group positions are set as they go.
		if (!folderIds.isEmpty()) {
			SimpleFolderItem firstItem = new SimpleFolderItem(2, 2);
			int intId1 = folderIds.indexOf(-2L);
			if (intId1 != -1) {
				firstItem.sortKey = intId1;
			}
			
			// Title row of type 0 opens the first section; each later fixed row is added only when
			// its PreferenceStore flag is on.
			items.add(new TitleFolderItem(0, R.string.account_folder_list_separator_mailboxs));
			items.add(firstItem);
			if (folderSettings.isSentVisible()) {
				SimpleFolderItem favoriateItem = new SimpleFolderItem(4, 2);
				intId1 = folderIds.indexOf(-4L);
				if (intId1 != -1) {
					favoriateItem.sortKey = intId1;
				}
				items.add(favoriateItem);
			}
			if (folderSettings.isStarredVisible()) {
				SimpleFolderItem inboxItem = new SimpleFolderItem(3, 2);
				intId1 = folderIds.indexOf(-3L);
				if (intId1 != -1) {
					inboxItem.sortKey = intId1;
				}
				items.add(inboxItem);
			}
			
			if (folderSettings.isOutboxVisible()) {
				SimpleFolderItem spamItem = new SimpleFolderItem(5, 2);
				intId1 = folderIds.indexOf(-7L);
				if (intId1 != -1) {
					spamItem.sortKey = intId1;
				}
				items.add(spamItem);
			}

			if (folderSettings.isDraftVisible()) {
				SimpleFolderItem trashItem = new SimpleFolderItem(6, 2);
				intId1 = folderIds.indexOf(-5L);
				if (intId1 != -1) {
					trashItem.sortKey = intId1;
				}
				items.add(trashItem);
			}

			// accounts in the mailboxes section
			for (int i=0; i < accounts.length; ++i) {
				com.zendato.email.provider.EmailContent.Account account = accounts[i];
				AccountListRow item = new AccountFolderItem(7, account, 2);
				intId1 = folderIds.indexOf(account.getId());
				if (intId1 != -1) {
					item.sortKey = intId1;
				}
				else {
					// An account missing from the saved order is given the last key. For example,
					// with folderIds [-2, -4, 17], account 17 gets sortKey 2, and account 99 also
					// gets 3 - 1 = 2.
					item.sortKey = folderIds.size()-1;
				}
				items.add(item);
			}
			items.add(new TitleFolderItem(1, R.string.account_folder_list_separator_accounts));
			// accounts in the accounts section
			for (int i=0; i < accounts.length; ++i) {
				com.zendato.email.provider.EmailContent.Account account = accounts[i];
				AccountListRow item = new AccountFolderItem(8, account, 2);
				intId1 = folderIds.indexOf(account.getId());
				if (intId1 != -1) {
					item.sortKey = intId1;
				}
				else {
					item.sortKey = folderIds.size()-1;
				}
				items.add(item);
			}

			// Sorting can move rows, so the group positions at section edges are reassigned below
			// rather than while adding.
			java.util.Collections.sort(items, new AccountListRow('\0'));		

			
			// The row right after the type-0 title gets group position 1; index 2 is the fallback
			// when no such title is found.
			int index = findMailboxesHeaderEnd();
			if (index == -1) index = 2;
			AccountListRow item = (AccountListRow)items.get(index);
			if (item != null) {
				item.groupPosition = 1;
			}

			
			// The row just before the type-1 title, which ends the section above it, gets group
			// position 3.
			index = findAccountsSeparatorIndex();
			if (index == -1) index = folderIds.size()-1;
			item = (AccountListRow)items.get(index);
			if (item != null) {
				item.groupPosition = 3;
			}
			
			// The first row after the type-1 title and the last row of the list get 1 and 3
			// respectively, but only when they are type-8 account rows.
			index = findFirstAfterAccountsSeparator();
			item = (AccountListRow)items.get(index);
			if (item != null && item.type == 8) {
				item.groupPosition = 1;
			}
			
			index = getLastIndex();
			item = (AccountListRow)items.get(index);
			if (item != null && item.type == 8) {
				item.groupPosition = 3;
			}
		}
		else {
			// Group positions here follow a plain pattern: 1 for the first row of a group, 3 for
			// the last and 2 otherwise. For example, accounts A, B and C give type-8 rows 1, 2 and
			// 3.
			SimpleFolderItem firstItem = new SimpleFolderItem(2, 1);
			items.add(new TitleFolderItem(0, R.string.account_folder_list_separator_mailboxs));
			items.add(firstItem);
			if (folderSettings.isSentVisible()) {
				items.add(new SimpleFolderItem(4, 2));
			}
			if (folderSettings.isStarredVisible()) {
				items.add(new SimpleFolderItem(3, 2));
			}
			if (folderSettings.isOutboxVisible()) {
				items.add(new SimpleFolderItem(5, 2));
			}

			if (folderSettings.isDraftVisible()) {
				items.add(new SimpleFolderItem(6, 2));
			}
			// With a single account, lastIndex is 0. Its type-7 row gets 3, but its type-8 row
			// gets 1, because the i == 0 check comes first.
			int lastIndex = accounts.length-1;
			for (int i=0; i < accounts.length; ++i) {
				com.zendato.email.provider.EmailContent.Account account = accounts[i];
				if (i == lastIndex) {
					items.add(new AccountFolderItem(7, account, 3));
				}
				else {
					items.add(new AccountFolderItem(7, account, 2));
				}
			}
			items.add(new TitleFolderItem(1, R.string.account_folder_list_separator_accounts));
			for (int i=0; i < accounts.length; ++i) {
				com.zendato.email.provider.EmailContent.Account account = accounts[i];
				if (i == 0) {
					items.add(new AccountFolderItem(8, account, 1));
				}
				else if (i == lastIndex) {
					items.add(new AccountFolderItem(8, account, 3));
				}
				else {
					items.add(new AccountFolderItem(8, account, 2));
				}
			}
		}
	}	

	final int getLastIndex() {
		return items.size() - 1;
	}

	
	/**
	 * Returns the index just before the first type-1 title, or -1 when there is none. A title at
	 * index 0 would also yield -1.
	 */
	final int findAccountsSeparatorIndex() {
		for (int i=0; i < items.size(); ++i) {
			AccountListRow item = (AccountListRow)items.get(i);
			if (item.type == 1) {
				return i-1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the index after the first type-0 title, or -1 when the list has none.
	 */
	final int findMailboxesHeaderEnd() {
		for (int i=0; i < items.size(); ++i) {
			AccountListRow item = (AccountListRow)items.get(i);
			if (item.type == 0) {
				return i+1;
			}
		}
		
		return -1;
	}	
	
	/**
	 * Returns the index after the first type-1 title, or -1 when the list has none.
	 */
	final int findFirstAfterAccountsSeparator() {
		for (int i=0; i < items.size(); ++i) {
			AccountListRow item = (AccountListRow)items.get(i);
			if (item.type == 1) {
				return i+1;
			}
		}
		
		return -1;
	}
	
	public void onActivityCreated(Bundle savemedInstanceState)
	{
		super.onActivityCreated(savemedInstanceState);
		// Starts SyncAccountsTask, then registers the three mail listeners; onDestroy removes the
		// same three.
		new SyncAccountsTask(this).execute(new Void[0]);
		mailStore.addStatusListener(accountListener);
		mailStore.addListener(mailboxListener);
		mailStore.addResultListener(syncListener);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		listener = null;

		// The task is cancelled before the field is cleared, and the null field lets a later
		// refresh action start a new count task.
		com.zendato.email.util.EmailUtility.cancelTask(countTask);
		countTask = null;

		stateHelper.reset();

		mailStore.removeListener(mailboxListener);
		mailStore.removeStatusListener(accountListener);
		mailStore.removeResultListener(syncListener);

		// dragListView stays null if onCreateView never ran, so the adapter is detached only when
		// a list exists.
		if (dragListView != null) {
			dragListView.setAdapter(null);
		}

		// Commands in every scope are cancelled before the row lists and the count cache are
		// emptied.
		mailStore.cancelScope(com.zendato.email.mailing.CommandDispatcher.scopeAll);
		items.clear();
		if (countCache != null) {
			countCache.clear();
		}
	}
	
	@Override
	public final int getFragmentId()
	{
		return 0;
	}

	@Override
	public final boolean hasMoreButton()
	{
		return showMoreButton;
	}

	@Override
	public final boolean onBackPressed() {
		// In edit mode the press turns edit mode off and returns false; otherwise it returns true
		// and changes nothing.
		if (inEditMode) {
			setEditMode(!inEditMode);
			return false;
		}
		
		return true;
	}

	@Override
	public final void onActionSelected(int id, View view) {
		switch (id) {
		case 5: // refresh the counts
			// A new count task starts only while countTask is null, so repeated taps do not start
			// a second one while one is held.
			if (countTask == null) {
				countTask = new AccountMessageCountTask(this);				
				countTask.execute(new Long[] { 0L });
			}
			break;
			
		case 6: // compose a new mail
			MailMessageCompose.start(activity);
			activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
			
		default:
			break;
		}
	}

	public final void setListener(MailFolderAccountListListener val) {
		this.listener = val;
	}

	void setEditMode(boolean val) {
		// Any running refresh spinner is stopped, and swipe-to-refresh stays disabled for as long
		// as edit mode is on.
		if (refreshLayout.isRefreshing() == true) {
			refreshLayout.setRefreshing(false);
		}

		refreshLayout.setEnabled(val == false);
		if (val) {
			boolean missingFavorites = true;
			boolean missingAll = true;
			boolean missingSpam = true;
			boolean missingTrash = true;
			int movedCount = 0;
			inEditMode = true;
			displayedItems.clear();
			// Only row types 2 to 7 go into the edit list; title rows and type-8 rows are left
			// out. The loop notes which of types 3 to 6 are absent and counts the type-7 rows.
			for (int i=0; i < items.size(); ++i) {
				AccountListRow item = (AccountListRow)items.get(i);
				
				if (item.type == 2 || item.type == 3 || item.type == 4 || item.type == 5 || item.type == 6 || item.type == 7) {	
					if (item.type == 3) {
						missingAll = false;
					}
					
					if (item.type == 4) {
						missingFavorites = false;
					}
					
					if (item.type == 5) {
						missingSpam = false;
					}

					if (item.type == 6) {
						missingTrash = false;
					}
					
					
					if (item.type == 7) {
						++movedCount;
					}
					
					displayedItems.add(item);
				}
			}
			
			// hidden folders are inserted in front of the account entries
			int movedIndex = displayedItems.size()-movedCount;
			// Each missing row is inserted at the same index, so later inserts land before earlier
			// ones. If types 3 to 6 were all missing, the order would be 3, 4, 5, 6, followed by
			// the type-7 rows; the sort afterwards then applies their saved keys.
			if (missingTrash) {
				SimpleFolderItem item = new SimpleFolderItem(6, 2);
				int index = folderIds.indexOf(-5L);
				if (index != -1) {
					item.sortKey = index;
				}
				
				displayedItems.add(movedIndex, item);
			}
			
			if (missingSpam) {
				SimpleFolderItem item = new SimpleFolderItem(5, 2);
				int index = folderIds.indexOf(-7L);
				if (index != -1) {
					item.sortKey = index;
				}
				
				displayedItems.add(movedIndex, item);	
			}
			
			if (missingFavorites) {
				SimpleFolderItem item = new SimpleFolderItem(4, 2);
				int index = folderIds.indexOf(-4L);
				if (index != -1) {
					item.sortKey = index;
				}
				displayedItems.add(movedIndex, item);
			}
			if (missingAll) {
				SimpleFolderItem item = new SimpleFolderItem(3, 2);
				int index = folderIds.indexOf(-3L);
				if (index != -1) {
					item.sortKey = index;
				}
				
				displayedItems.add(movedIndex, item);
			}
			// The same AccountListRow comparator used in onCreate orders the edit list.
			java.util.Collections.sort(displayedItems, new AccountListRow('\0'));
			
			rightButton.setText(R.string.cancel_action);
			final Resources r = this.getResources();	
			// Edit mode drops the header and empty footer, shows dividers of the dimension height,
			// removes padding, uses a white background and turns dragging on.
			dragListView.removeHeaderView(outboxHeader);
			dragListView.removeFooterView(emptyFooterView);
			dragListView.setDividerHeight((int)r.getDimension(R.dimen.divider_line_height));
			dragListView.setPadding(0, 0, 0, 0);
			dragListView.setBackgroundColor(r.getColor(android.R.color.white));
			dragListView.setDragEnabled(true);
			// A new adapter is built over displayedItems with the drag binder, so items is not
			// what is shown while editing.
			dragAdapter = new com.zendato.email.view.drag.DragListAdapter(activity, displayedItems);
			dragAdapter.setItemFactory(folderDragListener);
			dragListView.setAdapter(dragAdapter);
		}
		else {
			
			// Leaving edit mode starts RefreshFolderListTask, but only when the count task is not
			// running.
			if (!com.zendato.email.util.EmailUtility.isTaskRunning(countTask)) {
				refreshTask = new RefreshFolderListTask(this);
				refreshTask.execute(new Void[0]);
			}
		}		
	}
	

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		this.inflater = inflater;
		// Looks up the title bar views and wires both buttons and their surrounding layouts to the
		// same click listener.
		View view = inflater.inflate(R.layout.mail_folder_account_list_fragment, container, false);
		rootView = view;
		titleBarView = ViewFinder.find(view, R.id.layout_title_bar);
		titleNameView = (TextView)ViewFinder.find(view, R.id.text_title_name);
		leftButton = (TextView)ViewFinder.find(view, R.id.btn_title_left);
		rightButton = (TextView)ViewFinder.find(view, R.id.btn_title_right);
		
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		View leftLayout = ViewFinder.find(view, R.id.title_view_left);
		View rightLayout = ViewFinder.find(view, R.id.title_view_right);
		leftLayout.setOnClickListener(clickListener);
		rightLayout.setOnClickListener(clickListener);

		titleNameView.setText(title);	

		// Without the more button the left button is kept invisible. With it, the left button
		// shows no text, has no minimum width and uses the more-button selector as its background.
		if (!showMoreButton) {
			leftButton.setVisibility(View.INVISIBLE);
			leftButton.setText(leftText);
		}
		else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText("");
			leftButton.setMinWidth(0);
			leftButton.setMinimumWidth(0);
			leftButton.setBackgroundResource(R.drawable.btn_more_list_selector);
			
		}
		leftButton.setEnabled(true);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(rightText);
		rightButton.setEnabled(true);

		refreshLayout = (SwipeRefreshLayout)ViewFinder.find(view, R.id.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(new RefreshListener(this));
        dragListView = (DragSortListView)ViewFinder.find(view, R.id.drag_list);
		dragListView.setOnItemClickListener(itemClickListener);
		dragListView.setDragListener(dragListener);
		dragListView.setDragEnabled(false);
		dragListView.setDividerHeight(0);
		// The outbox header starts hidden, though its layout already has a click listener.
		outboxHeader = inflater.inflate(R.layout.layout_outbox_header, null);
		outboxHeaderLayout = ViewFinder.find(outboxHeader, R.id.layout_outbox_header);
		
		outboxHeaderLayout.setVisibility(View.GONE);
		outboxHeaderLayout.setOnClickListener(outboxClickListener);
		emptyFooterView = inflater.inflate(R.layout.cell_empty_list_item, null);
		dragListView.addHeaderView(outboxHeader);
		dragListView.addFooterView(emptyFooterView);
		// The normal-mode adapter wraps items with the folder/account binder, and dragging stays
		// off until edit mode.
		dragAdapter = new com.zendato.email.view.drag.DragListAdapter(activity, items);
		dragAdapter.setItemFactory(folderViewBinder);
		dragListView.setAdapter(dragAdapter);

		applyTheme(rootView);
		return view;		
	}
	
	/**
	 * Resolves each themed resource through themeHelper and applies it to the title bar, both
	 * buttons, the outbox icon and the refresh colours. It relies on views found in onCreateView,
	 * so calling it earlier fails.
	 */
	public final void applyTheme(View rootView) {
		final Resources r = rootView.getResources();
		titleNameView.setTextColor(r.getColorStateList(themeHelper.resolve(R.color.title_bar_title_color)));
		titleBarView.setBackgroundResource(themeHelper.resolve(R.drawable.title_bar_background));
	
		if (showMoreButton) {
			leftButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_more_list_selector));
		}
		
		rightButton.setTextAppearance(activity, themeHelper.resolve(R.style.TitleBarButton));
		themeHelper.applyStyle(rightButton);
		
		rightButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_title_normal_selector));
		
		final ImageView iconView = (ImageView)ViewFinder.find(outboxHeaderLayout, R.id.icon_outbox);
		iconView.setBackgroundResource(themeHelper.resolve(R.drawable.ic_account_list_all_outbox));	
		
		refreshLayout.setColorSchemeResources(themeHelper.resolve(R.color.swipe_refresh_color));
	}
		
}
