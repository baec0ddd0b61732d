/*
 * Lets the user choose folders for an account. newInstance stores the account id, mode, limit and
 * the ids chosen so far, and onCreate restores the account. onCreateView wires the title buttons,
 * the row factory and the toggle listener, then posts a refresh so the folder query runs after the
 * view is returned. refresh reads the account's folders sorted by server id and passes each row to
 * the folder listener as it is built, then the whole list; selectableIds is cleared at the start
 * of each refresh. toLongArray turns a collection of boxed ids into the long array that
 * onSelectionChanged takes.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.FolderItem;
import com.zendato.email.FolderListListener;
import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.BundleSetupAccountOptionFolder;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.MailboxDisplayResources;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Lets the user choose the folders an account polls or pushes. The special folders stay fixed;
 * the others toggle, up to the allowed number, and the choice goes to the selection listener.
 */
public class MailAccountSetupOptionFolderFragment extends MailFragment {

	Activity activity = null;
	LayoutInflater inflater = null;
	EmailContent.Account account = null;
	MailboxDisplayResources displayOptions = null;
	MailListView folderList = null;
	ListDataAdapter folderAdapter = null;
	View footerView = null;
	boolean pushMode = false;
	/**
	 * A default of 50 that newInstance replaces with the caller's limit.
	 */
	int maxPollFolders = 50;
	/**
	 * Cleared at each refresh and read by isSelectable.
	 */
	HashSet<Long> selectableIds = new HashSet<Long>();
	/**
	 * Keeps the ids in the order they were passed to newInstance.
	 */
	ArrayList<Long> selectedFolderIds = new ArrayList<Long>();
	MultiFolderSelectionListener selectionListener = null;
	/**
	 * Stays -1 until newInstance sets it; both the account restore and the folder query use it.
	 */
	private long accountId = -1L;
	private FolderListListener folderListener = new FolderListCallback(this);

	public static MailAccountSetupOptionFolderFragment newInstance(Context context, String backTitle, BundleSetupAccountOptionFolder bundle) {
		// Unpacks the bundle: selected becomes pushMode and index becomes the folder limit.
		return newInstance(context, backTitle, bundle.accountId, bundle.selected, bundle.index, bundle.folders);
	}

	/**
	 * pushMode chooses push folders instead of polled ones; maxFolders is the allowed number and
	 * folders holds the ids chosen so far.
	 */
	public static MailAccountSetupOptionFolderFragment newInstance(Context context, String backTitle, long accountId,
			boolean pushMode, int maxFolders, ArrayList folders) {
		MailAccountSetupOptionFolderFragment fragment = new MailAccountSetupOptionFolderFragment();
		fragment.title = context.getString(pushMode ? R.string.setting_select_push_folder_title : R.string.setting_select_poll_folder_title);
		fragment.leftText = backTitle;
		fragment.rightText = context.getString(R.string.done_action);
		fragment.accountId = accountId;
		fragment.pushMode = pushMode;
		fragment.maxPollFolders = maxFolders;
		if (folders != null) {
			for (Object id : folders) {
				// Ids arrive untyped, so each goes through its string form: a Long 42 or a String
				// "42" both become 42L, and text that does not parse throws NumberFormatException.
				fragment.selectedFolderIds.add(Long.valueOf(id.toString()));
			}
		}
		return fragment;
	}

	static void clearFolderFooter(MailAccountSetupOptionFolderFragment fragment) {
		fragment.footerView = null;
	}

	static long[] toLongArray(Collection ids) {
		// Sized from ids.size() and filled in iteration order; every element must be a Long or the
		// cast fails, and an empty collection gives an empty array.
		long[] result = new long[ids.size()];
		Iterator iterator = ids.iterator();
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Long) iterator.next()).longValue();
		}
		return result;
	}

	/** Redraws the rows after the folders or the choice changed. */
	static void updateFolderView(MailAccountSetupOptionFolderFragment fragment) {
		// With no adapter yet there is nothing to redraw.
		if (fragment.folderAdapter != null) {
			fragment.folderAdapter.notifyDataSetChanged();
		}
	}

	public final void setListener(MultiFolderSelectionListener listener) {
		// Both setters write the same field, so whichever is called last wins.
		this.selectionListener = listener;
	}

	public final void setSelectionListener(MultiFolderSelectionListener listener) {
		this.selectionListener = listener;
	}

	/** The special folders, which cannot be toggled. */
	final boolean isSelectable(long folderId) {
		// Boxes the id and looks it up in the set that is cleared at each refresh.
		return selectableIds.contains(Long.valueOf(folderId));
	}

	/** Reads the account's folders, children after their parents, and shows them. */
	final void refresh() {
		ArrayList<FolderItem> folders = new ArrayList<FolderItem>();
		// Cleared first so that ids from an earlier refresh do not linger.
		selectableIds.clear();
		// Sorting by serverId puts each path before any longer path it prefixes, so a parent comes
		// ahead of its children.
		Cursor cursor = activity.getContentResolver().query(MailboxRecord.CONTENT_URI, FolderLoadTask.PROJECTION,
				FolderLoadTask.SELECTION, new String[] { Long.toString(accountId) }, "serverId");
		if (cursor != null) {
			try {
				// Columns are read by position and must match the order of
				// FolderLoadTask.PROJECTION: id, name, type, flags, serverId, then the value used
				// for the depth.
				while (cursor.moveToNext()) {
					FolderItem item = new FolderItem();
					item.id = cursor.getLong(0);
					item.name = cursor.getString(1);
					item.displayName = item.name;
					item.type = cursor.getInt(2);
					item.flags = cursor.getInt(3);
					item.serverId = cursor.getString(4);
					item.depth = FolderLoadTask.depthOf(item.serverId, cursor.getInt(5));
					// Each item reaches the listener before it joins the list; the full list
					// follows once the cursor is exhausted.
					folderListener.onFolderItem(item);
					folders.add(item);
				}
			} finally {
				// Closed in finally, so the cursor is released even when reading a row throws.
				cursor.close();
			}
		}
		// Also runs when the query returned no cursor, then with an empty list.
		folderListener.onFoldersLoaded(folders);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// accountId must already be set by newInstance; otherwise -1 is looked up.
		account = EmailContent.Account.restoreWithId(accountId);
		displayOptions = MailboxDisplayResources.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.mail_account_setup_option_folder_fragment, container, false);
		View.OnClickListener clickListener = new FolderOptionsClickListener(this);
		TextView titleView = (TextView) ViewFinder.findView(root, R.id.text_title_name);
		TextView leftButton = (TextView) ViewFinder.findView(root, R.id.btn_title_left);
		TextView rightButton = (TextView) ViewFinder.findView(root, R.id.btn_title_right);
		titleView.setText(title);
		leftButton.setText(leftText);
		rightButton.setText(rightText);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		// The wider title areas share the buttons' listener, so tapping beside a button acts like
		// tapping it.
		ViewFinder.findView(root, R.id.title_view_left).setOnClickListener(clickListener);
		ViewFinder.findView(root, R.id.title_view_right).setOnClickListener(clickListener);

		folderList = (MailListView) ViewFinder.findView(root, R.id.folder_list);
		folderList.setViewFactory(new FolderItemViewProvider(this));
		folderList.setOnItemClickListener(new FolderToggleClickListener(this));
		// Posting runs the refresh on a later pass of the UI thread, after onCreateView has
		// returned the view.
		folderList.post(new FolderRefreshRunnable(this));
		return root;
	}
}
