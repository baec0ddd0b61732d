/*
 * Shows a single mailbox, a combined folder or a set of mailboxes as a message list. The list
 * offers local search, load-more and server search through a footer row, a multi-select edit mode
 * and a status bar for sync progress. The static start methods pack account, mailbox and
 * load-state extras into an Intent. onCreate reads them to choose the list mode, title, footer
 * mode and thread setting, then registers four controller listeners and starts a MailboxLoadTask
 * for the first cursor. bindView draws each row from fixed cursor column indexes, taking
 * thread-wide flags from mConversationGroups and checkmarks from mSelectedMessages. onDestroy
 * removes the same listeners, cancels outstanding tasks and detaches the adapter.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.ListRefreshHelper;
import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.activity.account.MailAccountSetupOptionExchange;
import com.zendato.email.activity.account.MailAccountSetupWizardMain;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.controller.AccountListener;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.controller.MailboxEventListener;
import com.zendato.email.controller.MailboxStatusCallback;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.framework.ContextMenuPopup;
import com.zendato.email.framework.ListActivityCursorAdapter;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.mail.ProtocolRegistry;
import com.zendato.email.mail.SearchField;
import com.zendato.email.mail.SearchParams;
import com.zendato.email.provider.AccountObservable;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxCountInfo;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.AsyncTaskManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.widget.WidgetUpdater;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Supplies the layout id, row creation and row binding to the ListActivityCursorAdapter base. Many
 * fields are package-private, so the helper objects constructed here with this activity
 * (callbacks, click listeners, tasks) can reach them from the same package.
 */
public class MailMessageList extends ListActivityCursorAdapter {

	/**
	 * Intent extra keys written by buildIntent and read back in onCreate. Renaming one here
	 * changes both sides together, but any other code that builds this Intent by hand would have
	 * to follow.
	 */
	private static final String EXTRA_ACCOUNT_ID = "com.zendato.email.ACCOUNT_ID";
	private static final String EXTRA_MAILBOX_ID = "com.zendato.email.MAILBOX_ID";
	private static final String EXTRA_MAILBOX_IDS = "com.zendato.email.MAILBOX_IDS";
	private static final String EXTRA_BACK_TITLE = "com.zendato.email.BACK_TITLE";
	private static final String EXTRA_LOAD_STATUS = "com.zendato.email.LOADSTATUS";
	private static final String EXTRA_CALLER_NAME = "com.zendato.email.CALLERNAME";

	/**
	 * Values of mListMode. onCreate picks ONE when the mailbox key is positive, and ALL for the
	 * combined keys -2, -5, -6 and -7. The query and search methods branch on this value.
	 */
	private static final int LIST_MODE_ALL = 0;
	private static final int LIST_MODE_ONE = 1;

	int mScrollState;
	
	ThemeManager mSkinResolver = ThemeManager.getInstance();
	
	/***********************************************************************************************
	 * Layout
	 **********************************************************************************************/

	boolean mIsTablet = false;
	/**
	 * True while the multi-select bottom bar is shown. It is flipped by setEditMode, reset to
	 * false at the end of setup, and passed to every row's configure call in bindView.
	 */
	boolean mListEditMode = false;
	/**
	 * Set in onCreate only for a remote single mailbox whose account store protocol is not pop3.
	 * It makes local search also consult the type 8 mailbox, and it keeps the footer visible while
	 * searching.
	 */
	boolean mListLoadMore = false;
	
	/**
	 * search status (-1: unknown, 0: list, 1: search)
	 */
	int mListSearchMode = -1;
	
	/**
	 * footer mode (0: none, 1: load more messages, 2: server search)
	 */
	int mListFooterMode = 0;
	/**
	 * Footer mode in force before the last switchFooterMode call. Pressing back from search hands
	 * it back to switchFooterMode, so the list returns to the footer it had before searching.
	 */
	int mListPrevFooterMode = 0;

	/**
	 * list mode (0 : ALL , 1 : MAILBOX)
	 */
	int mListMode = -1;
	
	/**
	 * pick up mode
	 */
	private LinearLayout mPickUpListLayout = null;
	private TextView mPickUpListLeftButton = null;
	TextView mPickUpListTitle = null;
	private View mPickUpLeftLayout = null;
	private View mPickUpRightLayout = null;
	private TextView mPickUpErrorButton = null;

	/**
	 * bottom edit bar
	 */
	LinearLayout mEditBottomBarLayout = null;
	TextView mEditDeleteButton = null;
	TextView mEditMoveButton = null;
	TextView mEditMarkButton = null;

    /**
     * Bottom layout (normal mode)
     */
	private RelativeLayout mNormalBottomLayout = null;
	private ImageView mComposeButton = null;
	private ImageView mFilterButton = null;

	private LinearLayout mDownloadLayout = null;
	ProgressBar mDownloadStatusProgress = null;
	TextView mDownloadStatusText = null;
	private RelativeLayout mCheckingMailLayout = null;
	private TextView mCheckingMailText = null;
	private TextView mLastUpdatedText = null;
	
	private LinearLayout mListSearchLayout = null;
	private RelativeLayout mListSearchBar = null;
	EditText mListSearchEditText = null;
	private TextView mListSearchCancelButton = null;
	private TextView mListTypeSenderButton = null;
    private TextView mListTypeReceiverButton = null;
    private TextView mListTypeTitleButton = null;
    private TextView mListTypeAllButton = null;

    /**
     * Selected search field: 0 sender, 1 receiver, 2 subject, 3 all. It starts at 3 and is moved
     * to 0 by changeSearchMode each time search mode is entered through setListState.
     */
    int mListTypeCurrent = 3;

	ListView mListView = null;
	ListAdapter mListAdapter = null;

	LinearLayout mListHeadView = null;
	private View mListHeadBar = null;
	LinearLayout mListFootView = null;
	
	private ProgressBar mListFootProgress = null;
	private View mListFootContent = null;
	TextView mListFootMode = null;
    private TextView mListFootMessages = null;
    
    InputMethodManager mInputManager = null;

	/***********************************************************************************************
	 * List Loader
	 **********************************************************************************************/

	private MailboxLoadTask mLoadTask = null;
	ThreadLoadTask mThreadLoadTask = null;

	/***********************************************************************************************
	 * Variables
	 **********************************************************************************************/

	AccountObservable messageQuery = AccountObservable.getInstance();

	boolean mShowThreads = false;
    /**
     * -1 means no account, as in the combined inbox. A positive mailbox key is one real mailbox.
     * -2, -5 and -6 select the combined inbox, drafts and outbox, and -7 selects the mailbox set
     * in mMailboxKeys.
     */
    long mAccountKey = -1;
	long mMailboxKey = -1;
	/**
	 * Filled only from EXTRA_MAILBOX_IDS and null when the Intent has no such extra. It is read
	 * for the -7 queries, the -7 unread title count and containsMailbox.
	 */
	long[] mMailboxKeys = null; 
    private String mBackTitle = null;
    String mTitleStr = null;
    int mMailboxType = 0;
    /**
     * Zero means no recorded check time. In that case status mode 1 hides the last-update line
     * instead of formatting the epoch.
     */
    long mLastCheckedTime = 0L;
	/**
	 * True only when the caller recorded in the Intent is MailMessageActivity. It makes a single
	 * mailbox list use the account's display name as its title.
	 */
	private boolean mFromMailBoxList = false;
	/**
	 * Read from AppSettings in onCreate. When false, bindView skips the address scan and the To/Cc
	 * badge stays hidden.
	 */
	boolean mShowToCcIcon = true;

	/**
	 * Null until the first server search from the footer. After that it is reused, so repeated
	 * taps with unchanged text and field page forward by offset instead of restarting.
	 */
	SearchParams mCurrentSearchParams = null;
	/**
	 * Maps an email address to the account key that owns it. bindView uses it to badge rows that
	 * were sent To or Cc an address belonging to the row's own account.
	 */
	ConcurrentHashMap mAddressToAccountMap = new ConcurrentHashMap();
	/**
	 * Maps an account key to an Integer color. When no account is selected, bindView unboxes an
	 * entry for every row, so each account that appears in the list needs an entry here.
	 */
	ConcurrentHashMap mMessageProperties = new ConcurrentHashMap();
	
	private ListRefreshHelper listRefreshHelper = null;

	AccountChangeNotifier mController = null;
	/**
	 * Current status-bar mode, first set from the Intent's load-status extra. setStatusMode
	 * compares against it to skip redundant view updates.
	 */
	int loadStatus = -1;

    /***********************************************************************************************
     * Callback Listener
     **********************************************************************************************/

    private AccountObserver mControllerCallback = new ControllerCallbackImpl(this);

	/***********************************************************************************************
	 * ClickListener
	 **********************************************************************************************/

	private View.OnClickListener mSearchClickListener = new SearchOptionClickListener(this);

	 /***********************************************************************************************
     * EditMode State Listener
     **********************************************************************************************/

    EditModeHandler editModeHandler = new EditModeHandler(this, (byte)0);

    /***********************************************************************************************
     * TitleBar Button Listener
     **********************************************************************************************/

    View.OnClickListener titleButtonClickListener = new TitleActionClickListener(this);

	/**
	 * Latest text of the search box. A server search from the footer needs at least two
	 * characters, and the text is compared with the stored filter to decide whether to page or
	 * restart.
	 */
	String mSearchText = "";
	
    /***********************************************************************************************
     * TextWatcher
     **********************************************************************************************/

	private TextWatcher mEditTextWatcher = new SearchTextWatcher(this);
	
    /***********************************************************************************************
     * Async Listener
     **********************************************************************************************/

    private AccountListener mSyncCallback = new MailSyncCallbackImpl(this);
	private MailboxStatusCallback mStatusCallback = new MailboxStatusCallbackImpl(this);
	private MailboxEventListener mSearchCallback = new SearchResultCallbackImpl(this);

    /***********************************************************************************************
     * Queue
     **********************************************************************************************/

    Queue mIconLoadQueue = new LinkedList();
	
    /***********************************************************************************************
     * Listener
     **********************************************************************************************/

    private AdapterView.OnItemLongClickListener mMessageLongClickListener = new ItemLongClickListener(this);
	private AdapterView.OnItemClickListener mMessageClickListener = new ItemClickListener(this);

	/***********************************************************************************************
     * Icon
     **********************************************************************************************/

    private Drawable mClipIcon = null;
    private Drawable mVCalendarIcon = null;
    private Drawable mStarIcon = null;
    Drawable mUnreadIcon = null;
    private Drawable mCheckedIcon = null;
    private Drawable mUncheckedIcon = null;
    Drawable mReplyIcon = null;
    private Drawable mReplyIcon2 = null;
    Drawable mForwardIcon = null;
    private Drawable mForwardIcon2 = null;
    private Drawable mToIcon = null;
    private Drawable mCcIcon = null;

    /***********************************************************************************************
     * Date/Time format
     **********************************************************************************************/

    private DateFormat mDateFormat = null;
    private DateFormat mTimeFormat = null;

    LayoutInflater mInflater = null;
    /**
     * Selection state. The outer key is cursor column 2 of a row. The value is a HashMap from
     * column 0, or from each member key for a thread, to a Boolean read flag. An empty inner map
     * counts as unselected, so clearing can keep the outer keys.
     */
    ConcurrentHashMap mSelectedMessages = new ConcurrentHashMap();
    AsyncTaskManager listStateA = new AsyncTaskManager();
	AsyncTaskManager listStateB = new AsyncTaskManager();
	/**
	 * Thread groups rebuilt by buildThreadGroups and keyed by cursor column 0 of the row that
	 * heads each thread. bindView and selectAllMessages look groups up with that same column.
	 */
	ConcurrentHashMap mConversationGroups = new ConcurrentHashMap();
	AsyncTaskManager listStateC = new AsyncTaskManager();
	 
