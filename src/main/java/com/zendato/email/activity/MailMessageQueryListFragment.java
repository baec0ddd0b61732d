/*
 * Shows a message list for one account and mailbox pair read from the fragment arguments, with a
 * title bar whose left and right buttons drive an edit mode for picking several messages. Picked
 * messages are held twice, in selectedMap keyed by message id for lookups and in selectedList in
 * the order they were added, and addSelection, unselect and clearSelection change both together.
 * Title-bar actions and message removals become requests on the MessageHandler or runnables posted
 * to it with a delay. Listeners registered with the controllers in onActivityCreated are removed
 * again in onDestroy. On tablets the list uses single choice to mark the open row; on phones a
 * SelectionAdapter wraps the data adapter when swipe is enabled in preferences.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleMessageList;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.MessageStatusListener;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.mailing.SendListener;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.swipe.list.SelectionAdapter;
import com.zendato.email.view.swipe.list.SelectionCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class MailMessageQueryListFragment extends MailFragment {

	/**
	 * Set from DeviceUtils.isTablet in onCreate; picks the single-choice list setup in
	 * onCreateView and the focus and checked-row handling in setEditMode.
	 */
	boolean tabletLayout = false;
	MessageListCallback callbacks;
	Activity activity;
	View rootView = null;
	View footerView = null;
	MailListView listView;
	ListDataAdapter adapter;
	private View titleBar;
	private TextView titleText;

    private TextView leftButton;
    private TextView rightButton;
	private SwipeRefreshLayout swipeRefresh;
	SelectionAdapter selectionAdapter;
	
	/**
	 * Only set in onCreate, to 9 for mailbox -4 and 10 for mailbox -3; for any other mailbox it
	 * stays 0.
	 */
	int displayType;
	long accountKey;
	long mailboxKey;
	
	/**
	 * -1 means no pending row; set by setSelectedItemId and advanceSelection, while
	 * selectionChanged stays true until updateSelection reports the row bound.
	 */
	long selectedItemId = -1L;
	/**
	 * Saved from the list when edit mode starts on a tablet and checked again when edit mode ends,
	 * so the open row survives the edit session.
	 */
	int checkedPosition = AdapterView.INVALID_POSITION;
	boolean selectionChanged = false;
    MailingController controller = null;
    
    NotificationController notificationController = null;
    PreferenceStore preferences = null;
    AccountCache provider = AccountCache.getInstance();
    /**
     * Raw list of MessageRecord objects; findItemById, getItemIds and onMessageRemoved cast each
     * element, so nothing else may be added to it.
     */
    ArrayList items = new ArrayList();
    
    boolean editMode = false;
    private final boolean sortable;
    boolean threadedView;
    ActionMenu actionMenu;
    
    /**
     * Return new instance for this fragment.
     * @param context context to read the button texts from
     * @param title text shown on the left title button
     * @param accountId account of the listed messages
     * @param mailboxId mailbox of the listed messages
     * @return the new fragment
     */
    public static MailMessageQueryListFragment newInstance(Context context, String title, long accountId, long mailboxId) {
		
		// The ids travel in the arguments under "BUNDLE.MESSAGE_LIST" and are read back in
		// onCreate.
		BundleMessageList bundle = new BundleMessageList(accountId, mailboxId);
		
		Resources resources = context.getResources();
		String leftButtonTitle = resources.getString(R.string.cancel_action);
		String rightButtonTitle = resources.getString(R.string.edit_action);
		
    	MailMessageQueryListFragment fragment = new MailMessageQueryListFragment();
        Bundle args = new Bundle();
        // Left empty here; onCreate replaces it with a mailbox name only for mailbox ids -4 and
        // -3.
        fragment.title = "";
        fragment.leftButtonText = leftButtonTitle;
        fragment.rightButtonText = rightButtonTitle;
        fragment.hasLeftButton = true;
        fragment.hasTitle = true;
        fragment.hasRightButton = true;
        fragment.hasFooter = true;
        args.putParcelable("BUNDLE.MESSAGE_LIST", bundle);
        fragment.setArguments(args);
        fragment.leftButtonText = title; // the given title replaces the left button text.
        return fragment;
        
    }
    
    /**
     * Bounds come from the adapter, so a position outside 0..count-1 gives -1; with 3 rows,
     * position 3 or INVALID_POSITION both return -1, as does a null record.
     */
    final long getItemIdAt(int position) {
    	long selId = -1L;
    	int count = adapter.getCount();
    	if(count > position && position >= 0){
    		 MessageRecord record = (MessageRecord)adapter.getItem(position);
    		 if(record != null) selId = record.messageId;
    	}
    	return selId;
    }
    
	public final void setSelectedItemId(long itemId) {
		selectedItemId = itemId;
		selectionChanged = true;
	}

	/**
	 * The row of selectedItemId has been bound, so the pending selection is done.
	 */
	final void updateSelection() {
		selectionChanged = false;
	}
	
	/**
	 * Handles a removed message and calls the listener back.
	 * @param messageId [IN] Removed message id.
	 * @param next [IN] Call back listener.
	 */
	public final void onMessageRemoved(long messageId,  ReloadListener next) {
		for (MessageRecord item : (ArrayList<MessageRecord>)items) {
			if(item.messageId == messageId){
				items.indexOf(item);
				break;
			}
		}
		// onReload is called whenever a listener is given, whether or not the id was found in
		// items.
		if(next != null){
			int oldCount = items.size();
		    int newCount = items.size();
		    next.onReload();
		}
	}
	
	public final boolean removeMessage(long messageId, int action) {
		
		// The neighbour row is chosen before the delete task starts, while the removed message is
		// still in the adapter; the task gets action == 1 as its boolean flag.
		boolean result = advanceSelection(messageId);
		// Delete the message in a task.
		QueryListDeleteMessageTask deleteTask = new QueryListDeleteMessageTask(this, mailboxStore, messageId, action == 1);
		deleteTask.execute(new Void[0]);
		return result;
	}
	
	public final boolean removeFromList(long id) {
		// Same neighbour choice as removeMessage, but the record is dropped from items at once and
		// the adapter refreshed, with no task.
		boolean result = advanceSelection(id);
		MessageRecord item = findItemById(id);
		if(item != null){
			items.remove(item);
		}
		adapter.notifyDataSetChanged();
		return result;
	}

	/**
	 * Uses checkedPosition when its row holds the id, else the first adapter position with that
	 * id. Example with 5 rows: the id at position 4 equals maxIndex, so selectedItemId becomes the
	 * id at 3, a PreviousSelectionRunnable is posted, and true is returned. With 1 row an
	 * EmptyListRunnable is posted and false is returned; all runnables fire after 200 ms.
	 */
	private boolean advanceSelection(long id) {
		
		int count = adapter.getCount();
		int maxIndex = count - 1;
		int selectedPosition = this.checkedPosition;
		if(getItemIdAt(selectedPosition) != id) {
			for (int index = 0; index < count; ++index) {
				if(getItemIdAt(index) == id) {
					selectedPosition = index;
					break;
				}
			}
		}
		
		// Stays false when the list had one row or when no position was found, so callers know no
		// neighbour was picked.
		boolean result = false;
		if(count == 1) {
			handler.postDelayed(new EmptyListRunnable(this), 200);			
		} else if(selectedPosition >= 0 && selectedPosition < maxIndex) {
			// next item exists. move to next item.
			selectedItemId = getItemIdAt(selectedPosition + 1);
			handler.postDelayed(new NextSelectionRunnable(this), 200);	
			result = true;
		} else if(selectedPosition == maxIndex) {
			// last item is selected. move to previous item.
			selectedItemId = getItemIdAt(selectedPosition - 1);
		    handler.postDelayed(new PreviousSelectionRunnable(this), 200);
			result = true;
		}
		return result;
	}

	/**
	 * Ids follow the order of items, not of any selection.
	 */
	final long[] getItemIds() {
		long[] ids = new long[items.size()];
		for (int index = 0; index < ids.length; index++) {
			ids[index] = ((MessageRecord)items.get(index)).messageId;
		}
		return ids;
	}
	
	static final Comparator COMPARATOR = new CheckedPositionComparator();
	TaskExecutor taskExecutor = new TaskExecutor();
	MessageHandler handler = new MessageHandler(this);
	private MessageListener messageListener = new QueryListMessageListener(this);
	/**
	 * Always changed together with selectedMap; the list keeps insertion order and the map gives
	 * containsKey lookups by message id.
	 */
	ArrayList<SelectedItem> selectedList = new ArrayList<SelectedItem>();
	ConcurrentHashMap<Long, SelectedItem> selectedMap = new ConcurrentHashMap<Long, SelectedItem>();
	/**
	 * Pre cached drawable to paint display record state.
	 */
	Drawable attachmentIcon = null;
	Drawable importantIcon = null;
	Drawable starIcon = null;
	/**
	 * Loaded in styleTitleBar rather than onCreate because its resource is resolved through the
	 * theme, so it stays null until the title bar is first styled.
	 */
	Drawable unreadIcon = null;
	Drawable selectedOnIcon = null;
	Drawable selectedOffIcon = null;
	Drawable replyIcon = null;
	Drawable replyTopIcon = null;
	Drawable forwardIcon = null;
	Drawable forwardTopIcon = null;
	Drawable toRecipientIcon = null; 
	Drawable ccRecipientIcon = null;
	
	LayoutInflater layoutInflater = null;
	
	public MailMessageQueryListFragment() {
		sortable = false;
		threadedView = true;
		actionMenu = null;
	}
	
	private View.OnClickListener titleClickListener = new QueryListTitleBarClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new SelectionLongClickListener(this);
	private AdapterView.OnItemLongClickListener plainLongClickListener = new MessageMenuLongClickListener(this);
	private SelectionCallback selectionListener = new SwipeActionListener(this);
	private MessageStatusListener statusListener = new QueryListSyncListener(this);
	private SendListener mailboxListener = new MailCallbackListener(this);
	
	private ListItemViewFactory listCallback = new MessageRowProvider(this);
	/**
	 * Handed to each QueryListDeleteMessageTask that removeMessage starts.
	 */
	TaskExecutor mailboxStore = MailingController.getSettings();
	
	@Override
    public final int getFragmentType() {
        return 3;
    }

	@Override
    public final void onActionClicked(int actionId, View view) {
        // Action 6 opens compose for this account; 2, 3 and 4 act only when at least one message
        // is selected.
        switch(actionId) {
        case 6:
            MailMessageCompose.startForAccount(activity, accountKey);
            activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            break;
        case 2:
            if(callbacks != null) callbacks.onModeChanged(2, false);
            // If the preference asks for confirmation, a dialog with a check box is shown and its
            // listener continues; otherwise handler.requestSync(false) runs straight away.
            if(!selectedMap.isEmpty()){
            	boolean confirmDelete = preferences.shouldConfirmDelete();
            	if(confirmDelete){
                	ThemedDialog dialog = DialogFactory.createDialog(activity, R.string.message_delete_question, 
                			4278190335L, new DeleteDialogButtonListener(this));
                	dialog.addCheckBox(layoutInflater, getString(R.string.message_deleted_complete));
                	dialog.show();
            	} else {
            		handler.requestSync(false);
            	}
            }
            break;
        case 3:
		    // -1 means no account, so the move request is skipped even with a selection.
		    if(!selectedMap.isEmpty() && accountKey != -1L){
		    	handler.requestMove();
		    }
		    break;
        case 4:
            if(!selectedMap.isEmpty()){
            	// A read or unread string id as tag applies that state directly; no tag (read as
            	// 0) or any other tag opens a menu of both choices anchored to rootView.
            	int tag = (view.getTag() == null) ? 0 : (Integer)view.getTag();
            	switch(tag){
            	case R.string.read_btn_action:
            		if(callbacks != null) callbacks.onModeChanged(4, false);
            		handler.requestSetRead(true);
            		break;
            	case R.string.unread_btn_action:
            		if(callbacks != null) callbacks.onModeChanged(4, false);
            		handler.requestSetRead(false);
            		break;
            	default:
            		// Kept in the field so onConfigurationChanged can relayout the menu while it
            		// is open.
            		actionMenu = new ActionMenu(activity);
            		actionMenu.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
            		actionMenu.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);
            		actionMenu.setOnDismissListener(new ActionMenuDismissListener(this));
            		actionMenu.setOnItemSelectedListener(new ReadStateMenuListener(this));
            		actionMenu.show(rootView);
            		break;
            	}
            }
            break;
        default:
        	break;
        }
    }

	public final void setCallbacks(MessageListCallback callback) {
        this.callbacks = callback;
    }

    public final MessageListCallback getCallbacks() {
        return callbacks;
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get parent activity.
		activity = getActivity();
		// The arguments must hold the parcel set by newInstance, since the result is dereferenced
		// without a check.
		Bundle bundle = getArguments();
		BundleMessageList message = (BundleMessageList) bundle.getParcelable("BUNDLE.MESSAGE_LIST");
		accountKey = message.accountKey;
		mailboxKey = message.mailboxKey;
		
		Resources resources = getResources();
		attachmentIcon = resources.getDrawable(R.drawable.ic_email_attachment_small);
		importantIcon = resources.getDrawable(R.drawable.ic_email_important);
		starIcon = resources.getDrawable(R.drawable.icon_star_on);
		selectedOnIcon = resources.getDrawable(R.drawable.btn_selected_no);
		selectedOffIcon = resources.getDrawable(R.drawable.btn_selected_off);
		
		replyIcon = resources.getDrawable(R.drawable.icon_replay_ind);
		replyTopIcon = resources.getDrawable(R.drawable.icon_replay_top_ind);
		forwardIcon = resources.getDrawable(R.drawable.icon_forward_ind);
		forwardTopIcon = resources.getDrawable(R.drawable.icon_forward_top_ind);
		
		// French, Italian and Spanish have their own To and Cc icons; every other language code
		// gets the default pair.
		String language = getResources().getConfiguration().locale.getLanguage();
		if("fr".equals(language)){
			toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_fr);
			ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_fr);
		} else if("it".equals(language)){
			toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_it);
			ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_it);
		} else if("es".equals(language)){
			toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_es);
			ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_es);
		} else {
			toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to);
			ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc);
		}
		
		tabletLayout = DeviceUtils.isTablet(getResources());
		
		preferences = PreferenceStore.getInstance(activity);

		// Only these two mailbox ids change displayType and title; any other mailbox keeps the
		// title set in newInstance.
		if(mailboxKey == -4L) {
			displayType = 9;
			title = getString(R.string.mailbox_name_display_starred);
		} else if(mailboxKey == -3L) {
			displayType = 10;
			title = getString(R.string.mailbox_name_display_unread);
		}

		controller = ControllerFactory.create(activity);
	    notificationController = NotificationController.getInstance();
	    
	    // Replaces the default true set in the constructor with the user's preference.
	    threadedView = preferences.isThreadedView();
	    editMode = false;
	   
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.layoutInflater = inflater;
		// The view is stored in rootView so the read-state menu can anchor to it later.
		View view = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
		rootView = view;
		swipeRefresh = (SwipeRefreshLayout)ViewFinder.find(view, R.id.swipe_refresh_layout);
		// Pull-to-refresh stays off; the layout is only used as a container here.
		swipeRefresh.setEnabled(false);
		listView = (MailListView)ViewFinder.find(view, R.id.message_list);
		listView.setListCallback(listCallback);
		adapter = listView.createAdapter(activity, null);
              
		listView.setOnItemClickListener(itemClickListener);
		
		// Uses the inflater stored just above; the footer shows the loading-more text.
		footerView = layoutInflater.inflate(R.layout.layout_message_list_footer, null);
		listView.addFooterView(footerView);
		TextView message = (TextView)ViewFinder.find(footerView, R.id.text_mode_display);
		message.setText(R.string.status_loading_more);
		
		// Tablets keep one checked row and no focusable children; phones use no choice mode and,
		// with swipe on, let the SelectionAdapter wrap the data adapter.
		if(tabletLayout){
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(adapter);
		} else {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			if(preferences.isSwipeEnabled()){
			    // The wrapper is attached to the list before it becomes the adapter; long click
			    // then toggles selection, while without swipe it opens a message menu instead.
			    selectionAdapter = new SelectionAdapter(adapter);
			    selectionAdapter.attach(listView);
			    listView.setAdapter(selectionAdapter);
			    // set listener.
			    selectionAdapter.setSelectionCallback(selectionListener);
			    selectionAdapter.setSwipeAllowedListener(new SwipeAllowedListener(this));
			    listView.setOnItemLongClickListener(itemLongClickListener);
			    listView.setOnScrollListener(new EmptyScrollListener(this));
			} else {
				listView.setAdapter(adapter);
				listView.setOnItemLongClickListener(plainLongClickListener);
			}
		}
		
		titleBar = ViewFinder.find(view, R.id.layout_title_bar);
        titleText = (TextView)ViewFinder.find(view, R.id.text_title_name);
        
        leftButton = (TextView)ViewFinder.find(view, R.id.btn_title_left);
        rightButton = (TextView)ViewFinder.find(view, R.id.btn_title_right);
        
        leftButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);
        
		// The areas around both buttons share the click listener, so a tap beside a button acts
		// like a tap on it.
		View title1 = ViewFinder.find(view, R.id.title_view_left);
		View title2 = ViewFinder.find(view, R.id.title_view_right);
        title1.setOnClickListener(titleClickListener);
        title2.setOnClickListener(titleClickListener);
        
		titleText.setText(title);
        // Setup left button.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(this.leftButtonText);
        leftButton.setEnabled(true);
        // Setup right button.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(this.rightButtonText);
        rightButton.setEnabled(true);
        
		// Must run after the lookups above, because styleTitleBar writes to titleText, titleBar
		// and both buttons.
		styleTitleBar(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set listeners.
	    controller.addStatusListener(statusListener);
	    MailingController.addListener(messageListener);
	    controller.addMailboxListener(mailboxListener);
	    handler.postDelayed(new StartLoaderRunnable(this), 400);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callbacks = null;
		// Cancel all task and remove listener.
		taskExecutor.cancelAll();
		controller.removeStatusListener(statusListener);
		MailingController.removeListener(messageListener);
		controller.removeMailboxListener(mailboxListener);
		clearSelection();
		if(listView != null) listView.setAdapter(null);
		if(adapter != null) adapter.setItems(null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(actionMenu != null) actionMenu.relayout(); 
	}
	
	@Override
	public final boolean handleBackPress() {
		// Returns true only when the press was not used here; an open swipe row is closed first,
		// and only if none is open does edit mode end.
		boolean result = false;
		if(selectionAdapter != null && selectionAdapter.isOpen()) {
			selectionAdapter.close();
		} else if(editMode) {
			setEditMode(false);
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 18 with RESULT_OK; the returned id, -1 when absent, names a
		// message to drop from the local list.
		if(resultCode == Activity.RESULT_OK && requestCode == 18) {
			resetSwipe();
			long msgId = data.getLongExtra("com.zendato.email.MESSAGE_ID", -1);
			if(msgId != -1) {
				MessageRecord origin = findItemById(msgId);
			    if(origin != null) {
			    	items.remove(origin);
			    }
			    adapter.notifyDataSetChanged();
			}
		}
	}
	
	public final boolean isSwipeOpen() {
		return selectionAdapter != null ? selectionAdapter.isOpen() : false;
	}
	
	public final void bindSwipeView(View trailingView) {
		if(selectionAdapter != null) selectionAdapter.bind(trailingView);
	}
	
	public final void resetSwipe() {
		if(selectionAdapter != null) selectionAdapter.reset();
	}
	/**
	 * Getter for edit mode.
	 * @return true while edit mode is on
	 */
	public final boolean isEditMode() {
		return editMode;
	}
	
	public final void setEditMode(boolean selected){
		// An open swipe row is closed first, and swiping stays disabled for as long as edit mode
		// is on.
		if(isSwipeOpen()) resetSwipe();
		
		boolean enabled = !selected;
		if(selectionAdapter != null) selectionAdapter.setAllowSwipe(enabled);
		
		editMode = selected;
		// Set title bar button text and background resource.
        if(editMode){
            rightButton.setText(R.string.cancel_action);
            leftButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_title_normal_selector));
            leftButton.setText(R.string.select_all_action);
            if(tabletLayout){
                listView.setItemsCanFocus(true);
                // Saved before the selection is cleared so that leaving edit mode can check the
                // same row again.
                checkedPosition = listView.getCheckedItemPosition();
            }
            clearSelection();
        } else {
            rightButton.setText(R.string.edit_action);
            leftButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_title_back_selector));
            leftButton.setText(leftButtonText);
            if(tabletLayout){
            	listView.setItemsCanFocus(false);
            	listView.setItemChecked(checkedPosition, true);
            	// Makes the restored row count as a pending selection until updateSelection clears
            	// the flag.
            	selectionChanged = true;
            }
        }
        
        // Send notification to update row.
		adapter.notifyDataSetChanged();
		// Rows are rebound after the change, and the callback gets the new mode with 0 as the
		// count, since entering clears the selection.
		if(callbacks != null) callbacks.onSelectionChanged(editMode, true, 0);
	}

	final boolean isSelected(long id) {
		return selectedMap.containsKey(id);
	}

	/**
	 * Bit 2 is set when a selected item has its read flag, bit 1 when one has not.
	 */
	final int getSelectionReadState() {
		// Example: one read and one unread message selected gives 2 | 1 = 3; an empty selection
		// gives 0.
		int state = 0;
		if(!selectedMap.isEmpty()) {
			Enumeration enumeration = selectedMap.elements();
			while(enumeration.hasMoreElements()) {
				if(((SelectedItem)enumeration.nextElement()).read) {
					state |= 2;
				} else {
					state |= 1;
				}
			}
		}
		return state;
	}

	final boolean isSelectionEmpty() {
		return selectedMap.isEmpty();
	}

	final void addSelection(int position, long accountId, long mailboxId, long messageId, boolean read) {
		// An id already selected is ignored, so selectedList never holds the same message twice.
		if(!selectedMap.containsKey(messageId)) {
			SelectedItem item = new SelectedItem(position, accountId, mailboxId, messageId, read);
			selectedMap.put(messageId, item);
			selectedList.add(item);
		}
	}

	final void selectAll() {
		// Positions stored are adapter indices; messages already selected keep the position they
		// were first added with.
		int count = adapter.getCount();
		for (int index = 0; index < count; index++) {
			MessageRecord record = (MessageRecord)adapter.getItem(index);
			addSelection(index, record.accountId, record.mailboxId, record.messageId, record.read);
		}
	}

	final void unselect(long id) {
		// Removes the same object from both structures so the list and map stay in step.
		if(selectedMap.containsKey(id)) {
			SelectedItem item = (SelectedItem)selectedMap.get(id);
			selectedList.remove(item);
			selectedMap.remove(Long.valueOf(id));
		}
	}

	final void clearSelection(){
		selectedList.clear();
		selectedMap.clear();
	}
	
	final MessageRecord findItemById(long id) {
		// Linear search of items that returns the first match by message id, or null when none
		// matches.
		for (Object object : items) {
			MessageRecord record = (MessageRecord)object;
			if(record.messageId == id) {
				return record;
			}
		}
		return null;
	}
	
	/**
	 * Needs the views found in onCreateView; every resource goes through themeHelper.resolve, so
	 * the colours, text styles and backgrounds follow the current theme.
	 */
	public final void styleTitleBar(View base) {
		Context ctx = base.getContext();
		Resources res = base.getResources();
		titleText.setTextColor(res.getColorStateList(themeHelper.resolve(R.color.title_bar_title_color)));
		titleBar.setBackgroundResource(themeHelper.resolve(R.drawable.title_bar_background));
		leftButton.setTextAppearance(ctx, themeHelper.resolve(R.style.TitleBarButton));
		rightButton.setTextAppearance(ctx, themeHelper.resolve(R.style.TitleBarButton));
		themeHelper.apply(leftButton);
		themeHelper.applyRight(rightButton);
		// Sets the back-style left and plain right backgrounds that setEditMode later swaps while
		// edit mode is on.
		leftButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(themeHelper.resolve(R.drawable.btn_title_normal_selector));

		// Initialize icons.
		unreadIcon = res.getDrawable(themeHelper.resolve(R.drawable.icon_unread_ind));
		
	}
}
