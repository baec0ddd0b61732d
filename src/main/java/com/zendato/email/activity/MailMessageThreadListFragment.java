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
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.MailListView;
import com.zendato.email.view.swipe.list.SelectionAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages of one thread, pushed over the message list of MailMessageActivity: select, read,
 * star, move and delete them; a tap opens a message through the listener.
 */
public class MailMessageThreadListFragment extends MailFragment {

    static final Comparator COMPARATOR = new CheckedPositionComparator2();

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
    ThreadListCallbacks listener = null;

    /** The account of the thread. */
    long threadId = -1;
    /** The mailbox of the thread. */
    long accountId = -1;
    /** The thread group the messages share. */
    String mailboxName = null;
    String accountName = null;
    EmailContent.Account account = null;
    MailboxRecord mailbox = null;
    int folderType = 0;
    int pendingCount = 0;
    boolean hasMore = false;
    boolean tabletMode = false;

    boolean editing = false;
    long selectedItemId = -1;
    int selectedPosition = -1;
    boolean restoreSelection = false;
    final ArrayList selectedList = new ArrayList();
    final ConcurrentHashMap selectedMap = new ConcurrentHashMap();

    MailingController controller = null;
    final TaskExecutor controllerStore = MailingController.getSettings();
    final AccountProvider messageStore = AccountProvider.getInstance();
    PreferenceStore preferences = null;
    LoadMessageTask3 loadTask = null;
    final ListCommandHandler handler = new ListCommandHandler(this, (byte) 0);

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
        fragment.accountName = title;
        fragment.threadId = accountKey;
        fragment.accountId = mailboxKey;
        fragment.mailboxName = threadGroup;
        return fragment;
    }

    /** "Title (3)" for a positive count, else the title alone. */
    static String formatLabel(String title, int count) {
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
        return 4;
    }

    final int getTypeId() {
        return folderType;
    }

    public final boolean isEditing() {
        return editing;
    }

    final void setEditing(boolean editing) {
        this.editing = editing;
        if (!editing) {
            clearSelection();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onModeChanged(editing, hasSelection(), getTypeId());
        }
    }

    public final boolean hasSelection() {
        return !selectedMap.isEmpty();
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
        Object selected = fragment.selectedMap.remove(messageKey);
        if (selected != null) {
            fragment.selectedList.remove(selected);
        }
    }

    static boolean isAllSelected(MailMessageThreadListFragment fragment) {
        return fragment.adapter != null && fragment.selectedMap.size() == fragment.adapter.getCount();
    }

    static int getSelectedCount(MailMessageThreadListFragment fragment) {
        return fragment.selectedMap.size();
    }

    /** Tells the listener again which message is open. */
    final void reloadSelection() {
        if (listener != null) {
            listener.onMessageSelected(selectedItemId);
        }
    }

    /** The messages of the thread, in the list columns. */
    final Cursor queryCursor() {
        return messageStore.queryThreadMessages(threadId, accountId, mailboxName);
    }

    static boolean isSyncing(MailMessageThreadListFragment fragment) {
        return fragment.isAdded() && fragment.controller != null && fragment.controller.isSyncing();
    }

    static void reloadMessages(MailMessageThreadListFragment fragment) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = new LoadMessageTask3(fragment, fragment.threadId, fragment.accountId, fragment.mailboxName);
        fragment.loadTask.execute();
    }

    static void refreshList(MailMessageThreadListFragment fragment) {
        new ReadStateTask(fragment, fragment.controllerStore, true).start();
    }

    static void onSyncComplete(MailMessageThreadListFragment fragment) {
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        reloadMessages(fragment);
    }

    static void onMessagesChanged(MailMessageThreadListFragment fragment) {
        reloadMessages(fragment);
    }

    static void updateFolderState(MailMessageThreadListFragment fragment, boolean complete) {
        fragment.hasMore = !complete;
    }

    /** Removes the footer when the whole thread is shown. */
    final void updateFooter() {
        if (footerView != null && !hasMore) {
            listView.removeFooterView(footerView);
        }
    }

    final void applyTitleStyle(View root) {
        TextView title = (TextView) ViewFinder.find(root, R.id.text_title_name);
        title.setTextAppearance(activity, themeHelper.resolve(R.style.TitleBottomStatusText));
    }

    /** The open message left the list: the neighbour is selected, or nothing when none is left. */
    final boolean removeThread(long messageKey, int deleteType) {
        boolean selected = selectNeighbor(messageKey);
        handler.sendDeleteMessage(messageKey, deleteType == 1);
        return selected;
    }

    final boolean selectNeighbor(long messageKey) {
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            if (adapter.getItemId(position) == messageKey) {
                int next = position + 1 < count ? position + 1 : position - 1;
                selectedItemId = next >= 0 ? adapter.getItemId(next) : -1;
                selectedPosition = next;
                listView.post(new SelectedItemRunnable(this));
                return next >= 0;
            }
        }
        return false;
    }

    /** Actions of the host's tool bar: 2 delete, 3 move, 4 mark read, 5 check mail, 6 compose. */
    final void onMenuAction(int actionId, View view) {
        switch (actionId) {
            case 2:
                handler.sendDeleteMessages(false);
                break;
            case 3:
                handler.sendMoveMessages();
                break;
            case 4:
                handler.sendUnReadMessages(false);
                break;
            case 5:
                if (account != null && mailbox != null) {
                    controller.updateMailbox(account, mailbox, 0L);
                }
                break;
            case 6:
                MailMessageCompose.startForAccount(activity, threadId);
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
        }
    }

    @Override
    public void onActionClicked(int actionId, View view) {
        onMenuAction(actionId, view);
    }

    final void bindView(View view) {
        if (selectionAdapter != null) {
            selectionAdapter.close(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        this.inflater = inflater;
        controller = ControllerFactory.getController(activity);
        preferences = PreferenceStore.getInstance(activity);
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
        swipeRefresh = (SwipeRefreshLayout) ViewFinder.find(rootView, R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener3(this));
        listView = (MailListView) ViewFinder.find(rootView, R.id.message_list);
        listView.setRowFactory(new MessageListItemBinder(this));
        adapter = listView.createAdapter(activity);
        selectionAdapter = new SelectionAdapter(adapter);
        selectionAdapter.attach(listView);
        listView.setAdapter(selectionAdapter);
        listView.setOnItemClickListener(new ItemClickListener2(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener2(this));
        listView.post(new LoaderStartRunnable(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }
}
