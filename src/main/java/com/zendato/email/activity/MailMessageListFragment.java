/*
 * Shows the messages of one mailbox, or of a combined view across accounts, in a list. The list
 * has pull-to-refresh, a header, a footer that loads more mail or runs a server search, a search
 * bar with four field tabs, and a multi-message selection that the delete, move and read-marking
 * actions work on. newInstance packs the account and mailbox keys into the arguments; onCreate
 * turns them into accountType, mailboxType, a title and action flags; onCreateView builds the
 * views and picks the adapter; onActivityCreated registers the controller listeners and posts the
 * first load. The many static helpers take the fragment as their first argument so the listener,
 * runnable and task classes can read and change its shared fields, chiefly selectedMap and
 * selectedList, threadGroups, listMode, footerMode and searchParams. Loads run as tasks on
 * listTasks and threadTasks, which mode changes and onDestroy cancel.
 */
package com.zendato.email.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleMessageList;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.CursorDataAdapter;
import com.zendato.email.adapter.CursorRowFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mail.SearchField;
import com.zendato.email.mail.SearchParams;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.mailing.MessageStatusListener;
import com.zendato.email.mailing.IntPair;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.mailing.SendListener;
import com.zendato.email.mailing.ResultListener;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.util.MailboxDisplayResources;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.swipe.list.SelectionAdapter;
import com.zendato.email.view.swipe.list.SelectionCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MailMessageListFragment extends com.zendato.email.activity.MailFragment {

	private static final String TAG = "MailMessageListFragment";

	/**
	 * Has the same value as SEARCH_TYPE_SENDER, so entering search mode through
	 * setSearchType(SEARCH_TYPE_BASE) highlights and disables the sender tab.
	 */
	private static final int SEARCH_TYPE_BASE = 0;

	/**
	 * The four search types double as tab indices for setTabBackground and getTabDrawable, pick
	 * the SearchField in requestMoreMessages, and pick the local search in queryMessagesByType.
	 */
	private static final int SEARCH_TYPE_SENDER = 0;

	private static final int SEARCH_TYPE_RECIPIENT = 1;

	private static final int SEARCH_TYPE_TITLE = 2;

	private static final int SEARCH_TYPE_ALL = 3;

	/**
	 * Delay in milliseconds that selectNextMessage passes to handler.postDelayed before moving to,
	 * or clearing, the shown message.
	 */
	private static final int OPEN_MESSAGE_INTERVAL = 200;

	/**
	 * Only the LOADMORE and SEARCH branches of setListMode store their value into listMode; NORMAL
	 * and SELECT adjust the footer and refresh state but leave the field unchanged, so the early
	 * return in setListMode compares against the last stored mode.
	 */
	private static final int LIST_MODE_NORMAL = 0;

	private static final int LIST_MODE_SELECT = 1;

	private static final int LIST_MODE_LOADMORE = 2;

	private static final int LIST_MODE_SEARCH = 3;

	/**
	 * Footer modes held in footerMode; the value selects the footer text in setFooterStateText and
	 * the request made in requestMoreMessages.
	 */
	private static final int MESSAGE_LIST_FOOT_INVISIBLE = 0;

	private static final int MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES = 1;

	private static final int MESSAGE_LIST_FOOT_SEARCH_REQUEST = 2;

	/**
	 * Argument key under which newInstance stores the BundleMessageList and onCreate reads it
	 * back.
	 */
	private static final String BUNDLE_MESSAGE_LIST = "BUNDLE.MESSAGE_LIST";

	static final Comparator MESSAGE_COMPARATOR = new MessageItemComparator();

	SwipeRefreshLayout swipeRefresh;

	MailListView listView;

	CursorDataAdapter messageAdapter;

	SelectionAdapter selectionAdapter;

	/**
	 * The value -1 is tested before this is used as a real account: the -8 view then takes a
	 * generic title, and loading more or searching on the server is skipped.
	 */
	long currentAccountKey;

	/**
	 * A positive value is one real mailbox and makes onCreate set accountType to 1; the values -2,
	 * -5, -6, -7 and -8 select combined views, each with its own title and mailboxType, and -8
	 * lists its mailboxes in mailboxKeys.
	 */
	long currentMailboxKey;

	Activity hostActivity;

	PaneCallback paneCallback;

	MailListCallback listener = null;

	View titleBarLayout;

	TextView titleBar;

	private TextView titleText;

	private TextView leftButton;

	boolean tabletMode = false;

	View rootView = null;

	View bottomBar = null;

	View searchBar = null;

	private View searchBarEx = null;

	EditText searchEdit = null;

	private TextView searchCancelButton = null;

	private TextView searchSenderButton = null;

	private TextView searchReceiverButton = null;

	private TextView searchTitleButton = null;

	private TextView searchAllButton = null;

	View footerView = null;

	private TextView footerStateText = null;

	private TextView footerModeText = null;

	/**
	 * Only read when currentMailboxKey is -8, by getListMessageCursor and getCursorForMode.
	 */
	long[] mailboxKeys = null;

	/**
	 * Derived in onCreate, from the cache for a real mailbox or from the combined-view key;
	 * canShowFooter, canLoadMore, canRefresh, canMoveMessages and the other predicates below all
	 * branch on it.
	 */
	int mailboxType = 0;

	/**
	 * Start as empty arrays rather than null, so findAccount, findMailbox and the loops over them
	 * work before any load has filled them.
	 */
	Account[] accounts = new Account[0];

	MailboxRecord[] mailboxes = new MailboxRecord[0];

	/**
	 * Message keys that the local search in queryMessagesByType is limited to; isListedKey tests
	 * single keys against it.
	 */
	ArrayList listedKeys = new ArrayList();

	/**
	 * Key of the message to show; selectNextMessage sets it to the neighbour of a deleted message
	 * before posting the runnable that moves there.
	 */
	long selectedMessageKey = -1L;

	/**
	 * A list position with the header row counted, which is why selectNextMessage subtracts one
	 * when the header is present.
	 */
	int selectedPosition = -1;

	/**
	 * Raised by setSelectedItemId and, on tablets, when selection mode ends and the checked row is
	 * restored.
	 */
	boolean selectionPending = false;

	/**
	 * Cancelled and cleared in onDestroy; isQueryFinished reports false while it is null.
	 */
	AsyncTask queryTask = null;

	MailingController controller = null;

	/**
	 * Holds the running CheckMailTask; while it is non-null, the refresh action does not start
	 * another one.
	 */
	CheckMailTask moreOptionButton = null;

	NotificationController notificationController = null;

	PreferenceStore preferences = null;

	AccountCache accountCache = AccountCache.getInstance();

	boolean conversationMode = false;

	boolean selectionMode = false;

	boolean hasSearchRequest = false;

	/**
	 * False for types 3 and 2, the types onCreate pairs with the drafts and outbox titles; passed
	 * on to paneCallback.updateActionBar.
	 */
	boolean actionEnabled = false;

	/**
	 * Starts at SEARCH_TYPE_ALL, so the first setSearchType(SEARCH_TYPE_BASE) sees a change and
	 * sets up the tab backgrounds and enabled states.
	 */
	int searchType = 3;

	/**
	 * Starts at -1, matching no mode, so the first setListMode call never takes the early return.
	 */
	int listMode = -1;

	int footerMode = 0;

	/**
	 * Set in onCreate to 1 for a positive mailbox key and 0 for a combined view; it is -1 only
	 * before onCreate runs.
	 */
	int accountType = -1;

	boolean syncEnabled = true;

	/**
	 * Server-search paging state, created by the first search request and kept so that a repeated
	 * request with the same word and field fetches the next page.
	 */
	SearchParams searchParams = null;

	/**
	 * Never goes below zero, because updateActiveRequests clamps it.
	 */
	int activeRequestCount = 0;

	/**
	 * Accounts for which canCheckMail refuses; contains is called with a long, which is boxed to
	 * Long.
	 */
	ArrayList busyAccountKeys = new ArrayList();

	ActionMenu actionMenu = null;

	private View.OnClickListener titleClickListener = new MessageListTitleBarClickListener(this);

	String searchWord = "";

	private TextWatcher searchTextWatcher = new MessageListSearchTextWatcher(this);

	private View.OnClickListener searchClickListener = new SearchButtonClickListener(this);

	private View.OnClickListener headerClickListener = new ShowSearchFooterClickListener(this);

	private View.OnClickListener footerClickListener = new RetryLoadClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new MessageListItemClickListener(this);

	private AdapterView.OnItemLongClickListener selectionLongClickListener = new ListItemLongClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);

	private SelectionCallback selectionCallback = new MessageItemActionListener(this);

	private MessageStatusListener commandListener = new MailListChangeListener(this);

	private ResultListener syncListener = new MailboxSyncListener(this);

	private SendListener sendListener = new MailListFragmentListener(this);

	TaskExecutor listTasks = new TaskExecutor();

	MessageListHandler handler = new MessageListHandler(this);

	private MessageListener messageListener = new FragmentMessageListener(this);

	/**
	 * Holds one SelectedItem per single selection but only the first new entry of a multi-key add,
	 * so it can be shorter than selectedMap.
	 */
	ArrayList selectedList = new ArrayList();

	/**
	 * Message key to SelectedItem; its key set is the selection used for membership tests,
	 * emptiness checks and the read-state summary.
	 */
	ConcurrentHashMap selectedMap = new ConcurrentHashMap();

	Drawable attachmentIcon = null;

	Drawable importantIcon = null;

	Drawable starIcon = null;

	Drawable unreadIcon = null;

	Drawable selectedNoIcon = null;

	Drawable selectedOffIcon = null;

	Drawable replyIcon = null;

	Drawable replyTopIcon = null;

	Drawable forwardIcon = null;

	Drawable forwardTopIcon = null;

	Drawable recipientToIcon = null;

	Drawable recipientCcIcon = null;

	LayoutInflater inflater = null;

	private CursorRowFactory rowFactory = new MessageListRowFactory(this);

	/**
	 * Executor handed to DeleteMessageTask in deleteMessage.
	 */
	TaskExecutor controllerTasks = MailingController.getSettings();

	/**
	 * Conversation groups keyed by message key, read by selectAll and updated by
	 * updateConversationRead and updateConversationFlag; clearSumups empties their item lists.
	 */
	ConcurrentHashMap threadGroups = new ConcurrentHashMap();

	/**
	 * Runs the ConversationLoadTask instances started by selectAll; cancelled in onDestroy.
	 */
	TaskExecutor threadTasks = new TaskExecutor();

	/**
	 * 
	 * @param context
	 * @param access
	 * @param accountKey
	 * @param folderKey
	 */
	public static com.zendato.email.activity.MailMessageListFragment newInstance(Context context, String access, long accountKey, long folderKey) {
		// Delegates to the private factory for the default titles, then replaces the back-button
		// text with access.
		com.zendato.email.activity.layout.BundleMessageList bundleMessageList = new com.zendato.email.activity.layout.BundleMessageList(accountKey, folderKey);
		com.zendato.email.activity.MailMessageListFragment fragment = newInstance(context, bundleMessageList);
		fragment.title_back = access;

		return fragment;
	}

	/**
	 * 
	 * @param context
	 * @param access
	 * @param title
	 * @param accountKey
	 * @param folderKey
	 */
	public static com.zendato.email.activity.MailMessageListFragment newInstance(Context context, String access, String title, long accountKey, long folderKey) {
		com.zendato.email.activity.layout.BundleMessageList bundleMessageList = new com.zendato.email.activity.layout.BundleMessageList(accountKey, folderKey);
		com.zendato.email.activity.MailMessageListFragment fragment = newInstance(context, bundleMessageList);
		// Setting title after the factory keeps the caller's title; onCreate fills it from the
		// folder name only when it is empty and only for a positive mailbox key, while the
		// combined-view keys overwrite it.
		fragment.title_back = access;
		fragment.title = title;

		return fragment;
	}

	public static com.zendato.email.activity.MailMessageListFragment newInstance(Context context, String access, long accountKey, long folderKey, long[] folderKeys) {
		// The key array travels in the bundle and becomes mailboxKeys in onCreate, where it is
		// used only for folder key -8.
		com.zendato.email.activity.layout.BundleMessageList bundleMessageList = new com.zendato.email.activity.layout.BundleMessageList(accountKey, folderKey, folderKeys);
		com.zendato.email.activity.MailMessageListFragment fragment = newInstance(context, bundleMessageList);
		fragment.title_back = access;

		return fragment;
	}

	/**
	 * Creates the fragment with an empty title, the cancel label as back text, the edit label as
	 * edit text and every title part visible; the public overloads then change what they need.
	 */
	private static com.zendato.email.activity.MailMessageListFragment newInstance(Context context, com.zendato.email.activity.layout.BundleMessageList bundleMessageList) {
		Resources r = context.getResources();

		com.zendato.email.activity.MailMessageListFragment fragment = new com.zendato.email.activity.MailMessageListFragment();
		fragment.title = "";
		fragment.title_back = r.getString(R.string.cancel_action);
		fragment.title_edit = r.getString(R.string.edit_action);
		fragment.title_visibale = true;
		fragment.title_back_visibale = true;
		fragment.title_edit_visibale = true;
		fragment.title_extra_visibale = true;

		Bundle bundle = new Bundle();
		// Fragment arguments are kept by the platform across recreation, so onCreate can always
		// read the keys back from here.
		bundle.putParcelable(com.zendato.email.activity.MailMessageListFragment.BUNDLE_MESSAGE_LIST, bundleMessageList);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * With footerView null, every footer add or remove in setListMode is skipped, since each one
	 * is guarded by a null check.
	 */
	static void clearFooterView(MailMessageListFragment fragment) {
		fragment.footerView = null;
	}

	static Account getAccount(MailMessageListFragment fragment, long accountKey) {
		return fragment.findAccount(accountKey);
	}

	/**
	 * Looks first in the accounts array filled by loading, then falls back to Account.findById for
	 * a key not found there or when the array is null.
	 */
	private Account findAccount(long accountKey) {
		if(accounts != null) {
			for(Account account : accounts) {
				if(account.getId() == accountKey) {
					return account;
				}
			}
		}

		return Account.findById(accountKey);
	}

	static MailboxRecord getMailbox(MailMessageListFragment fragment, long folderKey) {
		return fragment.findMailbox(folderKey);
	}

	/**
	 * Same lookup order as findAccount: the cached mailboxes array first, then
	 * MailboxRecord.findById.
	 */
	private MailboxRecord findMailbox(long folderKey) {
		if(mailboxes != null) {
			for(MailboxRecord mailbox : mailboxes) {
				if(mailbox.getId() == folderKey) {
					return mailbox;
				}
			}
		}

		return MailboxRecord.findById(folderKey);
	}

	static void disableActions(MailMessageListFragment fragment) {
		fragment.actionEnabled = false;
	}

	/**
	 * Zero is MESSAGE_LIST_FOOT_INVISIBLE; setFooterMode is not called, so the footer text is left
	 * as it was.
	 */
	static void resetFooterMode(MailMessageListFragment fragment) {
		fragment.footerMode = 0;
	}

	/**
	 * Only records the key and raises selectionPending; the list view itself is not touched here.
	 */
	public final void setSelectedItemId(long messageKey) {
		selectedMessageKey = messageKey;
		selectionPending = true;
	}

	public final boolean deleteMessage(long messageKey, int deleteType) {
		// The neighbour is chosen before the delete task starts, while the adapter still holds the
		// row being deleted; the return value reports whether a neighbour was found.
		boolean r = selectNextMessage(messageKey);

		DeleteMessageTask task = new DeleteMessageTask(this, controllerTasks, messageKey, deleteType);
		task.start(new Void[0]);

		return r;
	}

	/**
	 * Finds the row of messageKey and posts a move to the next row, or to the previous one when it
	 * is the last, so that a message stays shown after a delete.
	 */
	public final boolean selectNextMessage(long messageKey) {
		boolean b = false;

		int count = messageAdapter.getCount();

		// Adapter positions exclude the header row; with a header, list position 3 is adapter
		// position 2.
		boolean hasHeaderView = hasHeaderView();
		int lastPos = count - 1;
		int selectPos = -1;
		if(hasHeaderView) {
			selectPos = selectedPosition - 1;
		}
		else {
			selectPos = selectedPosition;
		}

		if(messageAdapter.getItemId(selectPos) != messageKey) {
			// 선택한 아이템과 현재 위치가 맞지 않을 경우 새로 찾아야 한다.
			for(int i=0; i<messageAdapter.getCount(); i++) {
				if(messageAdapter.getItemId(i) == messageKey) {
					selectPos = i;
					break;
				}
			}
		}

		// A single row leaves no neighbour, so the shown message is cleared after the delay and
		// false is returned.
		if(count == 1) {
			handler.postDelayed(new ClearMessageRunnable(this), OPEN_MESSAGE_INTERVAL);
		}
		else {
			// Example with five rows, lastPos 4: position 2 moves to 3 through SelectNextRunnable,
			// and position 4 moves back to 3 through SelectPreviousRunnable; selectedMessageKey is
			// set to the new row's id before the runnable is posted.
			if(selectPos >= 0 && selectPos < lastPos) {
				selectPos += 1;
				selectedMessageKey = messageAdapter.getItemId(selectPos);
				handler.postDelayed(new SelectNextRunnable(this), OPEN_MESSAGE_INTERVAL);
				b = true;
			}
			else if(selectPos == lastPos) {
				selectPos -= 1;
				selectedMessageKey = messageAdapter.getItemId(selectPos);
				handler.postDelayed(new SelectPreviousRunnable(this), OPEN_MESSAGE_INTERVAL);
				b = true;
			}
		}

		return b;
	}

	@Override
	public final int getFragmentId() {
		return 2;
	}

	/**
	 * Dispatches the action codes handled below: 2 deletes, 3 moves and 4 marks the selection read
	 * or unread, 5 sends pending mail or checks for new mail, and 6 opens compose.
	 */
	@Override
	public final void onActionClick(int resId, View v) {
		switch(resId) {
		case 2: {
			// Action 2 is disabled before anything else, even when the selection is empty.
			if(paneCallback != null) {
				paneCallback.setActionEnabled(2, false);
			}

			if(this.selectedMap.isEmpty() == false) {
				// For a POP account with the never-delete policy in a type-4 folder, the dialog
				// carries an extra checkbox with the policy label; otherwise the confirmation
				// preference decides between a dialog and an immediate handler.deleteSelected(0).
				if(isNeverPolicyAccount()) {
					ThemedDialog dialog = DialogFactory.createConfirmDialog(hostActivity, R.string.message_delete_question, 
							4278190335L, new DeleteConfirmListener(this));
					dialog.addCheckBox(inflater, getString(R.string.account_setup_incoming_delete_policy_never_label));
					dialog.show();
				}
				else if(preferences.isDeleteConfirmEnabled()) {
					ThemedDialog dialog = DialogFactory.createConfirmDialog(hostActivity, R.string.message_delete_question, 
							4278190335L, new MessageListDeleteConfirmListener(this));
					// The completion checkbox is only offered where canMoveMessages holds, so
					// never for types 2, 3 and 4.
					if(canMoveMessages()) {
						dialog.addCheckBox(inflater, getString(R.string.message_deleted_complete));
					}
					dialog.show();
				}
				else {
					handler.deleteSelected(0);
				}
			}
		}
		break;
		case 3: {
			if(this.selectedMap.isEmpty() == false) {
				handler.moveSelected();
			}
		}
		break;
		case 4: {
			if(this.selectedMap.isEmpty() == false) {
				// When the tapped view has a tag, it is a string resource id; a read or unread id
				// marks the selection at once, and any other value opens a menu offering both.
				int tag = 0;
				if(v.getTag() != null) {
					tag = (Integer) v.getTag();
				}

				switch(tag)  {
				case R.string.read_btn_action:
					if(paneCallback != null) {
						paneCallback.setActionEnabled(4, false);
					}
					handler.markSelectedRead(true);
					break;
				case R.string.unread_btn_action:
					if(paneCallback != null) {
						paneCallback.setActionEnabled(4, false);
					}
					handler.markSelectedRead(false);
					break;
				default:
					// The menu is kept in actionMenu so onConfigurationChanged can dismiss it.
					actionMenu = new ActionMenu(hostActivity);
					actionMenu.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
					actionMenu.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);
					actionMenu.setOnItemSelectedListener(new MarkReadMenuListener(this));
					actionMenu.setOnDismissListener(new MarkUnreadMenuListener(this));
					actionMenu.show(rootView);
					break;
				}
			}
		}
		break;
		case 5: {
			// Type 2 is the type onCreate gives the -6 key; for it, pending messages are sent
			// instead of checking for new mail.
			if(mailboxType == 2) {
				// For one real account, only the pending count of this mailbox is checked, and
				// only that account is sent.
				if(accountType == 1 && currentAccountKey != -1L) {
					long sendingMails = accountCache.countPendingInMailbox(currentAccountKey, currentMailboxKey);
					if(sendingMails > 0) {
						controller.sendPendingMessages(currentAccountKey);
						Toast.makeText(hostActivity, R.string.status_sending_messages, Toast.LENGTH_LONG).show();
					}
					else {
						// When nothing is sent, a running refresh spinner is stopped here, since
						// this tap started no send.
						if(swipeRefresh.isRefreshing()) {
							swipeRefresh.setRefreshing(false);
						}
					}
				}
				else {
					// For a combined view each account's pending count is checked; a records
					// whether any send started, so the toast appears once however many accounts
					// had mail waiting.
					int a = 0;
					if(accounts != null) {
						for(Account account : accounts) {
							long accountKey = account.getId();
							long pendingMessageCount = accountCache.countPendingInAccount(accountKey);
							if(pendingMessageCount > 0) {
								controller.sendPendingMessages(accountKey);
								a |= 1;
							}
						}
						if(a != 0) {
							Toast.makeText(hostActivity, R.string.status_sending_messages, Toast.LENGTH_LONG).show();
						}
						else {
							if(swipeRefresh.isRefreshing()) {
								swipeRefresh.setRefreshing(false);
							}
						}
					}
				}
			}
			else {
				// Only one CheckMailTask runs at a time: a tap while one is held only logs a trace
				// and starts nothing.
				if(moreOptionButton != null && DebugLog.ENABLED) {
					DebugLog.trace();
				}
				if(moreOptionButton == null) {
					moreOptionButton = new CheckMailTask(this);
					moreOptionButton.execute(new Long[] { Long.valueOf(0L) });
				}
			}
		}
		break;
		case 6: {
			MailMessageCompose.startForAccount(hostActivity, currentAccountKey);
			// The pending transition slides compose in from the bottom while the list holds still.
			hostActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		}
		break;
		}
	}

	/**
	 * 
	 * @param callback
	 */
	public final void setListener(MailListCallback listener) {
		this.listener = listener;
	}

	public final MailListCallback getCallbacks() {
		return listener;
	}

	public final void setPaneCallback(PaneCallback callback) {
		paneCallback = callback;
	}

	public final PaneCallback getPaneCallback() {
		return paneCallback;
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Reads the arguments, loads the row icons, then derives accountType, mailboxType, title and
	 * actionEnabled from the mailbox key; the sync and conversation settings come last because
	 * they depend on mailboxType.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hostActivity = getActivity();

		// Only the newInstance factories set these arguments; a fragment created any other way has
		// no parcel here.
		BundleMessageList bundleMessageList = (BundleMessageList) getArguments().getParcelable(BUNDLE_MESSAGE_LIST);
		currentAccountKey = bundleMessageList.accountKey;
		currentMailboxKey = bundleMessageList.mailboxKey;
		mailboxKeys = bundleMessageList.mailboxKeys;

		Resources r = getResources();
		attachmentIcon = r.getDrawable(R.drawable.ic_email_attachment_small);
		importantIcon = r.getDrawable(R.drawable.ic_email_important);
		starIcon = r.getDrawable(R.drawable.icon_star_on);
		selectedNoIcon = r.getDrawable(R.drawable.btn_selected_no);
		selectedOffIcon = r.getDrawable(R.drawable.btn_selected_off);
		replyIcon = r.getDrawable(R.drawable.icon_replay_ind);
		replyTopIcon = r.getDrawable(R.drawable.icon_replay_top_ind);
		forwardIcon = r.getDrawable(R.drawable.icon_forward_ind);
		forwardTopIcon = r.getDrawable(R.drawable.icon_forward_top_ind);
		// The recipient To and Cc icons have French, Italian and Spanish variants chosen by the
		// configured language; every other language uses the default pair.
		String locale = getResources().getConfiguration().locale.getLanguage();
		if("fr".equals(locale)) {
			recipientToIcon = r.getDrawable(R.drawable.icon_recipient_to_fr);
			recipientCcIcon = r.getDrawable(R.drawable.icon_recipient_cc_fr);
		}
		else if("it".equals(locale)) {
			recipientToIcon = r.getDrawable(R.drawable.icon_recipient_to_it);
			recipientCcIcon = r.getDrawable(R.drawable.icon_recipient_cc_it);
		}
		else if("es".equals(locale)) {
			recipientToIcon = r.getDrawable(R.drawable.icon_recipient_to_es);
			recipientCcIcon = r.getDrawable(R.drawable.icon_recipient_cc_es);
		}
		else {
			recipientToIcon = r.getDrawable(R.drawable.icon_recipient_to);
			recipientCcIcon = r.getDrawable(R.drawable.icon_recipient_cc);
		}

		tabletMode = DeviceUtils.isTablet(getResources());

		preferences = PreferenceStore.getInstance(hostActivity);

		// Example: key 42 gives accountType 1, mailboxType from the cache and, unless the caller
		// gave one, a title from the folder name; actions are then disabled for types 2 and 3.
		if(currentMailboxKey > 0) {
			accountType = 1;
			mailboxType = accountCache.getMailboxType(currentMailboxKey);
			if(TextUtils.isEmpty(title)) {
				title = MailboxDisplayResources.getInstance(hostActivity).getFolderName(mailboxType);
			}
			if(mailboxType == 2 || mailboxType == 3) {
				actionEnabled = false;
			}
			else {
				actionEnabled = true;
			}
		}
		else {
			// A key of zero or below is a combined view; each known key fixes mailboxType and
			// overwrites title, and actionEnabled stays true except for -5 and -6.
			accountType = 0;
			actionEnabled = true;

			if(currentMailboxKey == -2) {
				mailboxType = 0;
				title = getString(R.string.account_folder_list_summary_inbox);
			}
			else if(currentMailboxKey == -5) {
				mailboxType = 3;
				title = getString(R.string.account_folder_list_summary_drafts);
				actionEnabled = false;
			}
			else if(currentMailboxKey == -7) {
				mailboxType = 1;
				title = getString(R.string.account_folder_list_summary_sents);
				actionEnabled = true;
			}
			else if(currentMailboxKey == -6) {
				mailboxType = 2;
				title = getString(R.string.account_folder_list_summary_outbox);
				actionEnabled = false;
			}
			else if(currentMailboxKey == -8) {
				// With a single account key the title is that account's display name; with -1 it
				// is the multiple-new-messages label.
				if(currentAccountKey != -1) {
					title = Account.findById(currentAccountKey).getDisplayName();
				}
				else {
					title = getString(R.string.notification_multiple_new_messages);
				}
				mailboxType = 0;
			}
			else {
				// An unrecognised key only logs; mailboxType keeps its default 0 and title its
				// earlier value.
				if(DebugLog.ENABLED) {
					DebugLog.warn(TAG, "onCreate - mMailboxKey Is INVALID");
				}
			}
		}

		controller = ControllerFactory.getController(hostActivity);
		notificationController = NotificationController.getInstance();
		// Sync stays on only when the preference allows it and the folder is not of type 1, 2 or
		// 3.
		syncEnabled = preferences.isSyncEnabled();
		if(this.syncEnabled) {
			syncEnabled = this.canSync();
		}

		// Conversation mode is turned off wherever canShowFooter is false, that is for types 1 to
		// 5.
		this.conversationMode = preferences.isConversationMode();
		if(this.canShowFooter() == false) {
			this.conversationMode = false;
		}

		selectionMode = false;
	}

	/**
	 * Builds the list, header, footer, title bar and search bar; onCreate must already have set
	 * mailboxType, title and tabletMode, and applyTheme runs last because it styles the views
	 * found here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		View root = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
		rootView = root;

		swipeRefresh = (SwipeRefreshLayout) ViewFinder.find(root, R.id.swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(new MessageListRefreshListener(this));

		// The adapter comes from the list view, which has just been given the row factory that
		// builds its rows.
		listView = (MailListView) ViewFinder.find(root, R.id.message_list);
		listView.setRowFactory(rowFactory);
		messageAdapter = listView.createAdapter(hostActivity);
		listView.setOnItemClickListener(itemClickListener);

		long accountKey = currentAccountKey;
		long mailboxKey = currentMailboxKey;
		int type = mailboxType;
		boolean loadMore;
		// Decides whether the footer starts in load-more mode. Keys -8 and -6 and types 2 and 3
		// never load more; -2 and -7 always may; a real mailbox may unless it is local, the
		// account is -1 or the key is not positive. Example: non-local mailbox 42 of account 5
		// gives MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES.
		if(mailboxKey != -8L && mailboxKey != -6L && type != 3 && type != 2) {
			if(mailboxKey != -2L && mailboxKey != -7L) {
				MailboxRecord mailbox = MailboxRecord.findById(mailboxKey);
				loadMore = !(mailbox != null && mailbox.isLocal() || accountKey == -1L || mailboxKey <= 0L);
			}
			else {
				loadMore = true;
			}
		}
		else {
			loadMore = false;
		}
		// footerMode is assigned directly rather than through setFooterMode, so the loading text
		// set a few lines below stays until a mode change updates it.
		footerMode = loadMore ? MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES : MESSAGE_LIST_FOOT_INVISIBLE;

		// bottomBar holds the list header; adding it is what makes hasHeaderView true and shifts
		// list positions by one.
		bottomBar = this.inflater.inflate(R.layout.layout_message_list_header, null);
		listView.addHeaderView(bottomBar);

		bottomBar.setOnClickListener(headerClickListener);

		footerView = this.inflater.inflate(R.layout.layout_message_list_footer, null);
		listView.addFooter(footerView);
		// The footer is attached, but scrolling does not trigger loading until
		// setListMode(LIST_MODE_LOADMORE) enables it.
		listView.setLoadMoreEnabled(false);
		footerView.setOnClickListener(footerClickListener);
		footerStateText = (TextView) ViewFinder.find(footerView, R.id.text_mode_display);
		footerModeText = (TextView) ViewFinder.find(footerView, R.id.text_message_counters);
		footerStateText.setText(R.string.status_loading_more);

		// Tablets use single choice so the open message stays checked; setSelectionMode reads and
		// later restores that checked position.
		if(tabletMode) {
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(messageAdapter);
		}
		else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			// With multi-select enabled, a SelectionAdapter wraps the message adapter to give
			// swipe rows and selection callbacks, and long clicks go to its listener; otherwise
			// the plain adapter and the other long-click listener are used.
			if(preferences.isMultiSelectEnabled()) {
				// 다중 선택
				selectionAdapter = new SelectionAdapter(messageAdapter);
				selectionAdapter.attach(listView);
				listView.setAdapter(selectionAdapter);
				selectionAdapter.setSelectionCallback(selectionCallback);
				selectionAdapter.setOnSelectionStartListener(new SelectionStartListener(this));
				selectionAdapter.setOnSelectionEndListener(new SelectionEndListener(this));

				listView.setOnItemLongClickListener(selectionLongClickListener);
			}
			else {
				listView.setAdapter(messageAdapter);
				listView.setOnItemLongClickListener(itemLongClickListener);
			}
		}

		listView.setOnScrollListener(new MessageListScrollListener(this));

		listView.setOnLoadMoreListener(new LoadMoreOnScrollListener(this));

		// titleText holds the left title button (back text, or select-all in selection mode) and
		// leftButton the right one (edit, or cancel in selection mode).
		titleBarLayout = ViewFinder.find(root, R.id.layout_title_bar);
		titleBar = (TextView) ViewFinder.find(root, R.id.text_title_name);
		titleText = (TextView) ViewFinder.find(root, R.id.btn_title_left);
		leftButton = (TextView) ViewFinder.find(root, R.id.btn_title_right);

		titleText.setOnClickListener(titleClickListener);
		leftButton.setOnClickListener(titleClickListener);

		// Both title side areas share titleClickListener with the two buttons.
		View itemView = ViewFinder.find(root, R.id.title_view_left);
		View centerView = ViewFinder.find(root, R.id.title_view_right);
		itemView.setOnClickListener(titleClickListener);
		centerView.setOnClickListener(titleClickListener);

		titleBar.setText(title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title_back);
		titleText.setEnabled(true);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(title_edit);
		leftButton.setEnabled(true);

		// The search bar stays hidden until setListMode switches to a search or load-more mode.
		searchBar = ViewFinder.find(root, R.id.layout_search_bar);
		searchBarEx = ViewFinder.find(root, R.id.edit_text_search_bar_ex);
		searchBar.setVisibility(View.GONE);
		searchEdit = (EditText) ViewFinder.find(root, R.id.edit_text_search);
		searchCancelButton = (TextView) ViewFinder.find(root, R.id.btn_search_cancel);
		searchSenderButton = (TextView) ViewFinder.find(root, R.id.btn_search_sender);
		searchReceiverButton = (TextView) ViewFinder.find(root, R.id.btn_search_receiver);
		searchTitleButton = (TextView) ViewFinder.find(root, R.id.btn_search_title);
		searchAllButton = (TextView) ViewFinder.find(root, R.id.btn_search_all);
		searchCancelButton.setText(R.string.cancel_action);
		searchSenderButton.setText(R.string.message_list_search_from);
		searchReceiverButton.setText(R.string.message_list_search_to);
		searchTitleButton.setText(R.string.message_list_search_subject);
		searchAllButton.setText(R.string.message_list_search_all);

		// One click listener serves the search field and all five search buttons.
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnClickListener(searchClickListener);
		searchCancelButton.setOnClickListener(searchClickListener);
		searchSenderButton.setOnClickListener(searchClickListener);
		searchReceiverButton.setOnClickListener(searchClickListener);
		searchTitleButton.setOnClickListener(searchClickListener);
		searchAllButton.setOnClickListener(searchClickListener);

		applyTheme(root);

		return root;
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners added here are removed in onDestroy; the first load is posted 400 ms later
		// rather than run at once.
		super.onActivityCreated(savedInstanceState);

		controller.addSendListener(sendListener);
		controller.addMessageListener(messageListener);
		controller.addMessageStatusListener(commandListener);
		controller.addResultListener(syncListener);

		handler.postDelayed(new StartMailboxLoadRunnable(this), 400L);
	}

	/**
	 * 
	 * @param isVisible
	 */
	@Override
	public void onHiddenChanged(boolean isVisible) {
		super.onHiddenChanged(isVisible);

	}

	/**
	 * onDestroyView
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Cancels the check-mail and query tasks, unregisters the controller listeners added in
		// onActivityCreated, cancels the list and conversation tasks, then drops the selection,
		// adapter, cursor and conversation data.
		super.onDestroy();

		// Cleared so that no later callback from this fragment reaches the pane.
		paneCallback = null;

		EmailUtility.cancelTask(moreOptionButton);
		moreOptionButton = null;
		EmailUtility.cancelTask(queryTask);
		queryTask = null;

		controller.removeSendListener(sendListener);
		controller.removeMessageListener(messageListener);
		controller.removeMessageStatusListener(commandListener);
		controller.removeResultListener(syncListener);

		threadTasks.cancelAll();
		listTasks.cancelAll();

		clearSelection();

		// The adapter is detached from the list before its cursor is replaced with null.
		if(listView != null) {
			listView.setAdapter(null);
		}

		if(messageAdapter != null) {
			messageAdapter.changeCursor(null);
		}

		clearSumups();

		threadGroups.clear();
		selectedList.clear();
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		// Cancels controller commands of every scope before the fragment leaves its activity.
		controller.cancelCommands(CommandDispatcher.scopeAll);

		super.onDetach();
	}

	/**
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// An open mark-read menu is dismissed on any configuration change.
		if(actionMenu != null) {
			actionMenu.dismiss();
		}
	}

	@Override
	public final boolean onBackPressed() {
		boolean result = false;

		if(selectionAdapter != null && selectionAdapter.isOpened()) {
			selectionAdapter.closeOpened();
		}
		else if(listMode == LIST_MODE_SEARCH) {
			try {
				// A requested server search is stopped by cancelling every controller command.
				if(hasSearchRequest) {
					controller.cancelCommands(CommandDispatcher.scopeAll);
				}

				setListMode(LIST_MODE_LOADMORE);

				// Queried with accountType, so getCursorForMode picks the single-mailbox or the
				// combined query; a null cursor leaves the adapter's current rows, and any
				// exception is only logged.
				Cursor cursor = getCursorForMode(accountType);
				if(cursor != null) {
					messageAdapter.updateCursor(cursor);
					handler.post(new MessageListScrollToTopRunnable(this));
				}
			}
			catch(Exception e) {
				if(DebugLog.ENABLED) {
					DebugLog.error(TAG, "onBackPressed - Exception=" + e.getMessage(), e);
				}
			}
		}
		else if(selectionMode) {
			setSelectionMode(false);
		}
		else {
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent returns before the request code is checked, even for RESULT_OK.
		if(data == null) {
			if(DebugLog.ENABLED) {
				DebugLog.trace();
			}
			return;
		}

		switch(requestCode) {
		case 18:
			if(resultCode == Activity.RESULT_OK) {
				try {
					// closeSearch closes every open swipe row of the selection adapter.
					closeSearch();
				}
				catch(Exception e) {
					if(DebugLog.ENABLED) {
						DebugLog.warn(TAG, "onActivityResult - Exception=" + e.getMessage());
					}
				}
			}
			break;
		}
	}

	/**
	 * 
	 * @param label
	 * @param unread
	 * @return
	 */
	protected static String formatCountLabel(String label, int unread) {
		// Appends the badge-formatted count in parentheses only when unread is positive; example:
		// label "Inbox" with 3 gives "Inbox (", then formatBadgeCount(3), then ")". A null label
		// becomes empty text in that case but is returned as is when unread is zero or less.
		String result;

		if(unread > 0) {
			result = String.format("%s (%s)", (label != null) ? label : "", EmailUtility.formatBadgeCount(unread));
		}
		else {
			result = label;
		}

		return result;
	}

	static void updateActiveRequests(MailMessageListFragment fragment, boolean finished) {
		// false counts a request as started and true as finished; example: a finish at count 0
		// goes to -1 and is clamped back to 0.
		if(!finished) {
			fragment.activeRequestCount++;
		}
		else {
			fragment.activeRequestCount--;
			if(fragment.activeRequestCount < 0) {
				fragment.activeRequestCount = 0;
			}
		}
	}

	static boolean containsMailbox(MailMessageListFragment fragment, long folderKey) {
		if(fragment.mailboxes != null) {
			for(MailboxRecord mailbox : fragment.mailboxes) {
				if(mailbox.getId() == folderKey) {
					return true;
				}
			}
		}
		return false;
	}

	final boolean hasHeaderView() {
		// A header count above zero is what selectNextMessage uses to convert list positions to
		// adapter positions.
		return listView.getHeaderViewsCount() != 0;
	}

	private boolean hasFooterView() {
		return listView.getFooterViewsCount() != 0;
	}

	public final boolean isSwipeOpen() {
		// False whenever no SelectionAdapter exists, as on tablets or with multi-select off.
		return (selectionAdapter != null) ? selectionAdapter.isOpened() : false;
	}

	/**
	 * 
	 * @param v
	 */
	public final void attachSearchView(View v) {
		// Closes only the swipe row of v.
		if(selectionAdapter != null) {
			selectionAdapter.close(v);
		}
	}

	public final void closeSearch() {
		if(selectionAdapter != null) {
			selectionAdapter.closeAll();
		}
	}

	public final boolean isSelectionMode() {
		return selectionMode;
	}

	/**
	 * @param mode
	 */
	public final void setSelectionMode(boolean mode) {
		// Any open swipe row is closed and swiping disabled while selecting. Entering selection
		// clears earlier picks, while leaving it does not clear them. On tablets the checked
		// position is saved on entry and re-checked on exit with selectionPending raised.
		if(isSwipeOpen()) {
			closeSearch();
		}

		boolean enable = !mode;
		if(selectionAdapter != null) {
			selectionAdapter.setSwipeEnabled(enable);
		}

		selectionMode = mode;
		if(selectionMode) {
			leftButton.setText(R.string.cancel_action);
			titleText.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));
			titleText.setText(R.string.select_all_action);

			if(tabletMode) {
				listView.setItemsCanFocus(true);
				// Saved before clearSelection and the mode change, so the same row can be
				// re-checked on exit.
				selectedPosition = listView.getCheckedItemPosition();
			}

			clearSelection();
		}
		else {
			leftButton.setText(R.string.edit_action);
			titleText.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_back_selector));
			titleText.setText(title_back);

			if(tabletMode) {
				listView.setItemsCanFocus(false);
				listView.setItemChecked(selectedPosition, true);
				selectionPending = true;
			}
		}

		int mode2 = 0;
		if(mode) {
			mode2 = LIST_MODE_SELECT;
		}
		else {
			mode2 = LIST_MODE_NORMAL;
		}

		// setListMode returns at once when listMode already holds the new mode; paneCallback then
		// gets the new selection flag together with actionEnabled.
		setListMode(mode2);
		messageAdapter.notifyDataSetChanged();

		if(paneCallback != null) {
			paneCallback.updateActionBar(selectionMode, actionEnabled, true, 0);
		}
	}

	/**
	 * 
	 * @param mode
	 */
	protected final void setListMode(int mode) {
		// Repeating the current mode does nothing; otherwise the list tasks are cancelled and any
		// refresh spinner stopped before the footer and search bar change.
		if(listMode == mode) {
			return;
		}

		listTasks.cancelAll();
		if(swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(false);
		}

		// 선택모드이거나 다른 모드이거나 검색모드에서는 리프레쉬하지 않는다
		if(selectionMode || (mode == LIST_MODE_SELECT || mode == LIST_MODE_SEARCH)) {
			swipeRefresh.setEnabled(false);
		}
		else {
			swipeRefresh.setEnabled(true);
		}

		switch(mode) {
		// Normal mode puts the footer back if it was removed and shows the load-more text with the
		// message count; selection mode just removes the footer.
		case LIST_MODE_NORMAL:
			if(footerView != null) {
				if(hasFooterView() == false) {
					listView.addFooter(footerView);
				}
			}
			setFooterMode(MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
			break;
		case LIST_MODE_SELECT:
			if(footerView != null) {
				if(hasFooterView()) {
					listView.removeFooterView(footerView);
				}
			}
			break;
		case LIST_MODE_LOADMORE: {
			listMode = mode;
			listView.setLoadMoreEnabled(true);
			// Fades the search bar from full to 0.8 alpha over 200 ms, with
			// SearchHideAnimatorListener attached to the animation.
			ObjectAnimator anim = ObjectAnimator.ofFloat(searchBar, "alpha", 1.0f, 0.8f);
			anim.setDuration(200);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.addListener(new SearchHideAnimatorListener(this));
			animSetXY.play(anim);
			animSetXY.start();

			// While selecting, the footer is left as it is; otherwise it is re-attached and set to
			// load-more.
			if(selectionMode == false) {
				if(footerView != null) {
					if(hasFooterView() == false) {
						listView.addFooter(footerView);
					}
				}
				setFooterMode(MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
			}

			KeyboardUtils.hideKeyboard(hostActivity, searchEdit);
		}
		break;
		case LIST_MODE_SEARCH: {
			listMode = mode;
			// Scroll loading is off during search; the footer appears only when hasSearchRequest
			// is set outside selection, with its counter text hidden.
			listView.setLoadMoreEnabled(false);
			ObjectAnimator anim = ObjectAnimator.ofFloat(searchBar, "alpha", 0.8f, 1.0f);
			anim.setDuration(200);
			AnimatorSet animSetXY = new AnimatorSet();
			animSetXY.addListener(new SearchShowAnimatorListener(this));
			animSetXY.play(anim);
			animSetXY.start();

			if(footerView != null) {
				if(selectionMode) {
					if(hasFooterView()) {
						listView.removeFooterView(footerView);
					}
				}
				else {
					if(hasSearchRequest) {
						if(hasFooterView() == false) {
							listView.addFooter(footerView);
						}
						footerStateText.setVisibility(View.VISIBLE);
						footerModeText.setVisibility(View.GONE);
						setFooterMode(MESSAGE_LIST_FOOT_SEARCH_REQUEST);
					}
					else {
						if(hasFooterView()) {
							listView.removeFooterView(footerView);
						}
					}
				}
			}

			// Each entry into search starts with an empty field, focus and the keyboard, and
			// resets to SEARCH_TYPE_BASE, the sender tab.
			searchEdit.setText("");
			searchEdit.requestFocus();
			KeyboardUtils.showKeyboard(hostActivity, searchEdit);
			setSearchType(SEARCH_TYPE_BASE);

			// Any selection made before the search is dropped and the rows redrawn.
			if(selectionMode) {
				clearSelection();
				messageAdapter.notifyDataSetChanged();
			}
		}
		break;
		}
	}

	final boolean canShowFooter() {
		// True only for types outside 1 to 5; type 0, which onCreate gives the -2 and -8 keys,
		// shows the footer.
		boolean result = true;

		if(mailboxType == 3 || mailboxType == 2 || mailboxType == 5 || mailboxType == 4) {
			result = false;
		}
		else if(mailboxType == 1) {
			result = false;
		}

		return result;
	}

	static boolean canLoadMore(MailMessageListFragment fragment) {
		// False for type 2; for a single POP account, false for every type but 0; true otherwise.
		// Example: POP account with mailboxType 1 gives false, with mailboxType 0 gives true.
		boolean result = false;
		if(fragment.mailboxType != 2) {
			if(fragment.accountType == 1) {
				Account account = fragment.findAccount(fragment.currentAccountKey);
				if(account != null && account.isPop() && fragment.mailboxType != 0) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	static boolean canRefresh(MailMessageListFragment fragment) {
		// Same rule as canLoadMore, except that type 3 is refused as well.
		boolean result = false;
		if(fragment.mailboxType != 2 && fragment.mailboxType != 3) {
			if(fragment.accountType == 1) {
				Account account = fragment.findAccount(fragment.currentAccountKey);
				if(account != null && account.isPop() && fragment.mailboxType != 0) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	final boolean canSync() {
		// Gives the negation of isSpecialFolder.
		boolean result = false;

		if(isSpecialFolder()) {
			result = false;
		}
		else {
			result = true;
		}

		return result;
	}

	public final boolean isSpecialFolder() {
		// Types 1, 2 and 3 are the ones onCreate pairs with the sent, outbox and drafts titles.
		if(mailboxType == 3 || mailboxType == 2 || mailboxType == 1) {
			return true;
		}

		return false;
	}

	static boolean isEditableFolder(MailMessageListFragment fragment) {
		return fragment.mailboxType != 3 && fragment.mailboxType != 2;
	}

	static boolean canCheckMail(MailMessageListFragment fragment) {
		// Also refused while the current account is in busyAccountKeys.
		return fragment.mailboxType != 3 && fragment.mailboxType != 2 && !fragment.busyAccountKeys.contains(fragment.currentAccountKey);
	}

	static boolean isDeleteConfirmEnabled(MailMessageListFragment fragment) {
		return fragment.preferences.isDeleteConfirmEnabled();
	}

	final boolean canMoveMessages() {
		// False for types 2, 3 and 4; this also decides whether the delete dialog offers the
		// completion checkbox.
		boolean result = true;

		if(mailboxType == 4 || mailboxType == 3 || mailboxType == 2) {
			result = false;
		}
		else {
			result = true;
		}

		return result;
	}

	final boolean isNeverPolicyAccount() {
		// True only for one real account in a type-4 folder whose account is POP with the
		// never-delete policy; onActionClick then shows the delete dialog with the policy
		// checkbox.
		boolean result = false;

		if(accountType == 1 && mailboxType == 4) {
			Account a = findAccount(currentAccountKey);
			if(a != null && a.isDeletePolicyNever() && a.isPop()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 
	 * @param mode
	 */
	private void setFooterMode(int mode) {
		// Stores the mode first. LOAD_MORE refreshes the text from the list's loading state and
		// then the counter, SEARCH_REQUEST shows the idle search text, and INVISIBLE only stores
		// the value.
		footerMode = mode;

		switch(mode) {
		case MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES: {
			setFooterStateText(listView.isLoadingMore(), mode);

			updateFooterCount(currentMailboxKey);
		}
		break;
		case MESSAGE_LIST_FOOT_SEARCH_REQUEST: {
			setFooterStateText(false, mode);
		}
		break;
		}
	}

	static void updateFooterStateText(MailMessageListFragment fragment, boolean active, int footMode) {
		fragment.setFooterStateText(active, footMode);
	}

	/**
	 * 
	 * @param active
	 * @param footMode
	 */
	private void setFooterStateText(boolean active, int footMode) {
		// active selects the in-progress text over the idle prompt; the INVISIBLE mode hides the
		// state text instead.
		if(DebugLog.ENABLED) {
			new StringBuilder("setFooterStateText - Set FooterText, mListFooterMode=[").append(footerMode).append("], active=[").append(active ? "TRUE" : "FALSE").append("]").toString();
			DebugLog.trace();
		}

		switch(footMode) {
		case MESSAGE_LIST_FOOT_INVISIBLE: {
			footerStateText.setVisibility(View.GONE);
		}
		break;
		case MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES: {
			if(footerStateText.getVisibility() != View.VISIBLE) {
				footerStateText.setVisibility(View.VISIBLE);
			}

			int resId = (active) ? R.string.status_progress_loading : R.string.message_list_load_more_messages_action;
			footerStateText.setText(resId);
		}
		break;
		case MESSAGE_LIST_FOOT_SEARCH_REQUEST: {
			if(footerStateText.getVisibility() != View.VISIBLE) {
				footerStateText.setVisibility(View.VISIBLE);
			}

			int resId = (active) ? R.string.gal_searching : R.string.gal_searchreq;
			footerStateText.setText(resId);
		}
		break;
		}
	}

	/**
	 * 
	 * @param folderKey
	 */
	final void updateFooterCount(long folderKey) {
		// Runs only in load-more footer mode for a single real account; a null pair from the
		// controller leaves the counter as it is.
		if(footerMode == MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES && accountType == 1) {
			IntPair pair = MailingController.getMessageCounts(folderKey);
			if(pair != null) {
				if(footerModeText.isShown() == false) {
					footerModeText.setVisibility(View.VISIBLE);
				}

				if(DebugLog.ENABLED) {
					DebugLog.warn(TAG, "setFooterMessageCountText - mListFootMode=[" + footerMode + "], TotalMessages=[" + pair.first + "]");
				}

				// The count shown is pair.first minus pair.second, floored at zero: 120 and 30
				// give 90, while 10 and 12 give 0.
				footerModeText.setText(getString(R.string.status_unread_messages_counters_pop_fmt, 
						(pair.first - pair.second < 0) ? 0 : (pair.first - pair.second)));
			}
		}
	}

	/**
	 * 
	 * @param type
	 * @param resId
	 */
	private void setTabBackground(int type, int resId) {
		// An unknown type changes nothing.
		switch(type) {
		case SEARCH_TYPE_SENDER:
			searchSenderButton.setBackgroundResource(resId);
			break;
		case SEARCH_TYPE_RECIPIENT:
			searchReceiverButton.setBackgroundResource(resId);
			break;
		case SEARCH_TYPE_TITLE:
			searchTitleButton.setBackgroundResource(resId);
			break;
		case SEARCH_TYPE_ALL:
			searchAllButton.setBackgroundResource(resId);
			break;
		}
	}

	/**
	 * Handles a footer request. Load-more asks the controller for more mail of the current
	 * mailbox, or of each mailbox in a combined -2 or -7 view; search-request pages a server
	 * search. force skips the hasMoreMessages check. When no request is made or loadMoreMessages
	 * returns false, the footer falls back to its idle text.
	 */
	static void requestMoreMessages(MailMessageListFragment fragment, int footMode, boolean force) {
		switch(footMode) {
		case MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES:
			if(fragment.accountType == 1) {
				if(fragment.currentAccountKey != -1L && fragment.currentMailboxKey != -1L) {
					// Without force, a mailbox for which hasMoreMessages is false only gets the
					// idle text.
					if(!force && !MailingController.hasMoreMessages(fragment.currentMailboxKey)) {
						fragment.setFooterStateText(false, MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
						break;
					}
					// Download commands already running are cancelled before a new load is
					// requested.
					fragment.controller.cancelCommands(CommandDispatcher.scopeDownload);
					if(!fragment.controller.loadMoreMessages(fragment.findAccount(fragment.currentAccountKey), fragment.findMailbox(fragment.currentMailboxKey))) {
						fragment.setFooterStateText(false, MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
					}
				}
				break;
			}
			// Only the combined -2 and -7 views load more across mailboxes; other combined views
			// and a single account with key -1 request nothing.
			if(fragment.accountType == 0 && (fragment.currentMailboxKey == -2L || fragment.currentMailboxKey == -7L) && fragment.mailboxes != null) {
				ArrayList list = new ArrayList();
				for(MailboxRecord mailbox : fragment.mailboxes) {
					long mailboxKey = mailbox.getId();
					if(force || MailingController.hasMoreMessages(mailboxKey)) {
						list.add(Long.valueOf(mailboxKey));
					}
				}
				// Downloads are cancelled once, then each collected mailbox is requested; a key
				// that findMailbox no longer resolves is skipped.
				if(!list.isEmpty()) {
					fragment.controller.cancelCommands(CommandDispatcher.scopeDownload);
					for(Long mailboxKey : (ArrayList<Long>) list) {
						MailboxRecord mailbox = fragment.findMailbox(mailboxKey.longValue());
						if(mailbox != null && !fragment.controller.loadMoreMessages(fragment.findAccount(mailbox.accountKey), mailbox)) {
							fragment.setFooterStateText(false, MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
						}
					}
				}
				else {
					fragment.setFooterStateText(false, MESSAGE_LIST_FOOT_LOAD_MORE_MESSAGES);
				}
			}
			break;
		case MESSAGE_LIST_FOOT_SEARCH_REQUEST:
			// A server search needs one real account and a word of at least two characters; the
			// footer shows the idle search text while the request goes out.
			if(fragment.accountType == 1 && fragment.currentAccountKey != -1L && !TextUtils.isEmpty(fragment.searchWord) && fragment.searchWord.length() > 1) {
				fragment.setFooterStateText(false, MESSAGE_LIST_FOOT_SEARCH_REQUEST);
				fragment.controller.cancelCommands(CommandDispatcher.scopeDownload);
				SearchField field = SearchField.ALL;
				switch(fragment.searchType) {
				case SEARCH_TYPE_SENDER:
					field = SearchField.FROM;
					break;
				case SEARCH_TYPE_RECIPIENT:
					field = SearchField.TO;
					break;
				case SEARCH_TYPE_TITLE:
					field = SearchField.SUBJECT;
					break;
				case SEARCH_TYPE_ALL:
					field = SearchField.ALL;
					break;
				}
				// Paging: the first search sets the limit to the rows shown plus 20. Example: 35
				// rows give limit 55; tapping again with the same word and field moves the offset
				// to 55, then to 110.
				if(fragment.searchParams == null) {
					fragment.searchParams = new SearchParams(fragment.currentMailboxKey, field, fragment.searchWord);
					Cursor cursor = fragment.messageAdapter.getCursor();
					int count = (cursor != null) ? cursor.getCount() : 0;
					fragment.searchParams.limit = count + 20;
				}
				else if(fragment.searchParams.filter.equals(fragment.searchWord) && fragment.searchParams.searchEntry == field) {
					// 같은 조건의 검색이면 다음 페이지를 요청한다.
					fragment.searchParams.offset += fragment.searchParams.limit;
				}
				else {
					// A changed field, or a changed query, starts again
					// at offset 0 with a new limit.
					Cursor cursor = fragment.messageAdapter.getCursor();
					// Here the limit is recomputed from the rows now shown, so it can differ from
					// the earlier one.
					int count = (cursor != null) ? cursor.getCount() : 0;
					fragment.searchParams.searchEntry = field;
					fragment.searchParams.filter = fragment.searchWord;
					fragment.searchParams.offset = 0;
					fragment.searchParams.limit = count + 20;
				}
				if(DebugLog.ENABLED) {
					DebugLog.info(TAG, "searchMessage - [LIST_FOOTER_SEARCH] mCompSearchWord=" + fragment.searchWord + ", mFilter="
							+ fragment.searchParams.filter + ", mOffset=" + fragment.searchParams.offset + ", mLimit=" + fragment.searchParams.limit
							+ ", mSearchentry=" + fragment.searchParams.searchEntry);
				}
				fragment.controller.searchMessagesFromMailbox(fragment.currentAccountKey, fragment.searchParams, field, new MailProgressListener(fragment));
			}
			break;
		}
	}

	/**
	 * 좌우로 정렬된 메뉴 아이템의 배경을 가져옴
	 * @param type
	 * @param itemType
	 * @return
	 */
	private int getTabDrawable(int type, boolean itemType) {
		// Sender is the left tab, recipient and subject the middle tabs, all the right tab;
		// itemType picks the selected or the plain drawable, and -1 marks an unknown type.
		int res = -1;

		switch(type) {
		case SEARCH_TYPE_SENDER: {
			res = (itemType) ? themeHelper.getThemedResource(R.drawable.btn_pane_left_select) : themeHelper.getThemedResource(R.drawable.btn_pane_left);
		}
		break;
		case SEARCH_TYPE_RECIPIENT:
		case SEARCH_TYPE_TITLE: {
			res = (itemType) ? themeHelper.getThemedResource(R.drawable.btn_pane_middle_select) : themeHelper.getThemedResource(R.drawable.btn_pane_middle);
		}
		break;
		case SEARCH_TYPE_ALL: {
			res = (itemType) ? themeHelper.getThemedResource(R.drawable.btn_pane_right_select) : themeHelper.getThemedResource(R.drawable.btn_pane_right);
		}
		break;
		}

		return res;
	}

	static boolean changeSearchType(MailMessageListFragment fragment, int type) {
		return fragment.setSearchType(type);
	}

	/**
	 * Returns false and changes nothing when type is already current. Otherwise the new tab gets
	 * the selected background and the old one the plain one, and only the current tab is disabled
	 * so it cannot be pressed again while the others stay enabled.
	 */
	private boolean setSearchType(int type) {
		boolean result = true;

		if(searchType != type) {
			int newTypeBg = getTabDrawable(type, true);
			int prevTypeBg = getTabDrawable(searchType, false);
			if(newTypeBg != -1) {
				setTabBackground(type, newTypeBg);
			}
			if(prevTypeBg != -1) {
				setTabBackground(searchType, prevTypeBg);
			}

			searchType = type;

			switch(searchType) {
			case SEARCH_TYPE_SENDER:
				searchSenderButton.setEnabled(false);
				searchReceiverButton.setEnabled(true);
				searchTitleButton.setEnabled(true);
				searchAllButton.setEnabled(true);
				break;
			case SEARCH_TYPE_RECIPIENT:
				searchSenderButton.setEnabled(true);
				searchReceiverButton.setEnabled(false);
				searchTitleButton.setEnabled(true);
				searchAllButton.setEnabled(true);
				break;
			case SEARCH_TYPE_TITLE:
				searchSenderButton.setEnabled(true);
				searchReceiverButton.setEnabled(true);
				searchTitleButton.setEnabled(false);
				searchAllButton.setEnabled(true);
				break;
			case SEARCH_TYPE_ALL:
				searchSenderButton.setEnabled(true);
				searchReceiverButton.setEnabled(true);
				searchTitleButton.setEnabled(true);
				searchAllButton.setEnabled(false);
				break;
			}
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * For one real account, queries this mailbox; for combined views, picks the query from the
	 * key, with the same type numbers onCreate assigned to those keys. Any exception or unknown
	 * key yields null.
	 */
	final Cursor getListMessageCursor() {
		Cursor cursor = null;

		try {
			if(accountType == 1) {
				cursor = accountCache.queryMessages(conversationMode, currentAccountKey, currentMailboxKey);
			}
			else {
				if(DebugLog.ENABLED) {
					String message = "getListMessageQuery - [LIST_QUERY_ALL] mMailboxType=[" + mailboxType + "]";
					DebugLog.trace();
				}

				if(currentMailboxKey == -2) {
					cursor = accountCache.queryMessagesByType(conversationMode, 0);
				}
				else if(currentMailboxKey == -5) {
					cursor = accountCache.queryMessagesByType(conversationMode, 3);
				}
				else if(currentMailboxKey == -7) {
					cursor = accountCache.queryMessagesByType(conversationMode, 1);
				}
				else if(currentMailboxKey == -6) {
					cursor = accountCache.queryMessagesByType(conversationMode, 2);
				}
				else if(currentMailboxKey == -8) {
					cursor = accountCache.queryMessagesByMailboxes(conversationMode, mailboxKeys);
				}
				else {
					if(DebugLog.ENABLED) {
						DebugLog.warn(TAG, "getListMessageQuery - mMailboxKey Is INVALID");
					}
					cursor = null;
				}
			}
		}
		catch(Exception e) {
			if(DebugLog.ENABLED) {
				DebugLog.error(TAG, "getListMessageQuery - Exception", e);
			}
			cursor = null;
		}

		return cursor;
	}

	static Cursor queryCursorForMode(MailMessageListFragment fragment, int type) {
		return fragment.getCursorForMode(type);
	}

	/**
	 * 커서를 얻어옴
	 * @param type 계정의 종류
	 * @return	커서
	 */
	private Cursor getCursorForMode(int type) {
		// type is an account type here. Combined views other than -8 query by mailboxType, which
		// onCreate derived from the key, so -5 queries type 3 just as getListMessageCursor does.
		// Exceptions are not caught here.
		return (type == 1) ? accountCache.queryMessages(conversationMode, currentAccountKey, currentMailboxKey) : 
			(currentMailboxKey == -8) ? accountCache.queryMessagesByMailboxes(conversationMode, mailboxKeys) : accountCache.queryMessagesByType(conversationMode, mailboxType);
	}

	static boolean isListedKey(MailMessageListFragment fragment, long key) {
		// The long is boxed to Long for contains, so it matches Long entries.
		return fragment.listedKeys.contains(key);
	}

	/**
	 * 
	 * @param cache
	 * @param type
	 * @param query
	 * @return
	 */
	final Cursor queryMessagesByType(AccountCache cache, int type, String query) {
		// type is a search type, not a mailbox type; each search runs over listedKeys only.
		Cursor cursor = null;

		// Local search within the listed keys. An unknown type gives null.
		switch(type) {
		case SEARCH_TYPE_SENDER:
			cursor = cache.searchBySender(listedKeys, query);
			break;
		case SEARCH_TYPE_RECIPIENT:
			cursor = cache.searchByRecipient(listedKeys, query);
			break;
		case SEARCH_TYPE_TITLE:
			cursor = cache.searchBySubject(listedKeys, query);
			break;
		case SEARCH_TYPE_ALL:
			cursor = cache.searchAll(listedKeys, query);
			break;
		}

		return cursor;
	}

	public final boolean isSearching() {
		return listMode == LIST_MODE_SEARCH;
	}

	static boolean isQueryFinished(MailMessageListFragment fragment) {
		// False while no query task exists.
		return fragment.queryTask != null && fragment.queryTask.getStatus() == AsyncTask.Status.FINISHED;
	}

	static boolean isSelected(MailMessageListFragment fragment, long messageKey) {
		return fragment.selectedMap.containsKey(messageKey);
	}

	// 선택한 메시지의 읽음 상태: 1 안 읽은 메시지 포함, 2 읽은 메시지 포함
	static int getSelectedReadState(MailMessageListFragment fragment) {
		int state;
		// An empty selection, and types 2 and 3, give 0. Example: one read and one unread message
		// give 3.
		if(!fragment.selectedMap.isEmpty() && fragment.mailboxType != 3 && fragment.mailboxType != 2) {
			Enumeration enumeration = fragment.selectedMap.elements();
			state = 0;
			while(enumeration.hasMoreElements()) {
				if(((SelectedItem) enumeration.nextElement()).read) {
					state |= 2;
					continue;
				}
				state |= 1;
			}
		}
		else {
			state = 0;
		}
		return state;
	}

	static boolean isSelectionEmpty(MailMessageListFragment fragment) {
		return fragment.selectedMap.isEmpty();
	}

	// 선택한 메시지가 모두 같은 계정과 폴더에 있는지 확인한다.
	static boolean isSameMailboxSelection(MailMessageListFragment fragment) {
		// A view of one real account answers true without looking. Otherwise the first entry fixes
		// the account and mailbox, any later entry with a different account or mailbox gives
		// false, and an empty selection gives true.
		if(fragment.accountType != 1 || fragment.currentAccountKey == -1L) {
			Enumeration enumeration = fragment.selectedMap.elements();
			long mailboxKey = -1L;
			long accountKey = -1L;
			SelectedItem entry;
			do {
				if(!enumeration.hasMoreElements()) {
					return true;
				}
				entry = (SelectedItem) enumeration.nextElement();
				if(accountKey == -1L) {
					accountKey = entry.accountKey;
				}
				if(accountKey != entry.accountKey) {
					return false;
				}
				if(mailboxKey == -1L) {
					mailboxKey = entry.mailboxKey;
				}
			} while(mailboxKey == entry.mailboxKey);
			return false;
		}
		return true;
	}

	static void addSelectedMessage(MailMessageListFragment fragment, int position, long accountKey, long mailboxKey, long messageKey, boolean read) {
		fragment.addSelection(position, accountKey, mailboxKey, messageKey, read);
	}

	private void addSelection(int position, long accountKey, long mailboxKey, long messageKey, boolean read) {
		// Duplicate keys are ignored, so the map and the list keep one entry per added key.
		if(!selectedMap.containsKey(messageKey)) {
			SelectedItem entry = new SelectedItem(position, accountKey, mailboxKey, messageKey, read);
			selectedMap.put(messageKey, entry);
			selectedList.add(entry);
		}
	}

	static void addSelectedMessages(MailMessageListFragment fragment, int position, long accountKey, long mailboxKey, ArrayList messageKeys, boolean read) {
		// All new keys get entries in selectedMap with the same position, but only the first new
		// one goes into selectedList, so a conversation appears once in the list.
		boolean added = false;
		for(Long messageKey : (ArrayList<Long>) messageKeys) {
			if(!fragment.selectedMap.containsKey(messageKey)) {
				SelectedItem entry = new SelectedItem(position, accountKey, mailboxKey, messageKey, read);
				fragment.selectedMap.put(messageKey, entry);
				if(!added) {
					fragment.selectedList.add(entry);
					added = true;
				}
			}
		}
	}

	static void selectAll(MailMessageListFragment fragment) {
		// Walks every adapter row. A row whose column 17 value, read as threadCount, is above 1
		// selects all messages of its cached conversation group; with no cached group, or an empty
		// one, a ConversationLoadTask is started with the column 18 string and that row is not
		// selected in this pass. Other rows are added singly, and a failing row is logged and
		// skipped.
		int count = fragment.messageAdapter.getCount();
		for(int i = 0; i < count; i++) {
			Cursor item = (Cursor) fragment.messageAdapter.getItem(i);
			try {
				int position = item.getPosition();
				int threadCount = item.getInt(17);
				long accountKey = item.getLong(2);
				long mailboxKey = item.getLong(1);
				long messageKey = item.getLong(0);
				boolean read = item.getInt(10) != 0;
				if(threadCount > 1) {
					ConversationGroup group = (ConversationGroup) fragment.threadGroups.get(messageKey);
					if(group != null && !group.isEmpty()) {
						Iterator iterator = group.items.iterator();
						boolean added = false;
						while(iterator.hasNext()) {
							ConversationItem conversationItem = (ConversationItem) iterator.next();
							if(!fragment.selectedMap.containsKey(conversationItem.key)) {
								// Every conversation member takes the position, account and
								// mailbox of the row that shows the conversation.
								SelectedItem entry = new SelectedItem(position, accountKey, mailboxKey, conversationItem.key, conversationItem.flagRead != 0);
								fragment.selectedMap.put(conversationItem.key, entry);
								if(!added) {
									fragment.selectedList.add(entry);
									added = true;
								}
							}
						}
					}
					else {
						String string = item.getString(18);
						new ConversationLoadTask(fragment, fragment.threadTasks, messageKey, accountKey, mailboxKey, string).start(new Void[0]);
					}
				}
				else {
					fragment.addSelection(position, accountKey, mailboxKey, messageKey, read);
				}
			}
			catch(Exception e) {
				DebugLog.error(TAG, "selectCheckedAll - Exception=" + e.getMessage(), e);
			}
		}
	}

	static void removeSelectedMessage(MailMessageListFragment fragment, long messageKey) {
		// The list entry removed is the one the map holds for that key, and the map entry is
		// removed by its boxed key.
		if(fragment.selectedMap.containsKey(messageKey)) {
			SelectedItem entry = (SelectedItem) fragment.selectedMap.get(messageKey);
			fragment.selectedList.remove(entry);
			fragment.selectedMap.remove(Long.valueOf(messageKey));
		}
	}

	static void removeSelectedMessages(MailMessageListFragment fragment, ArrayList messageKeys) {
		// A key whose entry never went into selectedList leaves the list unchanged and only leaves
		// the map.
		for(Long messageKey : (ArrayList<Long>) messageKeys) {
			if(fragment.selectedMap.containsKey(messageKey)) {
				SelectedItem entry = (SelectedItem) fragment.selectedMap.get(messageKey);
				fragment.selectedList.remove(entry);
				fragment.selectedMap.remove(messageKey);
			}
		}
	}

	final void clearSelection() {
		// Both structures are cleared together so the map and the list stay in step.
		selectedList.clear();
		selectedMap.clear();
	}

	static void reloadSearchResult(MailMessageListFragment fragment) {
		// Actions 2, 3 and 4 are disabled and the selection dropped before the local search is
		// re-run with the current type and word; a null cursor or an exception leaves the list
		// unchanged.
		if(fragment.paneCallback != null) {
			fragment.paneCallback.setActionEnabled(2, false);
			fragment.paneCallback.setActionEnabled(3, false);
			fragment.paneCallback.setActionEnabled(4, false);
		}
		fragment.clearSelection();
		try {
			AccountCache cache = fragment.accountCache;
			Cursor cursor = fragment.queryMessagesByType(cache, fragment.searchType, fragment.searchWord);
			if(cursor != null) {
				fragment.messageAdapter.updateCursor(cursor);
				fragment.messageAdapter.notifyDataSetChanged();
			}
		}
		catch(Exception e) {
			if(DebugLog.ENABLED) {
				DebugLog.error(TAG, "MessageListHandler.handleMessage [MSG_MESSAGE_READ], exception=" + e.getMessage(), e);
			}
		}
	}

	static void reloadList(MailMessageListFragment fragment) {
		// The reload helpers differ: reloadList and reloadAll cancel the list tasks first while
		// refreshList does not, reloadAll also starts a MailboxStatusTask, and loadList passes
		// false and leaves the conversation groups as they are.
		fragment.clearSumups();
		fragment.listTasks.cancelAll();
		new ListLoadTask(fragment, fragment.listTasks, true).start(new Void[0]);
	}

	static void refreshList(MailMessageListFragment fragment) {
		fragment.clearSumups();
		new ListLoadTask(fragment, fragment.listTasks, true).start(new Void[0]);
	}

	static void loadAccounts(MailMessageListFragment fragment) {
		new AccountsLoadTask(fragment, fragment.listTasks).start(new Void[0]);
	}

	static void reloadAll(MailMessageListFragment fragment) {
		fragment.clearSumups();
		fragment.listTasks.cancelAll();
		new ListLoadTask(fragment, fragment.listTasks, true).start(new Void[0]);
		new MailboxStatusTask(fragment, fragment.listTasks, fragment.currentAccountKey, fragment.currentMailboxKey).start(new Void[0]);
	}

	static void loadList(MailMessageListFragment fragment) {
		new ListLoadTask(fragment, fragment.listTasks, false).start(new Void[0]);
	}

	final synchronized void clearSumups() {
		// Synchronized, so calls on one fragment run one at a time; the groups stay in
		// threadGroups, each with no items.
		Enumeration batches = threadGroups.elements();
		while(batches.hasMoreElements()) {
			final ConversationGroup batch = (ConversationGroup) batches.nextElement();
			if(batch != null) {
				batch.items.clear();
			}
		}
	}

	static ArrayList getConversationMessages(MailMessageListFragment fragment, long accountKey, long mailboxKey, String key) {
		return fragment.accountCache.getConversationMessages(accountKey, mailboxKey, key);
	}

	static boolean updateConversationRead(MailMessageListFragment fragment, long messageKey, boolean read) {
		// Sets the flag on the matching item and recomputes group.allRead, which ends true when
		// any item scanned has flagRead 0. Marking unread sets allRead at once and returns. Groups
		// scanned before the match are recomputed too, and false returns when no group holds the
		// key. Example: items read then unread; marking the first read leaves allRead true from
		// the second.
		for(ConversationGroup group : (Collection<ConversationGroup>) fragment.threadGroups.values()) {
			group.allRead = false;
			boolean matched = false;
			for(ConversationItem item : (ArrayList<ConversationItem>) group.items) {
				if(item.key == messageKey) {
					item.flagRead = read ? 1 : 0;
					if(!read) {
						group.allRead = true;
						return true;
					}
					matched = true;
				}
				boolean hasUnread = group.allRead;
				group.allRead = item.flagRead == 0 | hasUnread;
			}
			if(matched) {
				return true;
			}
		}
		return false;
	}

	static boolean updateConversationFlag(MailMessageListFragment fragment, long messageKey, int flag) {
		// Same pattern as updateConversationRead: allFavorite ends true when any scanned item has
		// flagFavorite 1, and setting a flag of 1 returns at once.
		for(ConversationGroup group : (Collection<ConversationGroup>) fragment.threadGroups.values()) {
			group.allFavorite = false;
			boolean matched = false;
			for(ConversationItem item : (ArrayList<ConversationItem>) group.items) {
				if(item.key == messageKey) {
					item.flagFavorite = flag;
					if(flag == 1) {
						group.allFavorite = true;
						return true;
					}
					matched = true;
				}
				boolean hasFlagged = group.allFavorite;
				group.allFavorite = item.flagFavorite == 1 | hasFlagged;
			}
			if(matched) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 테마를 적용한다.
	 * @param root
	 */
	public final void applyTheme(View root) {
		// Applies the theme's resource variants to the title bar, search bar, search tabs and
		// refresh colours; it needs every view onCreateView found, which is why it runs at the end
		// there.
		Context context = root.getContext();
		Resources r = root.getResources();

		titleBarLayout.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
		titleBar.setTextColor(r.getColorStateList(themeHelper.getThemedResource(R.color.title_bar_title_color)));
		titleText.setTextAppearance(context, themeHelper.getThemedResource(R.style.TitleBarButton));
		leftButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TitleBarButton));

		themeHelper.applyLeftButtonStyle(titleText);
		themeHelper.applyRightButtonStyle(leftButton);
		titleText.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_back_selector));
		leftButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));

		// The search box background sits inside the list header, not in the root layout.
		View layoutSearchBar = ViewFinder.find(bottomBar, R.id.image_layout_bar);
		layoutSearchBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.search_box_item_bg));
		searchEdit.setBackgroundResource(themeHelper.getThemedResource(R.drawable.edit_search_box_bg));
		searchBarEx.setBackgroundResource(themeHelper.getThemedResource(R.drawable.edit_search_box_bg_ex));

		searchCancelButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));
		searchCancelButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TitleBarButton));

		searchSenderButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TabButtonText));
		searchReceiverButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TabButtonText));
		searchTitleButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TabButtonText));
		searchAllButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TabButtonText));
		searchSenderButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_pane_left));
		searchReceiverButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_pane_middle));
		searchTitleButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_pane_middle));
		searchAllButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_pane_right));

		// The unread icon is loaded here rather than in onCreate, so it follows the theme.
		unreadIcon = r.getDrawable(themeHelper.getThemedResource(R.drawable.icon_unread_ind));

		View layoutOption = ViewFinder.find(root, R.id.layout_seach_bar_option);
		layoutOption.setBackgroundResource(themeHelper.getThemedResource(R.drawable.search_bar_option_background));

		swipeRefresh.setColorSchemeResources(themeHelper.getThemedResource(R.color.swipe_refresh_color));
	}
}
