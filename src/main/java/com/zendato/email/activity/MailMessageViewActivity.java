/*
 * Starters pack ids into an intent, and onCreate reads them back, wires the title and bottom
 * buttons to one click listener, picks pager or single container from the swipe preference, themes
 * the bars, registers the store listener and starts LoadMessageIdsTask. The list messageIds and
 * currentMessageId are the shared state: moveToNext and moveToPrevious find the current id in the
 * list by value and step one place, and showPosition either turns the pager or swaps a new page
 * into the container and updates the title. onDestroy removes the listener and cancels the task
 * that onCreate started.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.provider.AccountObservable;
import com.zendato.email.util.ThemeHelper;

import java.util.ArrayList;

/**
 * Message view screen: one MailMessageViewFragment page per message of a list, a mailbox or a
 * thread. With the message view swipe setting on, the pages are swiped in a pager; otherwise one
 * page at a time is shown in a container. The title bar holds the back button, the position and
 * the previous and next arrows; the bottom bar acts on the current page.
 */
public class MailMessageViewActivity extends MailActivity {

    /**
     * Intent extra keys shared by the three starters below and by onCreate, which reads them back;
     * an extra that a starter leaves out reads as -1 or null there.
     */
    private static final String EXTRA_BACK_TITLE   = "com.zendato.email.BACK_TITLE";
    private static final String EXTRA_ACCOUNT_ID   = "com.zendato.email.ACCOUNT_ID";
    private static final String EXTRA_MAILBOX_ID   = "com.zendato.email.MAILBOX_ID";
    private static final String EXTRA_MESSAGE_ID   = "com.zendato.email.MESSAGE_ID";
    private static final String EXTRA_MESSAGE_IDS  = "com.zendato.email.MESSAGE_IDS";
    private static final String EXTRA_THREAD_GROUP = "com.zendato.email.THREAD_GROUP";

    String backTitle    = null;
    long accountId      = -1;
    long mailboxId      = -1;
    long[] mailboxIds   = null;
    long[] messageIdArray = null;
    /** Thread group whose messages are paged. */
    String query        = null;
    String searchFilter = null;
    int searchType      = 0;
    /**
     * Id of the page on screen. The move methods look it up by value in messageIds, and -1, when
     * no id came in the intent, matches nothing, so neither of them moves.
     */
    long currentMessageId = -1;
    /** Pages are full message views, not previews beside a list. */
    boolean viewMode    = false;

    /**
     * Raw list of Long ids in page order; any position given to updateForPosition or showPosition
     * indexes into it, so it must be below its size.
     */
    final ArrayList messageIds = new ArrayList();
    final AccountObservable mailStore = AccountObservable.getInstance();
    /**
     * One callback instance is handed to every page the container creates in showPosition.
     */
    final AttachmentCallback attachmentCallback = new MessageViewAttachmentCallback(this);

    View currentMessage           = null;
    ViewPager pager               = null;
    SlidePagerAdapter pagerAdapter = null;
    /**
     * After onCreate exactly one of pagerAdapter and fragmentContainer is non-null, and
     * showPosition picks its path by testing pagerAdapter.
     */
    MailLayoutController fragmentContainer = null;

    private TextView titleText    = null;
    private View prevArrow        = null;
    private View nextArrow        = null;

    /**
     * Registered in onCreate and removed in onDestroy, so store events reach this screen only
     * while it exists.
     */
    private final MessageListener messageListener = new MessageEventListener(this);
    private LoadMessageIdsTask loadTask = null;

