/*
 * Shows one mail message: the header (sender, recipients, subject, date, star and read marks), the
 * body in a WebView, one row per attachment, and bottom-bar actions. The static start helpers put
 * ids and options into Intent extras, and onCreate reads them, binds every view, sets up WebView
 * zoom, registers listeners with the account notifier and runs an OpenMessageRunnable for the
 * requested message id. Moving between messages goes through messageCursor: moveToNextMessage and
 * moveToPreviousMessage restore a MailMessage from the row's column 0 id, store it in message and
 * call displayMessage. displayMessage cancels pending work, fills the header through loadMessage
 * (which starts a BodyLoadTask) and refreshes the "n/m" title and arrows. onDestroy undoes the
 * registrations, cancels tasks, closes the cursor and destroys the WebView.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.activity.account.MailAccountSetupOptionExchange;
import com.zendato.email.view.MessageWebViewContent;
import com.zendato.email.view.MessageWebViewScroll;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.controller.AccountListener;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.controller.MailboxListener;
import com.zendato.email.controller.MessageChangeListener;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.framework.ContextMenuPopup;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.mail.mime.TextConverter;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MailMessage;
import com.zendato.email.util.AsyncTaskManager;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.LinkPatterns;
import com.zendato.email.widget.WidgetUpdater;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most view fields start null and are bound in onCreate, and onDestroy sets contentWebView and
 * webViewHelper back to null, so any method that touches them before binding or after destruction
 * meets a null reference.
 */
public class MailMessageView extends Activity {
    ThemeManager themeManager = ThemeManager.getInstance();
    /**
     * Set in onCreate from a screen type of 2. When true, applyOrientationTheme always picks the
     * portrait bar backgrounds and onConfigurationChanged leaves the bars alone.
     */
    boolean isTablet = false;
    
    /**
     * The inline (?i) comes after the "<", so "<IMG src" also matches, but whitespace is required
     * after the name, so a tag merely starting with those letters does not. Its result sets
     * hasImages for HTML bodies.
     */
    static final Pattern IMG_TAG_PATTERN   = Pattern.compile("<(?i)img\\s+");
    /**
     * Unlike the img pattern, it needs no whitespace after the name, so any tag starting with
     * those letters counts. It is only consulted when isHoneycomb is true.
     */
    static final Pattern TABLE_TAG_PATTERN = Pattern.compile("<(?i)table");
    /**
     * Anchored at the start and case-insensitive, so it tells whether a found URL already begins
     * with an http or https scheme, in any letter case.
     */
    static final Pattern HTTP_PATTERN      = Pattern.compile("(?i)^https?://");
    
    private static final Pattern MULTILINE_START_PATTERN = Pattern.compile("(?m)^");
    
    private static final Pattern CRLF_PATTERN = Pattern.compile("\r\n");
    private static final Pattern LF_PATTERN   = Pattern.compile("\n");
    static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r?\\n");
    
    /**
     * Set in onCreate from the layout inflater system service. deleteMessage uses it to inflate
     * the checkbox row of the confirm dialog.
     */
    LayoutInflater inflater                  = null;
    
    private View titleBar                    = null;
    View bottomBar                           = null;
    /**
     * The copy-text menu item turns its intercept flag off, and dispatchTouchEvent turns it back
     * on at the next ACTION_UP.
     */
    MessageWebViewScroll scrollView          = null;
    
    private TextView backButton              = null;
    TextView titleText                       = null;
    private View titleLeftView               = null;
    private View titleRightView              = null;
    private ImageView prevArrow              = null;
    private ImageView nextArrow              = null;
    /**
     * Made visible in onCreate.
     */
    ProgressBar progressCircle               = null;
    
    private FrameLayout rootContent          = null;
    /**
     * Set to null inside a block synchronized on the activity in onDestroy, so it cannot change
     * while a synchronized method such as loadMessage is running.
     */
    MessageWebViewContent contentWebView     = null;
    
    LinearLayout mailToLayout                = null;
    LinearLayout ccLayout                    = null;
    ImageView toLine                         = null;
    ImageView ccLine                         = null;
    private TextView fromNameText            = null;
    private TextView toNameText              = null;
    TextView ccNameText                      = null;
    /**
     * loadMessage sets it to the hide label when the cc line has text.
     */
    TextView showCcText                      = null;
    
    private TextView messageTitleText        = null;
    private TextView messageDateText         = null;
    /**
     * displayMessage resets this text and the icon below to the read look unless the cursor is
     * being kept.
     */
    TextView unreadMarkText                  = null;
    ImageView unreadStatusIcon               = null;
    TextView starMarkText                    = null;
    ImageView starStatusIcon                 = null;
    View showPictureButton                   = null;
    
    private View starMarkButton              = null;
    private View unreadMarkButton            = null;

    private ImageView refreshButton          = null;
    private ImageView replyButton            = null;
    private ImageView moveButton             = null;
    private ImageView deleteButton           = null;
    private ImageView writeButton            = null;
    
    LinearLayout attachmentsLayout           = null;
    LinearLayout downloadCompleteLayout      = null;
    ProgressBar downloadProgress             = null;

    private DateFormat dateFormat            = null;
    /**
     * Used by loadMessage to show only the time for messages dated today.
     */
    private DateFormat timeFormat            = null;
    
    /**
     * Label for the back button, from the BACK_TITLE extra. When it is null, the layout's own text
     * stays.
     */
    private String backTitle                 = null;
    
    /**
     * Defaults to -1 when the extra is missing. The options menu uses it to restore the Account
     * and to start compose screens.
     */
    long accountId       = -1;
    /**
     * startMailboxes stores -7 here instead of a real mailbox id and passes the actual ids in
     * mailboxIds.
     */
    long mailboxId       = -1;
    long[] mailboxIds    = null;
    String threadGroup   = null;
    /**
     * Reset to -1 in onResume and whenever loadMessage sees a message with loadState 1.
     */
    long lastMessageId   = -1;
    /**
     * True only when launched through startFromWidget. It selects the zoom-out closing animation
     * and lets refreshWidget do its work.
     */
    boolean fromWidget   = false;
    /**
     * Defaults to -1. startSearchFromList does not set it, so that path always leaves -1 here.
     */
    long searchMailboxId = -1;
    /**
     * Defaults to 3, both here and as the extras default in onCreate.
     */
    int searchEntry      = 3;
    String searchWord    = null;
    
    /**
     * The message currently shown. moveToNextMessage and moveToPreviousMessage replace it before
     * calling displayMessage. loadMessage, deleteMessage and the forward and reply items read it.
     */
    MailMessage message                    = null;
    /**
     * From the NUM_ACCOUNT extra, default 0.
     */
    int accountNum                         = 0;
    String displayName                     = null;
    
    /**
     * Static, so one lookup serves every instance. setNetworkLoadsBlocked fills it on its first
     * call and reuses it after that.
     */
    private static Method blockNetworkLoadsMethod = null;
    
