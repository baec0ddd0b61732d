/*
 * Shows, as a scrolling list, the messages the message store returns for one account, mailbox and
 * thread group. These three values are packed as Intent extras by launch and read back in
 * onCreate. onCreate loads themed icons and views, installs the cursor adapter, registers mailbox
 * and account listeners and starts a ThreadListLoader, and onDestroy undoes these steps in roughly
 * reverse order. Each row is drawn by bindView from fixed cursor column indexes, and
 * updateLoadStatus drives the status strip. In selection mode the bottom bar is swapped for an
 * edit bar, and the checkedItems map records which rows are ticked for bindView and the flag and
 * emptiness queries.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.controller.MailboxEventListener;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.framework.ListActivityCursorAdapter;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.AsyncTaskManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;

import java.text.DateFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MailMessageThreadList extends ListActivityCursorAdapter {
    /**
     * True while the list is in multi-select mode; it changes only through setSelectionMode, which
     * stores the opposite of its argument.
     */
    boolean inSelectionMode;
    String titleName;
    /**
     * Set in onCreate when the display reports screen mode 2; while true, the bars keep their
     * portrait backgrounds and onConfigurationChanged leaves them alone.
     */
    private boolean forcePortrait = false;
    ThemeManager themeManager = ThemeManager.getInstance();
    private LinearLayout titleBar = null;
    private TextView backButton = null;
    TextView titleText = null;
    private TextView editButton = null;
    private LinearLayout bottomEditBar = null;
    TextView deleteButton = null;
    TextView moveButton = null;
    TextView markButton = null;
    private RelativeLayout bottomBar = null;
    private ImageView checkMailButton = null;
    private ImageView writeMailButton = null;
    private LinearLayout downloadLayout = null;
    private ProgressBar progressBar = null;
    private TextView downloadStatusText = null;
    private RelativeLayout checkMailLayout = null;
    private TextView checkStatusText = null;
    private TextView lastUpdateText = null;
    ListView listView = null;
    ListAdapter listAdapter = null;
    private ThreadListLoader threadListLoader = null;
    ThreadRefreshTask refreshTask = null;
    AccountProvider messageStore = AccountProvider.getInstance();
    EmailContent.Account account = null;
    MailboxRecord mailbox = null;
    /**
     * Both ids stay -1 unless the launching Intent supplies them, matching the default passed to
     * getLongExtra in onCreate.
     */
    long accountId = -1;
    long mailboxId = -1;
    String threadGroup = null;
    private String backTitle = null;
    /**
     * Epoch milliseconds of the last update; 0 means none, and state 1 of updateLoadStatus then
     * hides the last-update text instead of formatting it.
     */
    long lastUpdateTime = 0;
    /**
     * Read from AppSettings in onCreate; when false, bindView skips the To/Cc address scan and
     * treats the row as matching neither list.
     */
    boolean threadingEnabled = true;
    AccountChangeNotifier mailEventDispatcher = null;
    /**
     * Current status-strip state, 0 to 4, or -1 until onCreate reads the LOADSTATUS extra;
     * updateLoadStatus compares against it to skip redrawing an unchanged state.
     */
    int loadStatus = -1;
    /**
     * Each of these handlers is constructed with this activity as a field initializer, so they all
     * exist before onCreate attaches them to views and notifiers.
     */
    private AccountObserver serviceListener = new ServiceEventHandler(this);
    ListActionHelper selectionHelper = new ListActionHelper(this, (byte) 0);
    View.OnClickListener clickListener = new ClickHandler(this);
    private MailboxEventListener mailboxListener = new MailboxEventHandler(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new LongClickHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
    private Drawable attachmentIcon = null;
    private Drawable calendarIcon = null;
    private Drawable starOnIcon = null;
    Drawable unreadIcon = null;
    private Drawable checkedIcon = null;
    private Drawable uncheckedIcon = null;
    Drawable replyIcon = null;
    private Drawable replyTopIcon = null;
    Drawable forwardIcon = null;
    private Drawable forwardTopIcon = null;
    private Drawable toRecipientIcon = null;
    private Drawable ccRecipientIcon = null;
    private DateFormat dateFormat = null;
    private DateFormat timeFormat = null;
    LayoutInflater inflater = null;
    // accountId -> (messageId -> flag from cursor column 8)
    ConcurrentHashMap checkedItems = new ConcurrentHashMap();
    AsyncTaskManager listHelper = new AsyncTaskManager();

    /**
     * Appends a count in parentheses only when it is positive: ("Inbox", 3) gives "Inbox (3)",
     * while a count of 0 or below returns the label unchanged.
     */
    protected static String formatLabelWithCount(String str, int i) {
        if (i > 0) {
            return String.format("%s (%d)", str, Integer.valueOf(i));
        }
        return str;
    }

    /**
     * Shows one of five status-strip states and hides the other panels: 0 hides all three, 1 shows
     * only the last-update time, 2 shows the download layout, and 3 and 4 show the check-mail
     * layout with a checking or an updating message. The call does nothing when the state is
     * unchanged unless b forces a redraw, which onCreate uses for the first draw. A value outside
     * 0 to 4 is still stored but changes no view.
     */
    void updateLoadStatus(int i, boolean b) {
        if (this.loadStatus != i || b) {
            this.loadStatus = i;
            switch (this.loadStatus) {
                case 0:
                    this.downloadLayout.setVisibility(View.GONE);
                    this.checkMailLayout.setVisibility(View.GONE);
                    this.lastUpdateText.setVisibility(View.GONE);
                    return;
                case 1:
                    if (this.lastUpdateTime != 0) {
                        // Formats the stored timestamp through DateUtils.formatTime and inserts it
                        // into the last-update string resource.
                        this.lastUpdateText.setText(getString(R.string.status_last_update_time_fmt, new Object[]{DateUtils.formatTime(new Date(this.lastUpdateTime))}));
                        this.lastUpdateText.setVisibility(View.VISIBLE);
                    } else {
                        this.lastUpdateText.setVisibility(View.GONE);
                    }
                    this.downloadLayout.setVisibility(View.GONE);
                    this.checkMailLayout.setVisibility(View.GONE);
                    return;
                case 2:
                    this.downloadLayout.setVisibility(View.VISIBLE);
                    this.checkMailLayout.setVisibility(View.GONE);
                    this.lastUpdateText.setVisibility(View.GONE);
                    return;
                case 3:
                    this.checkStatusText.setText(R.string.status_progress_checking_mail);
                    this.lastUpdateText.setVisibility(View.GONE);
                    this.downloadLayout.setVisibility(View.GONE);
                    this.checkMailLayout.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    this.checkStatusText.setText(R.string.status_progress_updating_mail);
                    this.lastUpdateText.setVisibility(View.GONE);
                    this.downloadLayout.setVisibility(View.GONE);
                    this.checkMailLayout.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Records a ticked row under outer key j and inner key j2 with flag z. A missing outer key
     * gets a fresh inner map. An existing one has the entry added, and ticking the same j2 again
     * only replaces its flag. checkAllItems passes cursor column 2 as j and column 0 as j2, the
     * same pair bindView looks up through isItemChecked.
     */
    final void addCheckedItem(long j, long j2, boolean z) {
        HashMap hashMap;
        if (!this.checkedItems.containsKey(Long.valueOf(j))) {
            hashMap = new HashMap();
            hashMap.put(Long.valueOf(j2), Boolean.valueOf(z));
            new StringBuilder().append("addChecked - AccountHashSet NotExist, accountId=[").append(j).append("], messageId=[").append(j2).append("]");
            Logger.log();
            this.checkedItems.put(Long.valueOf(j), hashMap);
            return;
        }
        // A ConcurrentHashMap holds no null values, so get returns null here only if the key was
        // removed after the containsKey check, and the tick is then dropped.
        HashMap hashMap2 = (HashMap) this.checkedItems.get(Long.valueOf(j));
        if (hashMap2 != null) {
            new StringBuilder().append("addChecked - AccountHashSet Exist, accountId=[").append(j).append("], messageId=[").append(j2).append("]");
            Logger.log();
            hashMap2.put(Long.valueOf(j2), Boolean.valueOf(z));
        }
    }

    /**
     * Starts this screen with every argument packed as an extra that onCreate reads back: str is
     * the back-button label, j and j2 the account and mailbox ids, str2 the title, str3 the thread
     * group and i the starting load status. FLAG_ACTIVITY_CLEAR_TOP clears the activities above an
     * instance of this screen already in the task rather than stacking another copy over them.
     */
    public static void launch(Context context, String str, long j, long j2, String str2, String str3, int i) {
        Intent intent = new Intent(context, MailMessageThreadList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", j);
        intent.putExtra("com.zendato.email.MAILBOX_ID", j2);
        intent.putExtra("com.zendato.email.THREADGROUP", str3);
        intent.putExtra("com.zendato.email.TITLE_NAME", str2);
        intent.putExtra("com.zendato.email.BACK_TITLE", str);
        intent.putExtra("com.zendato.email.LOADSTATUS", i);
        context.startActivity(intent);
    }

    /**
     * Chooses the row indicator in priority order: answered rows get the star, rows not flagged
     * get the unread icon, and only rows that are flagged but not answered hide the view.
     * INVISIBLE still keeps its space in the layout.
     */
    private void updateStarIcon(ImageView imageView, MessageListItem messageListItem) {
        if (messageListItem.answered) {
            imageView.setBackgroundDrawable(this.starOnIcon);
            imageView.setVisibility(View.VISIBLE);
        } else if (!messageListItem.flagged) {
            imageView.setBackgroundDrawable(this.unreadIcon);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when outer key j exists and its inner map holds j2; the stored boolean is
     * ignored, so an entry whose flag is false still counts as checked.
     */
    private boolean isItemChecked(long j, long j2) {
        HashMap hashMap = (HashMap) this.checkedItems.get(Long.valueOf(j));
        if (hashMap != null) {
            return hashMap.containsKey(Long.valueOf(j2));
        }
        return false;
    }

    /**
     * Drops j2 from the inner map of j but leaves that map in place even when it becomes empty,
     * which is why isNoItemChecked tests each inner map rather than checkedItems itself.
     */
    void removeCheckedItem(long j, long j2) {
        if (this.checkedItems.containsKey(Long.valueOf(j))) {
            HashMap hashMap = (HashMap) this.checkedItems.get(Long.valueOf(j));
            if (hashMap != null) {
                new StringBuilder().append("removeChecked - Remove Checked, accountId=[").append(j).append("], messageId=[").append(j2).append("]");
                Logger.log();
                hashMap.remove(Long.valueOf(j2));
            }
        }
    }

    /**
     * Empties every inner map, and when z is true also removes the outer keys. onKeyDown passes
     * false when leaving selection mode, and onDestroy passes true to discard everything.
     */
    final void clearCheckedItems(boolean z) {
        Set keySet = ((AbstractMap) this.checkedItems).keySet();
        if (keySet != null) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                HashMap hashMap = (HashMap) this.checkedItems.get(Long.valueOf(((Long) it.next()).longValue()));
                if (hashMap != null) {
                    hashMap.clear();
                }
            }
            if (z) {
                this.checkedItems.clear();
            }
        }
    }

    /**
     * Queries the store with the account, mailbox and thread group taken from the launching
     * Intent, so it returns the intended rows only after onCreate has read them.
     */
    Cursor queryThreadCursor() {
        return this.messageStore.queryThreadMessages(this.accountId, this.mailboxId, this.threadGroup);
    }

    /**
     * finish comes first and overridePendingTransition right after it, which is where Android
     * applies the exit animation, so the list slides off to the right.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Ticks every row the adapter currently holds, with the outer key from cursor column 2, the
     * inner key from column 0 and the flag set when column 8 is non-zero. getItem returns the
     * adapter's cursor moved to row i, so each row is read completely before the next pass moves
     * it. A row that was already ticked keeps its entry with a refreshed flag.
     */
    void checkAllItems() {
        CursorAdapter cursorAdapter = (CursorAdapter) this.listAdapter;
        int count = cursorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Cursor cursor = (Cursor) cursorAdapter.getItem(i);
            addCheckedItem(cursor.getLong(2), cursor.getLong(0), cursor.getInt(8) != 0);
        }
    }

    /**
     * Returns false at the first outer key whose inner map holds an entry; returns true when every
     * inner map is empty or there are no keys at all, as after clearCheckedItems(true).
     */
    boolean isNoItemChecked() {
        Set keySet = ((AbstractMap) this.checkedItems).keySet();
        if (keySet != null) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                long longValue = ((Long) it.next()).longValue();
                if (!((HashMap) this.checkedItems.get(Long.valueOf(longValue))).isEmpty()) {
                    Logger.log();
                    return false;
                }
            }
            Logger.log();
            return true;
        }
        return true;
    }

    // Bit 2 is set when a checked item's flag is true, bit 1 when it is false.
    int getCheckedFlagState() {
        // Starts at 0, so nothing ticked gives 0; one true flag and one false flag give 2 | 1 = 3,
        // and only true flags give 2.
        int i = 0;
        Set keySet = ((AbstractMap) this.checkedItems).keySet();
        if (keySet != null) {
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                HashMap hashMap = (HashMap) this.checkedItems.get(Long.valueOf(((Long) it.next()).longValue()));
                for (Object key : hashMap.keySet()) {
                    if (((Boolean) hashMap.get(key)).booleanValue()) {
                        i |= 2;
                    } else {
                        i |= 1;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Both helpers switch the three edit-bar buttons together; setSelectionMode also disables them
     * when the edit bar first appears.
     */
    void disableEditButtons() {
        this.deleteButton.setEnabled(false);
        this.moveButton.setEnabled(false);
        this.markButton.setEnabled(false);
    }

    void enableEditButtons() {
        this.deleteButton.setEnabled(true);
        this.moveButton.setEnabled(true);
        this.markButton.setEnabled(true);
    }

    /**
     * Layout id handed to the base class; onCreate then finds the title bar, edit bar, bottom bar
     * and status views in it by id.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.mail_message_thread_list;
    }

    /**
     * Inflates one row without attaching it, so the parent's layout parameters apply while the
     * list view decides where the row goes; bindView later casts the result to MessageListItem.
     */
    @Override
    protected final View createItemView(ViewGroup viewGroup) {
        return this.inflater.inflate(R.layout.cell_message_list_item, viewGroup, false);
    }

    /**
     * When the screen mode forces portrait, portrait backgrounds are chosen whatever orientation the
     * Configuration passed in holds; that object is left unchanged.
     */
    public final void applyConfigurationTheme(Configuration configuration) {
        this.backButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_back));
        this.editButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_normal_small));
        this.progressBar.setProgressDrawable(getResources().getDrawable(ThemeManager.getThemeResource(R.xml.progressbar_drawable)));
        int orientation = configuration.orientation;
        if (this.forcePortrait) {
            orientation = 1;
        }
        // Configuration uses 1 for portrait and 2 for landscape; any other value, such as
        // undefined 0, leaves the previous bar backgrounds in place.
        switch (orientation) {
            case 1:
                Logger.log();
                this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
                this.bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
                this.bottomEditBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
                // The three edit buttons get fixed red backgrounds that do not go through
                // ThemeManager, unlike the bars above them.
                this.moveButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                this.deleteButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                this.markButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                return;
            case 2:
                Logger.log();
                this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
                this.bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
                this.bottomEditBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
                this.moveButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                this.deleteButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                this.markButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                return;
            default:
                return;
        }
    }

    /**
     * Fills a new or recycled row from the current cursor row by fixed column index. Rows are
     * reused by the list, so icons and texts are set or hidden on their branches rather than left
     * from the message the row showed before.
     */
    @Override
    protected final void bindView(View view, Cursor cursor) {
        int i;
        MessageListItem messageListItem = (MessageListItem) view;
        messageListItem.accountId = cursor.getLong(0);
        messageListItem.threadId = cursor.getLong(1);
        messageListItem.messageId = cursor.getLong(2);
        messageListItem.flagged = cursor.getInt(8) == 1;
        messageListItem.answered = cursor.getInt(9) == 1;
        messageListItem.position = cursor.getInt(11);
        messageListItem.colorIndex = cursor.getInt(7);
        messageListItem.attachmentCount = cursor.getInt(15);
        // Column 2 is passed first and column 0 second, the same order checkAllItems stores them
        // in, so a ticked row finds its entry.
        messageListItem.selected = isItemChecked(messageListItem.messageId, messageListItem.accountId);
        messageListItem.configure(this, this.inSelectionMode);
        if (messageListItem.selected) {
            messageListItem.selectedIcon.setBackgroundDrawable(this.checkedIcon);
        } else {
            messageListItem.selectedIcon.setBackgroundDrawable(this.uncheckedIcon);
        }
        // Row layouts without an indicator view skip the star and unread choice.
        if (messageListItem.unreadIcon != null) {
            updateStarIcon(messageListItem.unreadIcon, messageListItem);
        }
        // Column 11 is read as a bit set: bit 19 (524288) selects the forward icon and, failing
        // that, bit 18 (262144) the reply icon, so a row with both bits shows forward.
        // previewLines of 0 picks the top variant of either icon.
        if ((messageListItem.position & 524288) != 0) {
            messageListItem.answeredIcon.setVisibility(View.VISIBLE);
            messageListItem.answeredIcon.setBackgroundDrawable(messageListItem.previewLines == 0 ? this.forwardTopIcon : this.forwardIcon);
        } else if ((messageListItem.position & 262144) != 0) {
            messageListItem.answeredIcon.setVisibility(View.VISIBLE);
            messageListItem.answeredIcon.setBackgroundDrawable(messageListItem.previewLines == 0 ? this.replyTopIcon : this.replyIcon);
        } else {
            messageListItem.answeredIcon.setVisibility(View.GONE);
        }
        // Sender from column 4 and subject from column 5 are drawn in fixed black whatever the
        // theme.
        if (messageListItem.senderNameView != null) {
            String string = cursor.getString(4);
            messageListItem.senderNameView.setText(string);
            messageListItem.senderNameView.setTextColor(Color.rgb(0, 0, 0));
        }
        if (messageListItem.recipientIcon != null) {
            // Looks for the account's own address first among the addresses in column 12, giving
            // 0, then among column 13, giving 1; -1 means neither matched or threading is off. For
            // example, an account address found only in column 13 yields 1 and the Cc icon.
            if (this.threadingEnabled) {
                MailAddress[] parseList = MailAddress.parseList(cursor.getString(12));
                int length = parseList.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length) {
                        i = -1;
                        break;
                    }
                    MailAddress emailAddress = parseList[i2];
                    // The match uses exact String.equals on the parsed address, so only an
                    // identical string counts.
                    if (!this.account.emailAddress.equals(emailAddress.getAddress())) {
                        i2++;
                    } else {
                        i = 0;
                        break;
                    }
                }
                if (i == -1) {
                    MailAddress[] parseList2 = MailAddress.parseList(cursor.getString(13));
                    int length2 = parseList2.length;
                    int i3 = 0;
                    while (true) {
                        if (i3 >= length2) {
                            break;
                        }
                        if (!this.account.emailAddress.equals(parseList2[i3].getAddress())) {
                            i3++;
                        } else {
                            i = 1;
                            break;
                        }
                    }
                }
            } else {
                i = -1;
            }
            // The default label sits between the cases, but Java still sends 0 and 1 to their own
            // labels; only -1 reaches default, which hides the icon unless the whole row is
            // already GONE.
            switch (i) {
                case 1:
                    messageListItem.recipientIcon.setVisibility(View.VISIBLE);
                    messageListItem.recipientIcon.setBackgroundDrawable(this.ccRecipientIcon);
                    break;
                default:
                    if (messageListItem.getVisibility() != View.GONE) {
                        messageListItem.recipientIcon.setVisibility(View.GONE);
                        break;
                    } else {
                        break;
                    }
                case 0:
                    messageListItem.recipientIcon.setVisibility(View.VISIBLE);
                    messageListItem.recipientIcon.setBackgroundDrawable(this.toRecipientIcon);
                    break;
            }
        }
        if (messageListItem.subjectView != null) {
            String string2 = cursor.getString(5);
            messageListItem.subjectView.setText(string2);
            messageListItem.subjectView.setTextColor(Color.rgb(0, 0, 0));
        }
        // The value from column 15 is shown as a number only when it exceeds 1, so 0 or 1 hides
        // the count view.
        if (messageListItem.attachmentCount > 1) {
            messageListItem.threadCountView.setVisibility(View.VISIBLE);
            messageListItem.threadCountView.setText(Integer.toString(messageListItem.attachmentCount));
        } else {
            messageListItem.threadCountView.setVisibility(View.GONE);
        }
        if (messageListItem.dateTimeView != null) {
            Date date = new Date(cursor.getLong(6));
            // Messages dated today show only the short time, older ones only the short date, both
            // in the device locale.
            messageListItem.dateTimeView.setText(DateUtils.isToday(date) ? this.timeFormat.format(date) : this.dateFormat.format(date));
            // An attachment indicator (column 10 non-zero) takes precedence over the calendar
            // indicator (bit 2 of column 11); with neither, the drawable is cleared so a reused
            // row loses it.
            boolean z = (cursor.getInt(11) & 4) != 0;
            boolean z2 = cursor.getInt(10) != 0;
            if (z2) {
                messageListItem.dateTimeView.setCompoundDrawablesWithIntrinsicBounds(this.attachmentIcon, (Drawable) null, (Drawable) null, (Drawable) null);
            } else if (z) {
                messageListItem.dateTimeView.setCompoundDrawablesWithIntrinsicBounds(this.calendarIcon, (Drawable) null, (Drawable) null, (Drawable) null);
            } else {
                messageListItem.dateTimeView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            }
        }
        // Preset to two newlines, which also clears text left from a reused row; it is replaced by
        // column 14 plus one newline only when column 7 is 1 or 2 and that text is non-empty.
        messageListItem.contentView.setText("\n\n");
        if (messageListItem.colorIndex == 1 || messageListItem.colorIndex == 2) {
            String string3 = cursor.getString(14);
            if (string3 != null && string3.length() > 0) {
                messageListItem.contentView.setText(String.valueOf(string3) + "\n");
            }
        }
    }

    /**
     * Stores the opposite of z, so passing the current inSelectionMode toggles it: false enters
     * selection mode and true leaves it. Entering turns the back button into select-all and edit
     * into cancel, and swaps the bottom bar for the edit bar with its buttons disabled. Leaving
     * restores the back label from the Intent and the back-arrow shape.
     */
    protected final void setSelectionMode(boolean z) {
        this.inSelectionMode = !z;
        if (this.inSelectionMode) {
            this.editButton.setText(R.string.cancel_action);
            // Padding is given in dp and converted for the display: 8 on both sides for the plain
            // button here, 20 on the left for the back-arrow shape in the other branch.
            this.backButton.setPadding(DisplayUtils.dpToPx(this, 8), 0, DisplayUtils.dpToPx(this, 8), 0);
            this.backButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_normal_normal));
            this.backButton.setText(R.string.select_all_action);
            this.bottomBar.setVisibility(View.GONE);
            this.bottomEditBar.setVisibility(View.VISIBLE);
            this.deleteButton.setEnabled(false);
            this.moveButton.setEnabled(false);
            this.markButton.setEnabled(false);
            this.deleteButton.setText(R.string.delete_action);
            this.moveButton.setText(R.string.move_action);
            this.markButton.setText(R.string.mark_action);
            return;
        }
        this.editButton.setText(R.string.edit_action);
        this.backButton.setPadding(DisplayUtils.dpToPx(this, 20), 0, DisplayUtils.dpToPx(this, 8), 0);
        this.backButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_back));
        this.backButton.setText(this.backTitle);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.bottomEditBar.setVisibility(View.GONE);
    }

    /**
     * Counts threads for the same account, mailbox and thread group as queryThreadCursor, writes
     * for example "Inbox (12)" into the title and returns the count.
     */
    protected final int updateTitleCount() {
        int countThreads = this.messageStore.countThreads(this.accountId, this.mailboxId, this.threadGroup);
        this.titleText.setText(formatLabelWithCount(this.titleName, countThreads));
        return countThreads;
    }

    /**
     * Android calls this only for changes the activity declares it handles itself. It mirrors the
     * orientation switch in applyConfigurationTheme but returns early under forcePortrait, keeping
     * the portrait backgrounds set during creation.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.forcePortrait) {
            return;
        }
        switch (configuration.orientation) {
            case 1:
                Logger.log();
                this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
                this.bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
                this.bottomEditBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
                this.moveButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                this.deleteButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                this.markButton.setBackgroundResource(R.xml.btn_normal_red_middle);
                return;
            case 2:
                Logger.log();
                this.titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
                this.bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
                this.bottomEditBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
                this.moveButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                this.deleteButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                this.markButton.setBackgroundResource(R.xml.btn_normal_red_middle_land);
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: the Intent extras and icons are read before any row can be bound, the
     * views are found before applyConfigurationTheme and updateLoadStatus touch them, and the
     * listeners are registered before the loader starts. Any exception is logged and not rethrown,
     * which stops the remaining steps and leaves the later fields at their defaults.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mailEventDispatcher = AppComponents.getAccountChangeNotifier(getApplication());
        try {
            // Screen mode 2 fixes forcePortrait for the activity's lifetime, and the theme is set
            // before any themed resource id below is resolved.
            this.forcePortrait = DisplayUtils.getDisplayInfo(this).getScreenMode() == 2;
            ThemeManager.setTheme(AppSettings.getInstance(this).getThemeId());
            Logger.log();
            Intent intent = getIntent();
            this.backTitle = intent.getStringExtra("com.zendato.email.BACK_TITLE");
            this.titleName = intent.getStringExtra("com.zendato.email.TITLE_NAME");
            this.accountId = intent.getLongExtra("com.zendato.email.ACCOUNT_ID", -1L);
            this.mailboxId = intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1L);
            this.threadGroup = intent.getStringExtra("com.zendato.email.THREADGROUP");
            this.loadStatus = intent.getIntExtra("com.zendato.email.LOADSTATUS", -1);
            // A missing or empty title becomes "", so setText and formatLabelWithCount never get
            // null.
            this.titleName = TextUtils.isEmpty(this.titleName) ? "" : this.titleName;
            Resources resources = getResources();
            this.unreadIcon = resources.getDrawable(ThemeManager.getThemeResource(R.drawable.icon_unread_ind));
            this.attachmentIcon = resources.getDrawable(R.drawable.ic_email_attachment_small);
            this.calendarIcon = resources.getDrawable(R.drawable.ic_calendar_event_small);
            this.starOnIcon = resources.getDrawable(R.drawable.icon_star_on);
            this.checkedIcon = resources.getDrawable(R.drawable.btn_selected_no);
            this.uncheckedIcon = resources.getDrawable(R.drawable.btn_selected_off);
            this.replyIcon = resources.getDrawable(R.drawable.icon_replay_ind);
            this.replyTopIcon = resources.getDrawable(R.drawable.icon_replay_top_ind);
            this.forwardIcon = resources.getDrawable(R.drawable.icon_forward_ind);
            this.forwardTopIcon = resources.getDrawable(R.drawable.icon_forward_top_ind);
            // French, Italian and Spanish each get their own To/Cc drawables; any other language
            // falls back to the default pair.
            String str = getResources().getConfiguration().locale.getLanguage();
            if ("fr".equals(str)) {
                this.toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_fr);
                this.ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_fr);
            } else if ("it".equals(str)) {
                this.toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_it);
                this.ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_it);
            } else if ("es".equals(str)) {
                this.toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to_es);
                this.ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc_es);
            } else {
                this.toRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_to);
                this.ccRecipientIcon = resources.getDrawable(R.drawable.icon_recipient_cc);
            }
            // Style 3 is DateFormat.SHORT for both formats, built from the resource
            // configuration's locale.
            this.dateFormat = DateFormat.getDateInstance(3, resources.getConfiguration().locale);
            this.timeFormat = DateFormat.getTimeInstance(3, resources.getConfiguration().locale);
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Account and mailbox are restored by the ids read above; bindView later reads
            // account.emailAddress when threading is enabled.
            this.account = EmailContent.Account.restoreWithId(this.accountId);
            this.mailbox = MailboxRecord.restoreWithId(this.mailboxId);
            this.titleBar = (LinearLayout) findViewById(R.id.layout_title_bar);
            this.backButton = (TextView) findViewById(R.id.btn_title_back);
            this.titleText = (TextView) findViewById(R.id.text_title_name);
            this.editButton = (TextView) findViewById(R.id.btn_title_edit);
            this.backButton.setText(this.backTitle);
            this.backButton.setOnClickListener(this.clickListener);
            this.editButton.setOnClickListener(this.clickListener);
            this.bottomEditBar = (LinearLayout) findViewById(R.id.layout_bottom_edit);
            this.deleteButton = (TextView) findViewById(R.id.btn_edit_delete);
            this.moveButton = (TextView) findViewById(R.id.btn_edit_move);
            this.markButton = (TextView) findViewById(R.id.btn_edit_mark);
            this.deleteButton.setOnClickListener(this.clickListener);
            this.moveButton.setOnClickListener(this.clickListener);
            this.markButton.setOnClickListener(this.clickListener);
            this.bottomBar = (RelativeLayout) findViewById(R.id.layout_bottom_bar);
            this.downloadLayout = (LinearLayout) findViewById(R.id.layout_download);
            this.progressBar = (ProgressBar) findViewById(R.id.progressbar_process);
            this.downloadStatusText = (TextView) findViewById(R.id.text_status_download);
            this.checkMailLayout = (RelativeLayout) findViewById(R.id.layout_checkmail);
            this.checkStatusText = (TextView) findViewById(R.id.text_check_status);
            this.lastUpdateText = (TextView) findViewById(R.id.text_last_update);
            this.checkMailButton = (ImageView) findViewById(R.id.btn_check_mail);
            this.writeMailButton = (ImageView) findViewById(R.id.btn_write_mail);
            this.checkMailButton.setOnClickListener(this.clickListener);
            this.writeMailButton.setOnClickListener(this.clickListener);
            this.listView = getListView();
            this.listView.setOnItemClickListener(this.itemClickListener);
            this.listView.setOnItemLongClickListener(this.itemLongClickListener);
            // setItemsCanFocus(false) keeps focus on whole rows so taps and long presses reach the
            // item listeners set just above.
            this.listView.setItemsCanFocus(false);
            this.titleText.setText(this.titleName);
            this.titleText.setOnClickListener(this.clickListener);
            this.listAdapter = createAdapter(this);
            setListAdapter(this.listAdapter);
            // Applies the themed backgrounds only now that every view it touches has been found.
            applyConfigurationTheme(getResources().getConfiguration());
            this.inSelectionMode = false;
            this.threadingEnabled = AppSettings.getInstance(this).isThreadingEnabled();
            // Maps the incoming status for the first draw: 1 stays 1, 2 and 4 both become the
            // updating message 4, 3 stays checking, and anything else, including the -1 default,
            // becomes 0, which hides the strip. true forces the redraw even when the value is
            // unchanged.
            updateLoadStatus(this.loadStatus == 1 ? 1 : (this.loadStatus == 2 || this.loadStatus == 4) ? 4 : this.loadStatus == 3 ? 3 : 0, true);
            this.mailEventDispatcher.addMailboxListener(this.mailboxListener);
            AccountChangeNotifier.registerObserver(this.serviceListener);
            // The loader is given this activity and the ids read from the Intent, and execute is
            // called with no arguments.
            this.threadListLoader = new ThreadListLoader(this, this.accountId, this.mailboxId);
            this.threadListLoader.execute(new Void[0]);
        } catch (Exception e) {
            Logger.error("MailMessageThreadList", "onCreate - onCreate Activity, Exception=[" + e.getMessage() + "]", e);
        }
    }

    /**
     * Releases in roughly the reverse order of onCreate: clears all ticks, unregisters both
     * listeners, cancels the refresh and load tasks and drops their references, then detaches the
     * adapter. An exception stops the remaining steps and is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            clearCheckedItems(true);
            Logger.log();
            AccountChangeNotifier.unregisterObserver(this.serviceListener);
            this.mailEventDispatcher.removeMailboxListener(this.mailboxListener);
            DateUtils.cancelTask(this.refreshTask);
            this.refreshTask = null;
            DateUtils.cancelTask(this.threadListLoader);
            this.threadListLoader = null;
            setListAdapter(null);
        } catch (Exception e) {
            Logger.error("MailMessageThreadList", "onDestroy - Exception=[" + e.getMessage() + "]", e);
        }
    }

    /**
     * Only a Back key press with ACTION_DOWN is handled here, and everything else goes to the base
     * class. In selection mode Back leaves the mode, empties the inner tick maps while keeping
     * their keys, redraws the rows and consumes the key. Otherwise it notifies the tracker and
     * closes with the slide animation.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        Logger.log();
        if (this.inSelectionMode) {
            // Passing the current true value makes setSelectionMode store false.
            setSelectionMode(this.inSelectionMode);
            clearCheckedItems(false);
            ((CursorAdapter) this.listAdapter).notifyDataSetChanged();
            return true;
        }
        this.activityTracker.notifyClosing();
        closeWithAnimation();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Start and stop only log the lifecycle step after the base class has run.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.log();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log();
    }
}