    /**
     * Pages through a fixed id array; no account or mailbox extras are set, so onCreate leaves
     * both at -1.
     */
    public static void openMessage(Context context, String backTitle, long messageId, long[] messageIds) {
        Intent intent = new Intent(context, MailMessageViewActivity.class);
        intent.putExtra(EXTRA_BACK_TITLE, backTitle);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_MESSAGE_IDS, messageIds);
        context.startActivity(intent);
    }

    /**
     * No id array is set, so messageIdArray stays null and hasMessageIdArray returns false.
     */
    public static void openMessage(Context context, String backTitle, long messageId, long accountId, long mailboxId) {
        Intent intent = new Intent(context, MailMessageViewActivity.class);
        intent.putExtra(EXTRA_BACK_TITLE, backTitle);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        context.startActivity(intent);
    }

    /**
     * Same extras as the mailbox starter plus the thread group, which onCreate stores in query.
     */
    public static void actionView(Context context, String backTitle, long messageId, long accountId,
                                  long mailboxId, String threadGroup) {
        Intent intent = new Intent(context, MailMessageViewActivity.class);
        intent.putExtra(EXTRA_BACK_TITLE, backTitle);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        intent.putExtra(EXTRA_THREAD_GROUP, threadGroup);
        context.startActivity(intent);
    }

    /**
     * The back title the page at the given position shows.
     */
    static String getThemeManager(MailMessageViewActivity activity, int position) {
        // The position is not read, so every page gets the same back title.
        return activity.backTitle;
    }

    static boolean hasMessageIdArray(MailMessageViewActivity activity) {
        // False both for a missing array and for an empty one, so callers need no separate null
        // check.
        return activity.messageIdArray != null && activity.messageIdArray.length > 0;
    }

    /**
     * The message to show is not in its list any more, so there is nothing to page: the screen closes.
     */
    static void setEmptyState(MailMessageViewActivity activity, boolean animate) {
        // animate only chooses the slide-back transition; the screen finishes either way.
        activity.setChromeVisible(animate);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.mail_message_view_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        backTitle = intent.getStringExtra(EXTRA_BACK_TITLE);
        accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
        mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, -1);
        // Null unless the screen was started through the id-array starter.
        messageIdArray = intent.getLongArrayExtra(EXTRA_MESSAGE_IDS);
        query = intent.getStringExtra(EXTRA_THREAD_GROUP);
        currentMessageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1);

        View.OnClickListener clickListener = new MessageViewClickListener(this);
        currentMessage = findViewById(android.R.id.content);
        TextView backButton = (TextView) ViewFinder.findById(this, R.id.btn_title_left);
        backButton.setText(backTitle);
        titleText = (TextView) ViewFinder.findById(this, R.id.text_title_name);
        prevArrow = ViewFinder.findById(this, R.id.btn_title_arrow_prev);
        nextArrow = ViewFinder.findById(this, R.id.btn_title_arrow_next);
        // Both arrows stay off until updateForPosition learns where the current message sits in
        // the list.
        prevArrow.setEnabled(false);
        nextArrow.setEnabled(false);
        // Every id here gets the same listener, so a new button in the bars needs its id added to
        // this array.
        int[] buttons = {R.id.btn_title_left, R.id.title_view_left, R.id.title_view_right,
                R.id.btn_title_arrow_prev, R.id.btn_title_arrow_next, R.id.btn_reply_mail, R.id.btn_flag_mail,
                R.id.btn_move_mail, R.id.btn_delete_mail, R.id.btn_more_option, R.id.btn_write_mail};
        for (int id : buttons) {
            ViewFinder.findById(this, id).setOnClickListener(clickListener);
        }

        pager = (ViewPager) ViewFinder.findById(this, R.id.pager_message_view);
        // The preference is read once here, so changing it takes effect only when the screen is
        // created again.
        if (PreferenceStore.getInstance(this).isMessageViewSwipe()) {
            pagerAdapter = new SlidePagerAdapter(this, getSupportFragmentManager());
        } else {
            // Without swipe the pager is hidden and the one_pane container is shown in its place.
            pager.setVisibility(View.GONE);
            ViewFinder.findById(this, R.id.one_pane).setVisibility(View.VISIBLE);
            fragmentContainer = new MailDefaultLayout(this);
            fragmentContainer.init();
        }
        // currentMessage is the content root, so the bars of the whole screen get the theme.
        showMessage(currentMessage);

        MailingController.addStoreListener(messageListener);
        // Started after the listener is registered; onDestroy cancels it with interruption if it
        // is still running.
        loadTask = new LoadMessageIdsTask(this, (byte) 0);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        MailingController.removeStoreListener(messageListener);
        loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Makes the message at the position current: the title shows its place in the list and the
     * arrows are enabled where there is a message before or after it.
     */
    final void updateForPosition(int position) {
        // Cast to Long because messageIds is a raw list. With 5 ids and position 2 the title reads
        // 3/5, previous is on (2 > 0) and next is on (3 < 5); at position 4 it reads 5/5 and next
        // is off.
        currentMessageId = (Long) messageIds.get(position);
        titleText.setText(String.format("%d/%d", position + 1, messageIds.size()));
        prevArrow.setEnabled(position > 0);
        nextArrow.setEnabled(position + 1 < messageIds.size());
    }

    final boolean moveToNext(boolean smoothScroll) {
        // indexOf boxes the long and matches by value. A missing id gives -1 and the last index
        // fails the size test, and both return false without moving; with 5 ids and current at
        // index 3, index 4 is shown.
        int position = messageIds.indexOf(currentMessageId);
        if (position < 0 || position + 1 >= messageIds.size()) {
            return false;
        }
        showPosition(position + 1, smoothScroll);
        return true;
    }

    final boolean moveToPrevious(boolean smoothScroll) {
        int position = messageIds.indexOf(currentMessageId);
        // False when the current id is missing (-1) or already first (0).
        if (position <= 0) {
            return false;
        }
        showPosition(position - 1, smoothScroll);
        return true;
    }

    /**
     * The pager loads the page it turns to in onPageSelected; the container replaces its page
     * with one that loads when shown.
     */
    private void showPosition(int position, boolean smoothScroll) {
        if (pagerAdapter != null) {
            // Returns before updateForPosition, so on this path the title and arrows are left
            // unchanged here.
            pager.setCurrentItem(position, smoothScroll);
            return;
        }
        MailMessageViewFragment f = MailMessageViewFragment.newInstance((Long) messageIds.get(position));
        // Each new page gets the back title, the view mode and the shared attachment callback
        // before the container takes it.
        f.themeManager = getThemeManager(this, position);
        f.previewMode = viewMode;
        f.setListener(attachmentCallback);
        f.hide();
        fragmentContainer.replaceFragment(f, 0, 0);
        // currentMessageId changes here, so the next move counts from the new position.
        updateForPosition(position);
    }

    /**
     * Closes the screen, sliding back to the list when animate is set.
     */
    final void setChromeVisible(boolean animate) {
        finish();
        if (animate) {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Applies the current theme to the title and bottom bars under root.
     */
    final void showMessage(View root) {
        // The drawables are resolved through ThemeHelper on each call, so calling this again picks
        // up the theme current at that time.
        ViewFinder.find(root, R.id.layout_title_bar).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.title_bar_background));
        ViewFinder.find(root, R.id.layout_bottom_bar).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.bottom_bar_background));
        ViewFinder.find(root, R.id.btn_reply_mail).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_reply_selector));
        ViewFinder.find(root, R.id.btn_flag_mail).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_flag_selector));
        ViewFinder.find(root, R.id.btn_move_mail).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_move_selector));
        ViewFinder.find(root, R.id.btn_delete_mail).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_delete_selector));
        ViewFinder.find(root, R.id.btn_more_option).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_more_option_selector));
        ViewFinder.find(root, R.id.btn_write_mail).setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_write_selector));
    }
}