    /**
     * Reset to null at the start of each convertTextHtml call and set only on the HTML path, so
     * after a plain-text body it stays null.
     */
    String convertedHtml                   = null;
    /**
     * Together with showImages, it decides whether the show-pictures menu item appears.
     */
    boolean hasImages                      = false;
    /**
     * The HTML path updates it only on API 11 and later. The plain-text path always clears it.
     */
    boolean hasTables                      = false;

    /**
     * refreshWidget reads the account count from it.
     */
    AccountProvider preferences                 = AccountProvider.getInstance();
    /**
     * Obtained in onCreate. It answers attachment-tracking and push-account questions and holds
     * the listener registrations.
     */
    AccountChangeNotifier accountManager        = null;
    /**
     * clearPending cancels it and sets it to null.
     */
    MessageLoadTask loadTask                    = null;
    
    /**
     * Each row's column 0 is a message id. Its position drives the "n/m" title and the arrow
     * states, and closeCursor closes it and sets it to null.
     */
    Cursor messageCursor               = null;
    /**
     * Created in onCreate. closeCursor unregisters it from the cursor before closing the cursor.
     */
    ContentObserver cursorObserver     = null;
    
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ActivityTracker activityRegistry    = ActivityTracker.getInstance();
    /**
     * This listener and the two below are built during field initialization with this activity.
     * onCreate registers all three and onDestroy removes them.
     */
    private AccountListener accountListener     = new AccountChangeHandler(this);
    
    private AccountObserver mailStateListener   = new AccountStateObserver(this);
    private View.OnClickListener clickListener  = new ViewClickListener(this);
    /**
     * Owns the BodyLoadTask instances started by loadMessage. clearPending cancels all of them at
     * once.
     */
    private AsyncTaskManager asyncTasks         = new AsyncTaskManager();
    /**
     * Created in onCreate and set to null at the end of onDestroy.
     */
    WebViewHelper webViewHelper                 = null;
    