	/**
	 * Cached popup menus. Null means the next menu press builds a new popup, which is what
	 * clearOptionsMenu and clearAccountMenu arrange.
	 */
	ContextMenuPopup mOptionsPopupMenu = null;
	ContextMenuPopup mListAccountMenu = null;

    /***********************************************************************************************
     * Start Activity
     **********************************************************************************************/

    public static void startCombinedInbox(Context calleeCTX, String backTitle, int loadStatus){
		// The combined inbox has no account, -1, and mailbox key -2. onCreate turns that into
		// LIST_MODE_ALL with mailbox type 0 and the combined-inbox title.
		Intent intent = buildIntent(calleeCTX, backTitle, -1, -2, loadStatus);
		calleeCTX.startActivity(intent);
	}
	
	public static void startMessageList(Context calleeCTX, String backTitle, long accountId, long mailboxId, int loadStatus){
		Intent intent = buildIntent(calleeCTX, backTitle, accountId, mailboxId, loadStatus);
		calleeCTX.startActivity(intent);
	}
	
	public static void startMultiMailboxList(Context calleeCTX, String backTitle, long accountId, long[] mailboxIds, int loadStatus){
		// Key -7 marks a set of mailboxes. The actual keys travel in EXTRA_MAILBOX_IDS, and every
		// -7 query and count reads them back through mMailboxKeys.
		Intent intent = buildIntent(calleeCTX, backTitle, accountId, -7, loadStatus);
		intent.putExtra(EXTRA_MAILBOX_IDS, mailboxIds);
		calleeCTX.startActivity(intent);
	}
	
    private static Intent buildIntent(Context calleeCTX, String backTitle, long accountId, long mailboxId, int loadStatus){
        Intent intent = new Intent(calleeCTX, MailMessageList.class);
		// With CLEAR_TOP, if an instance of this activity is already in the task, the activities
		// above it are cleared instead of another copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Account ID
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		// Mailbox ID
		intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
		// BackTitle
		intent.putExtra(EXTRA_BACK_TITLE, backTitle);
		// Load status of the account
		intent.putExtra(EXTRA_LOAD_STATUS, loadStatus);
		// From Class Name
		intent.putExtra(EXTRA_CALLER_NAME, calleeCTX.getClass().getName());
		return intent;
    }

	/**
	 * Chooses the main query for a list mode. ONE reads mMailboxKey of mAccountKey. Otherwise -7
	 * reads the mailbox set and any other key reads by mMailboxType, which onCreate derived from
	 * the combined key. Unlike getMessageListCursor it builds no thread groups and does not catch
	 * exceptions.
	 */
	Cursor getMailboxCursor(int mode){
		if(mode == LIST_MODE_ONE){
			return messageQuery.queryMailboxMessages(mShowThreads, mAccountKey, mMailboxKey);
		}else{
			if(mMailboxKey == -7){
				return messageQuery.queryMultiMailboxMessages(mShowThreads, mMailboxKeys);
			}else{
				return messageQuery.queryMessagesOfType(mShowThreads, mMailboxType);
			}
		}
	}
	
	/**
	 * listMode --> 
	 *                     0 :  LIST_MODE_ALL
	 *                     1 :  LIST_MODE_ONE
	 */
	Cursor getMessageListCursor(boolean checkThreads){
		// Maps the combined keys straight to mailbox types (-2 to 0, -5 to 3, -6 to 2), so it does
		// not rely on mMailboxType. An unknown key only logs and leaves the cursor null. Any
		// exception, including one from grouping threads on that null cursor, is logged and null
		// is returned, so callers must handle null.
		Cursor messageListCursor = null;
		try{

			if(mListMode == LIST_MODE_ONE){
				messageListCursor = messageQuery.queryMailboxMessages(mShowThreads, mAccountKey, mMailboxKey);
			} else{
				new StringBuilder("getListMessageQuery - [LIST_QUERY_ALL] mMailboxType=[").append(mMailboxType).append("]");
				Logger.trace();
				if(mMailboxKey == -2){
					// Combined Inbox
					messageListCursor = messageQuery.queryMessagesOfType(mShowThreads, 0);
				}else if(mMailboxKey == -5){
					// Combined Drafts
					messageListCursor = messageQuery.queryMessagesOfType(mShowThreads, 3);
				}else if(mMailboxKey == -6){
					// Combined Outbox
					messageListCursor = messageQuery.queryMessagesOfType(mShowThreads, 2);
				}else if(mMailboxKey == -7){
					messageListCursor = messageQuery.queryMultiMailboxMessages(mShowThreads, mMailboxKeys);
				}else{
					Logger.debug("MailMessageList", "getListMessageQuery - mMailboxKey Is INVALID");
				}
			}
			
			// Create Thread List
			if(mShowThreads && checkThreads){
				// Grouping is done only on request because buildThreadGroups runs one extra query
				// for every threaded row in the cursor.
				buildThreadGroups(messageListCursor);
			}
			
		}catch(Exception e){
			Logger.error("MailMessageList", "getListMessageQuery - Exception", e);
			return null;
		}
		return messageListCursor;
	}

	/**
	 * searchType -> 0: sender, 1: receiver, 2: subject, 3: all
	 */
	Cursor searchLocalMessages(AccountObservable query, int listMode, int searchType, String searchText){
		// Chooses one of sixteen queries by search field and list mode. In mode ONE, a type 8
		// mailbox key switches to the InResults variant, which also receives that key. In ALL
		// mode, -7 searches mMailboxKeys and any other key searches by mMailboxType. A searchType
		// outside 0 to 3 returns null.
		Cursor searchCursor = null;
		// include the mailbox of type 8 when more messages can be loaded
		long resultMailboxKey;
		if(mListLoadMore){
			// If this lookup yields -1, the plain per-mailbox query below is used, exactly as when
			// load-more is off.
			resultMailboxKey = MailboxRecord.findMailboxOfType(mAccountKey, 8);
		}else{
			resultMailboxKey = -1;
		}
		switch(searchType){
		case 0:
			if(listMode == LIST_MODE_ONE){
				searchCursor = resultMailboxKey == -1 ? query.searchBySender(mAccountKey, mMailboxKey, searchText)
						: query.searchBySenderInResults(mAccountKey, mMailboxKey, resultMailboxKey, searchText);
			}else{
				searchCursor = mMailboxKey == -7 ? query.searchBySenderInMailboxes(mMailboxKeys, searchText)
						: query.searchBySenderInType(mMailboxType, searchText);
			}
			break;
		case 1:
			if(listMode == LIST_MODE_ONE){
				searchCursor = resultMailboxKey == -1 ? query.searchByRecipient(mAccountKey, mMailboxKey, searchText)
						: query.searchByRecipientInResults(mAccountKey, mMailboxKey, resultMailboxKey, searchText);
			}else{
				searchCursor = mMailboxKey == -7 ? query.searchByRecipientInMailboxes(mMailboxKeys, searchText)
						: query.searchByRecipientInType(mMailboxType, searchText);
			}
			break;
		case 2:
			if(listMode == LIST_MODE_ONE){
				searchCursor = resultMailboxKey == -1 ? query.searchBySubject(mAccountKey, mMailboxKey, searchText)
						: query.searchBySubjectInResults(mAccountKey, mMailboxKey, resultMailboxKey, searchText);
			}else{
				searchCursor = mMailboxKey == -7 ? query.searchBySubjectInMailboxes(mMailboxKeys, searchText)
						: query.searchBySubjectInType(mMailboxType, searchText);
			}
			break;
		case 3:
			if(listMode == LIST_MODE_ONE){
				searchCursor = resultMailboxKey == -1 ? query.searchAll(mAccountKey, mMailboxKey, searchText)
						: query.searchAllInResults(mAccountKey, mMailboxKey, resultMailboxKey, searchText);
			}else{
				searchCursor = mMailboxKey == -7 ? query.searchAllInMailboxes(mMailboxKeys, searchText)
						: query.searchAllInType(mMailboxType, searchText);
			}
			break;
		}
		return searchCursor;
	}

	ArrayList getThreadMessageIds(long messageKey, long threadId, String subject){
		return messageQuery.getThreadMessageIds(messageKey, threadId, subject);
	}
	
    /***********************************************************************************************
	 * Group
	 **********************************************************************************************/

	private synchronized void buildThreadGroups(Cursor cursor){
		// Rebuilds mConversationGroups from scratch for the given cursor. Each row whose thread
		// count in column 15 exceeds 1 gets its members from queryThreadMessages and is stored
		// under its column 0. synchronized keeps two rebuilds on this activity from interleaving
		// on the shared map.
		mConversationGroups.clear();
		// The position is saved here and restored after the walk, so grouping leaves the adapter's
		// cursor where it was.
		int currentPos = cursor.getPosition();
		if(cursor.moveToFirst()){
			do
		    {
				// A count of 1 or 0 is a plain message. Such rows get no group, and bindView falls
				// back to the row's own read and starred columns.
				if(cursor.getInt(15) > 1){
					long messageKey = cursor.getLong(2);
					long threadId = cursor.getLong(1);
					Cursor messageCursor = messageQuery.queryThreadMessages(messageKey, threadId, cursor.getString(16));
					try{
					    ConversationGroup group = new ConversationGroup();
						while(messageCursor.moveToNext()){
							ConversationItem item = new ConversationItem((byte) 0);
							item.key = messageCursor.getLong(0);
							item.flagRead = messageCursor.getInt(1);
							item.flagFavorite = messageCursor.getInt(2);
							group.add(item);
							// Both flags are ORed across members. One member with read flag 0
							// makes allRead true, and one with favorite flag 1 makes allFavorite
							// true. For example, member read flags 1, 0, 1 give allRead true.
							group.allRead = ((item.flagRead == 0) | group.allRead);
							group.allFavorite = ((item.flagFavorite == 1) | group.allFavorite);
						}
						mConversationGroups.put(cursor.getLong(0), group);
					}catch(Exception e){
						// A failure inside one thread is logged and the walk continues with the
						// next row. The member cursor is closed in finally either way.
						Logger.error("MailMessageList", "threadGroupCursor - Exception=[" + e.getMessage() + "]", e);
					}finally{
						messageCursor.close();
					}
				}
		    }while(cursor.moveToNext());
		}
		// Restores the saved position. The walk ends past the last row, which would leave the
		// adapter's cursor out of range.
		cursor.moveToPosition(currentPos);
	}

	boolean updateGroupReadFlag(long messageKey, int flagRead){
		// Sets the new read flag on the member with messageKey and recomputes allRead, true when
		// any member is unread, for each group it scans. Groups are reset and rescanned in map
		// order until the member turns up. If the new flag is 0 it returns at once, because the
		// group is then unread whatever the other members hold. It returns false when no group
		// holds the key.
		for(ConversationGroup group : (Collection<ConversationGroup>) mConversationGroups.values()){
			group.allRead = false;
			boolean found = false;
			for(ConversationItem item : (ArrayList<ConversationItem>) group.items){
				if(item.key == messageKey){
					item.flagRead = flagRead;
					// Example: members with flags 1 and 1, the second set to 0, give allRead true
					// and return true before any further members are read.
					if(flagRead == 0){
						group.allRead = true;
						return true;
					}
					found = true;
				}
				group.allRead = ((item.flagRead == 0) | group.allRead);
			}
			if(found){
				return true;
			}
		}
		return false;
	}

