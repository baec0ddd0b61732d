/*
 * Lists the messages of one thread and carries out list actions on them. newInstance fills the
 * title fields and the three keys, and onCreateView loads the icons, wires the title bar,
 * pull-to-refresh and list, then posts the first load. The selection is kept twice, as an ordered
 * list and as a map keyed by message key, and both are changed together. Tool-bar actions arrive
 * through the inherited onActionSelected chain, reach onMenuAction and go to the
 * ListCommandHandler. The message and status listeners are registered in onActivityCreated and
 * removed in onDestroyView, which also cancels any running load and detaches the cursor.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.CursorDataAdapter;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.swipe.list.SelectionAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages of one thread, pushed over the message list of MailMessageActivity: select, read,
 * star, move and delete them; a tap opens a message through the listener.
 */
public class MailMessageThreadListFragment extends MailFragment {

    static final Comparator COMPARATOR = new SelectedMessagePositionComparator();

    Activity activity = null;
    LayoutInflater inflater = null;
    View rootView = null;
    TextView titleText = null;
    SwipeRefreshLayout swipeRefresh = null;
    MailListView listView = null;
    CursorDataAdapter adapter = null;
    SelectionAdapter selectionAdapter = null;
    View footerView = null;
    ActionMenu actionPopup = null;
    /**
     * Each call to it in this class checks it for null first, so the fragment works without one.
     */
    ThreadListCallbacks listener = null;

    /** The account of the thread. */
    long threadId = -1;
    /** The mailbox of the thread. */
    long accountId = -1;
    /** The thread group the messages share. */
    String mailboxName = null;
    /**
     * Set to the same title string as title and themeManager by newInstance.
     */
    String accountName = null;
    EmailContent.Account account = null;
    MailboxRecord mailbox = null;
    int folderType = 0;
    int pendingCount = 0;
    /**
     * Set in onCreateView from the threaded-view preference; updateFooter removes the footer only
     * when this is false.
     */
    boolean hasMore = false;
    boolean tabletMode = false;

    boolean editing = false;
    /**
     * Set together with selectedPosition by selectNeighbor just before SelectedItemRunnable is
     * posted, and set from outside by setSelectedItemId.
     */
    long selectedItemId = -1;
    int selectedPosition = -1;
    boolean restoreSelection = false;
    /**
     * Insertion order of the selection; addSelected appends the same SelectedMessage object that
     * it puts into selectedMap.
     */
    final ArrayList selectedList = new ArrayList();
    /**
     * Keyed by boxed Long message keys, so lookups must pass a long, not an int, or containsKey
     * never matches.
     */
    final ConcurrentHashMap selectedMap = new ConcurrentHashMap();

    MailingController controller = null;
    final NotificationController settings = NotificationController.getInstance();
    final TaskExecutor controllerStore = MailingController.getSettings();
    final AccountProvider messageStore = AccountProvider.getInstance();
    PreferenceStore preferences = null;
    ThreadListLoadTask loadTask = null;
    /**
     * Receives the delete, move and read commands built by onMenuAction and removeThread.
     */
    final ListCommandHandler handler = new ListCommandHandler(this, (byte) 0);
    /**
     * Registered in onActivityCreated and removed in onDestroyView, so it only hears events while
     * the view exists.
     */
    private final ListMessageHandler messageListener = new ListMessageHandler(this);
    private final ThreadListSyncStatusListener statusListener = new ThreadListSyncStatusListener(this);
    private TextView leftButton = null;
    private TextView rightButton = null;

    /**
     * The icons below are loaded in onCreateView, before the list is given its row factory.
     */
    Drawable starIcon = null;
    Drawable unreadIcon = null;
    Drawable importantIcon = null;
    Drawable attachmentIcon = null;
    Drawable checkedIcon = null;
    Drawable uncheckedIcon = null;
    Drawable replyIcon = null;
    Drawable replyTopIcon = null;
    Drawable forwardIcon = null;
    Drawable forwardTopIcon = null;
    Drawable toRecipientIcon = null;
    Drawable ccRecipientIcon = null;

    public static MailMessageThreadListFragment newInstance(Activity activity, String backTitle, String title,
            long accountKey, long mailboxKey, String threadGroup) {
        MailMessageThreadListFragment fragment = new MailMessageThreadListFragment();
        fragment.activity = activity;
        fragment.leftButtonText = backTitle;
        fragment.title = title;
        fragment.themeManager = title;
        fragment.accountName = title;
        // accountKey goes into threadId and mailboxKey into accountId; queryCursor, reloadMessages
        // and the compose action read these two fields.
        fragment.threadId = accountKey;
        fragment.accountId = mailboxKey;
        fragment.mailboxName = threadGroup;
        return fragment;
    }