    /**
     * The window's content frame. It is set only when the zoom-controls setting is on, and the
     * custom zoom controls are added to it.
     */
    private FrameLayout rootFrame    = null;
    /**
     * dispatchTouchEvent shows it on each ACTION_DOWN when the zoom-controls setting is enabled.
     */
    View zoomControls                = null;
    /**
     * Static and shared by every instance: the controls sit at the bottom right, and onCreate
     * writes a 60dp bottom margin into it on each creation.
     */
    private static final FrameLayout.LayoutParams zoomControlsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);
    /**
     * Kept so that a second delete request made while this dialog is showing is skipped.
     */
    ThemedDialog deleteDialog      = null;
    
    /**
     * One listener shared by all attachment rows. Each row carries its AttachmentViewHolder as the
     * view tag.
     */
    View.OnClickListener attachmentClickListener = new AttachmentClickListener(this);
    MailboxListener mailboxListener             = new MailboxChangeListener(this);
    private MessageChangeListener messageChangeListener  = new MessageChangeHandler(this);
    
    ContextMenuPopup pendingMenu = null;
    /**
     * While it is non-null, pressing the menu key dismisses it instead of building a new popup.
     */
    ContextMenuPopup optionsMenu = null;
    
    /**
     * Read from settings in onCreate. It chooses between the fit and raw labels of the resize menu
     * item.
     */
    boolean zoomFit      = false;
    /**
     * Read from the auto-show-images setting. When true, the show-pictures item stays hidden and
     * the forward count includes attachmentList.
     */
    boolean showImages   = false;
    
    /**
     * When showImages is true, the forward item adds its size to the attachment row count.
     */
    ArrayList attachmentList   = new ArrayList();
    /**
     * Cleared and rebuilt by each forward request. It holds the holders of attachment rows whose
     * file is not on disk.
     */
    Queue forwardQueue         = new LinkedList();
    ThemedDialog pendingDialog        = null;
    
    /**
     * Builds clickable address text for the given addresses.
     */
    private SpannableStringBuilder buildAddressText(MailAddress[] mailToAddresses) {
        // Returns null when the array is null or empty, or when any exception is thrown while
        // building. Callers then leave the target text empty.
        try {
            if (mailToAddresses != null && mailToAddresses.length > 0) {
                SpannableStringBuilder addressText = new SpannableStringBuilder();
                int cnt                       = mailToAddresses.length;
                int idx                       = 0;
                int last                      = cnt-1;
                SpannableString nameAddress   = null;
                
                for(idx=0; idx<cnt; idx++) {
                    MailAddress address = mailToAddresses[idx];
                    String name          = null;
                    
                    // Shows the personal name when there is one, and otherwise the trimmed
                    // address.
                    if (address.getPersonal() == null) {
                        name = address.getAddress().trim();
                    } else {
                        name = address.getPersonal();
                    }
                    
                    if (name != null) {                        
                        // Every entry except the last gets ", " appended, so three addresses yield
                        // "A, B, C". The separator lies inside the span, so tapping a comma counts
                        // as tapping the address before it.
                        if (idx == last) {
                            nameAddress = new SpannableString(name);
                           
                        } else {
                            String newName = name + ", ";
                            nameAddress = new SpannableString(newName);
                        }
                        
                        // The span covers the whole chunk and receives both the shown name and the
                        // raw address.
                        nameAddress.setSpan(new AddressClickSpan(this, name, address.getAddress()), 0, nameAddress.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        addressText.append(nameAddress);
                    }
                }
                
                return addressText;
            }
            
        } catch(Exception ex) {
            Logger.error("MailMessageView", "buildSpannableAddress - Exception=" + ex.getMessage(), ex);
            return null;
        }
        
        return null;
    }
    
    /**
     * Produces the HTML loaded into the body. When html is non-null it wins and text is ignored:
     * bare URLs and e-mail addresses become anchors, image and table flags are recorded and the
     * result is kept in convertedHtml. Otherwise the text is converted and wrapped in html and
     * body tags with URL anchors added, and both flags are cleared.
     */
    String convertTextHtml(String text, String html) {
        // Reset first, so a plain-text body leaves no HTML from the previous message here.
        convertedHtml = null;
        String result = null;
        
        if (html != null) {
            hasImages = IMG_TAG_PATTERN.matcher(html).find();
            
            // On API 10 and earlier hasTables is not assigned on this path, so it keeps its
            // previous value.
            if (isHoneycomb()) {
                hasTables = TABLE_TAG_PATTERN.matcher(html).find();
            }
            
            // タグ内のURLとメールアドレスはリンクに変換しない
            String tagPattern = "(<([a-zA-Z]+)(\\s[^>]*))|(\")" + LinkPatterns.WEB_URL.pattern()
                    + "([^>]*>.*)(\\1>)?|(<([a-zA-Z]+)(\\s[^>]*))|(\")" + LinkPatterns.EMAIL_ADDRESS.pattern()
                    + "([^>]*>.*)(\\1>)?";
            // The alternatives for a bare link: any web URL or any e-mail address.
            String linkPattern = "(" + LinkPatterns.WEB_URL.pattern() + "|" + LinkPatterns.EMAIL_ADDRESS.pattern() + ")";
            // Regex alternation is tried left to right at each position. A tag holding a URL or
            // address is therefore consumed by the tag branches, any other tag by the plain tag
            // branch, and only text outside tags reaches the link branch.
            String fullPattern = tagPattern + "|" + "(<[^>]+>)" + "|" + linkPattern;
            
            StringBuffer buffer = new StringBuffer("");
            // Compiled on every call, case-insensitively, so tag names and schemes match in any
            // letter case.
            Matcher matcher = Pattern.compile(fullPattern, Pattern.CASE_INSENSITIVE).matcher(html);
            
            while (matcher.find()) {
                String found = matcher.group();
                
                // Whole-tag matches get no appendReplacement. The matcher's append position stays
                // put, so these tags are copied unchanged with the text before the next
                // replacement, or by appendTail.
                if (!Pattern.matches(tagPattern, found) && !Pattern.matches("(<[^>]+>)", found)) {
                    if (Pattern.matches(LinkPatterns.WEB_URL.pattern(), found)) {
                        String scheme = HTTP_PATTERN.matcher(found).find() ? "" : "http://";
                        // quoteReplacement is needed because a URL may hold "$" or "\", which
                        // appendReplacement would otherwise read as group references or escapes.
                        matcher.appendReplacement(buffer,
                                Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>", scheme + found, found)));
                        // Skips the e-mail test for a match already written out as a link.
                        continue;
                    }
                    
                    if (Pattern.matches(LinkPatterns.EMAIL_ADDRESS.pattern(), found)) {
                        // The address becomes a mailto anchor whose visible text is the address
                        // itself.
                        matcher.appendReplacement(buffer, String.format("<a href=\"mailto:%s\">%s</a>", found, found));
                    }
                }
            }
            
            // Copies everything after the last replacement, including any skipped tags, so no
            // input text is lost.
            matcher.appendTail(buffer);
            result = buffer.toString();
            convertedHtml = result;
            return result;
        }
        
        // Reached only when html is null, including when text is also null, which gives an empty
        // html and body pair.
        Logger.debug("MailMessageView", "convertTextHtml - Text Content");
        StringBuffer buffer = new StringBuffer("<html><body>");
        
        if (text != null) {
            // URLs are searched in the converted string, not in the raw text.
            String convertedText = TextConverter.toHtml(text);
            Matcher matcher = LinkPatterns.WEB_URL.matcher(convertedText);
            
            while (matcher.find()) {
                int start = matcher.start();
                
                // メールアドレスの一部はリンクに変換しない
                if (start != 0) {
                    // Looks at the character just before the match. If it is "@", the match is the
                    // domain of an e-mail address, and "$0" writes it back unchanged instead of
                    // making a link.
                    start--;
                    
                    if (convertedText.charAt(start) == '@') {
                        matcher.appendReplacement(buffer, "$0");
                        continue;
                    }
                }
                
                String url = matcher.group();
                Matcher schemeMatcher = HTTP_PATTERN.matcher(url);
                matcher.appendReplacement(buffer,
                        Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>",
                        schemeMatcher.find()
                        ? schemeMatcher.group().toLowerCase() + url.substring(schemeMatcher.end())
                        : "http://" + url, url)));
            }
            
            matcher.appendTail(buffer);
        }
        
        result = buffer.append("</body></html>").toString();
        // Text bodies never report images or tables, so the show-pictures menu item stays hidden
        // for them.
        hasImages = false;
        hasTables = false;
        return result;
    }
    
    /**
     * Opens the viewer for one message of one mailbox. FLAG_ACTIVITY_CLEAR_TOP closes any
     * activities above an existing instance in the task instead of stacking a new viewer on top.
     */
    public static void start(Context context, String backTitle, 
                             long messageAccountId, long messageMailboxId, 
                             long messageId) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", messageMailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        
        context.startActivity(intent);
    }
    
    /**
     * Same as start, plus FROM_WIDGET true, the account count and the display name. The flag later
     * selects the zoom-out closing animation and lets refreshWidget update the widget.
     */
    public static void startFromWidget(Context context, String backTitle, 
                                       long messageAccountId, long messageMailboxId, 
                                       long messageId, int numAccount, 
                                       String displayName) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.FROM_WIDGET", true);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", messageMailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        intent.putExtra("com.zendato.email.NUM_ACCOUNT", numAccount);
        intent.putExtra("com.zendato.email.DISPLAY_NAME", displayName);
        
        context.startActivity(intent);
    }
    
    /**
     * Adds the search mailbox id, search entry and search word, which onCreate copies into their
     * fields.
     */
    public static void startSearch(Context context, String backTitle, 
                                   long messageAccountId, long messageMailboxId, 
                                   long searchMailboxId, long messageId, 
                                   int searchEntry, String searchWord) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", messageMailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        intent.putExtra("com.zendato.email.SEARCH_MAILBOX_ID", searchMailboxId);
        intent.putExtra("com.zendato.email.SEARCH_ENTRY", searchEntry);
        intent.putExtra("com.zendato.email.SEARCH_WORD", searchWord);
        
        context.startActivity(intent);
    }
    
    /**
     * Adds a THREAD_GROUP extra, which onCreate stores in threadGroup.
     */
    public static void startThreadGroup(Context context, String backTitle, 
                                        long messageAccountId, 
                                        long messageMailboxId, 
                                        long messageId, String threadGroup) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", messageMailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        intent.putExtra("com.zendato.email.THREAD_GROUP", threadGroup);
        
        context.startActivity(intent);
    }
    
    /**
     * Passes -7 as MAILBOX_ID together with the array of real mailbox ids.
     */
    public static void startMailboxes(Context context, String backTitle, 
                                      long messageAccountId, long[] mailboxIds,
                                      long messageId) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", -7L);
        intent.putExtra("com.zendato.email.MAILBOX_IDS", mailboxIds);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        
        context.startActivity(intent);
    }
    
    /**
     * Calls WebSettings.setBlockNetworkLoads through reflection and caches the Method in a static
     * field on first use. A null settings object returns at once, and a lookup or invoke failure
     * is only logged, so the setting stays as it was.
     */
    public static void setNetworkLoadsBlocked(WebSettings webSettings, boolean block) {
        if (webSettings == null) {
            return;

        } else {
            try {
                if (blockNetworkLoadsMethod == null) {
                    blockNetworkLoadsMethod = WebSettings.class.getMethod("setBlockNetworkLoads", new Class[] {boolean.class});
                }
                
                if (blockNetworkLoadsMethod != null) {
                    blockNetworkLoadsMethod.invoke(webSettings, block);
                }
                
            } catch (NoSuchMethodException ex) {
                Logger.error("MailMessageView", "setBlockNetworkLoads - NoSuchMethodException=[Can't get method]", ex);
            } catch (Exception ex) {
                Logger.error("MailMessageView", "setBlockNetworkLoads - Exception=[Error while using reflection to get method]", ex);
            }
        }
    }
    
    /**
     * Builds an AttachmentViewHolder from the attachment, inflates one row and appends it to
     * attachmentsLayout. The holder is stored as the row's tag, so findAttachmentHolder and the
     * forward item can find it again.
     */
    void addAttachmentView(LayoutInflater layoutInflater, long messageId, Attachment attachment) {
        AttachmentViewHolder holder = new AttachmentViewHolder();
        holder.fileType = AttachmentProvider.getFileType(attachment.fileName);
        holder.messageId = messageId;
        holder.mimeType = attachment.mimeType;
        holder.attachmentId = attachment.id;
        holder.size = attachment.size;
        // The stored file name is URI-decoded for display, so percent escapes show as the
        // characters they encode.
        holder.displayName = Uri.decode(attachment.fileName);
        holder.location = attachment.location;
        holder.contentUri = attachment.contentUri;
        holder.fileExists = attachmentFileExists(attachment.contentUri);
        holder.canDownload = true;
        
        View attachmentView = layoutInflater.inflate(R.layout.cell_message_view_attachment, null);
        holder.bindView(this, attachmentView);
        holder.nameText.setText(holder.displayName);
        
        // Rows whose file is already on disk stay downloadable. For missing files, an oversized
        // attachment is marked not downloadable, and one already tracked by the account notifier
        // is shown as downloading.
        if (holder.fileExists != true) {
            // 128MBを超える添付ファイルはダウンロードしない
            if (holder.size > 134217728L) {
                holder.canDownload = false;
                
            } else if (accountManager.isAttachmentTracked(holder.attachmentId)) {
                holder.canDownload = false;
                Logger.debug("MailMessageView",
                        "addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + holder.attachmentId + "]");
                holder.bindView(this, attachmentView);
                holder.setDownloading(this, true);
            }
        }
        
        // The tag must be set before the click listener runs, since rows are identified only
        // through this tag.
        attachmentView.setTag(holder);
        attachmentView.setOnClickListener(attachmentClickListener);
        attachmentsLayout.addView(attachmentView);
    }
    
    /**
     * Fills the header from the message field, but takes the id and load state from the argument.
     * moveToNextMessage and moveToPreviousMessage assign the field to the same object they pass
     * in. Synchronized on the activity, so it cannot overlap deleteMessage or the WebView teardown
     * in onDestroy.
     */
    private synchronized void loadMessage(final MailMessage sourceMessage) {
        try {
            // A null argument is thrown and caught below, so it is only logged and shown as an
            // error, and the header stays as it was.
            if (sourceMessage == null) {
                Logger.warn("MailMessageView", "loadMessage - Exception=[ result Message is NULL ]");
                throw new Exception("loadMessage - Exception=[ result Message is NULL ]");
            }
            
            long messageId = sourceMessage.messageId;
            
            // 未読の場合は既読状態に変更する
            if (message != null && message.read != true) {
                // The local flag is set before markRead, so later reads of message in this
                // activity already see it as read.
                message.read = true;
                webViewHelper.markRead(messageId);
            }

            // Drops the cached drawing of the previous body before new content arrives.
            contentWebView.destroyDrawingCache();
            
            MailMessage item = message;
            
            // 差出人の設定
            fromNameText.setText("");
            MailAddress[] mailFromAddresses = MailAddress.parseList(item.fromAddresses);
            
            if (mailFromAddresses != null && mailFromAddresses.length > 0) {
                SpannableStringBuilder addressText = buildAddressText(mailFromAddresses);
                
                if (addressText != null) {
                    fromNameText.setText(addressText);
                    // LinkMovementMethod is what routes taps to the AddressClickSpan objects.
                    // Without it the spans are drawn but do nothing.
                    fromNameText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            
            // 件名の設定
            messageTitleText.setText(item.subject);
            
            // 日付の設定
            Date sourceDate = new Date(item.dateMillis);
            String dateString = null;
            
            // Messages dated today show only the time from timeFormat. Older ones go through
            // DateUtils.formatDate.
            if (DateUtils.isToday(sourceDate)) {
                String timeString = timeFormat.format(sourceDate);
                dateString = timeString;
                
            } else {
                dateString = DateUtils.formatDate(sourceDate);
            }
            
            messageDateText.setText(dateString);
            
            // TO宛先の設定
            toNameText.setText("");
            MailAddress[] mailToAddresses = MailAddress.parseList(item.toAddresses);
            
            if (mailToAddresses != null && mailToAddresses.length > 0) {
                SpannableStringBuilder addressText = buildAddressText(mailToAddresses);
                
                if (addressText != null) {
                    toNameText.setText(addressText);
                    toNameText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            
            // CC宛先の設定
            ccNameText.setText("");
            MailAddress[] mailCcAddresses = MailAddress.parseList(item.ccAddresses);
            
            if (mailCcAddresses != null && mailCcAddresses.length > 0) {
                SpannableStringBuilder addressText = buildAddressText(mailCcAddresses);
                
                if (addressText != null) {
                    ccNameText.setText(addressText);
                    ccNameText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            
            // スターアクションの設定
            if (message.starred) {
                starStatusIcon.setBackgroundResource(R.drawable.btn_star_big_buttonless_on);
                starMarkText.setText(R.string.remove_star_action);
                starMarkText.setTextColor(Color.parseColor("#6F6F6F"));
                
            } else {
                starStatusIcon.setBackgroundResource(R.drawable.btn_star_big_buttonless_off);
                starMarkText.setText(R.string.set_star_action);
                starMarkText.setTextColor(Color.parseColor("#2266FF"));
            }

            // CC宛先が指定されている場合の処理
            if (ccNameText.length() > 0) {
                showCcText.setText(R.string.view_hide_action);
                mailToLayout.setVisibility(View.VISIBLE);
                toLine.setVisibility(View.VISIBLE);
                ccLayout.setVisibility(View.VISIBLE);
                ccLine.setVisibility(View.VISIBLE);
            }
            
            // 添付ファイルの表示
            attachmentsLayout.removeAllViews();
            
            // A loadState of 1 hides the download-complete button and resets lastMessageId. Any
            // other state shows the button.
            if (sourceMessage.loadState == 1) {
                downloadCompleteLayout.setVisibility(View.GONE);
                lastMessageId = -1;
                
            } else {
                downloadCompleteLayout.setVisibility(View.VISIBLE);
            }
            
            // 本文を読み込む
            (new BodyLoadTask(MailMessageView.this, asyncTasks, messageId)).execute();

        } catch (Exception ex) {
            Logger.error("MailMessageView", "loadMessage - Execute Exception=[" + ex.getMessage() + "]", ex);
            Logger.showError(MailMessageView.this, ex);
        }
    }
    
    /**
     * The order matters: loading state first, then clearPending cancels work started for the
     * previous message before loadMessage starts the new body task, and navigation is refreshed
     * last. The parameter hides the message field of the same name.
     */
    void displayMessage(final MailMessage message, boolean keepCursor) {
        webViewHelper.setLoading(true);
        
        // Unless the cursor is being kept, the unread indicator is reset to the read look,
        // matching loadMessage marking the message read.
        if (keepCursor != true) {
            unreadStatusIcon.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.icon_ind_read));
            unreadMarkText.setTextColor(Color.parseColor("#2266FF"));
        }
        
        clearPending();
        loadMessage(message);
        updateNavigation();
    }

    /**
     * The transition is set right after finish. A widget launch closed with nofinish false zooms
     * out, and every other case slides out to the right.
     */
    void closeActivity(boolean nofinish) {
        contentWebView.setFocusable(false);
        finish();
        
        if (fromWidget && nofinish != true) {
            overridePendingTransition(R.anim.hold, R.anim.zoom_out);
        } else {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
    
    /**
     * True on API 11 and above, the same test as isApiLevel11OrLater.
     */
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }
    
    /**
     * A null URI gives false. Otherwise the URI is resolved to a file through
     * AttachmentProvider.getFile, and the answer is whether that file exists.
     */
    static boolean attachmentFileExists(String contentUri) {
        if (contentUri != null) {
            File file = AttachmentProvider.getFile(contentUri);

            new StringBuilder("isAttachmentFileExist - contentUri=[").append(contentUri).append("], filePath=[")
                    .append(file.getPath()).append("]");
            Logger.logCallSite();
            
            if (file.exists()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Scans the rows in order and returns the first holder with a matching id, or null when no row
     * has one, for example after loadMessage has cleared the rows.
     */
    AttachmentViewHolder findAttachmentHolder(long attachmentId) {
        int childCount = attachmentsLayout.getChildCount();
        
        for (int i = 0; i < childCount; i++) {
            Object tag = attachmentsLayout.getChildAt(i).getTag();
            
            if (tag != null && tag instanceof AttachmentViewHolder
                    && ((AttachmentViewHolder) tag).attachmentId == attachmentId) {
                return (AttachmentViewHolder) tag;
            }
        }
        
        return null;
    }
    
    /**
     * Like startSearch but without a search mailbox id, so onCreate leaves it at -1.
     */
    public static void startSearchFromList(Context context, String backTitle, 
                                           long messageAccountId, 
                                           long messageMailboxId, 
                                           long messageId, 
                                           int searchEntry, String searchWord) {
        Intent intent = new Intent(context, MailMessageView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", messageAccountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", messageMailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        intent.putExtra("com.zendato.email.SEARCH_ENTRY", searchEntry);
        intent.putExtra("com.zendato.email.SEARCH_WORD", searchWord);
        
        context.startActivity(intent);
    }
    
    /**
     * Rewinds to position -1 and steps forward until column 0 equals messageId, leaving the cursor
     * on that row or after the last one. With ids 5, 9, 12 and a target of 9, it stops at position
     * 1 and the title becomes "2/3". The not-found dialog appears only when the target also
     * differs from the current message.
     */
    void moveMessageListCursorToMessageId(long messageId) {
        long currentMessageId = message.messageId;
        messageCursor.moveToPosition(-1);
        Logger.logCallSite();
        
        while (messageCursor.moveToNext() && messageCursor.getLong(0) != messageId) {}
        
        if (messageCursor.isAfterLast() && currentMessageId != messageId) {
            Logger.warn("MailMessageView", "moveMessageListCursorToMessageId - Cannot Find Out Cursor...");
            DialogFactory.createTextDialog(this, null, "Message Isn't Exist!!!", 4278190080L,
                    new MessageMissingListener(this)).show();
        }
        
        updateNavigation();
    }
    
    /**
     * True on API 11 (Honeycomb) and later.
     */
    static boolean isApiLevel11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    /**
     * Does nothing when no message is shown. With delete confirmation on, it shows a dialog and
     * leaves the deleting to DeleteConfirmListener. Otherwise it deletes at once.
     */
    final synchronized void deleteMessage() {
        if (message != null) {
            // The id is captured before any navigation, because moving to a neighbor replaces the
            // message field.
            long messageId = message.messageId;
            if (AppSettings.getInstance(this).isConfirmDelete()) {
                // Skips the request when the earlier confirm dialog is still on screen, so
                // repeated taps do not stack dialogs.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    Logger.warn("MailMessageView", "onDelete - Delete Dialog Is Front Of Screen, Skip......");
                    
                } else {
                    View dialogView = inflater.inflate(R.layout.cell_dialog_checkbox_item, null);
                    
                    TextView dialogTextView = (TextView) dialogView.findViewById(R.id.cell_message_label);
                    CheckBox messageCheck = (CheckBox) dialogView.findViewById(R.id.cell_message_checkbox);
                    
                    // コンファームダイアログの表示
                    long themeMask = 4278190335L;
                    // The mask value is passed to DialogFactory unchanged, together with the
                    // captured id and the checkbox, whose state the listener can read.
                    deleteDialog = DialogFactory.createDialog(this, R.string.message_delete_question, themeMask, new DeleteConfirmListener(this, messageId, messageCheck));
                    deleteDialog.setOnDismissListener(new DeleteDismissListener(this));
                
                    MailboxRecord mailboxRecord = MailboxRecord.restore(message.mailboxId);
                    
                    // When the mailbox record cannot be restored, the label and checkbox are not
                    // set and the checkbox row is never added.
                    if (mailboxRecord != null) {
                        dialogTextView.setText(R.string.message_deleted_complete);
                        messageCheck.setChecked(false);
                    
                        // The checkbox row is added only for mailbox types other than 2, 3 and 4.
                        if (mailboxRecord.type != 4 &&
                            mailboxRecord.type != 3 &&
                            mailboxRecord.type != 2) {
                            LinearLayout layout = (LinearLayout) deleteDialog.findViewById(R.id.layout_controls);
                            layout.addView(dialogView);
                        }
                    }
                
                    deleteDialog.show();
                }
                
            } else {
                boolean existNext = false;
                
                // Tries the next message first and then the previous one, so the screen already
                // shows a neighbor when the captured id is deleted.
                if (moveToNextMessage() || moveToPreviousMessage()) {
                    existNext = true;
                }
                
                webViewHelper.deleteMessage(messageId, false);
                
                // With no neighbor there is nothing left to show, so the activity closes.
                if (existNext != true) {
                    closeActivity(false);
                }
            }
        }
    }
    
    /**
     * Cancels every task in asyncTasks and the message load task, then drops the loadTask
     * reference so a later call does not cancel it again.
     */
    final void clearPending() {
        asyncTasks.cancelAll();
        DateUtils.cancelTask(loadTask);
        loadTask = null;
    }

    /**
     * The observer is unregistered before closing, and the field is set to null, so a repeated
     * call does nothing.
     */
    final void closeCursor() {
        if (messageCursor != null) {
            Logger.logCallSite();
            messageCursor.unregisterContentObserver(cursorObserver);
            messageCursor.close();
            messageCursor = null;
        }
    }
    
    /**
     * The title is position plus 1 over the count: at position 0 of 3 it reads "1/3", with prev
     * disabled and next enabled. Before the first row it reads "0/3" and after the last "4/3",
     * with both arrows disabled. With a null cursor nothing changes.
     */
    final void updateNavigation() {
        if (messageCursor != null) {
            String title = String.format("%d/%d", messageCursor.getPosition()+1, messageCursor.getCount());
            titleText.setText(title);
            
            boolean prev = true;
            boolean next = true;
            
            if (messageCursor.isBeforeFirst() || messageCursor.isAfterLast()) {
                prev = false;
                next = false;
                
            } else {
                if (messageCursor.isFirst()) {
                    prev = false;
                }
                
                if (messageCursor.isLast()) {
                    next = false;
                }
            }
            
            prevArrow.setEnabled(prev);
            nextArrow.setEnabled(next);
        }
    }
    
    /**
     * Returns true whenever the cursor moved, even when the row's message cannot be restored. In
     * that case message and the screen stay unchanged while the cursor points at the new row.
     * isLast is false before the first row, so a call from position -1 moves to row 0.
     */
    final boolean moveToNextMessage() {
        boolean result = false;
        
        if (messageCursor != null && messageCursor.isLast() != true) {
            if (messageCursor.moveToNext()) {
                MailMessage moveMessage = MailMessage.restore(messageCursor.getLong(0));
                
                if (moveMessage != null) {
                    this.message = moveMessage;
                    displayMessage(moveMessage, false);
                }
                
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Mirrors moveToNextMessage. isFirst is false after the last row, so a call from there moves
     * back to the last row.
     */
    final boolean moveToPreviousMessage() {
        boolean result = false;
        
        if (messageCursor != null && messageCursor.isFirst() != true) {
            if (messageCursor.moveToPrevious()) {
                MailMessage moveMessage = MailMessage.restore(messageCursor.getLong(0));
                
                if (moveMessage != null) {
                    this.message = moveMessage;
                    displayMessage(moveMessage, false);
                }
                
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Re-applies the themed title-button backgrounds, then chooses the bar backgrounds by
     * orientation. Tablets always use portrait, and any orientation other than portrait or
     * landscape leaves the bars untouched.
     */
    public final void applyOrientationTheme(Configuration config) {
        backButton.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_back));
        prevArrow.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_arrow_prev));
        nextArrow.setBackgroundResource(ThemeManager.getThemeResource(R.xml.btn_title_arrow_next));
        
        int orientation = config.orientation;
        
        if (isTablet) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        
        switch(orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
            Logger.logCallSite();
            titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
            bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
            break;
            
        case Configuration.ORIENTATION_LANDSCAPE:
            Logger.logCallSite();
            titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
            bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
            break;
        }
    }

    /**
     * Only widget launches trigger an update, passing the current account count.
     */
    public final void refreshWidget() {
        if (fromWidget) {
            int accountCount = preferences.getAccountCount();
            WidgetUpdater.getInstance().updateWidget(MailMessageView.this, accountCount);
        }
    }
    
    /**
     * Any finger lift turns scroll interception back on, which ends the copy-text mode set from
     * the options menu. A touch down reveals the custom zoom controls when they exist. Every event
     * is still passed to the superclass, so child views keep receiving touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {        
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (scrollView.getInterceptEnabled() != true) {
                scrollView.setInterceptEnabled(true);
                Logger.debug("MailMessageView", "dispatchTouchEvent - [MotionEvent.ACTION_UP] IsScrolling Is TRUE");
            }
            
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AppSettings.getInstance(this).isZoomControlsEnabled()) {
                if (zoomControls != null) {
                    zoomControls.setVisibility(View.VISIBLE);
                }
            }
        }
        
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * On phones only the bar backgrounds follow the new orientation. Unlike applyOrientationTheme,
     * the title buttons are not re-themed here.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        
        if (isTablet != true) {
            switch(config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.logCallSite();
                titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background));
                bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background));
                break;
                
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.logCallSite();
                titleBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.title_bar_background_land));
                bottomBar.setBackgroundResource(ThemeManager.getThemeResource(R.drawable.bottom_bar_background_land));
                break;
            }
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_message_view);
        
        // Missing extras fall back to the defaults given here: -1 for ids, 0 for the account
        // count, 3 for the search entry and null for strings and arrays.
        Intent intent = getIntent();
        
        // Extra情報系の設定
        fromWidget = intent.getBooleanExtra("com.zendato.email.FROM_WIDGET", false);
        backTitle = intent.getStringExtra("com.zendato.email.BACK_TITLE");
        accountId = intent.getLongExtra("com.zendato.email.ACCOUNT_ID", -1);
        mailboxId = intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1);
        threadGroup = intent.getStringExtra("com.zendato.email.THREAD_GROUP");
        accountNum = intent.getIntExtra("com.zendato.email.NUM_ACCOUNT", 0);
        displayName = intent.getStringExtra("com.zendato.email.DISPLAY_NAME");
        mailboxIds = intent.getLongArrayExtra("com.zendato.email.MAILBOX_IDS");
        searchMailboxId = intent.getLongExtra("com.zendato.email.SEARCH_MAILBOX_ID", -1);
        searchEntry = intent.getIntExtra("com.zendato.email.SEARCH_ENTRY", 3);
        searchWord = intent.getStringExtra("com.zendato.email.SEARCH_WORD");
        
        long messageId = intent.getLongExtra("com.zendato.email.MESSAGE_ID", -1);
        
        // ログ出力用のExtra値情報の出力
        new StringBuilder("getExtraMessageIdValue - Extra Values, mAccountId=[").append(accountId).append("], mMailboxId=[")
                .append(mailboxId).append("], messageId=[").append(messageId).append("]");
        Logger.logCallSite();
        
        // These three run before the try block, so their failures are not caught by its handler.
        activityRegistry.register(this);
        webViewHelper = new WebViewHelper(this);
        accountManager = AppComponents.getAccountNotifier(this.getApplication());
        
        AppSettings settings = AppSettings.getInstance(this);
        
        try{
            // A screen type of 2 is treated as a tablet.
            isTablet = DisplayUtils.getInstance(this).getScreenType() == 2;
            
            // The theme is set before any ThemeManager.getThemeResource lookup, such as the one in
            // applyOrientationTheme below.
            ThemeManager.setTheme(settings.getThemeId());
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            backButton                 = (TextView) findViewById(R.id.btn_title_back);
            titleText                  = (TextView) findViewById(R.id.text_title_name);
            titleLeftView              = findViewById(R.id.title_view_left);
            titleRightView             = findViewById(R.id.title_view_right);
            titleLeftView.setOnClickListener(clickListener);
            titleRightView.setOnClickListener(clickListener);
            
            if (backTitle != null) {
                backButton.setText(backTitle);
            }
            
            backButton.setOnClickListener(clickListener);
            
            progressCircle  = (ProgressBar) findViewById(R.id.progressbar_circle);
            progressCircle.setVisibility(View.VISIBLE);
            
            prevArrow       = (ImageView) findViewById(R.id.btn_title_arrow_prev);
            nextArrow       = (ImageView) findViewById(R.id.btn_title_arrow_next);
    
            prevArrow.setOnClickListener(clickListener);
            nextArrow.setOnClickListener(clickListener);
            
            // Both arrows start disabled until updateNavigation sees a cursor.
            prevArrow.setEnabled(false);
            nextArrow.setEnabled(false);
            
            scrollView = (MessageWebViewScroll) findViewById(R.id.scroll_vertical);
            rootContent = (FrameLayout) findViewById(R.id.root_message_content);
            contentWebView = (MessageWebViewContent) findViewById(R.id.message_content);
            
            contentWebView.setHorizontalScrollBarEnabled(false);
            contentWebView.setVerticalScrollBarEnabled(false);
            contentWebView.setWebViewClient(new MessageWebViewClient(this));
            // JavaScript stays off and the cache is never used, so each body is rendered fresh
            // from the generated HTML.
            contentWebView.getSettings().setJavaScriptEnabled(false);
            contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            
            // 表示ズームボタンの設定
            if (settings.isZoomControlsEnabled()) {
                contentWebView.getSettings().setSupportZoom(true);
                contentWebView.getSettings().setBuiltInZoomControls(false);
                
                rootFrame = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
                zoomControls = contentWebView.getZoomControls();
                // Lifts the controls 60dp above the bottom edge. The static params object keeps
                // this margin for later instances too.
                zoomControlsLayoutParams.bottomMargin = DisplayUtils.dpToPx(this, 60);

                rootFrame.addView(zoomControls, zoomControlsLayoutParams);
                zoomControls.setVisibility(View.GONE);
                
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                contentWebView.getSettings().setSupportZoom(true);
                contentWebView.getSettings().setBuiltInZoomControls(false);
                
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    contentWebView.getSettings().setSupportZoom(true);
                    contentWebView.getSettings().setBuiltInZoomControls(true);
                    WebSettings webSettings = contentWebView.getSettings();
                    
                    if (webSettings != null) {
                        try {
                            // This lookup is repeated on each creation, unlike
                            // blockNetworkLoadsMethod, which is cached. A failure is only logged.
                            Method displayZoomControlsMethod = WebSettings.class.getMethod("setDisplayZoomControls", new Class[] {boolean.class});
                            
                            if (displayZoomControlsMethod != null) {
                                displayZoomControlsMethod.invoke(webSettings, false);
                            }

                        } catch (Exception ex) {
                            Logger.error("MailMessageView", "setBlockNetworkLoads - Exception=[Error while using reflection to get method]", ex);
                        }
                    }
                    
                } else {
                    contentWebView.getSettings().setSupportZoom(true);
                    contentWebView.getSettings().setBuiltInZoomControls(true);
                    zoomControls = contentWebView.getZoomControls();
                    zoomControls.setVisibility(View.INVISIBLE);
                }
            }
                        
            zoomFit = settings.isZoomFit();
            showImages = settings.isAutoShowImages();

            mailToLayout                = (LinearLayout) findViewById(R.id.layout_mail_to);
            ccLayout                    = (LinearLayout) findViewById(R.id.layout_mail_cc);
            toLine                      = (ImageView) findViewById(R.id.image_line_to);
            ccLine                      = (ImageView) findViewById(R.id.image_line_cc);
            
            fromNameText                = (TextView) findViewById(R.id.text_from_name);
            toNameText                  = (TextView) findViewById(R.id.text_to_name);
            ccNameText                  = (TextView) findViewById(R.id.text_cc_name);
            showCcText                  = (TextView) findViewById(R.id.text_show_cc);
            showCcText.setOnClickListener(clickListener);
            
            messageTitleText            = (TextView) findViewById(R.id.text_message_title);
            messageDateText             = (TextView) findViewById(R.id.text_message_date);
            
            unreadMarkText              = (TextView) findViewById(R.id.text_unread_mark);
            unreadStatusIcon            = (ImageView) findViewById(R.id.icon_status_unread);
            unreadMarkButton            = findViewById(R.id.btn_unread_mark);
            unreadMarkButton.setOnClickListener(clickListener);
            
            starMarkText                = (TextView) findViewById(R.id.text_start_mark);
            starStatusIcon              = (ImageView) findViewById(R.id.icon_status_star);
            starMarkButton              = findViewById(R.id.btn_star_mark);
            starMarkButton.setOnClickListener(clickListener);
            
            showPictureButton           = findViewById(R.id.btn_show_picture);
            showPictureButton.setOnClickListener(clickListener);
            
            refreshButton               = (ImageView) findViewById(R.id.btn_reflesh_mail);
            replyButton                 = (ImageView) findViewById(R.id.btn_reply_mail);
            moveButton                  = (ImageView) findViewById(R.id.btn_move_mail);
            deleteButton                = (ImageView) findViewById(R.id.btn_delete_mail);
            writeButton                 = (ImageView) findViewById(R.id.btn_write_mail);
            
            refreshButton.setOnClickListener(clickListener);
            replyButton.setOnClickListener(clickListener);
            moveButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
            writeButton.setOnClickListener(clickListener);
            
            titleBar                    = findViewById(R.id.layout_title_bar);
            bottomBar                   = findViewById(R.id.layout_bottom_bar);
            
            // Must come after titleBar and bottomBar are bound just above, since it sets their
            // backgrounds.
            applyOrientationTheme(getResources().getConfiguration());
            
            attachmentsLayout           = (LinearLayout) findViewById(R.id.layout_attachments);
            downloadCompleteLayout      = (LinearLayout) findViewById(R.id.btn_download_complete);
            downloadProgress            = (ProgressBar) findViewById(R.id.progress_download_complete);
            downloadCompleteLayout.setOnClickListener(clickListener);
            
            // 日付フォーマットの設定
            dateFormat = android.text.format.DateFormat.getDateFormat(this);
            timeFormat = android.text.format.DateFormat.getTimeFormat(this);
            
            // The observer gets the helper created above, so webViewHelper must exist by this
            // point.
            cursorObserver = new CursorChangeObserver(this, webViewHelper);

            accountManager.addAccountListener(accountListener);
            accountManager.addMessageChangeListener(messageChangeListener);
            AccountChangeNotifier.addAccountObserver(mailStateListener);
            
            // onCreate runs on the UI thread, where runOnUiThread executes the runnable
            // immediately, so the message opens before onCreate returns.
            runOnUiThread(new OpenMessageRunnable(this, messageId));
            
        } catch (Exception ex) {
            // Any failure is logged and shown as an error, but the activity stays open with
            // whatever views were bound.
            Logger.error("MailMessageView", "onCreate - Create Activity", ex);
            Logger.showError(this, ex);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Supplies the standard menu. onPrepareOptionsMenu may replace it with a popup.
        inflater.inflate(R.menu.message_view_option, menu);
        
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // Listeners are removed first so no callbacks reach views that are being torn down.
        // Pending tasks are then cancelled, and the cursor is closed.
        super.onDestroy();
        
        try {
            activityRegistry.unregister(this);
            scrollView.setOnTouchListener(null);

            accountManager.removeAccountListener(accountListener);
            accountManager.removeMessageChangeListener(messageChangeListener);
            AccountChangeNotifier.removeAccountObserver(mailStateListener);
            
            // Activity終了と共にHandler系の処理をクリアしておく
            clearPending();
            closeCursor();
            
            // WebViewの解放
            synchronized (this) {
                if (contentWebView != null) {
                    rootContent.removeView(contentWebView);
                    contentWebView.removeAllViews();
                    contentWebView.destroy();
                    contentWebView = null;
                }
            }
            
            // From here on, callbacks that use webViewHelper would meet null.
            webViewHelper = null;
        } catch (Exception ex) {
            Logger.error("MailMessageView", "onDestroy - Exceptoin=[" + ex.getMessage() + "]", ex);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        // The back key closes the activity with its animation and reports the key as not handled
        // by returning false. Every other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_BACK) {

            new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
            Logger.logCallSite();
            closeActivity(false);
            
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.eidt_account:
            Account account = Account.restore(accountId);
            
            // Push accounts open the exchange option screen, and others open the generic account
            // option screen. Both slide up from the bottom.
            if (accountManager.isPushAccount(account)) {
                MailAccountSetupOptionExchange.start(this, account);
                
            } else {
                MailAccountSetupOptionAccount.launch(this, account);
            }
            
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            break;
            
        case R.id.eidt_settings:
            MailSettingPreferences.launch(this);
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            break;
            
        case R.id.view_picture:
            webViewHelper.showImages();
            break;
            
        case R.id.view_resize:
            webViewHelper.toggleZoom();
            break;
            
        // Turns off scroll interception and calls emulateShiftHeld on the WebView.
        // dispatchTouchEvent turns interception back on at the next finger lift.
        case R.id.view_copytext:
            String copyMessage = getString(R.string.message_select_copy_text);
            Toast.makeText(this, copyMessage, Toast.LENGTH_SHORT).show();
            
            scrollView.setInterceptEnabled(false);
            contentWebView.emulateShiftHeld();
            break;
            
        // Queues the holders of attachment rows whose file is not on disk. The count used below is
        // every row, plus attachmentList when showImages is on. With two rows, one already
        // downloaded, the queue holds 1 and the count is 2, so the dialog appears.
        case R.id.forward:
            int attachmentCount = attachmentsLayout.getChildCount();
            AttachmentViewHolder attachmentHolder = null;
            
            forwardQueue.clear();
            
            for(int i=0; i<attachmentCount; i++) {
                View attachmentView = attachmentsLayout.getChildAt(i);
                Object tag = attachmentView.getTag();
                
                if (tag != null && tag instanceof AttachmentViewHolder) {
                    attachmentHolder = (AttachmentViewHolder) tag;
                    
                    if (attachmentFileExists(attachmentHolder.contentUri) != true) {
                        forwardQueue.add(attachmentHolder);
                    }
                }
            }
                
            if (showImages) {
                attachmentCount = attachmentCount + attachmentList.size();
            }
            
            if (attachmentCount > 0) {
                int messageRes     = R.string.message_compose_attachments_adding_question;
                long theme         = 4278190335L;
                boolean incomplete = false;
                
                // A message not fully loaded (loadState other than 1) gets a different question, a
                // different mask and a dialog that cannot be cancelled.
                if (message.loadState != 1) {
                    incomplete = true;
                }
                
                if (incomplete) {
                    messageRes = R.string.message_compose_not_complete_download_attachments_adding_question;
                    theme = 4294967295L;
                }
                
                ThemedDialog forwardDialog = DialogFactory.createDialog(this, messageRes, theme, new ForwardConfirmListener(this));
                
                if (incomplete) {
                    forwardDialog.setNotCancelable();
                }
                
                forwardDialog.show();
            
            } else {
                String title = titleText.getText().toString();
                MailMessageCompose.startForward(this, accountId,
                                                message.messageId, false);
                overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            }
            break;
            
        case R.id.reply:
            String title = titleText.getText().toString();
            MailMessageCompose.startReply(this, accountId, message.messageId,
                                          false);
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            break;
            
        case R.id.reply_all:
            String allTitle = titleText.getText().toString();
            // The true flag is the only difference from the reply item above.
            MailMessageCompose.startReply(this, accountId,
                                          message.messageId, true);
            overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            break;
            
        default:
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = true;
        
        // In popup mode the method returns false, so the system menu is not shown. A menu press
        // while the popup is open closes it instead.
        if (AppSettings.getInstance(this).isPopupMenuEnabled()) {
            if (optionsMenu != null) {
                optionsMenu.dismiss();
                
            } else {
                optionsMenu = new ContextMenuPopup(this);
                
                // Show pictures is offered only when the body has img tags and images are not
                // shown automatically. The resize label follows zoomFit, and copy text is offered
                // only below API 11.
                if (showImages != true && hasImages) {
                    optionsMenu.addItem(R.id.view_picture, R.string.message_view_show_pictures_action, R.drawable.ic_menu_picture_ind);
                }
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    optionsMenu.addItem(R.id.view_resize, (zoomFit != true ? R.string.message_view_fit_action : R.string.message_view_raw_action), R.drawable.ic_menu_resize_view_ind);
                    optionsMenu.addItem(R.id.eidt_settings, R.string.account_settings_title_fmt, R.drawable.ic_menu_preferences_ind);
                    
                } else {
                    optionsMenu.addItem(R.id.view_resize, (zoomFit != true ? R.string.message_view_fit_action : R.string.message_view_raw_action), R.drawable.ic_menu_resize_view_ind);
                    optionsMenu.addItem(R.id.view_copytext, R.string.message_view_copy_text_action, R.drawable.ic_menu_copypaste_ind);
                    optionsMenu.addItem(R.id.eidt_settings, R.string.account_settings_title_fmt, R.drawable.ic_menu_preferences_ind);
                }
                
                optionsMenu.showAt(contentWebView);
                optionsMenu.setOnItemSelectedListener(new OptionsMenuItemListener(this));
                optionsMenu.setOnDismissListener(new OptionsMenuDismissListener(this));
            }
            
            result = false;
            
        } else {
            MenuItem item = menu.findItem(R.id.view_picture);
            
            // The standard menu applies the same show-pictures rule by toggling the item's
            // visibility.
            if (showImages != true && hasImages) {
                item.setVisible(true);
            
            } else {
                item.setVisible(false);
            }

            result = super.onPrepareOptionsMenu(menu);
        }
        
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to the foreground.
        lastMessageId = -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