	boolean updateGroupFavoriteFlag(long messageKey, int flagFavorite){
		// Same walk as updateGroupReadFlag, applied to allFavorite. Setting a member to 1 returns
		// at once with allFavorite true. Setting the group's only favorite member to 0 finishes
		// the rescan with allFavorite false and returns true.
		for(ConversationGroup group : (Collection<ConversationGroup>) mConversationGroups.values()){
			group.allFavorite = false;
			boolean found = false;
			for(ConversationItem item : (ArrayList<ConversationItem>) group.items){
				if(item.key == messageKey){
					item.flagFavorite = flagFavorite;
					if(flagFavorite == 1){
						group.allFavorite = true;
						return true;
					}
					found = true;
				}
				group.allFavorite = ((item.flagFavorite == 1) | group.allFavorite);
			}
			if(found){
				return true;
			}
		}
		return false;
	}

	boolean containsMailbox(long mailboxKey){
		// Linear search of the mailbox set. Returns false when no key array came with the Intent.
		if(mMailboxKeys != null){
			for(long key : mMailboxKeys){
				if(key == mailboxKey){
					return true;
				}
			}
		}
		return false;
	}
	
    /***********************************************************************************************
	 * Add Footer Layout
	 **********************************************************************************************/

   /**
	 * 0 : none
	 * 1 : load more messages
	 * 2 : server search
	 */
	private void setFooterMode(int listFooterMode){
		// onCreate calls it once, before setListAdapter. Mode 0 inflates nothing, so the footer
		// fields stay null and later footer code checks mListFootContent or the mode first. A
		// non-zero mode inflates the footer, adds it to the list and caches its child views.
		mListFooterMode = listFooterMode;
		if(mListFooterMode != 0){
			mListFootView = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_message_list_item_footer, null);
			mListFootContent = mListFootView.findViewById(R.id.layout_footer_view);
			mListView.addFooterView(mListFootView);
			mListFootMode = (TextView)mListFootView.findViewById(R.id.text_mode_display);
			mListFootProgress = (ProgressBar)mListFootView.findViewById(R.id.progress_footer_updating);
			mListFootMessages = (TextView)mListFootView.findViewById(R.id.text_message_counters);
			updateFooterText();
		}
	}

	private void updateFooterText(){
		new StringBuilder("setFooterText - Set FooterText, mListFooterMode=[").append(mListFooterMode).append("], active=[FALSE]");
		Logger.trace();
		// Mode 1 shows the load-more label and mode 2 the server-search label, and mode 0 leaves
		// the text alone. A non-zero mode needs mListFootMode, which exists only if setFooterMode
		// inflated the footer.
		if(mListFooterMode != 0){
			int textId = -1;
			switch(mListFooterMode){
			case 1:
				textId = R.string.message_list_load_more_messages_action;
				break;
			case 2:
				textId = R.string.gal_searchreq;
				break;
			}
			mListFootMode.setText(textId);
		}
	}

	void switchFooterMode(int footerMode){
		// The outgoing mode is saved before being replaced, so leaving search can call
		// switchFooterMode(mListPrevFooterMode) and return to the earlier footer.
		mListPrevFooterMode = mListFooterMode;
		mListFooterMode = footerMode;
		updateFooterText();
		switch(footerMode){
		case 1:
		{
			// Mode 1 also refreshes the counters. The unread and joined counts of this mailbox are
			// passed along to be subtracted from the totals in MailboxCountInfo.
			int unreadJoinedCount = messageQuery.countUnreadInMailbox(mMailboxKey);
			int totalJoinedCount = messageQuery.countJoinedInMailbox(mMailboxKey);
			updateFooterCounters(mAccountKey, mMailboxKey, unreadJoinedCount, totalJoinedCount);
			break;
		}
		}
	}

	final void setFooterProgressVisible(boolean visible){
		// Does nothing before the footer exists. Visibility is written only when it changes, and
		// hiding uses GONE so the spinner gives up its space.
		if(mListFootProgress != null){
			if(visible){
				if(mListFootProgress.getVisibility() != View.VISIBLE){
					mListFootProgress.setVisibility(View.VISIBLE);
				}
			}else if(mListFootProgress.getVisibility() == View.VISIBLE){
				mListFootProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * footerMode -> 1: load more messages, 2: server search
	 */
	void runFooterAction(int footerMode){
		// Acts only in single-mailbox mode with a known account. Mode 1 cancels the running load,
		// restores the account and mailbox records and asks the controller for more messages. Mode
		// 2 needs at least two characters of search text and sends a paged server search whose
		// results arrive at SearchMoreCallback. The footer spinner is shown in both cases.
		switch(footerMode){
		case 1:
			if(mListMode == LIST_MODE_ONE && mAccountKey != -1){
				mController.cancelLoad();
				EmailContent.Account account = EmailContent.Account.restoreAccountWithId(mAccountKey);
				MailboxRecord mailbox = MailboxRecord.restoreMailboxWithId(mMailboxKey);
				mController.loadMoreMessages(account, mailbox);
				setFooterProgressVisible(true);
			}
			break;
		case 2:
			if(mListMode == LIST_MODE_ONE && mAccountKey != -1 && !TextUtils.isEmpty(mSearchText) && mSearchText.length() > 1){
				mController.cancelSearch();
				setFooterProgressVisible(true);
				SearchField entry = SearchField.ALL;
				// The server field follows the selected search button. mListTypeCurrent 3, or any
				// value outside 0 to 3, keeps SearchField.ALL.
				switch(mListTypeCurrent){
				case 0:
					entry = SearchField.FROM;
					break;
				case 1:
					entry = SearchField.TO;
					break;
				case 2:
					entry = SearchField.SUBJECT;
					break;
				case 3:
					entry = SearchField.ALL;
					break;
				}
				// Paging for the first search asks for the visible row count plus 10 at offset 0.
				// For example, 25 rows give a limit of 35, and with no cursor the limit is 10.
				if(mCurrentSearchParams == null){
					mCurrentSearchParams = new SearchParams(mMailboxKey, entry, mSearchText);
					Cursor cursor = ((CursorAdapter) mListAdapter).getCursor();
					int count;
					if(cursor != null){
						count = cursor.getCount();
					}else{
						count = 0;
					}
					mCurrentSearchParams.limit = count + 10;
				}else if(mCurrentSearchParams.filter.equals(mSearchText) && mCurrentSearchParams.searchEntry == entry){
					// Same text and same field fetch the next page. The offset grows by the limit,
					// from 0 to 35 and then to 70 for a limit of 35.
					mCurrentSearchParams.offset += mCurrentSearchParams.limit;
				}else{
					Cursor cursor = ((CursorAdapter) mListAdapter).getCursor();
					int count;
					if(cursor != null){
						count = cursor.getCount();
					}else{
						count = 0;
					}
					// A changed text or field restarts at offset 0, with a limit recomputed from
					// the current row count.
					mCurrentSearchParams.searchEntry = entry;
					mCurrentSearchParams.filter = mSearchText;
					mCurrentSearchParams.offset = 0;
					mCurrentSearchParams.limit = count + 10;
				}
				Logger.info("MailMessageList", "searchMessage - [LIST_FOOTER_SEARCH] mCompSearchWord=" + mSearchText
						+ ", mFilter=" + mCurrentSearchParams.filter + ", mOffset=" + mCurrentSearchParams.offset
						+ ", mLimit=" + mCurrentSearchParams.limit + ", mSearchentry=" + mCurrentSearchParams.searchEntry);
				mController.searchRemote(mAccountKey, mCurrentSearchParams, entry, new SearchMoreCallback(this));
			}
			break;
		}
	}
	
    /***********************************************************************************************
	 * update FooterView in Local Mailbox
	 **********************************************************************************************/

	final void updateFooterCounters(long accountKey, long mailboxKey, int unreadJoinedCount, int totalJoinedCount){
		// Only mode 1 has counters. Nothing changes when the controller returns no
		// MailboxCountInfo, and otherwise the counter line is made visible before its text is set.
		if(mListFooterMode != 0){
			switch(mListFooterMode){
			    case 1:
				
				MailboxCountInfo mailboxInfo = mController.getMailboxCounts(accountKey, mailboxKey);
			
				if (mailboxInfo != null){
					
					// The line may have been hidden by setSearchVisible while a load-more search
					// was shown. It is revealed again here before new text goes in.
					if (!mListFootMessages.isShown()) mListFootMessages.setVisibility(View.VISIBLE);
						
					Logger.debug("MailMessageList", "setFooterMessageCountText - mListFootMode=[" + mListFooterMode + "], TotalMessages=[" + mailboxInfo.mTotalCount + "], UnReadMessages=[" + mailboxInfo.mUnreadCount + "]");
				
					int totalUnread = mailboxInfo.mUnreadCount;
					int totalMessages = mailboxInfo.mTotalCount;
			    	  
					// unreadJoinedCount
					totalUnread = totalUnread - unreadJoinedCount;
					// The joined counts are subtracted and the results clamped at 0. For example,
					// unread 10 and total 120 minus joined 2 and 20 give 8 of 100, and a joined
					// total above the total shows 0.
					totalMessages = totalMessages - totalJoinedCount;
					if(totalUnread < 0) totalUnread = 0;
					if(totalMessages < 0) totalMessages = 0;
			    	  
					// IMAP accounts show both unread and total.
					if(mailboxInfo.mIsImap){
						// Set IMAP Unread / Total
			    		  mListFootMessages.setText(getString(R.string.status_unread_messages_counters_imap_fmt, totalUnread, totalMessages));
			    	}else{
			    		// Set POP Total
			    		int totalJoinedUnreads = messageQuery.countDownloadedMessages(accountKey, mailboxKey);
			    		// Other accounts show the total left after subtracting
			    		// countDownloadedMessages. For example, 100 minus 70 downloaded gives 30,
			    		// and the value is clamped at 0.
			    		totalJoinedUnreads = totalMessages - totalJoinedUnreads;
			    		if(totalJoinedUnreads < 0) totalJoinedUnreads = 0;
			    		mListFootMessages.setText(getString(R.string.status_unread_messages_counters_pop_fmt, totalJoinedUnreads));
			    	}
			      }
			      break;

			}// end switch
		} // end if checking mode not none
	}

    /***********************************************************************************************
	 * Status Bar
	 **********************************************************************************************/

	/**
	 * mode -> 0: none, 1: last update time, 2: download, 3: checking mail, 4: updating mail
	 */
	void setStatusMode(int mode, boolean force){
		// At most one of the download bar, the checking line and the last-update line is visible;
		// mode 0 hides all three. The call is skipped when mode equals loadStatus unless force is
		// set. A mode outside 0 to 4 updates loadStatus but changes no view.
		if(loadStatus != mode || force){
			loadStatus = mode;
			switch(mode){
			case 0:
				mDownloadLayout.setVisibility(View.GONE);
				mCheckingMailLayout.setVisibility(View.GONE);
				mLastUpdatedText.setVisibility(View.GONE);
				break;
			case 1:
				// Without a recorded check time the line is hidden, so no zero date is shown.
				if(mLastCheckedTime != 0L){
					mLastUpdatedText.setText(getString(R.string.status_last_update_time_fmt,
							DateUtils.formatDateTime(new Date(mLastCheckedTime))));
					mLastUpdatedText.setVisibility(View.VISIBLE);
				}else{
					mLastUpdatedText.setVisibility(View.GONE);
				}
				mDownloadLayout.setVisibility(View.GONE);
				mCheckingMailLayout.setVisibility(View.GONE);
				break;
			case 2:
				mDownloadLayout.setVisibility(View.VISIBLE);
				mCheckingMailLayout.setVisibility(View.GONE);
				mLastUpdatedText.setVisibility(View.GONE);
				break;
			case 3:
				mCheckingMailText.setText(R.string.status_progress_checking_mail);
				mLastUpdatedText.setVisibility(View.GONE);
				mDownloadLayout.setVisibility(View.GONE);
				mCheckingMailLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				mCheckingMailText.setText(R.string.status_progress_updating_mail);
				mLastUpdatedText.setVisibility(View.GONE);
				mDownloadLayout.setVisibility(View.GONE);
				mCheckingMailLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
    /***********************************************************************************************
     * ListItem Selection
     **********************************************************************************************/

    private void setMessageSelected(long messageKey, long accountKey, boolean isChecked){
		// Stores isChecked under accountKey inside the messageKey entry, creating the inner map on
		// first use. A repeat call overwrites the Boolean without adding a second key.
		if (!mSelectedMessages.containsKey(messageKey)) {
			HashMap keyMap = new HashMap();
			keyMap.put(accountKey, isChecked);
			mSelectedMessages.put(messageKey, keyMap);
		} else {
			HashMap keyMap = (HashMap) mSelectedMessages.get(messageKey);
			if (keyMap != null) {
				keyMap.put(accountKey, isChecked);
			}
		}
    }

    void selectMessages(long messageKey, ArrayList accountKeys, boolean isChecked){
		// Same as setMessageSelected for a list of inner keys, so every member of a thread shares
		// the row's outer entry. getSelectionReadFlags later reads the stored Boolean as the read
		// state.
		if (!mSelectedMessages.containsKey(messageKey)) {
			HashMap keyMap = new HashMap();
			for (Long accountKey : (ArrayList<Long>) accountKeys) {
				keyMap.put(accountKey, isChecked);
			}
			mSelectedMessages.put(messageKey, keyMap);
			return;
		}
		HashMap keyMap = (HashMap) mSelectedMessages.get(messageKey);
		if (keyMap != null) {
			for (Long accountKey : (ArrayList<Long>) accountKeys) {
				keyMap.put(accountKey, isChecked);
			}
		}
    }

    void deselectMessages(long messageKey, ArrayList accountKeys){
		// Removes only the inner keys. The outer entry stays, possibly empty, and hasNoSelection
		// and isMessageSelected treat an empty entry as unselected.
		if (mSelectedMessages.containsKey(messageKey)) {
			HashMap keyMap = (HashMap) mSelectedMessages.get(messageKey);
			if (keyMap != null) {
				for (Long accountKey : (ArrayList<Long>) accountKeys) {
					keyMap.remove(accountKey);
				}
			}
		}
    }

    void deselectMessage(long messageKey, long accountKey){
		// Unknown message keys are ignored, as are inner keys that were never selected.
		if (mSelectedMessages.containsKey(messageKey)) {
			HashMap keyMap = (HashMap) mSelectedMessages.get(messageKey);
			if (keyMap != null) {
				keyMap.remove(Long.valueOf(accountKey));
			}
		}
    }

    void selectAllMessages(){
		// Selects every adapter row and stores read state as the Boolean. Positions come from the
		// CursorAdapter itself, so the list's header and footer are not counted.
		CursorAdapter adapter = (CursorAdapter) mListAdapter;
		int count = adapter.getCount();
		for (int position = 0; position < count; position++) {
			Cursor itemCursor = (Cursor) adapter.getItem(position);
			// A threaded row puts each member of its group under the row's column 2 key, paired
			// with that member's read flag. A threaded row with no group built yet is skipped and
			// stays unselected.
			int threadCount = itemCursor.getInt(15);
			long messageKey = itemCursor.getLong(2);
			long accountKey = itemCursor.getLong(0);
			boolean isRead = itemCursor.getInt(8) != 0;
			if (threadCount > 1) {
				// Groups are keyed by column 0, the same column buildThreadGroups stores under and
				// bindView reads.
				ConversationGroup group = (ConversationGroup) mConversationGroups.get(accountKey);
				if (group != null) {
					if (!mSelectedMessages.containsKey(messageKey)) {
						HashMap keyMap = new HashMap();
						for (ConversationItem item : (ArrayList<ConversationItem>) group.items) {
							keyMap.put(item.key, item.flagRead != 0);
						}
						mSelectedMessages.put(messageKey, keyMap);
						continue;
					}
					HashMap keyMap = (HashMap) mSelectedMessages.get(messageKey);
					if (keyMap != null) {
						for (ConversationItem item : (ArrayList<ConversationItem>) group.items) {
							keyMap.put(item.key, item.flagRead != 0);
						}
					}
				}
			} else {
				// A single message stores column 0 under column 2, the same pairing bindView uses
				// when it asks isMessageSelected.
				setMessageSelected(messageKey, accountKey, isRead);
			}
		}
    }
    
    final void clearSelection(boolean memory){
		// With memory false the inner maps are emptied but the outer keys kept, which every
		// selection check reads as nothing selected. With memory true the outer keys are also
		// dropped, as onDestroy does.
		Set allItems = mSelectedMessages.keySet();
		if(allItems != null){
		    Iterator<Long> it = allItems.iterator();
		    while(it.hasNext()) {
		    	long messageKey = it.next();
		    	HashMap accountMap = (HashMap) mSelectedMessages.get(messageKey);
		    	if(accountMap != null) accountMap.clear();
		    }
		    if(memory) mSelectedMessages.clear();
		}
    }

    void resetSelection(){
    	clearSelection(false);
    }

    boolean hasNoSelection(){
		// Returns false at the first outer entry whose inner map is non-empty. An empty map, or
		// entries whose inner maps are all empty, counts as no selection.
		Set allItems = mSelectedMessages.keySet();
		if(allItems != null){
			Iterator it = allItems.iterator();
			while(it.hasNext()){
				long messageKey = (Long) it.next();
				if(!((HashMap) mSelectedMessages.get(messageKey)).isEmpty()){
					Logger.trace();
					return false;
				}
			}
			Logger.trace();
		}
		return true;
    }

    /**
     * bit 1: an unread message is selected, bit 2: a read message is selected
     */
    int getSelectionReadFlags(){
		// ORs 2 for each selected key whose Boolean is true, meaning read, and 1 for each false.
		// For example, one read and one unread selection give 3, only read ones give 2, and
		// nothing selected gives 0.
		int flags = 0;
		Set allItems = mSelectedMessages.keySet();
		if(allItems != null){
			for(Long messageKey : (Set<Long>) allItems){
				HashMap accountMap = (HashMap) mSelectedMessages.get(messageKey);
				for(Long accountKey : (Set<Long>) accountMap.keySet()){
					if((Boolean) accountMap.get(accountKey)){
						flags |= 2;
						continue;
					}
					flags |= 1;
				}
			}
		}
		return flags;
    }
    
    private boolean isMessageSelected(long messageKey, long accountKey){
    	// Selected means the inner map holds the key, whatever its Boolean. bindView passes column
    	// 2 as messageKey and column 0 as accountKey, matching how selectAllMessages stores them.
    	HashMap accountMap = (HashMap)mSelectedMessages.get(messageKey);
    	return accountMap != null ? accountMap.containsKey(accountKey) : false;
    }

    void disableEditButtons(){
    	mEditDeleteButton.setEnabled(false);
    	mEditMoveButton.setEnabled(false);
    	mEditMarkButton.setEnabled(false);
    }

    void enableEditButtons(){
    	mEditDeleteButton.setEnabled(true);
    	mEditMoveButton.setEnabled(true);
    	mEditMarkButton.setEnabled(true);
    }

    void updateEditState(boolean first, boolean second){
    	editModeHandler.updateState(first, second);
    }

    /**
     * Dropping the cached popup makes onPrepareOptionsMenu build a fresh one on the next menu
     * press.
     */
    void clearOptionsMenu(){
    	mOptionsPopupMenu = null;
    }

    void clearAccountMenu(){
    	mListAccountMenu = null;
    }

    /***********************************************************************************************
	 * ListViewSearchMode
	 **********************************************************************************************/

   /**
	 * search status
	 *  0 -> LIST
	 *  1 -> SEARCH
	 */
	protected static final int LIST_STATE_LIST = 0;
	protected static final int LIST_STATE_SEARCH = 1;

	protected final void setListState(Context context, int state) {
		// Acts only on a real change of state. Pending tasks in listStateB and listStateC are
		// cancelled before the layout switches. Entering search also moves the field highlight to
		// sender through changeSearchMode(context, 0).
		if (mListSearchMode != state) {

			listStateB.cancelAll();
			listStateC.cancelAll();

			mListSearchMode = state;
			switch (mListSearchMode) {
			case LIST_STATE_LIST:
				Logger.trace();
				setSearchVisible(false);
				break;
			case LIST_STATE_SEARCH:
				Logger.trace();
				setSearchVisible(true);
				changeSearchMode(context, 0);
				break;
			}
		}
	}
	
   /**
    * changeSearchMode
    */
	final boolean changeSearchMode(Context context, int mode){
		
		// Moves the highlight from the current field button to the new one. The new button gets
		// the skinned selected background and the old button its plain background. Returns true
		// only when the field changed; the same field returns false without touching any view.
		boolean isUpdate = false;
		
		new StringBuilder("setChangeSearchSelected - Change To SearchMode, mSearchSelected=[").append(mListTypeCurrent)
				.append(", search=[").append(mode).append("]");
		Logger.trace();
		if(mListTypeCurrent != mode){
			
			Drawable normalBack = getSearchButtonBackground(context, mode, true);
			Drawable normalOff = getSearchButtonBackground(context, mListTypeCurrent, false);
			
			setSearchButtonBackground(mode, normalBack);
			setSearchButtonBackground(mListTypeCurrent, normalOff);
			
			mListTypeCurrent = mode;
			
			isUpdate = true;
		}
		
		return isUpdate;
	}
	
	/**
	 * Sender uses the left-end shape, receiver and subject share the middle shape, and all uses
	 * the right-end shape. Selected variants go through the skin resolver and normal ones do not.
	 * A type outside 0 to 3 yields null.
	 */
	private Drawable getSearchButtonBackground(Context calleeCTX, int searchType, boolean isSelected){
		getResources().getConfiguration();
		Drawable buttonBack = null;
		switch(searchType){
		case 0:
			if(isSelected){
				buttonBack = calleeCTX.getResources().getDrawable(mSkinResolver.getSkinResId(R.drawable.btn_search_option_select_left));
			}else{
				buttonBack = calleeCTX.getResources().getDrawable(R.drawable.btn_search_option_normal_left);
			}
			break;
		case 1:
		case 2:
			if(isSelected){
				buttonBack = calleeCTX.getResources().getDrawable(mSkinResolver.getSkinResId(R.drawable.btn_search_option_select_middle));
			}else{
				buttonBack = calleeCTX.getResources().getDrawable(R.drawable.btn_search_option_normal_middle);
			}
			break;
		case 3:
			if(isSelected){
				buttonBack = calleeCTX.getResources().getDrawable(mSkinResolver.getSkinResId(R.drawable.btn_search_option_select_right));
			}else{
				buttonBack = calleeCTX.getResources().getDrawable(R.drawable.btn_search_option_normal_right);
			}
			break;
		}
		
		return buttonBack;
	}
	
	/**
	 * Sets the background and white text of the button for the given type. Any other type changes
	 * nothing.
	 */
	private void setSearchButtonBackground(int searchType, Drawable blackBack){
		switch(searchType){
		case 0:
			mListTypeSenderButton.setBackgroundDrawable(blackBack);
			mListTypeSenderButton.setTextColor(Color.WHITE);
			break;
		case 1:
			mListTypeReceiverButton.setBackgroundDrawable(blackBack);
			mListTypeReceiverButton.setTextColor(Color.WHITE);
			break;
		case 2:
			mListTypeTitleButton.setBackgroundDrawable(blackBack);
			mListTypeTitleButton.setTextColor(Color.WHITE);
			break;
		case 3:
			mListTypeAllButton.setBackgroundDrawable(blackBack);
			mListTypeAllButton.setTextColor(Color.WHITE);
			break;
		}
	}
	
	private void setSearchVisible(boolean visible){
		// Search Bar Show
		if(visible){
			// Showing search hides the title and header bars, empties the text field, focuses it
			// and opens the keyboard.
			mListHeadBar.setVisibility(View.GONE);
			mPickUpListLayout.setVisibility(View.GONE);
			mListSearchLayout.setVisibility(View.VISIBLE);
			// The footer stays visible in search only when load-more is on, and then it shows just
			// the mode label with the counters hidden. Without load-more the footer content is
			// hidden.
			if(mListLoadMore){
				if(mListFootContent != null){
					mListFootContent.setVisibility(View.VISIBLE);
					mListFootMode.setVisibility(View.VISIBLE);
					mListFootMessages.setVisibility(View.GONE);
				}
			}else{
				if(mListFootContent != null) mListFootContent.setVisibility(View.GONE);
			}
			mListSearchEditText.setText("");
			mListSearchEditText.requestFocus();
			KeyboardUtils.showKeyboard(this, mListSearchEditText);
		} else {
			// Hiding search restores the bars and closes the keyboard. The footer comes back
			// unless edit mode is active, which keeps it hidden.
			mListHeadBar.setVisibility(View.VISIBLE);
			mPickUpListLayout.setVisibility(View.VISIBLE);
			mListSearchLayout.setVisibility(View.GONE);
			if(!mListEditMode){
				if(mListFootContent != null) mListFootContent.setVisibility(View.VISIBLE);
			}

			KeyboardUtils.hideKeyboard(this, mListSearchEditText);
		}
	}
    
    /***********************************************************************************************
	 * List Edit Mode
	 **********************************************************************************************/

    protected final void setEditMode(boolean checked){
    	
    	// The argument is treated as the current state and inverted, so setEditMode(mListEditMode)
    	// toggles, which is how onKeyDown leaves edit mode.
    	mListEditMode = !checked;
    	// Entering edit mode turns the back button into Select All with 8dp padding on both sides,
    	// shows the edit bar with all three actions disabled and hides the footer. Leaving
    	// restores the back title with 20dp left padding, the normal bottom bar and the footer.
    	if(mListEditMode){
    		// Pick Up List Mode
    		mPickUpErrorButton.setText(R.string.cancel_action);
    		mPickUpListLeftButton.setPadding(DisplayUtils.dpToPx(this, 8), 0, DisplayUtils.dpToPx(this, 8), 0);
    		mPickUpListLeftButton.setBackgroundResource(mSkinResolver.getSkinResId(R.xml.btn_normal_normal));
    		mPickUpListLeftButton.setText(R.string.select_all_action);
    		// -------------------------
    		// Change Bottom Bar
    		// -------------------------
    		mNormalBottomLayout.setVisibility(View.GONE);
    		mEditBottomBarLayout.setVisibility(View.VISIBLE);
    		// -------------------------
    		// Display Off
    		// -------------------------
	    	mEditDeleteButton.setEnabled(false);
	    	mEditMoveButton.setEnabled(false);
	    	mEditMarkButton.setEnabled(false);
	    	
	    	mEditDeleteButton.setText(R.string.delete_action);
	    	mEditMoveButton.setText(R.string.move_action);
	    	mEditMarkButton.setText(R.string.mark_action);
	    	
	    	// -------------------------
    		// Hide Footer View
    		// -------------------------
			if(mListFootContent != null) mListFootContent.setVisibility(View.GONE);
    	}else{
    		// Pick Up List Mode
    		mPickUpErrorButton.setText(R.string.edit_action);
    		mPickUpListLeftButton.setPadding(DisplayUtils.dpToPx(this, 20), 0, DisplayUtils.dpToPx(this, 8), 0);
    		mPickUpListLeftButton.setBackgroundResource(mSkinResolver.getSkinResId(R.xml.btn_title_back));
    		mPickUpListLeftButton.setText(mBackTitle);
    		// -------------------------
    		// Change Bottom Bar
    		// -------------------------
    		mNormalBottomLayout.setVisibility(View.VISIBLE);
    		mEditBottomBarLayout.setVisibility(View.GONE);
    		// -------------------------
    		// Show Footer View
    		// -------------------------
			if(mListFootContent != null) mListFootContent.setVisibility(View.VISIBLE);
    	}
    }
	
   /**
    * set from List Mode 
    */
	protected final int getTitleText(){

		// Update Title

		int itemCount = 0;
		// Counts unread messages for the title. A single mailbox uses countUnreadInMailbox, -2
		// counts all inboxes and -7 counts the mailbox set. The other combined keys keep 0, so
		// their title shows no number. The method returns this count.
		if(mListMode == LIST_MODE_ONE){
			// Get Mailbox's Message
			itemCount = messageQuery.countUnreadInMailbox(mMailboxKey);
			
		}else{
			// Get Joined/Grouped Mailbox's Message
			if (mMailboxKey == -2){
				itemCount = messageQuery.countUnreadInAllInboxes();
			} else if (mMailboxKey == -7){
				itemCount = messageQuery.countUnreadInMailboxes(mMailboxKeys);
			}
			
		}
	
		mPickUpListTitle.setText(formatTitleWithCount(mTitleStr, itemCount));
		
		// Also pushes the overall unread total to the widget. A failure there is logged and does
		// not stop the method.
		try{
			int unreadTotal = messageQuery.countAllUnread();
			WidgetUpdater.getInstance().updateUnreadCount(this, unreadTotal);
		}catch(Exception e){
			Logger.error("MailMessageList", "Exception", e);
		}
		
		return itemCount;
	}
	
	protected static String formatTitleWithCount(String title, int count) {
		String output = "";
		// For example, "Inbox" with 3 gives "Inbox (3)", while a count of 0 or less returns the
		// title unchanged.
		if (count > 0) {
			output = String.format("%s (%d)", title, count);
		} else {
			output = title;
		}
		return output;
	}
	
	/***********************************************************************************************
	 * Configuration
	 **********************************************************************************************/

	public final void updateThemeForOrientation(Configuration config){
		// Reapplies skinned backgrounds to the title, search and bottom bars, and resets all four
		// search field buttons to their unselected shapes.
		mPickUpListLeftButton.setBackgroundResource(mSkinResolver.getSkinResId(R.xml.btn_title_back));
		mPickUpErrorButton.setBackgroundResource(mSkinResolver.getSkinResId(R.xml.btn_normal_small));
		mListSearchCancelButton.setBackgroundResource(mSkinResolver.getSkinResId(R.xml.btn_normal_small));
		mDownloadStatusProgress.setProgressDrawable(getResources().getDrawable(mSkinResolver.getSkinResId(R.xml.progressbar_drawable)));
		mListTypeSenderButton.setBackgroundResource(R.drawable.btn_search_option_normal_left);
		mListTypeReceiverButton.setBackgroundResource(R.drawable.btn_search_option_normal_middle);
		mListTypeTitleButton.setBackgroundResource(R.drawable.btn_search_option_normal_middle);
		mListTypeAllButton.setBackgroundResource(R.drawable.btn_search_option_normal_right);
		LinearLayout searchOptionBar = (LinearLayout) findViewById(R.id.layout_seach_bar_option);
		searchOptionBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.search_bar_option_background));
		
		// tablets always use the portrait theme
		if(mIsTablet){
			// Tablets are always styled as portrait. The Configuration is copied first, so the
			// caller's object is not changed; onCreate passes the live resources configuration.
			config = new Configuration(config);
			config.orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		// An orientation other than portrait or landscape gets only the common styling above.
		switch(config.orientation){
		case Configuration.ORIENTATION_PORTRAIT:
		{
			Logger.trace();
			mPickUpListLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.title_bar_background));
			mNormalBottomLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background));
			mEditBottomBarLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background));
			mEditMoveButton.setBackgroundResource(R.xml.btn_normal_red_middle);
			mEditDeleteButton.setBackgroundResource(R.xml.btn_normal_red_middle);
			mEditMarkButton.setBackgroundResource(R.xml.btn_normal_red_middle);
			mListHeadBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.search_box_item_bg));
			mListSearchEditText.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg));
			mListSearchBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_ex));
			break;
		}
		case Configuration.ORIENTATION_LANDSCAPE:
		{
			Logger.trace();
			mPickUpListLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.title_bar_background_land));
			mNormalBottomLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background_land));
			mEditBottomBarLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background_land));
			mEditMoveButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
			mEditDeleteButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
			mEditMarkButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
			mListHeadBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.search_box_item_bg_land));
			mListSearchEditText.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_land));
			mListSearchBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_ex_land));
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Phones restyle the bars, edit buttons and search box for the new orientation. Tablets
		// keep the portrait styling from onCreate. Controls styled only in
		// updateThemeForOrientation, such as the search field buttons and the download progress
		// bar, are left as they are.
		super.onConfigurationChanged(newConfig);

		
		if(!mIsTablet){
			
			switch(newConfig.orientation){
			
			      case Configuration.ORIENTATION_LANDSCAPE:
			      {
			    	  // land
			    	  Logger.trace();
			    	  mPickUpListLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.title_bar_background_land));
						mNormalBottomLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background_land));
						mEditBottomBarLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background_land));
						mEditDeleteButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
						mEditMoveButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
						mEditMarkButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
						
						mListSearchBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_ex_land));
						
						mListHeadBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.search_box_item_bg_land));
						mListSearchEditText.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_land));
						
			    	  break;
			      }
			      case Configuration.ORIENTATION_PORTRAIT:
			      {
			    	   // port
			    	  Logger.trace();
			    	  mPickUpListLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.title_bar_background));
						mNormalBottomLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background));
						mEditBottomBarLayout.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.bottom_bar_background));
						mEditDeleteButton.setBackgroundResource(R.xml.btn_normal_red_middle);
						mEditMoveButton.setBackgroundResource(R.xml.btn_normal_red_middle);
						mEditMarkButton.setBackgroundResource(R.xml.btn_normal_red_middle);
						
						mListSearchBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg_ex));
						
						mListHeadBar.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.search_box_item_bg));
						mListSearchEditText.setBackgroundResource(mSkinResolver.getSkinResId(R.drawable.edit_search_box_bg));
						
			    	  break;
			      }
			}
			
		} 
		

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Being outside the try, the controller is set even when later setup fails. onDestroy
		// relies on it when removing the listeners.
		mController = AppComponents.getController(getApplication());
		
		try {
			// Layout type 2 from DisplayUtils marks a tablet, which keeps portrait styling and
			// skips onConfigurationChanged. The skin is set next, before any getSkinResId call
			// below, so the icons and backgrounds resolved here follow the user's setting.
			mIsTablet = DisplayUtils.getScreenInfo(this).getLayoutType() == 2;
			
			// Set UI Skin from settings
			mSkinResolver.setSkin(AppSettings.getInstance(this).getSkin());
			Logger.trace();
			
			// ---------------------------------
			//        Read intent extras
			// ---------------------------------
			Intent invokeIntent = getIntent();
			
			mBackTitle = invokeIntent.getStringExtra(EXTRA_BACK_TITLE);
			// Missing extras default to -1, meaning no account, no mailbox and an unknown load
			// status. A missing key array stays null.
			mAccountKey = invokeIntent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
			mMailboxKey = invokeIntent.getLongExtra(EXTRA_MAILBOX_ID, -1);
			mMailboxKeys = invokeIntent.getLongArrayExtra(EXTRA_MAILBOX_IDS);
			loadStatus = invokeIntent.getIntExtra(EXTRA_LOAD_STATUS, -1);
			String callerName = invokeIntent.getStringExtra(EXTRA_CALLER_NAME);
			if(callerName != null){
				// When opened from the account list, the title becomes the account name
				// instead of the folder name.
				if(callerName.equals(MailMessageActivity.class.getName())){
					// Only MailMessageActivity as the caller sets this flag. Any other caller, or
					// a missing name, keeps folder-based titles.
					mFromMailBoxList = true;
				}
			}
			
			new StringBuilder("getExtraValues - Extra Values, mAccountId=[").append(mAccountKey).append("], mMailboxId=[")
					.append(mMailboxKey).append("], mCurrentStep=[").append(loadStatus).append("]");
			Logger.trace();
			
			// ---------------------------------
			//        Preparing Resources
			// ---------------------------------
			Resources currentRes = this.getResources();
			
			// Only the unread icon goes through the skin resolver. The remaining row icons are
			// fixed drawables shared by all skins.
			mUnreadIcon = currentRes.getDrawable(mSkinResolver.getSkinResId(R.drawable.icon_unread_ind));
			mClipIcon = currentRes.getDrawable(R.drawable.ic_email_attachment_small);
			mVCalendarIcon = currentRes.getDrawable(R.drawable.ic_calendar_event_small);
			mStarIcon = currentRes.getDrawable(R.drawable.icon_star_on);
			mCheckedIcon = currentRes.getDrawable(R.drawable.btn_selected_no);
			mUncheckedIcon = currentRes.getDrawable(R.drawable.btn_selected_off);
			mReplyIcon = currentRes.getDrawable(R.drawable.icon_replay_ind);
			mReplyIcon2 = currentRes.getDrawable(R.drawable.icon_replay_top_ind);
			mForwardIcon = currentRes.getDrawable(R.drawable.icon_forward_ind);
			mForwardIcon2 = currentRes.getDrawable(R.drawable.icon_forward_top_ind);
			// The To and Cc badges have French, Italian and Spanish variants chosen by the locale
			// language. Any other language gets the default pair.
			String lang = getResources().getConfiguration().locale.getLanguage();
			if ("fr".equals(lang)) {
				mToIcon = currentRes.getDrawable(R.drawable.icon_recipient_to_fr);
				mCcIcon = currentRes.getDrawable(R.drawable.icon_recipient_cc_fr);
			} else if ("it".equals(lang)) {
				mToIcon = currentRes.getDrawable(R.drawable.icon_recipient_to_it);
				mCcIcon = currentRes.getDrawable(R.drawable.icon_recipient_cc_it);
			} else if ("es".equals(lang)) {
				mToIcon = currentRes.getDrawable(R.drawable.icon_recipient_to_es);
				mCcIcon = currentRes.getDrawable(R.drawable.icon_recipient_cc_es);
			} else {
				mToIcon = currentRes.getDrawable(R.drawable.icon_recipient_to);
				mCcIcon = currentRes.getDrawable(R.drawable.icon_recipient_cc);
			}
			
			
			// Short date and time formats in the device locale. bindView shows the time for
			// messages dated today and the date otherwise.
			mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, currentRes.getConfiguration().locale);
			mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, currentRes.getConfiguration().locale);
			
			// ----------------------------------
			//     Layout Inflater Setting (Activity지만 Adapter가 있으므로.)
			// ----------------------------------
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// ---------------------------------
			//          Layout Setting
			// ---------------------------------
			// TopLayout
			mPickUpListLayout = (LinearLayout) findViewById(R.id.layout_title_bar);
			mPickUpListLeftButton = (TextView) findViewById(R.id.btn_title_back);
			mPickUpListTitle = (TextView) findViewById(R.id.text_title_name);
			mPickUpLeftLayout = findViewById(R.id.title_view_left);
			mPickUpRightLayout = findViewById(R.id.title_view_right);
			mPickUpErrorButton = (TextView) findViewById(R.id.btn_title_edit);
			// Without a back title the back button is invisible and gets no click listener. The
			// title bar's left and right areas still receive titleButtonClickListener.
			if(mBackTitle == null){
				mPickUpListLeftButton.setVisibility(View.INVISIBLE);
			}else{
				mPickUpListLeftButton.setText(mBackTitle);
				mPickUpListLeftButton.setOnClickListener(titleButtonClickListener);
			}
			mPickUpLeftLayout.setOnClickListener(titleButtonClickListener);
			mPickUpRightLayout.setOnClickListener(titleButtonClickListener);
			mPickUpErrorButton.setOnClickListener(titleButtonClickListener);
			// ====================================================
			// ListSearchLayout
			// ====================================================
			mListSearchLayout = (LinearLayout) findViewById(R.id.layout_search);
			mListSearchBar = (RelativeLayout) findViewById(R.id.edit_text_search_bar_ex);
			mListSearchEditText = (EditText) findViewById(R.id.edit_text_search);
			mListSearchCancelButton =   (TextView) findViewById(R.id.btn_search_cancel);
			mListTypeSenderButton =     (TextView) findViewById(R.id.btn_search_sender);
			mListTypeReceiverButton =   (TextView) findViewById(R.id.btn_search_receiver);
			mListTypeTitleButton =      (TextView) findViewById(R.id.btn_search_title);
			mListTypeAllButton =        (TextView) findViewById(R.id.btn_search_all);
			mListSearchEditText.addTextChangedListener(mEditTextWatcher);
			// ====================================================
			// SearchView Action Listener
			// ====================================================
			mListSearchEditText.setOnClickListener(mSearchClickListener);
			mListSearchCancelButton.setOnClickListener(mSearchClickListener);
			mListTypeSenderButton.setOnClickListener(mSearchClickListener);
			mListTypeReceiverButton.setOnClickListener(mSearchClickListener);
			mListTypeTitleButton.setOnClickListener(mSearchClickListener);
			mListTypeAllButton.setOnClickListener(mSearchClickListener);
			// ====================================================
			// Other Layout
			// ====================================================
			mEditBottomBarLayout = (LinearLayout) findViewById(R.id.layout_bottom_edit);
			mEditDeleteButton = (TextView) findViewById(R.id.btn_edit_delete);
			mEditMoveButton =  (TextView) findViewById(R.id.btn_edit_move);
			mEditMarkButton =  (TextView) findViewById(R.id.btn_edit_mark);

			mEditDeleteButton.setOnClickListener(titleButtonClickListener);
			mEditMoveButton.setOnClickListener(titleButtonClickListener);
			mEditMarkButton.setOnClickListener(titleButtonClickListener);
			
			mNormalBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom_bar);
			
			mDownloadLayout = (LinearLayout) findViewById(R.id.layout_download);
			mDownloadStatusProgress = (ProgressBar)  findViewById(R.id.progressbar_process);
			mDownloadStatusText =     (TextView)     findViewById(R.id.text_status_download);
			mCheckingMailLayout =     (RelativeLayout) findViewById(R.id.layout_checkmail);
			mCheckingMailText =       (TextView)       findViewById(R.id.text_check_status);
			mLastUpdatedText =        (TextView)       findViewById(R.id.text_last_update);
			
			mComposeButton =   (ImageView) findViewById(R.id.btn_check_mail);
			mFilterButton =       (ImageView) findViewById(R.id.btn_write_mail);
			// ====================================================
			// MessageView Action Listener
			// ====================================================
			mComposeButton.setOnClickListener(titleButtonClickListener);
			mFilterButton.setOnClickListener(titleButtonClickListener);

			// ---------------------------------
			//          List Setting
			// ---------------------------------
			mListView = getListView();
			mListView.setOnItemClickListener(mMessageClickListener);
			mListView.setOnItemLongClickListener(mMessageLongClickListener);
			// Keeps row children from taking focus, so taps reach the list's item click and
			// long-click listeners.
			mListView.setItemsCanFocus(false);
			
			
			mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			// The scroll listener is added after the click listeners and before any adapter is
			// attached.
			mListView.setOnScrollListener(new ListScrollListener(this));
			
			EmailContent.Account accountRecord;
			MailboxRecord mailboxRecord;
			// A positive key is one real mailbox. Zero and negative keys take the combined branch.
			if(mMailboxKey > 0) {
				
				mListMode = LIST_MODE_ONE;
				
				mailboxRecord = MailboxRecord.restoreMailboxWithId(mMailboxKey);
				
				mMailboxType = mailboxRecord.mType;
				
				// -------------------------------------
				//       Title Insert Except for All Account
				// -------------------------------------
				if(mFromMailBoxList && mAccountKey != -1){
					
					// Opened from MailMessageActivity with an account, the title is the account
					// name. Otherwise it is the localized name for the mailbox type, falling back
					// to the stored display name when the type has none.
					accountRecord= EmailContent.Account.restoreAccountWithId(mAccountKey);
					mTitleStr = accountRecord.getDisplayName();
					
				}else{
					FolderIconProvider fpr = FolderIconProvider.getInstance(getApplicationContext());
					mTitleStr = fpr.getMailboxName(mMailboxType);
					
					if(mTitleStr == null){
						mTitleStr = mailboxRecord.mDisplayName;
					}
				}
				
				// -------------------------------------
				//           Fix Mailbox's Unread Count
				// -------------------------------------
				int checkUnreadCount = messageQuery.queryUnreadCount(mailboxRecord.mId);
				// Recounts unread messages and, when the stored count differs, writes only the
				// difference through ADD_TO_FIELD_URI using FIELD and ADD values. For example,
				// stored 5 and counted 7 send +2. The in-memory record takes the counted value
				// either way.
				if(checkUnreadCount != mailboxRecord.mUnreadCount) {
					
					int unreadDelta = checkUnreadCount - mailboxRecord.mUnreadCount;
					mailboxRecord.mUnreadCount = checkUnreadCount;
					
					// Update Mailbox's Unread
					try{
						ContentValues cv = new ContentValues();
				        cv.put("FIELD", "unreadCount");
				        cv.put("ADD", unreadDelta);
				        Uri mbx = MailboxRecord.ADD_TO_FIELD_URI;
				        
				        getApplicationContext().getContentResolver().update(ContentUris.withAppendedId(mbx, mailboxRecord.mId), cv, null, null);
						
						// After the provider update, the controller is told the unread count of
						// this mailbox changed. A failed update is logged and the list still
						// opens.
						mController.notifyUnreadChanged(mAccountKey, mMailboxKey, mMailboxType);
						
					}catch(Exception e){
						Logger.error("MailMessageList", "onCreate - Fix Unread Count Exception=[" + e.getMessage() + "]", e);
					}
					
				}
				
				// Move Button State
				if (mMailboxType == 2 || mMailboxType == 3){
					// Move is hidden for mailbox types 2 and 3, the types the combined outbox and
					// drafts keys map to.
					mEditMoveButton.setVisibility(View.GONE);
				} else {
					mEditMoveButton.setVisibility(View.VISIBLE);
				}

			} else {

				// Combined keys map to a type and a title: -2 inbox type 0, -5 drafts 3, -6 outbox
				// 2. -7 uses type 0 with the account's name, or a generic title when no account is
				// given. Any other key is logged and leaves mTitleStr null.
				mListMode = LIST_MODE_ALL;

				if (mMailboxKey == -2){
					mMailboxType = 0;
					mTitleStr = getString(R.string.account_folder_list_summary_inbox);
				} else if (mMailboxKey == -5){
					mMailboxType = 3;
					mTitleStr = getString(R.string.account_folder_list_summary_drafts);
				} else if (mMailboxKey == -6){
					mMailboxType = 2;
					mTitleStr = getString(R.string.account_folder_list_summary_outbox);
				} else if (mMailboxKey == -7){
					if(mAccountKey != -1){
						accountRecord= EmailContent.Account.restoreAccountWithId(mAccountKey);
						mTitleStr = accountRecord.getDisplayName();
					}else{
						mTitleStr = getString(R.string.account_folder_list_smart_mailboxs);
					}
					mMailboxType = 0;
				} else {
					Logger.debug("MailMessageList", "onCreate - mMailboxKey Is INVALID");
				}

				// Move is hidden in every combined view.
				mEditMoveButton.setVisibility(View.GONE);
			}

			// ------------------------------------------------
			//    Text Setting
			// ------------------------------------------------
			mPickUpListTitle.setText(mTitleStr);
			
			// -------------------------------
			//    Add Header Layout to ListView
			// -------------------------------
			mListAdapter = createAdapter(this);
			// The header and any footer are added before setListAdapter. ListView on older
			// platform versions rejects addHeaderView and addFooterView once an adapter is set.
			mListHeadView = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_message_list_item_header, null);
			mListHeadBar = mListHeadView.findViewById(R.id.image_layout_bar);
			mListView.addHeaderView(mListHeadView);
			
			// Footer rules: no footer for the combined keys -2, -4, -5, -6 and -7, for mailbox
			// types 2 and 3, or for local folders. Any other mailbox with a known account and a
			// positive key gets footer mode 1.
			long accountId = mAccountKey;
			long mailboxId = mMailboxKey;
			int boxType = mMailboxType;
			new StringBuilder("addFooterView - Add FooterView, mailboxId=[").append(mailboxId).append("], accountId=[")
					.append(accountId).append("], mailboxType=[").append(boxType).append("]");
			Logger.trace();
			// -------------------------------------------
			// Footer Layout Mode Setting
			// -------------------------------------------
			if(mailboxId == -2 || mailboxId == -7 || mailboxId == -4){
				// 1. Combined Mailbox
				setFooterMode(0);
			}else if(mailboxId == -5 || boxType == 3){
				// 2. Combined Draft Mailbox
				setFooterMode(0);
			}else if(mailboxId == -6 || boxType == 2){
				// 3. Combined Outbox Mailbox
				setFooterMode(0);
			}else if(boxType == 3 || boxType == 2){
				// 9. If Local Mailbox Do not Set Footer
				setFooterMode(0);
			}else{
				mailboxRecord = MailboxRecord.restoreMailboxWithId(mailboxId);
				if(mailboxRecord.isLocalFolder()){
					// 4. Do Not Set Footer View Local MailFolders
					setFooterMode(0);
				}else{
					if(accountId != -1 && mailboxId > 0){
						
						accountRecord= EmailContent.Account.restoreAccountWithId(mAccountKey);
						if(accountRecord != null){
							// mListLoadMore is set only when the store protocol is not pop3. POP3
							// mailboxes still get the counter footer in mode 1.
							if(!"pop3".equals(ProtocolRegistry.forUri(accountRecord.getStoreUri()).protocol)){
								mListLoadMore = true;
							}
						}
						
						setFooterMode(1);
					}
				}
			}
			// The adapter is attached only now, after the header and footer decisions.
			setListAdapter(mListAdapter);
			// The theme can be applied only at this point, because it styles views looked up
			// earlier and needs mIsTablet.
			updateThemeForOrientation(getResources().getConfiguration());
			mListEditMode = false;
			
			mShowToCcIcon = AppSettings.getInstance(this).isShowToCcIcon();
			// Thread grouping follows the user setting but is switched off for mailbox types 2, 3,
			// 4 and 5.
			mShowThreads = AppSettings.getInstance(this).isShowThreads();
			if(mMailboxType == 3 || mMailboxType == 2 || mMailboxType == 5 || mMailboxType == 4){
				mShowThreads = false;
			}
			
			// Set directly, not through setListState, so no tasks are cancelled and no search
			// field is preselected. setSearchVisible(false) then applies the list layout.
			mListSearchMode = LIST_STATE_LIST;
			
			// ========================================
			// Set Default Search Box
			// ========================================
			setSearchVisible(false);
			
			// Show Notice LoadMessage
			int checkingStatus;
			// Maps the Intent's load status to a status mode: 1 shows the last update, 2 and 4
			// show updating, 3 shows checking, and anything else shows nothing.
			switch(loadStatus){
			
			  case 1:
			  {
				  checkingStatus = 1;
				  break;
			  }
			  case 2:
			  case 4:
			  {
				  checkingStatus = 4;
				  break;
			  }
			  case 3:
			  {
				  checkingStatus = 3;
				  break;
			  }
			  default:
			  {
				  checkingStatus = 0;
				  break;
			  }
			  
			}// end switch
			
			// force is needed here, because loadStatus already holds the Intent value and can
			// equal the mapped mode (3 maps to 3). Without it the status views would not be set
			// up.
			setStatusMode(checkingStatus, true);

			//-------------------------------
			//   Loaded mailbox's message
			//-------------------------------
			// LoadSearchMessageCallback
			mController.addSearchListener(mSearchCallback);
			
			// LoadMessageCountCallback
			mController.addCountObserver(mControllerCallback);
			
			// SyncAvailabledCallback
			mController.addSyncListener(mSyncCallback);
			
			// MailboxStatusCallback
			mController.addStatusListener(mStatusCallback);

			// ================================
			// LoadTask
			// ================================
			mLoadTask = new MailboxLoadTask(this, mAccountKey, mMailboxKey);
			// The first list load starts only after the four controller listeners are registered.
			// onDestroy removes those same listeners and cancels this task, so any new listener
			// also needs a matching removal there.
			mLoadTask.execute();
			
			// ================================
			// Setting Refresh Helper
			// ================================
			listRefreshHelper = new ListRefreshHelper(this);
			// The refresh helper is registered last and unregistered at the end of onDestroy's
			// cleanup.
			listRefreshHelper.setRefreshListener(new MailMessageListRefreshListener(this));
			listRefreshHelper.register();
			
		}catch(Exception e) {
    		// A setup failure is only logged. The activity stays open with whatever was set up
    		// before the exception.
    		Logger.error("MailMessageList", "onCreate - onCreate Activity, Exception=[" + e.getMessage() + "]", e);
    	}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// The XML menu supplies the ids handled in onOptionsItemSelected. With the custom-menu
		// setting, onPrepareOptionsMenu shows a popup instead.
		inflater.inflate(R.menu.message_list_option, menu);
		return true;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.mail_message_list;
	}

	@Override
	protected final View createItemView(ViewGroup parent) {
		// Inflates with the parent's layout params but without attaching. The base adapter then
		// hands the view to bindView.
		return mInflater.inflate(R.layout.cell_message_list_item, parent, false);
	}

	@Override
	protected final void bindView(View view, Cursor cursor) {

		// Message Head
		MessageListItem item = (MessageListItem) view;
		// Copies the row's columns into the MessageListItem before configure: 0 id, 1 thread id, 2
		// account id, 5 subject, 7 color index, 8 read, 9 starred, 11 status bits, 15 thread
		// count, 16 thread key.
		item.messageId = cursor.getLong(0);
		item.threadId = cursor.getLong(1);
		item.accountId = cursor.getLong(2);
		item.read = (cursor.getInt(8) == 1);
		item.starred = (cursor.getInt(9) == 1);
		item.status = cursor.getInt(11);
		int nColor = cursor.getInt(7);
		item.colorIndex = nColor;
		item.subject = cursor.getString(5);
		item.threadKey = cursor.getString(16);
		item.threadCount = cursor.getInt(15);
		// Column 2 is passed as the outer key and column 0 as the inner key, matching how
		// selectAllMessages stores them.
		item.selected = isMessageSelected(item.accountId, item.messageId);
		item.configure(this, mListEditMode);
		
		if(mAccountKey == -1){
			// Account colors are shown only when no single account is selected. This needs an
			// Integer in mMessageProperties for the row's column 2 value.
			item.setAccountColor(((Integer)mMessageProperties.get(item.accountId)).intValue());
		}
		
		// Set Selected Item
		if(item.selected){
			item.selectedIcon.setBackgroundDrawable(mCheckedIcon);
		}else{
			item.selectedIcon.setBackgroundDrawable(mUncheckedIcon);
		}


		// Read/UnRead ImageView View Buffering
		if(item.unreadIcon != null) {

			// For a thread with a built group, the row shows unread when any member is unread and
			// starred when any member is a favorite, overriding the row's own columns.
			if (item.threadCount > 1) {

				ConversationGroup group = (ConversationGroup) mConversationGroups.get(item.messageId);
				if(group != null){
					item.read = (!group.allRead);
					item.starred = group.allFavorite;
				}

			}

			// Unread/Starred
			updateUnreadIcon(item.unreadIcon, item);
		}


		// Bit 0x80000 of column 11 shows a forward badge and bit 0x40000 a reply badge. Forward
		// wins when both are set. Items at level 0 use the top variants of each icon.
		int replyFlag = item.status;

		if ((replyFlag & 0x80000) != 0) {
			item.answeredIcon.setVisibility(View.VISIBLE);
			if(item.level == 0) {
				item.answeredIcon.setBackgroundDrawable(mForwardIcon2);
			} else {
				item.answeredIcon.setBackgroundDrawable(mForwardIcon);
			}
		} else if ((replyFlag & 0x40000) != 0) {
			item.answeredIcon.setVisibility(View.VISIBLE);
			if(item.level == 0) {
				item.answeredIcon.setBackgroundDrawable(mReplyIcon2);
			} else {
				item.answeredIcon.setBackgroundDrawable(mReplyIcon);
			}
		}else{
			item.answeredIcon.setVisibility(View.GONE);
		}

		if (item.senderNameView != null) {

		    // Column 4 is the default name. Mailbox type 1 replaces it with names taken from the
		    // To list in column 12.
		    String contactName = cursor.getString(4);

		    // Show recipients instead of the sender for mailbox type 1
		    if (mMailboxType == 1){
		    	// One address shows its personal name, or the bare address when there is none.
		    	// Several addresses show the first one plus a count of the rest, so three
		    	// addresses give the first and 2. An empty list gives an empty name.
		    	MailAddress emails[] = MailAddress.parse(cursor.getString(12));
		    	if(emails.length == 1)
		    	{
		    		contactName = emails[0].getPersonal();
		    		if(TextUtils.isEmpty(contactName)) {
		    			contactName = emails[0].getAddress();
		    		}
		    	} else if (emails.length > 1) {
		    		String firstName = emails[0].getPersonal();
		    		if(TextUtils.isEmpty(firstName)) {
		    			firstName = emails[0].getAddress();
		    		}
		    		contactName = getString(R.string.message_compose_display_name,
		    		                        firstName, emails.length - 1);
		    	} else {
		    		contactName = "";
		    	}
		    }
		    item.senderNameView.setText(contactName);
            item.senderNameView.setTextColor(Color.rgb(0, 0, 0));

		}

		// To/Cc Image View Buffering
		 if (item.recipientIcon != null) {
	    	  // The badge appears only with the setting on and outside mailbox types 1, 2 and 3. A
	    	  // To address that maps in mAddressToAccountMap to this row's account gives the To
	    	  // badge. Cc addresses in column 13 are checked only when To has no match, so a row
	    	  // addressed both ways shows To.
	    	  int recipientType = -1;
	    	  if(mShowToCcIcon && mMailboxType != 3 && mMailboxType != 2 && mMailboxType != 1){
	    		  
	    		  // TO address ?
		    	  MailAddress[] recipientToAddresses = MailAddress.parse(cursor.getString(12));
		    	  for (MailAddress addr : recipientToAddresses) {
		    		  
		    		if(mAddressToAccountMap.containsKey(addr.getAddress())){
		    			
		    			long checkedAccountKey = (Long)mAddressToAccountMap.get(addr.getAddress()); 
		    			if(checkedAccountKey == item.accountId){
		    				recipientType = 0;
		    				break;
		    			}
		    			
		    		}
		    	  }
		    	  
		    	  // CC address ?
		    	  if(recipientType == -1){
			    	  MailAddress[] recipientCcAddresses = MailAddress.parse(cursor.getString(13));
			    	  for (MailAddress addr : recipientCcAddresses) {
			    		  
				    		if(mAddressToAccountMap.containsKey(addr.getAddress())){
				    			
				    			long checkedAccountKey = (Long)mAddressToAccountMap.get(addr.getAddress()); 
				    			if(checkedAccountKey == item.accountId){
				    				recipientType = 1;
				    				break;
				    			}
				    			
				    		}
				    }
		    	}
	    	  }
	    	  
	    	  // Draw Display
	    	  switch(recipientType){
	    	  
	    	    case 0:
	    	    {
	    	    	item.recipientIcon.setVisibility(View.VISIBLE);
			    	item.recipientIcon.setBackgroundDrawable(mToIcon);
	    	    	break;
	    	    }
	    	    case 1:
	    	    {
	    	    	item.recipientIcon.setVisibility(View.VISIBLE);
			    	item.recipientIcon.setBackgroundDrawable(mCcIcon);
	    	    	break;
	    	    }
	    	    default:
	    	    {
	    	    	// With no match the badge is hidden only when the row itself is not GONE. A
	    	    	// GONE row keeps the badge's previous visibility.
	    	    	if(item.getVisibility() != View.GONE){
	    	    		item.recipientIcon.setVisibility(View.GONE);
	    	    	}
	    	    	break;
	    	    }
	    	  
	    	  }// end switch
	    	  
	      }// end if
		 
		// Subject
		if (item.subjectView != null) {
			item.subjectView.setText(item.subject);
            item.subjectView.setTextColor(Color.rgb(0, 0, 0));
		}
		
		// thread count update
		if (item.threadCount > 1) {
			// Only threads of more than one message show the count. Single messages hide the view,
			// so a recycled row does not keep an old number.
			item.threadCountView.setVisibility(View.VISIBLE);
			item.threadCountView.setText(Integer.toString(item.threadCount));
		} else {
			item.threadCountView.setVisibility(View.GONE);
		}

		// Date/Time
		if (item.dateTimeView != null) {
			// Column 6 holds the timestamp in milliseconds, as handed to Date.
			long timeStamp = cursor.getLong(6);
			Date messageDate = new Date(timeStamp);
			// Messages from today show the short time and older ones the short date, both in the
			// locale formats built in onCreate.
			String timeString = (DateUtils.isToday(messageDate)) ?
					mTimeFormat.format(messageDate) :
						mDateFormat.format(messageDate);
			item.dateTimeView.setText(timeString);
			
			// A non-zero column 10 shows the attachment icon, which wins over the calendar icon
			// chosen by bit 4 of column 11. With neither, the compound drawable is cleared, so a
			// recycled row loses its old icon.
			int fullFlags = cursor.getInt(11);
			boolean isCalendarRequest = (fullFlags & 4) != 0;
			boolean isClip = cursor.getInt(10) != 0;
			if(isClip){
				item.dateTimeView.setCompoundDrawablesWithIntrinsicBounds(mClipIcon, null, null, null);
			}else{
				if(isCalendarRequest){
					item.dateTimeView.setCompoundDrawablesWithIntrinsicBounds(mVCalendarIcon, null, null, null);
				}else{
					item.dateTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
			
		}

		// Two newlines give every row the same preview height, including rows without a preview
		// text.
		item.contentView.setText("\n\n");
		
		// Show message preview
		if(item.colorIndex == 1 || item.colorIndex == 2) {
			// The column 14 preview is shown only for color index 1 or 2, followed by one newline.
			// An empty or null preview keeps the blank lines.
			String Preview = cursor.getString(14);
			if (Preview != null && Preview.length() > 0) {
				item.contentView.setText(Preview+"\n");
			}
		}
	}


	private void updateUnreadIcon(ImageView unreadIcon, MessageListItem messageHead) {

        // A star takes priority over the unread dot. A read, unstarred message hides the icon with
        // INVISIBLE, so the row keeps the icon's space and its text does not shift.
        int visibility = View.VISIBLE;
        if (messageHead.starred) {
            // Starred message
        	unreadIcon.setBackgroundDrawable(mStarIcon);
        } else if (!messageHead.read) {
        	unreadIcon.setBackgroundDrawable(mUnreadIcon);
        } else {
            visibility = View.INVISIBLE;
        }
        unreadIcon.setVisibility(visibility);
    }
	

   /***********************************************************************************************
	 * Lifecycle
	 **********************************************************************************************/

    @Override
	protected void onStart() {
		super.onStart();
		
		Logger.trace();
	}
    

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		Logger.trace();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cleanup mirrors onCreate: the selection is dropped, the four listeners are removed,
		// list-state tasks and both loader tasks are cancelled, the maps are cleared, the adapter
		// is detached and the refresh helper is unregistered. It all sits in one try, so an
		// exception skips the remaining steps and is only logged.
		try{
			
			clearSelection(true);
			
			Logger.trace();

			// Listener Remove
			mController.removeCountObserver(mControllerCallback);
			
			// Unregister search listener
			mController.removeSearchListener(mSearchCallback);
			
			// Unregister For MessageSyncProgress
			mController.removeSyncListener(mSyncCallback);
				
			// Unregister For MailboxStatus
			mController.removeStatusListener(mStatusCallback);
				
			listStateB.cancelAll();
			listStateC.cancelAll();
			DateUtils.cancelTask(mThreadLoadTask);
			mThreadLoadTask = null;
			
			// cancel loading task
			DateUtils.cancelTask(mLoadTask);
			mLoadTask = null;
			
			mAddressToAccountMap.clear();
			mMessageProperties.clear();
			
			// End Adapter
			setListAdapter(null);
			
			listRefreshHelper.unregister();
			
		}catch(Exception e){
			Logger.error("MailMessageList", "onDestroy - Exception=[" + e.getMessage() +"]", e);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDownHandled = false;
	    // Only the BACK key's down event is handled here, in order of priority: leave search, then
	    // leave edit mode, then finish. Every other key goes to the superclass.
	    if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
	    	Logger.trace();
			// search cancel
			if(mListSearchMode == LIST_STATE_SEARCH){

				// Back from search restores list mode, the footer mode saved before the search and
				// a fresh main cursor. changeCursor closes the search cursor it replaces. A null
				// query result leaves the search results in place.
				try{
					
					// List Search -> List Mode
					setListState(this, LIST_STATE_LIST);
					
					// switch footer mode with saved mode
					switchFooterMode(mListPrevFooterMode);

					// Get Main MessageCursor
					Cursor queryCursor = getMailboxCursor(mListMode);
					// ------------------------------------
					// Set New Cursor to Adapter
					// ------------------------------------
					if(queryCursor != null){

						((CursorAdapter)getListAdapter()).changeCursor(queryCursor);
						
					}
					
				} catch (Exception e) {
					Logger.error("MailMessageList", "onKeyDown - Exception=[" + e.getMessage() + "]", e);
				}
				
				keyDownHandled = true;
				
			}else if(mListEditMode){
				// Passing true leaves edit mode. The inner selection maps are emptied, and
				// notifyDataSetChanged redraws the rows without checkmarks.
				setEditMode(mListEditMode);
				clearSelection(false);
				((CursorAdapter)mListAdapter).notifyDataSetChanged();
				keyDownHandled = true;
			}else{
				// Uses the zoom-out exit when the top tracked activity is a MailMessageList, and
				// the slide exit otherwise.
				boolean isMainActivity = false;
				
				Activity task = activityTracker.getTopActivity();
				if(task != null){
					if(task instanceof MailMessageList){
						isMainActivity = true;
					}
				}
				finishWithTransition(isMainActivity);
			}
	    }else{
	    	keyDownHandled = super.onKeyDown(keyCode, event);
	    }
	    return keyDownHandled;
    }
	
	/**
	 * Finish with a zoom transition when the top activity is a message list,
	 * otherwise with a slide transition.
	 */
	private void finishWithTransition(boolean isRoot) {
		// Cancels the controller's running load before finishing. overridePendingTransition comes
		// right after finish, so the animation applies to this exit.
		mController.cancelLoad();
		finish();
		if (!isRoot) {
		    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
		} else {
		    overridePendingTransition(R.anim.hold, R.anim.zoom_out);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		

		case R.id.add_new_account:
		{
			MailAccountSetupWizardMain.start(this);
			overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;
		}

		case R.id.eidt_account:
		{
			int accountMode = 0;
			EmailContent.Account accountRecord;
			ProtocolRegistry protocol;
			// In the combined views with more than one account, a popup lists the accounts, using
			// each id narrowed to int as the item id. With one account or none, the item is not
			// handled and false is returned.
			if(mListMode == LIST_MODE_ALL){
				
				
				EmailContent.Account[] accounts = messageQuery.getAllAccounts();
				if(accounts.length > 1){
					mListAccountMenu = new ContextMenuPopup(this);
					for(EmailContent.Account account : accounts){
						mListAccountMenu.addLabelItem((int)account.mId, account.mDisplayName);
					}
					mListAccountMenu.showAt(findViewById(R.id.root_layout));
					mListAccountMenu.setOnItemSelectedListener(new AccountMenuItemListener(this, accounts));
					mListAccountMenu.setOnDismissListener(new AccountMenuDismissListener(this));
				}else{
					return false;
				}
				
			}else{
				
				accountRecord= EmailContent.Account.restoreAccountWithId(mAccountKey);
				
				// Read Account Mode
				protocol = ProtocolRegistry.forUri(accountRecord.getStoreUri());
				// Accounts whose store protocol is eas open the Exchange options screen. All
				// others, including a null protocol, open the generic account options.
				if (protocol != null) {
					accountMode = ("eas".equals(protocol.protocol)) ? 1 : 0;
				}

				if (accountMode == 1) {
					MailAccountSetupOptionExchange.start(this, accountRecord);
				} else {
					MailAccountSetupOptionAccount.launch(this, accountRecord);
				}

				overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			}
			
			break;
		}

		case R.id.eidt_settings:
		{
			MailSettingPreferences.launch(this);
			overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
			break;		
		}
		
		default:
		{
			return super.onOptionsItemSelected(item);
	    }
	    }

		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// With the custom-menu setting the popup replaces the system menu. It is built once and
		// reused until one of the clear methods resets it. Returning false keeps the system menu
		// from opening.
		if (AppSettings.getInstance(this).isUseCustomMenu()) {

			// The three popup items carry the same ids as the XML menu items handled in
			// onOptionsItemSelected.
			if(mOptionsPopupMenu != null) {
				mOptionsPopupMenu.show();
			} else {
				mOptionsPopupMenu = new ContextMenuPopup(this);
				mOptionsPopupMenu.addItem(R.id.add_new_account, R.string.add_account_action, R.drawable.ic_menu_add_user_ind);
				mOptionsPopupMenu.addItem(R.id.eidt_account, R.string.account_settings_action, R.drawable.ic_menu_account_edit_ind);
				mOptionsPopupMenu.addItem(R.id.eidt_settings, R.string.account_settings_title_fmt, R.drawable.ic_menu_preferences_ind);

				mOptionsPopupMenu.showAt(findViewById(R.id.root_layout));
				mOptionsPopupMenu.setOnItemSelectedListener(new OptionsMenuItemListener(this));
				mOptionsPopupMenu.setOnDismissListener(new OptionsMenuDismissListener(this));
			}

			return false;

		} else {

			return super.onPrepareOptionsMenu(menu);

		}
	}	
	

}