    /** "Title (3)" for a positive count, else the title alone. */
    static String formatLabel(String title, int count) {
        // For example ("Inbox", 3) gives "Inbox (3)", while a count of 0 or less returns "Inbox"
        // unchanged.
        return count > 0 ? String.format("%s (%d)", title, count) : title;
    }

    public final void setListener(ThreadListCallbacks listener) {
        this.listener = listener;
    }

    public final ThreadListCallbacks getListener() {
        return listener;
    }

    public final void setSelectedItemId(long id) {
        selectedItemId = id;
        restoreSelection = true;
    }

    @Override
    public final int getFragmentType() {
        // Overrides the first name of the MailFragment chain, which is the one callers use; 4
        // marks the thread list.
        return 4;
    }

    public final boolean isEditing() {
        return editing;
    }

    /** Swiping is off while editing, and the right title button offers the way back. */
    final void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            // The selection is cleared before the listener runs, so leaving edit mode reports an
            // empty selection with read state 0.
            clearSelection();
        }
        if (selectionAdapter != null) {
            selectionAdapter.setAllowSwipe(!editing);
        }
        if (rightButton != null) {
            rightButton.setText(editing ? R.string.cancel_action : R.string.edit_action);
        }
        if (adapter != null) {
            // Redraws the rows so they reflect the new mode.
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onModeChanged(editing, isSelectionEmpty(this), getSelectedReadState(this));
        }
    }

    /** True while a row's swipe actions are open. */
    public final boolean hasSelection() {
        return selectionAdapter != null && selectionAdapter.isOpen();
    }

    final void clearSelection() {
        selectedList.clear();
        selectedMap.clear();
    }

    final boolean isItemSelected(long messageKey) {
        return selectedMap.containsKey(messageKey);
    }

    final void addSelected(int position, long messageKey, boolean unread) {
        SelectedMessage selected = new SelectedMessage(position, messageKey, unread);
        selectedMap.put(messageKey, selected);
        selectedList.add(selected);
    }

    static void deselectItem(MailMessageThreadListFragment fragment, long messageKey) {
        // The map lookup finds the exact object to take out of the list; a key that is not
        // selected leaves both collections as they were.
        Object selected = fragment.selectedMap.remove(messageKey);
        if (selected != null) {
            fragment.selectedList.remove(selected);
        }
    }

    static boolean isSelectionEmpty(MailMessageThreadListFragment fragment) {
        return fragment.selectedMap.isEmpty();
    }

    /** Bit 2 is set when a selected message is read, bit 1 when one is unread. */
    static int getSelectedReadState(MailMessageThreadListFragment fragment) {
        int state = 0;
        for (Object selected : fragment.selectedMap.values()) {
            // An unread message contributes 2 and a read one 1, so one of each gives 3, only
            // unread gives 2, only read gives 1, and an empty selection gives 0.
            state |= ((SelectedMessage) selected).unread ? 2 : 1;
        }
        return state;
    }

    /** Closes the open swipe row. */
    final void reloadSelection() {
        if (selectionAdapter != null) {
            selectionAdapter.reset();
        }
    }

    /** The messages of the thread, in the list columns. */
    final Cursor queryCursor() {
        // Passes the account key, the mailbox key and the thread group, in that order, as stored
        // by newInstance.
        return messageStore.queryMessages(threadId, accountId, mailboxName);
    }

    static boolean isSyncing(MailMessageThreadListFragment fragment) {
        // A fragment no longer added to its activity always reports false here.
        return fragment.isAdded() && fragment.controller != null && fragment.controller.isSyncing();
    }

    static void reloadMessages(MailMessageThreadListFragment fragment) {
        if (fragment.loadTask != null) {
            // The previous load is cancelled before a new one starts, so loadTask always refers to
            // the latest request.
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = new ThreadListLoadTask(fragment, fragment.threadId, fragment.accountId, fragment.mailboxName);
        fragment.loadTask.execute();
    }

    static void refreshList(MailMessageThreadListFragment fragment) {
        new ReadStateTask(fragment, fragment.controllerStore, true).start();
    }

    static void onSyncComplete(MailMessageThreadListFragment fragment) {
        if (fragment.swipeRefresh != null) {
            // Stops the pull-to-refresh spinner before the list reloads.
            fragment.swipeRefresh.setRefreshing(false);
        }
        reloadMessages(fragment);
    }

    static void onMessagesChanged(MailMessageThreadListFragment fragment) {
        reloadMessages(fragment);
    }

    /** One message of the mailbox was marked read (true) or unread. */
    static void updateFolderState(MailMessageThreadListFragment fragment, boolean read) {
        if (fragment.mailbox != null) {
            // Only the held MailboxRecord changes: an unread count of 5 becomes 4 on a read and 6
            // on an unread.
            fragment.mailbox.unreadCount += read ? -1 : 1;
        }
    }

    /** Removes the footer when the whole thread is shown. */
    final void updateFooter() {
        if (footerView != null && !hasMore) {
            // The footer is only ever removed here, never added back.
            listView.removeFooterView(footerView);
        }
    }

    final void applyTitleStyle(View root) {
        TextView title = (TextView) ViewFinder.find(root, R.id.text_title_name);
        title.setTextAppearance(activity, themeHelper.resolve(R.style.TitleBottomStatusText));
    }

    /** The open message left the list: the neighbour is selected, or nothing when none is left. */
    final boolean removeThread(long messageKey, int deleteType) {
        // The neighbour is chosen before the delete is sent, while the adapter still holds the
        // removed row; deleteType 1 is passed as true.
        boolean selected = selectNeighbor(messageKey);
        handler.sendDeleteMessage(messageKey, deleteType == 1);
        return selected;
    }

    final boolean selectNeighbor(long messageKey) {
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            if (adapter.getItemId(position) == messageKey) {
                // With 3 rows, a match at position 2 picks position 1 and a match at 0 picks 1; a
                // single row at 0 gives -1, so selectedItemId becomes -1 and the method returns
                // false.
                int next = position + 1 < count ? position + 1 : position - 1;
                selectedItemId = next >= 0 ? adapter.getItemId(next) : -1;
                selectedPosition = next;
                listView.post(new SelectedItemRunnable(this));
                return next >= 0;
            }
        }
        // Reached when messageKey is not in the adapter; nothing is selected or posted.
        return false;
    }

    /** Actions of the host's tool bar: 2 delete, 3 move, 4 mark read, 5 check mail, 6 compose. */
    final void onMenuAction(int actionId, View view) {
        switch (actionId) {
            case 2:
                if (listener != null) {
                    // The listener is told before the selection is checked, so it runs even when
                    // nothing is selected.
                    listener.onItemChecked(2, false);
                }
                if (!selectedMap.isEmpty()) {
                    if (preferences.shouldConfirmDelete()) {
                        ThemedDialog dialog = DialogFactory.createDialog(activity, R.string.message_delete_question,
                                4278190335L, new DialogConfirmListener(this));
                        dialog.addCheckBox(inflater, getString(R.string.message_deleted_complete));
                        dialog.show();
                    } else {
                        // Without the confirm preference the delete is sent straight away, with no
                        // dialog.
                        handler.sendDeleteMessages(false);
                    }
                }
                break;
            case 3:
                handler.sendMoveMessages();
                break;
            case 4:
                // The bottom button's tag names the read or unread action; without one the menu
                // offers both.
                if (!selectedMap.isEmpty()) {
                    // An untagged view gives 0, which matches neither string id, so the popup
                    // offering both actions is shown.
                    int tag = view.getTag() == null ? 0 : (Integer) view.getTag();
                    if (tag == R.string.read_btn_action || tag == R.string.unread_btn_action) {
                        if (listener != null) {
                            listener.onItemChecked(4, false);
                        }
                        // true asks for read, false for unread.
                        handler.sendUnReadMessages(tag == R.string.read_btn_action);
                    } else {
                        actionPopup = new ActionMenu(activity);
                        actionPopup.addItem(R.string.read_btn_action, R.string.mark_as_read_action);
                        actionPopup.addItem(R.string.unread_btn_action, R.string.mark_as_unread_action);
                        actionPopup.setOnDismissListener(new ClearPopupListener(this));
                        actionPopup.setOnItemSelectedListener(new ReadStatusListener(this));
                        actionPopup.show(rootView);
                    }
                }
                break;
            case 5:
                // Both account and mailbox must be set; until then the check-mail action does
                // nothing.
                if (account != null && mailbox != null) {
                    controller.updateMailbox(account, mailbox, 0L);
                }
                break;
            case 6:
                // threadId holds the account key, so the composer opens for the thread's account.
                MailMessageCompose.startForAccount(activity, threadId);
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
        }
    }

    @Override
    public void onActionClicked(int actionId, View view) {
        // onActionSelected and onActionClick forward to this method, so every tool-bar call from
        // the host ends here.
        onMenuAction(actionId, view);
    }

    final void bindView(View view) {
        if (selectionAdapter != null) {
            // Does nothing when swiping is off, because selectionAdapter is then null.
            selectionAdapter.close(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the activity that newInstance stored with the one the fragment is now attached
        // to.
        activity = getActivity();
        this.inflater = inflater;
        controller = ControllerFactory.getController(activity);
        preferences = PreferenceStore.getInstance(activity);
        tabletMode = DeviceUtils.isTablet(getResources());
        hasMore = preferences.isThreadedView();
        starIcon = activity.getResources().getDrawable(R.drawable.icon_star_on);
        unreadIcon = activity.getResources().getDrawable(themeHelper.resolve(R.drawable.icon_unread_ind));
        attachmentIcon = activity.getResources().getDrawable(R.drawable.ic_email_attachment_small);
        importantIcon = activity.getResources().getDrawable(R.drawable.ic_calendar_event_small);
        checkedIcon = activity.getResources().getDrawable(R.drawable.btn_selected_no);
        uncheckedIcon = activity.getResources().getDrawable(R.drawable.btn_selected_off);
        replyIcon = activity.getResources().getDrawable(R.drawable.icon_replay_ind);
        replyTopIcon = activity.getResources().getDrawable(R.drawable.icon_replay_top_ind);
        forwardIcon = activity.getResources().getDrawable(R.drawable.icon_forward_ind);
        forwardTopIcon = activity.getResources().getDrawable(R.drawable.icon_forward_top_ind);
        toRecipientIcon = activity.getResources().getDrawable(R.drawable.icon_recipient_to);
        ccRecipientIcon = activity.getResources().getDrawable(R.drawable.icon_recipient_cc);

        rootView = inflater.inflate(R.layout.mail_message_list_fragment, container, false);
        titleText = (TextView) ViewFinder.find(rootView, R.id.text_title_name);
        titleText.setText(title);
        leftButton = (TextView) ViewFinder.find(rootView, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.find(rootView, R.id.btn_title_right);
        leftButton.setText(leftButtonText);
        rightButton.setText(R.string.edit_action);
        View.OnClickListener titleListener = new ThreadListTitleBarClickListener(this);
        leftButton.setOnClickListener(titleListener);
        rightButton.setOnClickListener(titleListener);
        ViewFinder.find(rootView, R.id.title_view_left).setOnClickListener(titleListener);
        ViewFinder.find(rootView, R.id.title_view_right).setOnClickListener(titleListener);
        swipeRefresh = (SwipeRefreshLayout) ViewFinder.find(rootView, R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new ThreadListRefreshListener(this));
        listView = (MailListView) ViewFinder.find(rootView, R.id.message_list);
        listView.setRowFactory(new MessageListItemBinder(this));
        adapter = listView.createAdapter(activity);
        // With swiping on, a long press opens the row's swipe actions; otherwise it opens a menu.
        if (preferences.isSwipeEnabled()) {
            // The selection adapter wraps the data adapter, and the list shows the wrapper so
            // swipe handling sits between the rows and the data.
            selectionAdapter = new SelectionAdapter(adapter);
            selectionAdapter.attach(listView);
            listView.setAdapter(selectionAdapter);
            selectionAdapter.setSelectionCallback(new ThreadListSwipeActionListener(this));
            selectionAdapter.setSwipeAllowedListener(new ItemTouchListener(this));
            selectionAdapter.setEnabledListener(new RefreshEnabledListener(this));
            listView.setOnItemLongClickListener(new ThreadListItemLongClickListener(this));
        } else {
            listView.setAdapter(adapter);
            listView.setOnItemLongClickListener(new ItemContextMenuListener(this));
        }
        listView.setOnItemClickListener(new ThreadListItemClickListener(this));
        // Posted so the first load starts after onCreateView has returned the view.
        listView.post(new LoaderStartRunnable(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the removals in onDestroyView; both listeners live exactly as long as the
        // view.
        MailingController.addListener(messageListener);
        controller.addMessageStatusListener(statusListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MailingController.removeListener(messageListener);
        controller.removeMessageStatusListener(statusListener);
        if (loadTask != null) {
            loadTask.cancel(true);
            // Cleared so a later reloadMessages does not cancel a task that has already ended.
            loadTask = null;
        }
        if (adapter != null) {
            // Detaches the cursor so the adapter no longer holds the list data after the view is
            // gone.
            adapter.changeCursor(null);
        }
    }
}
