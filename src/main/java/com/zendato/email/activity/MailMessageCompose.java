/*
 * Runs the mail compose screen. It reads the starting intent, picks the sending account and its
 * aliases, and fills To, Cc, Bcc, subject, body, signature and quoted text. It then turns what was
 * edited into a MessageRecord. onCreate wires every view, then calls setupAccount and either
 * starts LoadMessageTask for reply, forward or draft editing, or reads share and mailto data
 * through setupFromIntent; setupFromMessage and buildQuote later fill the fields from a loaded
 * message. Static helpers take the activity as an explicit argument and act on its package-visible
 * fields, while messageLoaded gates saving and visibleRecipientFlags with recipientMode decide
 * which recipient rows are shown.
 */
package com.zendato.email.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.InoMail;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.view.EditTextAddress;
import com.zendato.email.view.EditTextCompose;
import com.zendato.email.view.MessageWebViewContent;
import com.zendato.email.view.MessageWebViewScroll;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailMessageCompose extends MailActivity {

	/**
	 * Matches one line break with an optional carriage return before it, so both CRLF and LF
	 * endings are found.
	 */
	static final Pattern newlinePattern = Pattern.compile("\\r?\\n");
	
	/**
	 * Single-column projection that queryDisplayName uses to read the display name of a uri.
	 */
	private static final String[] DISPLAY_NAME_PROJECTION = new String[] { "_display_name" };

	/**
	 * Single-column projection that loadAttachmentInfo uses to read the byte size of a uri.
	 */
	private static final String[] SIZE_PROJECTION = new String[] { "_size" };
	
	private TextView titleText;
	private TextView leftButton ;
	private TextView rightButton ;
	
	protected ThemeHelper themeManager = ThemeHelper.getInstance();
	
	/**
	 * The values 0, 1 and 2 are the same values the addRecipient switch accepts. modeCc and
	 * modeBcc also serve as the bits of visibleRecipientFlags.
	 */
	private final int modeNone	= -1;
	private final int modeTo 	= 0;
	private final int modeCc 	= 1;
	private final int modeBcc 	= 2;
	
	/**
	 * The field whose search list is open, or modeNone while the full header shows.
	 * setRecipientMode only acts when the requested mode differs from this one.
	 */
	int recipientMode = modeNone;
	/**
	 * Bit set of the optional rows that have been revealed: bit 1 for Cc and bit 2 for Bcc. A
	 * value of 3 means both rows come back whenever the full header is restored.
	 */
	int visibleRecipientFlags = 0;
	
	private LayoutInflater layoutInflater = null;
	
	private View rootView = null;
	private View titleBar = null;
	View bottomBar = null;
	MessageWebViewScroll scrollBar = null;
	private View showHideView = null;
	
	EditTextAddress toEdit = null;		// To
	EditTextAddress ccEdit = null;		// Cc
	EditTextAddress bccEdit = null;		// Bcc
	
	private View ccTitleLine = null;
	private View bccTitleLine = null;
	private View fromLayout = null;
	private ImageView fromArrow = null;
	TextView fromText = null;
	
	EditText subjectEdit = null;
	EditTextCompose messageEdit = null;
	
	ViewGroup signatureLayout = null;
	MessageWebViewContent signatureWebView = null;
	
	ViewGroup quotedBar = null;
	private TextView quotedDeleteText = null;
	private TextView quotedEditText = null;
	MessageWebViewContent quotedWebView = null;
	
	LinearLayout attachmentsLayout = null;
	
	private View searchLineView = null;
	ListView searchList = null;
	LinearLayout footerView = null;
	View footerLayout = null;
	View progressView = null;
	TextView domainText = null;
	private ImageView footerDeleteButton = null;
	
	private Button addAttachmentButton = null;
	private Button addRecipientButton = null;
	private Button moreOptionButton = null;
	private Button cloneOptionButton = null;
	View textStyleBar = null;
	private Button addCloneAttachmentButton = null;
	private Button addImageAttachmentButton = null;
	
	CheckBox boldCheck = null;
	CheckBox italicCheck = null;
	CheckBox underlineCheck = null;
	ImageView colorIcon = null;
	
	private Button undoButton = null;
	private Button redoButton = null;

	int textColor = Color.BLACK;
	
	/**
	 * Undo and redo history for the body, created in onCreate.
	 */
	UndoRedoHistory composeHelper = null;
	/**
	 * True only while onActivityResult inserts a picked image into the body, so it brackets the
	 * text edits made for that insertion.
	 */
	boolean insertingImage = false;
	
	com.zendato.email.adapter.GalAddressAdapter galAdapter = null;
	
	EmailContent.Account currentAccount = null;
	private boolean showAccountArrow = false;
	boolean forwardAttachments = false;
	boolean smartSend = false;
	boolean hideSignature = false;
	
	String action = null;
	MessageRecord draftMessage = null;
	MessageRecord quoteMessage = null;
	String quotedBody = null;
	/**
	 * Set once the fields are filled, either at once in onCreate or later through
	 * markMessageLoaded. saveMessageToSend refuses to save before then, and onConfigurationChanged
	 * only posts its delayed reflow after it is set.
	 */
	boolean messageLoaded = false;
	boolean settingsLoaded = false;
	boolean passThroughKeys = false;
	
	com.zendato.email.mailing.MailingController accountHelper = null;
	
	private LoadMessageTask loadMessageTask = null;
	private AsyncTask pendingTask = null;
	
	SaveComposeToSendTask saveTask = null;
	
	com.zendato.email.provider.AccountCache mailStore = 
	com.zendato.email.provider.AccountCache.getInstance(); 
	
	/**
	 * Sending choices built by setupAccount: each account followed by its own aliases, with a
	 * running ordering number. It stays empty when no alias exists, and onDestroy clears it.
	 */
	ArrayList accountList = new ArrayList();
	
	private boolean isLargeScreen = false;
	private boolean displayXlarge = false;
	
	/**
	 * Whether the body last passed through buildHtmlBody held html tags. buildQuote reads it to
	 * choose how the quoted message is rendered.
	 */
	boolean hasHtml = false;
	private boolean wideViewEnabled = false;
	private final boolean canSaveDraft = true;
	
	/**
	 * Signature last applied by setSignature, or null while the signature is hidden.
	 * collectAttachments reads it to gather signature images.
	 */
	String signatureText = null;
	boolean quoteIncluded = false;
	boolean quoteEdited = false;
	boolean requestReadReceipt = false;
	boolean requestDeliveryReceipt = false;
	
	com.zendato.email.view.ColorPickerPopup colorPopup = null;
	com.zendato.email.view.ComposeOptionsMenu optionsMenu = null;
	
	ComposeHandler uiHandler = new ComposeHandler(this);
	
	private View.OnClickListener footerDeleteListener = new ComposeClearClickListener(this);
	com.zendato.email.adapter.ResultCountListener resultCountListener = new QueryResultCallback(this);
	private AdapterView.OnItemClickListener onItemClickListener = new RecipientClickListener(this);
	private View.OnClickListener fromClickListener = new AccountSwitchClickListener(this);
	private com.zendato.email.view.ConfirmListener editorCallback = new ComposeDismissCallback(this);
	
	/**
	 * Set by closeCompose. onCreate checks it so it does not finish again when setupAccount
	 * already closed the screen.
	 */
	boolean finishing = false;
	com.zendato.email.view.ThemedDialog saveDraftDialog = null;
	com.zendato.email.view.ThemedDialog progressDialog = null;
	
	boolean trackChanges = false;
	boolean inSearchMode = false;
	boolean hasAttachedTextChange = false;
	
	/**
	 * Cursor position saved before a style or image edit. setFormatStyle reads it back as the
	 * cursor when ending a style.
	 */
	int selectionStart = 0;
	int selectionEnd = 0;
	
	boolean passThroughEvent = false;
	float scaleFactor = 0;
	
	View.OnTouchListener touchListener = new EditTouchListener(this);
	private View.OnClickListener toolbarClickListener = new ComposeToolbarClickListener(this);
	com.zendato.email.view.ColorSelectedListener colorListener = new ColorPickApplier(this);
	private com.zendato.email.view.SizeChangeListener selectionWatcher = new SelectionChangeWatcher(this);
	
	// TextWatcher for applying styles
	private TextWatcher textChangedWatcher = new ComposeTextWatcher(this);
	
	private View.OnClickListener clickListener = new ComposeClickListener(this);
	
	private com.zendato.email.view.AddressSelectionListener recipientWatcher = new RecipientPickListener(this);
	
	/**
	 * Small static setters that let the separate task and listener classes mark loading progress
	 * or clear state on this activity.
	 */
	static void markMessageLoaded(MailMessageCompose compose) {
		compose.messageLoaded = true;
	}
	
	static void markSettingsLoaded(MailMessageCompose compose) {
		compose.settingsLoaded = true;
	}
	
	static void enablePassThroughKeys(MailMessageCompose compose) {
		compose.passThroughKeys = true;
	}
	
	static void clearSignatureText(MailMessageCompose compose) {
		compose.signatureText = null;
	}
	
	/**
	 * Builds an intent for the given account without starting it. The extra key is the one
	 * setupAccount reads, where -1 means no account was given.
	 */
	public static Intent createIntent(final Context context, final long accountId) {
		
    	Intent intent = new Intent(context, MailMessageCompose.class);
    	intent.putExtra("MailMessageCompose.accountId", accountId);
    	return intent;
    }
	
	/**
	 * Opens compose with no account id, so setupAccount falls back to the default account and then
	 * to the first cached one.
	 */
	public static void start(final Context context) {
		
		context.startActivity(new Intent(context, MailMessageCompose.class));
	}
	
	public static void startForAccount(final Context context, final long accountId) {
		
		Intent intent = new Intent(context, MailMessageCompose.class);
		intent.putExtra("MailMessageCompose.accountId", accountId);
		context.startActivity(intent);
	}
	
	/**
	 * Shared launcher for reply and draft editing. The action string selects the branch in
	 * setupFromMessage, and the message id makes onCreate start LoadMessageTask.
	 */
	private static void startWithAction(final Context context,final String action,final long accountId,final long messageId) {
		
		Intent intent = new Intent(context, MailMessageCompose.class);
		intent.putExtra("MailMessageCompose.accountId", accountId);
		intent.putExtra("MailMessageCompose.messageId", messageId);
		intent.setAction(action);
		
		context.startActivity(intent);
	}
	
	/**
	 * Opens compose from a mailto uri as an ACTION_SEND intent. FLAG_ACTIVITY_NEW_TASK allows a
	 * context that is not an activity to start it. Returns false, after logging, when no activity
	 * resolves the intent.
	 */
	public static boolean startMailTo(final Context context,final String mailTo,final long accountId) {
		
		try {
			
			Intent intent = new Intent(context, MailMessageCompose.class);
			intent.setAction(Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(mailTo));
			intent.putExtra("MailMessageCompose.accountId", accountId);
			context.startActivity(intent);
			
			return true;
			
		} catch(ActivityNotFoundException ane) {
			
			if(DebugLog.enabled) DebugLog.warn("MailMessageCompose", "startMailMessageCompose - ActivityNotFoundException=[" + ane.getMessage() + "]");
			
			return false;
		}
	}
	
	public static void startReply(final Context context,final long accountId,final long messageId,boolean replyAll) {
		
		// setupFromMessage treats both actions as replies, but adds Cc recipients only for
		// REPLY_ALL.
		if( replyAll == false)
			startWithAction(context, "com.zendato.email.intent.action.REPLY", accountId, messageId);
		else
			startWithAction(context, "com.zendato.email.intent.action.REPLY_ALL", accountId, messageId);
	}
	
	/**
	 * Like startWithAction, but also passes whether the original attachments go along; onCreate
	 * reads that extra into forwardAttachments.
	 */
	public static void startForward(final Context context,final long accountId,final long messageId,final boolean withAttachment) {
		
		Intent intent = new Intent(context, MailMessageCompose.class);
		intent.putExtra("MailMessageCompose.accountId", accountId);
		intent.putExtra("MailMessageCompose.messageId", messageId);
		intent.putExtra("MailMessageCompose.attachment", withAttachment);
		intent.setAction("com.zendato.email.intent.action.FORWARD");
		context.startActivity(intent);
	}
	
	/**
	 * Opens a saved draft; the EDIT_DRAFT branch of setupFromMessage restores its recipients,
	 * subject and body.
	 */
	public static void startEditDraft(final Context context,final long accountId,final long messageId) {
		
		startWithAction(context, "com.zendato.email.intent.action.EDIT_DRAFT", accountId, messageId);
	}
	
	static void toggleCcVisible(MailMessageCompose compose, boolean visible) {
		compose.setCcVisible(visible);
	}

	/**
	 * Shows or hides the Cc field together with its title line. It leaves visibleRecipientFlags
	 * alone, so callers set the bit themselves when the row should come back later.
	 */
	private void setCcVisible( final boolean visible){
		
		if( visible == true ) {
			ccEdit.setVisibility(View.VISIBLE);
			ccTitleLine.setVisibility(View.VISIBLE);
		} else {
			ccEdit.setVisibility(View.GONE);
			ccTitleLine.setVisibility(View.GONE);
		}
	}
	
	static void toggleBccVisible(MailMessageCompose compose, boolean visible) {
		compose.setBccVisible(visible);
	}
	
	private void setBccVisible( final boolean visible){
		
		if( visible == true ) {
			bccEdit.setVisibility(View.VISIBLE);
			bccTitleLine.setVisibility(View.VISIBLE);
		} else {
			bccEdit.setVisibility(View.GONE);
			bccTitleLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Chooses the sending account from the intent's account id, else the default account id, else
	 * the first cached account. Any exception is logged and swallowed, which leaves currentAccount
	 * unset, so onCreate then closes the screen.
	 */
	private void setupAccount(final Intent intent) {
		
		try {
			long accountId = intent.getLongExtra("MailMessageCompose.accountId", -1);
			
			EmailContent.Account account = null;
			
			// -1 is the default for a missing extra, so an intent without an account falls back to
			// the default account id.
			if(accountId == -1) {
				accountId = EmailContent.Account.getDefaultAccountId();
			}
			
			if(accountId != -1) {
				account = EmailContent.Account.restoreAccountWithId(accountId);
			}
			
			EmailContent.Account[] accounts = null;
			
			// The account array is only loaded here when the id lookup failed; the alias step
			// below loads it if it is still null.
			if(account == null) {
				
				accounts = mailStore.getAccounts();
				
				if(accounts == null || accounts.length <= 0) {
					account = null;
				} else {
					account = accounts[0];
				}
			}
			
			if(account == null) {
				
				if(DebugLog.enabled) DebugLog.warn("MailMessageCompose", "setAccount - Account Isn't Exist...");
				
				// closeCompose only finishes the activity, so the alias list below is still read.
				// onCreate then returns early because currentAccount stays null.
				closeCompose();
				
			} else {
				setAccount(account);
			}
			
			ArrayList<EmailContent.EmailAlias> aliasList = new ArrayList<EmailContent.EmailAlias>();
			Cursor aliasCursor = mailStore.queryAliases();
			
			// Closing in finally releases the cursor even when restoring an alias throws.
			try {
				while( aliasCursor.moveToNext()) {
					
					EmailContent.EmailAlias emailAlias = 
					new EmailContent.EmailAlias().restore(aliasCursor);
					
					aliasList.add(emailAlias);
				}		
				
			} finally {
				
				aliasCursor.close();
			}
			
			// Example: accounts with ids 1 and 2 and one alias whose accountKey is 2 give ordering
			// 0 for account 1, 1 for account 2 and 2 for its alias. With no aliases the list stays
			// empty.
			if( !aliasList.isEmpty() ) {
				
				int ordering = 0;
				
				if(accounts == null) {
					accounts = mailStore.getAccounts();
				}
				
				// each account is followed by its own aliases
				for( EmailContent.Account element: accounts) {
					
					accountList.add(new com.zendato.email.view.AliasItem(ordering,
							element.id, element.displayName, element.senderName, element.emailAddress));
					ordering++;
					
					for( EmailContent.EmailAlias item: aliasList) {
						
						if( element.id == item.accountKey ) {
							
							accountList.add(new com.zendato.email.view.AliasItem(ordering,
									element.id, item));
							ordering++;
						}
					}
				}
			}
			
		} catch(Exception e) {
			
			if( DebugLog.enabled ) DebugLog.error("MailMessageCompose", "setAccount - Exception=[" + e.getMessage() + "]", e);
		}
	}
	
	static void changeAccount(MailMessageCompose compose, EmailContent.Account account) {
		compose.setAccount(account);
	}
	
	/**
	 * Set the account that will be used for subsequent operations, such as sending, storing, etc.
	 */
	private void setAccount(EmailContent.Account account) {
		
		currentAccount = account;
		
		// A null account only clears currentAccount. Otherwise, the footer count checks keep the
		// GAL footer from being added twice or removed when absent. galAdapter, searchList and
		// footerView must already exist, which is why onCreate creates them before setupAccount.
		if( account != null ) {
			galAdapter.setAccount(account);
			
			boolean supportGAL = 
			com.zendato.email.mailing.MailingController.supportsGal(account);
			
			if( supportGAL == true ) {
				
				if( searchList.getFooterViewsCount() > 0 )
					searchList.removeFooterView(footerView);
				
			} else {
				
				if( searchList.getFooterViewsCount() == 0 ) {
					searchList.addFooterView(footerView);
				}
				
				domainText.setText(getString(com.zendato.email.R.string.gal_searchreq));
			}
		}
	}
	
	/**
	 * Switches the list footer between its searching label with a visible spinner and its idle
	 * search-request label with the spinner gone.
	 */
	static void showGalSearching(MailMessageCompose compose, boolean searching) {
		
		if( searching ) {
			compose.domainText.setText(compose.getString(com.zendato.email.R.string.gal_searching));
			compose.progressView.setVisibility(View.VISIBLE);
		} else {
			compose.domainText.setText(compose.getString(com.zendato.email.R.string.gal_searchreq));
			compose.progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds each parsed address with its personal name; a null or empty array adds nothing.
	 */
	private static void addAddresses(EditTextAddress view, MailAddress[] addresses) {
		
		if( addresses != null && addresses.length > 0) {
			
			for( MailAddress address: addresses) {
				
				view.addRecipient(address.getAddress(), address.getPersonal());
			}
		}
	}
	
	/**
	 * Passes each raw string as both address and display name, since no separate name is known.
	 */
	private static void addAddressStrings(EditTextAddress view, String[] strings) {
		
		if( strings != null && strings.length > 0) {
			
			for( String element: strings) {
				
				view.addRecipient(element, element);
			}
		}
	}
	
	private static void addAddress(EditTextAddress view, MailAddress address) {
		
		view.addRecipient(address.getAddress(), address.getPersonal());
	}
	
	/**
	 * mode follows the recipient constants: 0 is To, 1 is Cc and 2 is Bcc. Any other value,
	 * modeNone included, adds nothing. The field is refreshed after each add.
	 */
	static void addRecipient(MailMessageCompose compose, int mode, String address, String name) {
		
		switch(mode) {
		case 0:
			compose.toEdit.addRecipient(address, name);
			compose.toEdit.refresh();
			break;
		case 1:
			compose.ccEdit.addRecipient(address, name);
			compose.ccEdit.refresh();
			break;
		case 2:
			compose.bccEdit.addRecipient(address, name);
			compose.bccEdit.refresh();
			break;
		default:
			break;
		}
	}
	
	static SpannableStringBuilder createFromLabel(MailMessageCompose compose, String value) {
		return compose.buildFromLabel(value);
	}
	
	/**
	 * Prefixes the value with the localized From hint and ": ", and grays only that prefix.
	 * Example: a hint of From gives "From: " plus the value, with the first six characters in
	 * 0xFF444444.
	 */
	private SpannableStringBuilder buildFromLabel(final String value) {
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		String temp = new StringBuilder(
				getString(
						com.zendato.email.R.string.message_compose_from_hint)).
						append(": ").toString();
		
		builder.append(temp);
		builder.append(value);
		builder.setSpan(
				new ForegroundColorSpan(0xFF444444), 0, temp.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return builder;
	}
	
	static void applySignature(MailMessageCompose compose, String signature) {
		compose.setSignature(signature);
	}
	
	/**
	 * When hideSignature is set, the views are hidden and signatureText is cleared. Otherwise, an
	 * empty signature hides the views, while a non-empty one first blanks the web view and then
	 * posts SignatureLoadRunnable to a later pass of the UI queue. In both cases signatureText
	 * keeps the given value, even an empty one.
	 */
	private void setSignature(final String signature) {
		
		if( hideSignature == true ) {
			
			signatureLayout.setVisibility(View.GONE);
			signatureWebView.setVisibility(View.GONE);
			
			signatureText = null;
			
		} else {
			
			if( TextUtils.isEmpty(signature)) {
				signatureLayout.setVisibility(View.GONE);
				signatureWebView.setVisibility(View.GONE);
			} else {
				
				signatureWebView.loadData(
						"",
						"text/html",
						"utf-8");
				
				signatureWebView.post(new SignatureLoadRunnable(this, signature));
			}
			
			signatureText = signature;
		}
	}
	
	/**
	 * Appends text to the end of the body and applies a signature; a null for either part skips
	 * it. onCreate passes null text to set only the account signature.
	 */
	private void appendText(final CharSequence text, final String signature) {
		
		if( text != null ) {
			messageEdit.append(text);
		}
		
		if( signature != null ) {
			setSignature(signature);
		}
	}
	
	/**
	 * Fills the fields from a share or mailto intent in this order: the standard EMAIL, CC, BCC
	 * and SUBJECT extras, the data uri, EXTRA_TEXT, then attached streams. It reads the action
	 * field, which onCreate sets before calling it.
	 */
	private void setupFromIntent(Intent intent) {
		
		String[] extra;
		
        // Handle intents that request to send an email
		extra = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
		
		if (DebugLog.enabled)  DebugLog.trace();
		
		if( extra != null ) {
			addAddressStrings(toEdit, extra);
		}
        
        extra = intent.getStringArrayExtra(Intent.EXTRA_CC);
        
        if( extra != null ) {
        	addAddressStrings(ccEdit, extra);
        }
        
        extra = intent.getStringArrayExtra(Intent.EXTRA_BCC);
        
        if( extra != null ) {
        	addAddressStrings(bccEdit, extra);
        }
        
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        
        if( subject != null ) {
        	subjectEdit.setText(subject);
        }
        
        Uri dataUri = intent.getData();
        
        if( dataUri != null ) {
        	
        	// Example: for "mailto:first,second?subject=Hi" the text after the seven-character
        	// prefix and before '?' is URL-decoded and split on commas with optional surrounding
        	// spaces. That yields two To recipients.
        	if( "mailto".equals(dataUri.getScheme())) {
        		
        		String url = dataUri.toString();
        		int queryDivider = url.indexOf("?");
        		
        		if( DebugLog.enabled ) {
        			
        			String logText = "setupMailFromMailToUri - set Mail From Fields, mailToUri=[" + dataUri.toString() + "]";
        			DebugLog.trace();
        		}
        		
        		try {
        			// skip the "mailto:" prefix
					String recipients = queryDivider == -1 ? URLDecoder.decode(url.substring(7), "UTF-8") 
							: URLDecoder.decode(url.substring(7, queryDivider), "UTF-8");
					addAddressStrings(toEdit, recipients.split("\\s*,\\s*"));
					
				} catch (UnsupportedEncodingException e) {
					
					if( DebugLog.enabled ) DebugLog.error("MailMessageCompose", "setupFromMailToUri - Encoding Exception=[" + e.getMessage() + "]", e);
				}
        		
        		// a hierarchical uri is needed to read the query parameters
        		Uri uri = Uri.parse("foo://" + url);
        		
        		List<String> cc = uri.getQueryParameters("cc");
        		addAddressStrings(ccEdit, cc.toArray(new String[cc.size()]));
        		
        		List<String> recipientList = uri.getQueryParameters("to");
				addAddressStrings(toEdit, recipientList.toArray(new String[recipientList.size()]));
        		
        		List<String> bcc = uri.getQueryParameters("bcc");
        		addAddressStrings(bccEdit, bcc.toArray(new String[bcc.size()]));
        		
                List<String> subjectList = uri.getQueryParameters("subject");
                
                // Only the first subject and body values are used.
                if( subjectList.size() > 0) {
                    subjectEdit.setText(subjectList.get(0));
                }
                
        		List<String> body = uri.getQueryParameters("body");
        		
        		if( body.size() > 0) {
        			// A mailto body comes with a fixed signature text. onCreate applies the
        			// account signature afterwards through appendText, which replaces this one.
        			appendText(body.get(0), "Via InoMail on Android");
        		}
        		
        	} else {
        		
        		// For any other scheme, the scheme-specific part is split on bare commas into To
        		// recipients. Unlike the mailto path, spaces are not trimmed.
        		String supposedTo = dataUri.getSchemeSpecificPart();
        		
        		if( supposedTo != null ) {
        			addAddressStrings(toEdit, supposedTo.split(","));
        		}
        	}
        }
        
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		
        if( text != null ) {
			
        	appendText(text, null);
        }
        
        // A single shared stream is attached only when the intent gives a mime type, the uri is
        // not a file inside the app's own data directory, and the type is among the accepted
        // attachment types.
        if (Intent.ACTION_SEND.equals(action)
        		&& intent.hasExtra(Intent.EXTRA_STREAM)) {
        	
        	String type = intent.getType();
        	Uri stream = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        	
        	if (stream != null && type != null && !isPrivateDataUri(stream) && com.zendato.email.mail.mime.MimeTypeChecker.matches(type, InoMail.ACCEPTED_ATTACHMENT_TYPES)) {
        		
        		addAttachmentView(loadAttachmentInfo(stream), false);
        	}
        }
        
        // For several streams, each uri is checked against the data directory. The mime type that
        // loadAttachmentInfo finds for each item is matched, not the intent's type.
        if( Intent.ACTION_SEND_MULTIPLE.equals(action) &&
        		intent.hasExtra(Intent.EXTRA_STREAM)) {
        	
        	ArrayList<Parcelable> attachedStream = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			
			if( attachedStream != null ) {
				
				for ( Parcelable parcelable: attachedStream ) {
					
					Uri uri = (Uri) parcelable;
					
					if( uri != null && !isPrivateDataUri(uri) ) {
						
						EmailContent.Attachment attachmentInfo = loadAttachmentInfo(uri);
						
						if ( com.zendato.email.mail.mime.MimeTypeChecker.matches(attachmentInfo.mimeType, InoMail.ACCEPTED_ATTACHMENT_TYPES)) {
							addAttachmentView(attachmentInfo, false);
						}
					}
				}
			}
        }
        
        // Setting the flag bits means that Cc and Bcc, once filled here, are restored by
        // setSearchMode and setRecipientMode as well.
        if( !ccEdit.hasNoRecipients()) {
        	visibleRecipientFlags |= modeCc;
        	setCcVisible(true);
        }
        
        if( !bccEdit.hasNoRecipients()) {
        	visibleRecipientFlags |= modeBcc;
        	setBccVisible(true);
        }
        
        toEdit.setCollapsed(true);
        ccEdit.setCollapsed(true);
        bccEdit.setCollapsed(true);
	}
	
	/**
	 * Reports whether a file uri points into the app's data directory. Both paths are
	 * canonicalized, so ".." segments and symbolic links are resolved before comparing. The
	 * separator suffix keeps a sibling: with data dir /d/app, the path /d/app2/x does not match.
	 * Non-file uris and pathless ones count as not private, and an IOException counts as private.
	 */
	private boolean isPrivateDataUri(final Uri uri) {
		
		if( !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null ) {
			return false;
		}
		
		try {
			String path = new File(uri.getPath()).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}
	
	@Override
	protected final int getLayoutId() {
		
		return com.zendato.email.R.layout.mail_message_compose;
	}
	
	/**
	 * Wires every view before any data is loaded, since setupAccount, setupFromIntent and
	 * setupFromMessage write into those views. Order matters: the web views must exist before
	 * onConfigurationChanged, and galAdapter, searchList and the footer before setupAccount. Any
	 * exception is logged and turned into a dialog offering an error report.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		action = intent.getAction();

		accountHelper = com.zendato.email.core.ControllerFactory.getController(this);
		composeHelper = new UndoRedoHistory(this);
        
        try {
        	
        	// The account arrow next to From is shown only when more than one account exists.
        	if( mailStore.getAccountCount() == 1 ) {
        		showAccountArrow = false;
        	} else {
        		showAccountArrow = true;
        	}
        	
        	Resources resources = this.getResources();
        	
        	isLargeScreen = com.zendato.email.util.DeviceUtils.isLargeScreen(resources);
        	displayXlarge = resources.getBoolean(com.zendato.email.R.bool.display_xlarge);
        	
        	com.zendato.email.common.PreferenceStore preferenceManager = 
        	com.zendato.email.common.PreferenceStore.getInstance(this);
        	wideViewEnabled = preferenceManager.isWideViewEnabled();
            
			// -1 means there is no message to load. Missing extras leave forwardAttachments and
			// smartSend false.
			long messageId = intent.getLongExtra("MailMessageCompose.messageId", -1);
        	forwardAttachments = intent.getBooleanExtra("MailMessageCompose.attachment", false);
            smartSend = intent.getBooleanExtra("MailMessageCompose.smartsend", false);
			
			rootView = ViewFinder.findById(this, com.zendato.email.R.id.mail_message_compose);
			scrollBar = (MessageWebViewScroll) ViewFinder.findById(this, com.zendato.email.R.id.scroll_bar);
			titleBar = ViewFinder.findById(this, com.zendato.email.R.id.layout_title_bar);
			textStyleBar = ViewFinder.findById(this, com.zendato.email.R.id.layout_text_style_bar);
			bottomBar = ViewFinder.findById(this, com.zendato.email.R.id.layout_bottom_bar);
			titleText = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.text_title_name);
			leftButton = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.btn_title_left);
			rightButton = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.btn_title_right);
			
			titleText.setText(com.zendato.email.R.string.compose_action);
			
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(com.zendato.email.R.string.cancel_action);
			leftButton.setOnClickListener(clickListener);
			
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(com.zendato.email.R.string.send_action);
			rightButton.setOnClickListener(clickListener);
			
			View titleLeft = ViewFinder.findChildById(titleBar, com.zendato.email.R.id.title_view_left);
			View titleRight = ViewFinder.findChildById(titleBar, com.zendato.email.R.id.title_view_right);
			titleLeft.setOnClickListener(clickListener);
			titleRight.setOnClickListener(clickListener);
			
			showHideView = ViewFinder.findById(this, com.zendato.email.R.id.layout_showhide);
			showHideView.setOnClickListener(clickListener);
			
			toEdit = (EditTextAddress) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_to); 
			ccEdit = (EditTextAddress) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_cc); 
			bccEdit = (EditTextAddress) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_bcc);
			
			fromLayout = ViewFinder.findById(this, com.zendato.email.R.id.view_mail_from);
			fromArrow = (ImageView) ViewFinder.findById(this, com.zendato.email.R.id.icon_mail_from_arrow);
			fromText = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_from);
			
			toEdit.setHintResource(com.zendato.email.R.string.message_compose_to_hint);
			ccEdit.setHintResource(com.zendato.email.R.string.message_compose_cc_hint);
			bccEdit.setHintResource(com.zendato.email.R.string.message_compose_bcc_hint);
			
			toEdit.setupView();
			ccEdit.setupView();
			bccEdit.setupView();
			
			toEdit.setRecipientCallback(recipientWatcher);
			ccEdit.setRecipientCallback(recipientWatcher);
			bccEdit.setRecipientCallback(recipientWatcher);
			
			ccTitleLine = ViewFinder.findById(this, com.zendato.email.R.id.title_line_cc);
			bccTitleLine = ViewFinder.findById(this, com.zendato.email.R.id.title_line_bcc);
			
			subjectEdit = (EditText) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_subject);
        	subjectEdit.setOnEditorActionListener(new EditorActionListener(this));
        	
        	messageEdit = (EditTextCompose) ViewFinder.findById(this, com.zendato.email.R.id.edit_mail_message);
        	messageEdit.setEditorCallback(editorCallback);
        	messageEdit.setOnTouchListener(touchListener);
        	
        	messageEdit.addTextChangedListener(textChangedWatcher);
        	messageEdit.setSelectionWatcher(selectionWatcher);
        	
        	signatureLayout = 
			(ViewGroup) ViewFinder.findById(this, com.zendato.email.R.id.layout_signature); 
			signatureWebView = 
			(MessageWebViewContent) ViewFinder.findById(this, com.zendato.email.R.id.webview_signature);
			
			signatureWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			signatureWebView.setWebViewClient(new WebViewClient());
			signatureWebView.setVerticalScrollBarEnabled(false);
			signatureWebView.setHorizontalScrollBarEnabled(false);
			signatureWebView.setFocusable(false);
			
			// Unlike the quoted view, the signature view always allows network loads and loads
			// images automatically.
			WebSettings settings = signatureWebView.getSettings();
        	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        	settings.setBlockNetworkLoads(false);
        	settings.setLoadsImagesAutomatically(true);
        	settings.setSupportZoom(false);
        	settings.setBuiltInZoomControls(false);
        	settings.setDisplayZoomControls(false);
        	settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			settings.setJavaScriptEnabled(false);
			// This client replaces the plain WebViewClient set a few lines above, so it is the one
			// in effect; touches on the signature go to ConsumeTouchListener.
			signatureWebView.setWebViewClient(new BlockUrlWebViewClient(this));
			signatureWebView.setOnTouchListener(new ConsumeTouchListener(this));
			
			TextView delete = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.btn_signature_delete);
			delete.setText(com.zendato.email.R.string.delete_action);
			delete.setOnClickListener(clickListener);
			
			TextView quoteTitle = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.text_quoted_title);
			quoteTitle.setText(com.zendato.email.R.string.message_compose_quoted_text_label);
			
			quotedBar = (ViewGroup) ViewFinder.findById(this, com.zendato.email.R.id.layout_quoted_bar);
			quotedEditText = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.text_quoted_edit);
			quotedDeleteText = (TextView) ViewFinder.findById(this, com.zendato.email.R.id.text_quoted_delete);
			attachmentsLayout = (LinearLayout) ViewFinder.findById(this, com.zendato.email.R.id.layout_attachments);
			quotedWebView = (MessageWebViewContent) ViewFinder.findById(this, com.zendato.email.R.id.web_quoted_message);
			
			quotedEditText.setText(com.zendato.email.R.string.edit_action);
			quotedDeleteText.setText(com.zendato.email.R.string.delete_action);
			
			WebSettings webSettings = quotedWebView.getSettings();
			// Network loads are blocked exactly when automatic image loading is off, since both
			// follow the same preference.
			webSettings.setBlockNetworkLoads(preferenceManager.isAutoLoadImages() ? false : true);
        	webSettings.setLoadsImagesAutomatically(preferenceManager.isAutoLoadImages());
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			
        	// Font size preferences 0 to 3 map to text zoom 90, 100, 110 and 120 percent; any
        	// other value keeps the web view default.
        	switch(preferenceManager.getFontSize()) {
        	
        	case 0:
        		webSettings.setTextZoom(90);
        		break;
        		
        	case 1:
        		webSettings.setTextZoom(100);
        		break;
        		
        	case 2:
        		webSettings.setTextZoom(110);
        		break;
        		
        	case 3:
        		webSettings.setTextZoom(120);
        		break;
        		
        	default:
        		break;
        	}
        	
			quotedWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			quotedWebView.setHorizontalScrollBarEnabled(false);
			quotedWebView.setVerticalScrollBarEnabled(false);
			quotedWebView.setFocusable(false);
			quotedWebView.setLongClickable(true);
			quotedWebView.setWebViewClient(new LinkBlockingWebViewClient(this));
			
			scrollBar.attachWebView(quotedWebView);
			
			searchLineView = ViewFinder.findById(this, com.zendato.email.R.id.line_search_list);
			searchList = (ListView) ViewFinder.findById(this, com.zendato.email.R.id.list_search);
			searchList.setOnTouchListener(new ScrollDisallowTouchListener(this));
			
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = (LinearLayout) layoutInflater.inflate(
					com.zendato.email.R.layout.cell_recipient_gal_list_item_footer, null);
			footerLayout = ViewFinder.findChildById(footerView, com.zendato.email.R.id.layout_footer_view);
			// The footer starts attached; setAccount removes it for accounts that support GAL
			// search.
			searchList.addFooterView(footerView);
			progressView = ViewFinder.findChildById(footerView, com.zendato.email.R.id.progress_loading);
			domainText = (TextView) ViewFinder.findChildById(footerView, com.zendato.email.R.id.text_domain_display);
			footerDeleteButton = (ImageView) ViewFinder.findChildById(footerView, com.zendato.email.R.id.btn_footer_delete);
			footerDeleteButton.setOnClickListener(footerDeleteListener);
			
			addAttachmentButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_add_attachment);
			addRecipientButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_add_recipient);
			moreOptionButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_more_option);
			cloneOptionButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_clone_option);
			
			addCloneAttachmentButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_add_clone_attachment);
			addImageAttachmentButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_add_image_attachment);
			boldCheck = (CheckBox) ViewFinder.findById(this, com.zendato.email.R.id.checkbox_style_bold);
			italicCheck = (CheckBox) ViewFinder.findById(this, com.zendato.email.R.id.checkbox_style_italic);
			underlineCheck = (CheckBox) ViewFinder.findById(this, com.zendato.email.R.id.checkbox_style_underline);
			colorIcon = (ImageView) ViewFinder.findById(this, com.zendato.email.R.id.icon_style_color);
			undoButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_text_undo_button);
			redoButton = (Button) ViewFinder.findById(this, com.zendato.email.R.id.btn_text_redo_button);
			
			addCloneAttachmentButton.setOnClickListener(toolbarClickListener);
			addImageAttachmentButton.setOnClickListener(toolbarClickListener);
			boldCheck.setOnClickListener(toolbarClickListener);
			italicCheck.setOnClickListener(toolbarClickListener);
			underlineCheck.setOnClickListener(toolbarClickListener);
			colorIcon.setOnClickListener(toolbarClickListener);
			undoButton.setOnClickListener(toolbarClickListener);
			redoButton.setOnClickListener(toolbarClickListener);
			
			// Starts with the full header showing, which also clears the style checkboxes and
			// resets the text color to black.
			setSearchMode(false);
			
			// Each watcher is built with the mode of its own field.
			toEdit.setQueryWatcher(new RecipientTextWatcher(this, modeTo));
			ccEdit.setQueryWatcher(new RecipientTextWatcher(this, modeCc));
			bccEdit.setQueryWatcher(new RecipientTextWatcher(this, modeBcc));
			
			// In smart-send mode, the From row cannot be tapped to switch account. Below, the
			// quote delete control is hidden and the attachment button made invisible.
			if( smartSend == false )
				fromLayout.setOnClickListener(fromClickListener);
			
			searchList.setOnItemClickListener(onItemClickListener);
			
			quotedEditText.setOnClickListener(clickListener);
			quotedDeleteText.setOnClickListener(clickListener);
			
			addAttachmentButton.setOnClickListener(clickListener);
			addRecipientButton.setOnClickListener(clickListener);
			moreOptionButton.setOnClickListener(clickListener);
			cloneOptionButton.setOnClickListener(clickListener);
			
			if( smartSend == true) {
				
				quotedDeleteText.setVisibility(View.GONE);
				addAttachmentButton.setVisibility(View.INVISIBLE);
			}
			
			galAdapter = new com.zendato.email.adapter.GalAddressAdapter(this);
			searchList.setAdapter(galAdapter);
			
			quotedBar.setVisibility(View.GONE);
			quotedWebView.setVisibility(View.GONE);
			
			// Applies the current orientation layout once directly. messageLoaded is still false
			// here, so no delayed reflow is posted.
			onConfigurationChanged(this.getResources().getConfiguration());
			
			setupAccount(intent);
			
			// setupAccount may already have called closeCompose; finishing then prevents a second
			// finish.
			if( currentAccount == null ) {
				if( !finishing ) closeCompose();
				return;
			}
			
			// Reply, forward, draft and plain compose either load a message through
			// LoadMessageTask or start empty. View, sendto, send and send-multiple intents take
			// their content from setupFromIntent.
			if ( !Intent.ACTION_VIEW.equals(action) &&
					!Intent.ACTION_SENDTO.equals(action) &&
					!Intent.ACTION_SEND.equals(action) &&
					!Intent.ACTION_SEND_MULTIPLE.equals(action) ) {
				
				// the account asks for a blind copy to itself
				if( (currentAccount.flags & 0x80) != 0 ) {
					
					MailAddress bccAddress = new MailAddress(currentAccount.getSenderAddress(), null);	
					addAddress(bccEdit, bccAddress);
					bccEdit.setCollapsed(true);
				}
				
				// With a message id, both flags stay false until the task marks them. Without one
				// there is nothing to load, so both are set at once.
				if( messageId != -1 ) {
					
					loadMessageTask = new LoadMessageTask(this);
					loadMessageTask.execute(new Long[] { Long.valueOf(messageId) });
					
				} else {
					
					messageLoaded = true;
					settingsLoaded = true;
				}
				
			} else {
				
				if( (currentAccount.flags & 0x80) != 0 ) {
					
					MailAddress bccAddress = new MailAddress(currentAccount.getSenderAddress(), null);
					addAddress(bccEdit, bccAddress);
					bccEdit.setCollapsed(true);
				}
				
				setupFromIntent(intent);
				
				messageLoaded = true;
				settingsLoaded = true;
			}
			
			// Applies the account signature after any intent content, replacing a signature set
			// while reading a mailto body.
			appendText(null, currentAccount.getSignature());
			
			if( showAccountArrow ) {
				fromArrow.setVisibility(View.VISIBLE);
			} else {
				fromArrow.setVisibility(View.INVISIBLE);
			}
			
			// The From row shows the account's e-mail address, not its sender name.
			fromText.setText(buildFromLabel(currentAccount.emailAddress));
			
			View _rootView = this.rootView;
			// The remaining steps swap in themed backgrounds, text colors and styles for the title
			// bar, bottom bar, buttons and style checkboxes. Each resource id is passed through
			// getThemedResource first.
			ViewFinder.findChildById(_rootView, com.zendato.email.R.id.layout_title_bar).setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.title_bar_background));
    		
    		Context context = _rootView.getContext();
    		Resources viewResources = _rootView.getResources();
    		
    		titleText.setTextColor(
    				viewResources.getColorStateList(
    						themeManager.getThemedResource(com.zendato.email.R.color.title_bar_title_color)));
    		
    		leftButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_title_normal_selector));
    		
    		rightButton.setTextAppearance(context,
    				themeManager.getThemedResource(
    						com.zendato.email.R.style.TitleBarButton));
    		
    		themeManager.applyLeftTitleButton(leftButton);
    		themeManager.applyRightTitleButton(rightButton);
    		
    		leftButton.setTextAppearance(context,
    				themeManager.getThemedResource(
    						com.zendato.email.R.style.TitleBarButton));
    		
    		rightButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_title_normal_selector));
    		
    		ViewFinder.findChildById(_rootView, com.zendato.email.R.id.layout_bottom_bar_background).setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.bottom_bar_background));
    		
    		addAttachmentButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_attachment_selector));
    		
    		addRecipientButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_recipient_selector));
    		
    		addCloneAttachmentButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_attachment_selector));
    		
    		addImageAttachmentButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_attachment_image_selector));
    		
    		boldCheck.setButtonDrawable(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.checkbox_text_bold_selector));
    		
    		italicCheck.setButtonDrawable(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.checkbox_text_italic_selector));
    		
    		underlineCheck.setButtonDrawable(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.checkbox_text_underline_selector));
    		
    		undoButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_rich_text_undo_selector));
    		
    		redoButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_rich_text_redo_selector));
    		
    		moreOptionButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_send_selector));
    		
    		cloneOptionButton.setBackgroundResource(
    				themeManager.getThemedResource(
    						com.zendato.email.R.drawable.btn_mail_send_selector));
    		
		} catch( Exception e) {
			
			if( DebugLog.enabled ) DebugLog.error("MailMessageCompose", "onCreate - Exception=" + e.getMessage(), e);
			
			// The report is the exception message, one stack frame per line, then the device
			// model, a fixed app version label and the SDK level. ErrorReportDialogListener
			// receives it.
			StackTraceElement[] elementList = e.getStackTrace();
			
			StringBuffer buffer = null;
			
			if( TextUtils.isEmpty(e.getMessage())) {
				buffer = new StringBuffer("");
			} else {
				buffer = new StringBuffer(e.getMessage());
			}
			
			for( StackTraceElement element: elementList) {
				
				buffer.append("\n");
				
				if( TextUtils.isEmpty(element.toString())) {
					buffer.append("");
				} else {
					buffer.append(element.toString());
				}
			}
			
			final StringBuffer sb = buffer.append("\n")
			.append("Model : " + Build.MODEL).append("\n")
			.append("AppVersion : ProApp_14194").append("\n")
			.append("SDK Version : " + Build.VERSION.SDK_INT);
			
			com.zendato.email.view.DialogFactory.create (
					this,
					null, 
					"During send message, Exception is occurred. Do you want to send error message to developer.",
					0xFF0000FFL, 
					new ErrorReportDialogListener(this, sb)
			) .show();
		}
	}
	
	/**
	 * Each web view is removed from its parent before destroy. A failure there is only logged, so
	 * the task cancellation, cursor release and dialog dismissal below still run.
	 */
	@Override
	protected void onDestroy() {
		
		try {
			
			quotedBar.removeView(quotedWebView);
			
			quotedWebView.destroy();
			quotedWebView = null;
			
			if( signatureWebView != null ) {
				signatureLayout.removeView(signatureWebView);
				
				signatureWebView.destroy();
				signatureWebView = null;
			}
			
		} catch(Exception e) {
			
			if( DebugLog.enabled ) {
				
				DebugLog.error("MailMessageCompose", "onDestroy - Exception=[" + e.getMessage() + "]", e);
			}
		}
		
		accountList.clear();
		
		// Both tasks are cancelled through EmailUtility and their references dropped.
		com.zendato.email.util.EmailUtility.cancelTask(pendingTask);
		pendingTask = null;
		
		com.zendato.email.util.EmailUtility.cancelTask(loadMessageTask);
		loadMessageTask = null;
		
		// Passing null to changeCursor drops the adapter's current cursor.
		if ( galAdapter != null )
			galAdapter.changeCursor(null);
		
		if( saveDraftDialog != null )
			saveDraftDialog.dismiss();
		
		super.onDestroy();
	}
	
	/**
	 * A phone here means the display_xlarge resource is false; only then is the title bar hidden
	 * in landscape.
	 */
	private boolean isPhone() {
		return !displayXlarge;
	}
	
	/**
	 * Resets both web views and dismisses the color popup and options menu. Phones hide the title
	 * bar in landscape, while large screens get side and top margins there, cleared again in
	 * portrait. Once the message is loaded, ConfigurationChangeRunnable runs 500 ms later.
	 * onCreate calls this directly, so the web views must exist by then.
	 */
	@Override 
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		quotedWebView.resetView();
		signatureWebView.resetView();
		
		if ( colorPopup != null ) {
			colorPopup.dismiss();
		} 
		
		if( optionsMenu != null ) {
			optionsMenu.dismissMenu();
		}
		
		switch(newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			
			if( isPhone() ) {
				titleBar.setVisibility(View.VISIBLE);
			}
			
			if ( isLargeScreen ) {
				
				ViewGroup.MarginLayoutParams layoutParams =
				(ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
				
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.bottomMargin = 0;
				
				rootView.setLayoutParams(layoutParams);	
			}
			
			break;
			
		case Configuration.ORIENTATION_LANDSCAPE:
			
			if( isPhone() ) {
				titleBar.setVisibility(View.GONE);
			}
			
			if ( isLargeScreen ) {
				
				Resources resources = this.getResources();
				
				ViewGroup.MarginLayoutParams layoutParams =
				(ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
				
				layoutParams.leftMargin = resources.getDimensionPixelSize(
						com.zendato.email.R.dimen.setup_view_horizontal_margin);
				layoutParams.rightMargin = resources.getDimensionPixelSize(
						com.zendato.email.R.dimen.setup_view_horizontal_margin);
				layoutParams.topMargin = resources.getDimensionPixelSize(
						com.zendato.email.R.dimen.setup_view_vertical_margin);
				layoutParams.bottomMargin = 0;
				
				rootView.setLayoutParams(layoutParams);
			}
			break;
			
		default:
			break;
		}

		if( messageLoaded == true ) {
			uiHandler.postDelayed(
					new ConfigurationChangeRunnable(this, newConfig), 500L);
		}
	}
	
	/**
	 * Requests 2 to 6 are handled; every one of them reads the result data.
	 */
	@Override
	protected void onActivityResult(
			final int requestCode,
            final int resultCode, 
            final Intent data) {
		
		// A pick that returns no intent is ignored, whatever the result code.
		if ( data == null ) {
			return;
		}
		
		switch(requestCode) {
		
		// Request 2 returns a list of attachments under a custom extra. Each one is added as a
		// visible row, then AttachmentScrollRunnable is posted to the scroll view.
		case 2:
			
			if ( resultCode == RESULT_OK ) {
				
				try {
					
					ArrayList<Parcelable> files = data.getParcelableArrayListExtra("com.zendato.email.attach.files");
					
					for( Parcelable item: files ) {
						addAttachmentView((EmailContent.Attachment) item, false);
					}
					
					scrollBar.post(new AttachmentScrollRunnable(this));
					
				} catch(Exception e) {
					
					if( DebugLog.enabled ) DebugLog.error(
							"MailMessageCompose", 
							"onActivityResult - Exception=[" + e.getMessage() + "]", e);
				}
			}
			
			break;
			
		// Request 3 inserts a picked image into the body. The bounds are decoded first without
		// pixels, then the image is decoded with a power-of-two sample size in RGB_565, which
		// stores two bytes per pixel.
		case 3:
			
			try {
				
				Uri attachmentUri = data.getData();
				
				final BitmapFactory.Options options = new BitmapFactory.Options();
				
			    options.inJustDecodeBounds = true;
			    options.inDither=false;
			    options.inPurgeable=true;
			    options.inInputShareable=true;
			    
			    // The uri is opened twice because the bounds decode consumes its stream.
			    InputStream boundsStream = getContentResolver().openInputStream(attachmentUri);
			    try {
			    	BitmapFactory.decodeStream(boundsStream, null, options);
			    } finally {
			    	if( boundsStream != null ) boundsStream.close();
			    }
			    
			    int origin_width = options.outWidth; 
			    int origin_height = options.outHeight;
			    
			    final int MAX_IMAGE_WIDTH = com.zendato.email.util.DeviceUtils.getScreenWidth(getResources()) / 2 - 50;
			    
			    int width_tmp = options.outWidth;
			    int height_tmp = options.outHeight;
			    
			    float scale = 1.0F;
			    
			    // Halves both sides while both are at least MAX_IMAGE_WIDTH. Example: a 1080 pixel
			    // wide screen gives 490. A 2000x1500 image halves to 1000x750, then 500x375, and
			    // stops because 375 is below 490, so the scale and inSampleSize are 4.
			    while(width_tmp >= MAX_IMAGE_WIDTH && height_tmp >= MAX_IMAGE_WIDTH){
			    	width_tmp /= 2;
			        height_tmp /= 2;
			        scale *= 2.0F;
			        
			        if ( DebugLog.enabled ) DebugLog.debug("MailMessageCompose"
					    		, "createImageSpanDecordedEx - MAX_IMAGE_WIDTH=" + MAX_IMAGE_WIDTH 
			        			+ ", width_tmp=" + width_tmp 
			        			+ ", scale=" + scale);
			    }
			    
			    options.inJustDecodeBounds = false;
			    options.inPreferredConfig = Bitmap.Config.RGB_565;
			    options.inSampleSize = (int) scale;
			    
			    Bitmap image = null;
			    InputStream imageStream = getContentResolver().openInputStream(attachmentUri);
			    try {
			    	image = BitmapFactory.decodeStream(imageStream, null, options);
			    } finally {
			    	if( imageStream != null ) imageStream.close();
			    }
			    
			    com.zendato.email.view.UriImageSpan imageSpan = null;
			    
			    if ( image != null ){
			    	
			    	imageSpan = new com.zendato.email.view.UriImageSpan(this, image, attachmentUri);
			    	
			    	final int MAX_IMAGE_DESIRED_WIDTH = 500;
			    	
			        // The displayed size is capped at 500 pixels wide from the original size,
			        // keeping the aspect ratio. Example: 2000x1500 gives percent 25 and a 500x375
			        // span. An image 500 wide or less keeps its size.
			        if ( MAX_IMAGE_DESIRED_WIDTH < origin_width) {
			        	
			        	float percent = 500.0F / (origin_width / 100.0F);
			        	
			        	origin_width = Math.round(origin_width * (percent / 100.0F));
			        	origin_height = Math.round(origin_height * (percent / 100.0F));	
			        }
			        
			        imageSpan.setMaxWidth(origin_width);
			        imageSpan.setOffset(origin_height);
			    }
			    
			    // A failed decode leaves the body untouched.
			    if ( imageSpan == null ) {
			    	if ( DebugLog.enabled ) DebugLog.warn("MailMessageCompose", "createImageSpanDecordedEx - Bitmap is NULL !!!");
			    	return;
			    }
			    
			    // The span text is a freshly generated boundary string, so each inserted image
			    // gets its own value.
			    imageSpan.setText(com.zendato.email.util.EmailUtility.generateBoundary());

				int selectionStart = messageEdit.getSelectionStart();
				int selectionEnd = messageEdit.getSelectionEnd();
				
				this.selectionStart = selectionStart;

				// Orders the selection so start is not after end, since a selection made backwards
				// reports them reversed.
				if (selectionStart > selectionEnd) {
					int temp = selectionEnd;
					selectionEnd = selectionStart;
					selectionStart = temp;
				}

				Editable text = messageEdit.getText();
				int offset = messageEdit.getLayout().getLineForOffset(
						selectionStart);
				int offsetX = messageEdit.getSelectionStart()
						- messageEdit.getLayout().getLineStart(offset);

				insertingImage = true;

				// If an image span already lies in the selection, two line breaks go after it.
				// Otherwise, when the cursor is not at the start of its line, one break moves the
				// image to a new line. Both ends shift by the characters added.
				if (text.getSpans(selectionStart, selectionEnd,
						com.zendato.email.view.UriImageSpan.class).length != 0) {
					text.insert(selectionEnd, "\n\n");
					selectionStart += 2;
					selectionEnd += 2;
				} else if (offsetX != 0) {
					text.insert(selectionEnd, "\n");
					selectionStart += 1;
					selectionEnd += 1;
				}

				// One space carries the image span and an alignment span; with a collapsed cursor
				// they cover exactly that space. Two line breaks follow it so typing continues
				// below the image.
				text.insert(selectionStart, " ");
				text.setSpan(imageSpan, selectionStart, selectionEnd + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new AlignmentSpan.Standard(
						Layout.Alignment.ALIGN_NORMAL), selectionStart,
						selectionEnd + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.insert(selectionEnd + 1, "\n\n");

				// The cursor moves to the end of the body, not to just after the image.
				messageEdit.setSelection(text.length());
				
				insertingImage = false;
				
			} catch(Exception e) {
				
				if ( DebugLog.enabled ) DebugLog.error("MailMessageCompose", "onActivityResult - [ACTIVITY_REQUEST_PICK_ATTACHMENT] Exception=" + e.getMessage(), e);
			}
			
			break;
			
		// Requests 4, 5 and 6 add a picked contact's e-mail addresses to To, Cc and Bcc. A single
		// address is added directly. Several are offered in ContactPickerDialog with that field's
		// own listener.
		case 4:
			
			try {
				
				List<MailAddress> contactList = 
						getContactEmails(data);
				
				if( contactList.isEmpty() == false ) {
					
					toEdit.setCollapsed(false);
					
					if( contactList.size() == 1 ) {
						MailAddress address = contactList.get(0);
						toEdit.addRecipient(address.getAddress(), address.getPersonal());
						
					} else {
						
						List<com.zendato.email.view.ContactListItem> recipientList = 
								new ArrayList<com.zendato.email.view.ContactListItem>();
						
						for( MailAddress item: contactList) {
							recipientList.add(new com.zendato.email.view.ContactListItem(item.getPersonal(), item.getAddress()));
						}
						
						com.zendato.email.view.ContactPickerDialog.create(
								this, 
								getResources().getString(com.zendato.email.R.string.account_setup_basics_email_hint), 
								recipientList, new ToRecipientsListener(this)).show();
					}	
				}
				
			} catch(Exception e) {
				
				if( DebugLog.enabled ) DebugLog.error(
						"MailMessageCompose", 
						"onActivityResult - Exception=[" + e.getMessage() + "]", e);
			}
			
			break;
			
		case 5:
			
			try {
				
				List<MailAddress> contactList = 
						getContactEmails(data);
				
				if( contactList.isEmpty() == false ) {
					
					ccEdit.setCollapsed(false);
					
					if( contactList.size() == 1 ) {
						MailAddress address = contactList.get(0);
						ccEdit.addRecipient(address.getAddress(), address.getPersonal());
						
					} else {
						
						List<com.zendato.email.view.ContactListItem> recipientList = 
								new ArrayList<com.zendato.email.view.ContactListItem>();
						
						for( MailAddress item: contactList) {
							recipientList.add(new com.zendato.email.view.ContactListItem(item.getPersonal(), item.getAddress()));
						}
						
						com.zendato.email.view.ContactPickerDialog.create(
								this, 
								getResources().getString(com.zendato.email.R.string.account_setup_basics_email_hint), 
								recipientList, new CcRecipientsListener(this)).show();
					}	
				}
				
			} catch(Exception e) {
				
				if( DebugLog.enabled ) DebugLog.error(
						"MailMessageCompose", 
						"onActivityResult - Exception=[" + e.getMessage() + "]", e);
			}
			
			break;
			
		case 6:
			
			try {
				
				List<MailAddress> contactList = 
						getContactEmails(data);
				
				if( contactList.isEmpty() == false ) {
					
					bccEdit.setCollapsed(false);
					
					if( contactList.size() == 1 ) {
						MailAddress address = contactList.get(0);
						bccEdit.addRecipient(address.getAddress(), address.getPersonal());
						
					} else {
						
						List<com.zendato.email.view.ContactListItem> recipientList = 
								new ArrayList<com.zendato.email.view.ContactListItem>();
						
						for( MailAddress item: contactList) {
							recipientList.add(new com.zendato.email.view.ContactListItem(item.getPersonal(), item.getAddress()));
						}
						
						com.zendato.email.view.ContactPickerDialog.create(
								this, 
								getResources().getString(com.zendato.email.R.string.account_setup_basics_email_hint), 
								recipientList, new BccRecipientsListener(this)).show();
					}	
				}
				
			} catch(Exception e) {
				
				if( DebugLog.enabled ) DebugLog.error(
						"MailMessageCompose", 
						"onActivityResult - Exception=[" + e.getMessage() + "]", e);
			}
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Collects each e-mail row whose _ID matches the last path segment of the returned contact
	 * uri, pairing its address with the display name. A failure is logged and the addresses read
	 * so far are returned. The cursor is closed in finally.
	 */
	private List<MailAddress> getContactEmails(final Intent intent) {
		
		List<MailAddress> list = new ArrayList<MailAddress>();
		
		Cursor cursor = null;
		
		try {
			String lookupKey = intent.getData().getLastPathSegment();
			
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
					new String[] { 
		            ContactsContract.CommonDataKinds.Email.DATA,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					}, 
					ContactsContract.Contacts._ID  + " = ?", 
					new String[]{lookupKey}, null);
			
			if( cursor != null ) {
				
				while(cursor.moveToNext()) {
					
					String name = cursor.getString(cursor.getColumnIndex(
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					
					final String address = cursor.getString(cursor.getColumnIndex(
							ContactsContract.CommonDataKinds.Email.DATA));
					
					list.add(new MailAddress(address, name));
				}
			}
			
		} catch(Exception e) {
			
			DebugLog.error("MailMessageCompose", "queryContatctEmailAddress - Exception=[" + e.getMessage() + "]", e);
			
		} finally {
			
			if( cursor != null ) {
				
				cursor.close();
				cursor = null;
			}
		}
		
		return list;
	}
	
	/**
	 * Unless passThroughKeys is set, a back press is swallowed while the text style bar shows and
	 * closes recipient search while the search list shows. Otherwise it goes to the draft check.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(
			final int keyCode, 
			final KeyEvent event) {
		
		if( passThroughKeys ) {
			return super.onKeyDown(keyCode, event);
			
		} else {
			
			if( event.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_BACK ) {
				
				if( textStyleBar.isShown() ) {
					// the back key is consumed while the text style bar is shown
				} else {
					
					if( searchList.isShown() ) {
						
						setRecipientMode(modeNone);
						
					} else {
						
						// checkSaveDraft returns true only when subject and body are both empty,
						// and then DraftSaveRunnable runs 250 ms later. Otherwise the save-draft
						// dialog is already showing.
						if( checkSaveDraft() == true ) {
							uiHandler.postDelayed(
									new DraftSaveRunnable(this), 250L);
						}
						
						return false;
					}
				}
				
				return true;
				
			} else {
				
				return super.onKeyDown(keyCode, event);
			}
		}
	}
	
	/**
	 * finishing is set before finish so onCreate can tell the screen is closing. The activity
	 * count is read before finish, and the slide-down exit animation is applied only when more
	 * than one activity is counted.
	 */
	final void closeCompose() {
		
		finishing = true;
		
		int stackCount = com.zendato.email.core.CacheManager.getInstance().getActivityCount();
		
		finish();
		
		if( stackCount > 1 ) {
			overridePendingTransition(
					com.zendato.email.R.anim.hold, 
					com.zendato.email.R.anim.slide_to_bottom);
		}
	}

	/**
	 * Only subject and body are checked, so recipients or attachments alone do not count as
	 * content. With content, it shows a dialog with save, no and cancel buttons handled by
	 * SaveDraftDialogListener, and returns false.
	 */
	final boolean checkSaveDraft() {
		
		String subject = subjectEdit.getText().toString();
		String message = messageEdit.getText().toString();
		
		boolean isEmptyComposed = false;
		
		if( TextUtils.isEmpty(subject) && TextUtils.isEmpty(message)) {
			
			// nothing has been written
			isEmptyComposed = true;
			
		} else {
			
			com.zendato.email.view.ThemedDialog dialog = com.zendato.email.view.DialogFactory.createDialog(
	    			this, com.zendato.email.R.string.message_save_to_draft, 0xFFFFFFFFL, new SaveDraftDialogListener(this));
			
			dialog.setButton1Text(getString(com.zendato.email.R.string.save_action));
			dialog.setButton3Text(getString(com.zendato.email.R.string.no_action));
			dialog.setButton2Text(getString(com.zendato.email.R.string.cancel_action));
			
	    	dialog.show();
		}
		
		return isEmptyComposed;
	}
	
	/**
	 * Before the message is loaded, saving is refused with only a trace, so a reply or draft is
	 * not stored before its fields are filled. Otherwise the handler posts the save and passes
	 * whether to send.
	 */
	static void saveMessageToSend(MailMessageCompose compose, boolean send) {
		
		if( !compose.messageLoaded ) {
			
			if( DebugLog.enabled ) {
				String logText = "saveMessageToSend - Message Isn't Yet Loaded..., mIsMessageLoaded=[" + compose.messageLoaded + "]";
				DebugLog.trace();
			}
			
		} else {
			compose.uiHandler.postSaveToSend(send);
		}
	}
	
	/**
	 * @return 1 when a typed address is invalid, 2 when there are no recipients, 0 otherwise
	 */
	static int checkRecipients(MailMessageCompose compose) {
		
		int result = 1;
		
		// A field with no recipients may still hold typed text that has not become a recipient. If
		// that text is not a valid address, the result is 1 at once.
		if( compose.toEdit.hasNoRecipients() ) {
			String pending = compose.toEdit.getPendingText();
			
			if( !TextUtils.isEmpty(pending) && !compose.toEdit.isValidAddress(pending) ) {
				return result;
			}
		}
		
		if( compose.ccEdit.hasNoRecipients() ) {
			String pending = compose.ccEdit.getPendingText();
			
			if( !TextUtils.isEmpty(pending) && !compose.ccEdit.isValidAddress(pending) ) {
				return result;
			}
		}
		
		if( compose.bccEdit.hasNoRecipients() ) {
			String pending = compose.bccEdit.getPendingText();
			
			if( !TextUtils.isEmpty(pending) && !compose.bccEdit.isValidAddress(pending) ) {
				return result;
			}
		}
		
		// Any invalid recipient keeps the result at 1. Example: one valid To address with Cc and
		// Bcc empty gives 0, while all three empty with no pending text gives 2.
		if( compose.toEdit.isAllValid() && compose.ccEdit.isAllValid() && compose.bccEdit.isAllValid() ) {
			result = compose.toEdit.hasNoRecipients() && compose.ccEdit.hasNoRecipients() && compose.bccEdit.hasNoRecipients() ? 2 : 0;
		}
		
		return result;
	}
	
	/**
	 * Adds each address from a packed list to fieldView unless it equals excluding, ignoring case,
	 * or recipientArray already holds it by MailAddress equality. Added addresses join
	 * recipientArray so later lists skip them. Returns whether anything was added.
	 */
	private static boolean addRecipientsExcept(
			final String recipients, 
			final String excluding,
			final EditTextAddress fieldView, 
			final ArrayList recipientArray) {
		
		boolean hasNewReplyRecipients = false;
		
		for ( MailAddress address: MailAddress.unpack(recipients) ) {
			
			if ( !address.getAddress().equalsIgnoreCase(excluding) 
					&& !recipientArray.contains(address) ) {
				
				recipientArray.add(address);
				addAddress(fieldView, address);
				
				hasNewReplyRecipients = true;
			}
		}
		
		return hasNewReplyRecipients;
	}
	
	/**
	 * Fills the fields from a loaded message according to the action. Replies address the sender,
	 * forwards only set the subject, and drafts restore recipients, subject and body. Replies and
	 * forwards store the result of buildQuote in quotedBody; drafts do so only when the message
	 * has reply text or html. All recipient fields end collapsed.
	 */
	static void setupFromMessage(MailMessageCompose compose, MessageRecord message, EmailContent.Account account,
			String body) {
		
		String subject = message.subject;
		
		if( "com.zendato.email.intent.action.REPLY".equals(compose.action)
				|| "com.zendato.email.intent.action.REPLY_ALL".equals(compose.action) ) {
			
			if( DebugLog.enabled ) DebugLog.trace();
			
			boolean replyAll = "com.zendato.email.intent.action.REPLY_ALL".equals(compose.action);
			
			// Reply-To addresses are used first; with none, the From addresses are used.
			MailAddress[] replyAddresses = MailAddress.unpack(message.replyTo);
			
			if( replyAddresses.length == 0 ) {
				replyAddresses = MailAddress.unpack(message.from);
			}
			
			String ownAddress = account.emailAddress;
			
			// replying to a message sent from this account goes to its original recipients
			boolean sentByMe = false;
			
			// The account address is compared ignoring case, and one match is enough.
			for( MailAddress address: replyAddresses ) {
				if( ownAddress.equalsIgnoreCase(address.getAddress()) ) {
					sentByMe = true;
					break;
				}
			}
			
			if( sentByMe ) {
				
				if( message.to != null ) {
					addAddresses(compose.toEdit, MailAddress.unpack(message.to));
				}
				
			} else {
				addAddresses(compose.toEdit, replyAddresses);
			}
			
			if( replyAll ) {
				
				// recipientArray starts with the reply addresses so they are not repeated in Cc.
				// The non-short-circuit '|' scans the Cc list even when the To list already added
				// someone. The To list is skipped when the message was sent from this account,
				// since those addresses were already put in To.
				ArrayList recipientArray = new ArrayList();
				
				for( MailAddress address: replyAddresses ) {
					recipientArray.add(address);
				}
				
				if( (!sentByMe ? addRecipientsExcept(message.to, ownAddress, compose.ccEdit, recipientArray) : false)
						| addRecipientsExcept(message.cc, ownAddress, compose.ccEdit, recipientArray) ) {
					
					compose.visibleRecipientFlags |= 1;
					compose.setCcVisible(true);
				}
			}
			
			// "Re: " is added unless the subject already starts with "re:" in any case, so "RE:
			// Plan" stays as it is. A null subject is set unchanged.
			if( subject != null && !subject.toLowerCase().startsWith("re:") ) {
				compose.subjectEdit.setText("Re: " + subject);
			} else {
				compose.subjectEdit.setText(subject);
			}
			
			// A synthetic ACTION_UP at the origin is passed to touchListener for the body field,
			// running its touch handling as if the body had been tapped.
			MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0, 0);
			compose.touchListener.onTouch(compose.messageEdit, event);
			
			compose.quotedBody = compose.buildQuote(compose.action, body);
			
		} else if( "com.zendato.email.intent.action.FORWARD".equals(compose.action) ) {
			
			if( DebugLog.enabled ) DebugLog.trace();
			
			// "Fwd: " is added unless the subject already starts with "fwd:" in any case; a null
			// subject is set unchanged.
			compose.subjectEdit.setText(subject != null && !subject.toLowerCase().startsWith("fwd:") ? "Fwd: " + subject : subject);
			compose.quotedBody = compose.buildQuote(compose.action, body);
			
		} else if( "com.zendato.email.intent.action.EDIT_DRAFT".equals(compose.action) ) {
			
			if( DebugLog.enabled ) DebugLog.trace();
			
			compose.subjectEdit.setText(subject);
			addAddresses(compose.toEdit, MailAddress.unpack(message.to));
			
			MailAddress[] ccAddresses = MailAddress.unpack(message.cc);
			
			if( ccAddresses.length > 0 ) {
				addAddresses(compose.ccEdit, ccAddresses);
				compose.visibleRecipientFlags |= compose.modeCc;
				compose.setCcVisible(true);
			}
			
			MailAddress[] bccAddresses = MailAddress.unpack(message.bcc);
			
			if( bccAddresses.length > 0 ) {
				addAddresses(compose.bccEdit, bccAddresses);
				compose.visibleRecipientFlags |= compose.modeBcc;
				compose.setBccVisible(true);
			}
			
			// Focus moves to the subject when the draft already has To text.
			if( !TextUtils.isEmpty(message.to) ) {
				compose.subjectEdit.requestFocus();
			}
			
			try {
				
				// Bit 0x200 is the one createMessage and updateMessage always set. Object
				// replacement characters are stripped before the html is parsed into styled text.
				boolean isHtml = (message.flags & 0x200) != 0;
				
				if( !TextUtils.isEmpty(message.html) ) {
					
					if( isHtml ) {
						
						compose.messageEdit.setText(com.zendato.email.util.HtmlConverter.fromHtml(message.html.replaceAll("\ufffc", ""), compose));
						
						// inline images in the body no longer need their hidden attachment views
						int childCount = compose.attachmentsLayout.getChildCount();
						Editable text = compose.messageEdit.getText();
						com.zendato.email.view.UriImageSpan[] spans = text.getSpans(0, text.length(),
								com.zendato.email.view.UriImageSpan.class);
						
						for( int i = 0; i < spans.length; i++ ) {
							
							String contentId = spans[i].getContentId();
							
							if( !TextUtils.isEmpty(contentId) ) {
								
								// Only hidden rows, the ones added as inline, are compared, and at
								// most one row is removed per image.
								for( int j = 0; j < childCount; j++ ) {
									
									View childAt = compose.attachmentsLayout.getChildAt(j);
									
									if( childAt.getVisibility() == View.GONE ) {
										
										EmailContent.Attachment tag = (EmailContent.Attachment) childAt.getTag();
										
										if( tag != null && contentId.equals(tag.contentId) ) {
											compose.attachmentsLayout.removeView(childAt);
											break;
										}
									}
								}
							}
						}
						
					} else {
						// Html stored without the 0x200 bit is turned into plain text; with no
						// html, the stored text is used as is.
						compose.messageEdit.setText(com.zendato.email.mail.mime.TextConverter.htmlToText(message.html));
					}
					
				} else if( !TextUtils.isEmpty(message.text) ) {
					compose.messageEdit.setText(message.text);
				}
				
				if( !compose.toEdit.hasNoRecipients() ) {
					compose.subjectEdit.requestFocus();
				}
				
			} catch(Exception e) {
				
				if( DebugLog.enabled ) DebugLog.error("MailMessageCompose",
						"setupMailFromMessage - Exception=[" + e.getMessage() + "]", e);
			}
			
			if( message.textReply != null || message.htmlReply != null ) {
				compose.quotedBody = compose.buildQuote(compose.action, body);
			}
		}
		
		compose.toEdit.setCollapsed(true);
		compose.ccEdit.setCollapsed(true);
		compose.bccEdit.setCollapsed(true);
	}
	
	/**
	 * Shows the quote bar and renders quoteMessage in quotedWebView, returning the html to store.
	 * It returns null when there is nothing to quote or the web view is gone. Outside draft
	 * editing, the text is first wrapped in a bordered blockquote.
	 */
	private String buildQuote(final String action, String quoteMessage) {
		
		String info = null;
		
		if( !TextUtils.isEmpty(quoteMessage) ){
			
			quotedBar.setVisibility(View.VISIBLE);
			
            if ( quotedWebView != null ){
            	
            	if( "com.zendato.email.intent.action.EDIT_DRAFT".equals(action) == false) {
            		
            		StringBuffer sb = new StringBuffer();

            		sb.append( new StringBuilder(256)
            		  .append("<div class=\"inomail_quote\">")
            		  .append("<blockquote class=\"inomail_quote\" style=\"margin: 0pt 0pt 0pt 0.2ex; border-left: 1px solid rgb(204, 204, 204); padding-left: 0.8ex;\">\n")
            		  .toString());

            		sb.append(quoteMessage);

            		sb.append("</blockquote></div>");
            		
            		quoteMessage = sb.toString();
            	}
            	
				final EmailContent.Attachment [] attachments = collectAttachments(false);
				
				// only the displayed copy gets the cid references replaced
				String displayMessage = quoteMessage;
				
				// The pattern matches src="cid: case-insensitively and the content id exactly,
				// quoted so its characters are literal. Example: an attachment with content id
				// img1 turns ' src="cid:img1"' into ' src=' followed by its quoted content uri.
				for( EmailContent.Attachment attachment: attachments) {
					
					if( attachment.contentId != null && attachment.contentUri != null ) {
						
						displayMessage = displayMessage.replaceAll(
								"\\s+(?i)src=\"cid(?-i):" + Pattern.quote(attachment.contentId) + "\"",
								" src=\"" + attachment.contentUri + "\"");
					}
				}
            	
				WebSettings settings = quotedWebView.getSettings();
				
				if( settings != null ) {
					
					// When any attachment exists, automatic image loading is switched on even if
					// the preference left it off.
					if(attachments.length > 0 ) {
						
						if( settings.getLoadsImagesAutomatically() == false ) {
							settings.setLoadsImagesAutomatically(true);
						}
					}
				}
				
				quotedWebView.setVisibility(View.VISIBLE);

            	quotedWebView.resetView();
            	
            	WebSettings _settings = quotedWebView.getSettings();
            	
            	if( hasHtml ) {
            	
            		if( wideViewEnabled ) {
            			
            			_settings.setUseWideViewPort(true);
						_settings.setLoadWithOverviewMode(true);
						quotedWebView.setInitialScale(1);
						
            			quotedWebView.loadDataWithBaseURL(
            					"email://", com.zendato.email.util.HtmlConverter.toWideViewHtml(displayMessage), "text/html", "utf-8", null);
            			quotedWebView.resumeTimers();
            	        
					} else {
						
						_settings.setUseWideViewPort(true);
						_settings.setLoadWithOverviewMode(false);
						
						quotedWebView.loadDataWithBaseURL(
								"email://", com.zendato.email.util.HtmlConverter.toFitHtml(displayMessage), "text/html", "utf-8", null);
						quotedWebView.resumeTimers();
					}
            		
				} else {
					
					_settings.setUseWideViewPort(false);
					_settings.setLoadWithOverviewMode(false);
					
					quotedWebView.loadDataWithBaseURL("email://", 
							com.zendato.email.util.HtmlConverter.toPlainViewHtml(displayMessage), "text/html", "utf-8", null);
					
					quotedWebView.resumeTimers();
				}
            	
            	// The returned quote keeps its cid references; only the displayed copy was
            	// rewritten.
            	info = quoteMessage;
            }
		}
		
		return info;
	}
	
	/**
	 * Reads the display name column of the uri; this app's own provider uris are first resolved
	 * through EmailContent.resolveUri. With no row or a null name, the last path segment is used.
	 */
	private static String queryDisplayName(final Context context, final Uri uri) {
		
		Uri queryUri = "content".equals(uri.getScheme()) && "com.zendato.email.provider".equals(uri.getAuthority())
				? EmailContent.resolveUri(uri) : uri;
		
		Cursor cursor = context.getContentResolver().query(queryUri, DISPLAY_NAME_PROJECTION, null, null, null);
		
		String name = null;
		
		if( cursor != null ) {
			
			try {
				if( cursor.moveToFirst() ) {
					name = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		
		return name == null ? uri.getLastPathSegment() : name;
	}
	
	/**
	 * Builds attachment metadata from a uri without copying its content. The size comes from the
	 * size column, or -1 when unknown, and the name from queryDisplayName. Content uris take their
	 * mime type from the resolver, falling back to a guess from the name. Other schemes always
	 * guess from the name, and a file uri of unknown size takes the file length.
	 */
	private EmailContent.Attachment loadAttachmentInfo(final Uri attachmentUri) {
		
		if( DebugLog.enabled ) {
			
			String logText = "loadAttachmentInfo - attachmentUri=[" + attachmentUri.toString() + "]";
			DebugLog.trace();
		}
		
		ContentResolver contentResolver = getContentResolver();
		
		long attachmentSize = -1;
		Cursor metaCursor = contentResolver.query(attachmentUri, 
				SIZE_PROJECTION, null, null, null);
		
		if ( metaCursor != null ) {
			
			try {
				if ( metaCursor.moveToFirst() ) {
					attachmentSize = metaCursor.getInt(0);
				}
			} finally {
				metaCursor.close();
			}
		}
		
		String attachmentName = queryDisplayName(this, attachmentUri);
		
		EmailContent.Attachment attachment = null;
		
		if ("content".equals(attachmentUri.getScheme())) {
			
			String attachmentType = contentResolver.getType(attachmentUri);
			String contentType;
			
			if (TextUtils.isEmpty(attachmentType)) {
				contentType = AttachmentProvider.inferMimeType(attachmentName);
			} else {
				contentType = attachmentType;
			}
			
			attachment = new EmailContent.Attachment();
			attachment.fileName = attachmentName;
			attachment.contentUri = attachmentUri.toString();
			attachment.size = attachmentSize;
			attachment.mimeType = contentType;
			
		} else {
			String contentType = 
			AttachmentProvider.inferMimeType(attachmentName);
			
			if (attachmentSize < 0
					&& "file".equalsIgnoreCase(attachmentUri.getScheme())) {
				String attachmentFilename = attachmentUri.getPath();
				if (attachmentFilename != null) {
					attachmentSize = new File(attachmentFilename).length();
				}
			}
			
			attachment = new EmailContent.Attachment();
			attachment.fileName = attachmentName;
			attachment.contentUri = attachmentUri.toString();
			attachment.size = attachmentSize;
			attachment.mimeType = contentType;
		}
		
		return attachment;
	}
	
	static void attachFile(MailMessageCompose compose, EmailContent.Attachment attachment, boolean inline) {
		compose.addAttachmentView(attachment, inline);
	}
	
	/**
	 * Adds a row for the attachment unless it is larger than 50 MiB (52,428,800 bytes) outside
	 * smart-send mode; then only a size dialog appears. The row's tag holds the attachment, read
	 * back by collectAttachments and removeAttachment, and the delete button's tag holds the
	 * content uri. Inline attachments get a hidden row without listeners.
	 */
	private void addAttachmentView(
			final EmailContent.Attachment attachment, 
			final boolean inline) {
		
		if( smartSend == false && attachment.size > (1024 * 1024 * 50) ) {
			
			com.zendato.email.view.DialogFactory.createDialog(
					this, com.zendato.email.R.string.message_compose_attachment_size
					, 0xFF000000L, null
					).show();
			
		} else {
			
			com.zendato.email.provider.ThumbnailProvider thumbManager = 
			com.zendato.email.provider.ThumbnailProvider.getInstance();
			
			final View view = 
			getLayoutInflater().
				inflate(com.zendato.email.R.layout.cell_write_attachment, attachmentsLayout, false);
			
			ImageView iconView = (ImageView) view.findViewById(com.zendato.email.R.id.cell_attachment_icon);
			
			TextView nameView = (TextView) view.findViewById(com.zendato.email.R.id.cell_attachment_name);
			final TextView sizeView = (TextView) view.findViewById(com.zendato.email.R.id.cell_attachment_size);
			final ImageButton deleteButton = (ImageButton) view.findViewById(com.zendato.email.R.id.cell_attachment_delete);
			
			iconView.setBackgroundDrawable(thumbManager.getFileIcon(attachment.fileName));
			
			nameView.setText(attachment.fileName);
			sizeView.setText(
					com.zendato.email.util.EmailUtility.formatFileSize(attachment.size));
			
			view.setTag(attachment);
			deleteButton.setTag(attachment.contentUri);
			
			if( inline == true ) {
				view.setVisibility(View.GONE);
			} else { 
				deleteButton.setOnClickListener(new TagClickListener(this));
				
				view.setOnClickListener(new AttachmentClickListener(this));
			}
			
			attachmentsLayout.addView(view);
		}
	}
	
	/**
	 * Removes the first row whose attachment has the given content uri and stops; an empty uri or
	 * no match changes nothing.
	 */
	static void removeAttachment(MailMessageCompose compose, String contentUri) {
		
		if( !TextUtils.isEmpty(contentUri) ) {
			
			int childCount = compose.attachmentsLayout.getChildCount();
			
			for( int i = 0; i < childCount; i++ ) {
				
				EmailContent.Attachment tag = (EmailContent.Attachment) compose.attachmentsLayout.getChildAt(i).getTag();
				
				if( tag != null && contentUri.equals(tag.contentUri) ) {
					compose.attachmentsLayout.removeViewAt(i);
					return;
				}
			}
		}
	}
	
	static EmailContent.Attachment[] getAllAttachments(MailMessageCompose compose) {
		return compose.collectAttachments(true);
	}
	
	/**
	 * Gathers attachments in order: images in the body, then every row in the attachment list,
	 * hidden inline rows included. With includeSignature, signature images come last, only when a
	 * quote is included and a signature exists. Each image span is looked up again through
	 * loadAttachmentInfo and flagged with bit 2.
	 */
	private EmailContent.Attachment[] collectAttachments(
			final boolean includeSignature) {
						
		final ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
		
		Editable messageBody = messageEdit.getText();
		
		com.zendato.email.view.UriImageSpan [] spans = messageBody.
				getSpans(0, messageBody.length(), com.zendato.email.view.UriImageSpan.class);
		
		for ( int i = 0; i < spans.length; i ++ ) {
			
			final com.zendato.email.view.UriImageSpan imageSpan = spans[i];
			
			EmailContent.Attachment attachment = 
			loadAttachmentInfo(
					imageSpan.getUri());
			
			attachment.contentId = imageSpan.getContentId();
			// inline attachment
			attachment.flags |= 2;
			
			attachments.add(attachment);
		}
		
		final int attCount = attachmentsLayout.getChildCount();
		
		for ( int i = 0; i < attCount; i++ ) {
			
			final EmailContent.Attachment attachment = (EmailContent.Attachment) attachmentsLayout.getChildAt(i).getTag();
			
			if ( attachment != null ) {
				attachments.add(attachment);	
			}
		}
		
		if ( includeSignature ) {
			
			if ( quoteIncluded == true && TextUtils.isEmpty(signatureText) == false ) {
				
				// Object replacement characters are stripped before the signature html is parsed
				// into spans.
				String transSignature = signatureText.replaceAll("\uFFFC", "");
				
				Spanned spannedSignature = com.zendato.email.util.HtmlConverter.fromHtml(transSignature, this);

				com.zendato.email.view.UriImageSpan [] signatureSpans = spannedSignature.
						getSpans(0, spannedSignature.length(), com.zendato.email.view.UriImageSpan.class);
				
				for ( int i = 0; i < signatureSpans.length; i ++ ) {
					
					final com.zendato.email.view.UriImageSpan imageSpan = signatureSpans[i];
					
					EmailContent.Attachment attachment = 
					loadAttachmentInfo(
							imageSpan.getUri());
					
					attachment.contentId = imageSpan.getContentId();
					attachment.flags |= 2;
					
					attachments.add(attachment);
				}
			}
		}
		
		return attachments.toArray(new EmailContent.Attachment[0]);
	}
	
	/**
	 * Types 1 and 4 are opened through their uri, the others through the cached file.
	 */
	static void openAttachment(MailMessageCompose compose, int type, String location, String mimeType) {
		
		ActivityNotFoundException failure;
		
		// Other types open the file from AttachmentCache; a missing cache or file returns without
		// any message.
		if( type != 1 && type != 4 ) {
			
			try {
				
				com.zendato.email.provider.AttachmentCache fileCache = com.zendato.email.provider.AttachmentCache.getInstance();
				
				if( fileCache != null ) {
					
					File file = fileCache.getFile(location);
					
					if( file != null && file.exists() ) {
						
						try {
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), mimeType);
							intent.addFlags(524289);
							compose.startActivity(intent);
							return;
							
						} catch(ActivityNotFoundException e) {
							
							if( DebugLog.enabled ) DebugLog.error("MailMessageCompose",
									"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "*/*");
							intent.addFlags(524289);
							compose.startActivity(intent);
							return;
						}
					}
				}
				
				return;
				
			} catch(ActivityNotFoundException e) {
				failure = e;
			}
			
		} else {
			
			try {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(location), mimeType);
				intent.addFlags(524289);
				compose.startActivity(intent);
				return;
				
			} catch(ActivityNotFoundException e) {
				
				try {
					
					if( DebugLog.enabled ) DebugLog.error("MailMessageCompose",
							"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(location), "*/*");
					intent.addFlags(524289);
					compose.startActivity(intent);
					return;
					
				} catch(ActivityNotFoundException e2) {
					failure = e2;
				}
			}
		}
		
		// Reached only after both tries failed; the failure is logged and the handler shows the
		// attachment toast.
		if( DebugLog.enabled ) DebugLog.error("MailMessageCompose",
				"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + failure.getMessage() + "]", failure);
		
		compose.uiHandler.postAttachmentToast();
	}
	
	/**
	 * Summarizes recipients: empty with none, the first recipient's friendly form with one, and
	 * otherwise the display-name format with the first recipient and the count of the rest. The
	 * first recipient is taken from To, then Cc, then Bcc. Example: one To and two Cc addresses
	 * give the To address with 2.
	 */
	private String buildDisplayName(final String toField, 
			final String ccField, final String bccField ) {
        // Count the recipients across To/Cc/Bcc
    	String[] csq = {toField, ccField, bccField};
    	
        int recipientCount = 0;
        MailAddress firstRecipient = null;
        
        for ( String cursor: csq ) {
        	
        	MailAddress[] addresses = 
        	MailAddress.unpack(cursor);
        	
        	recipientCount += addresses.length;
        	
        	if ( firstRecipient == null && addresses.length > 0 ) {
        		firstRecipient = addresses[0];
        	}
        }

        // Generate a summary display name based on the recipients
        String displayName = null;
        
        if (recipientCount == 0) {
        	displayName = "";
        } else {

            // Start with the first recipient
            displayName = firstRecipient.toFriendly();
            
            // Add the count if there is more than one recipient
            if (recipientCount != 1) {
                displayName = getString( com.zendato.email.R.string.message_compose_display_name, 
                					displayName, 
                					Integer.valueOf(recipientCount - 1));
            }
        }
        
        return displayName;
    }
	
	/**
	 * Columns for a new message row. buildUpdateValues writes the same ones except accountKey, so
	 * an update never moves a message to another account.
	 */
	static ContentValues buildInsertValues(MessageRecord message) {
		
		ContentValues values = new ContentValues();
		values.put("accountKey", Long.valueOf(message.accountKey));
		values.put("timeStamp", Long.valueOf(message.timeStamp));
		values.put("fromList", message.from);
		values.put("toList", message.to);
		values.put("ccList", message.cc);
		values.put("bccList", message.bcc);
		values.put("subject", message.subject);
		values.put("displayName", message.displayName);
		values.put("flagRead", Boolean.valueOf(message.flagRead));
		values.put("flagLoaded", Integer.valueOf(message.flagLoaded));
		values.put("flagAttachment", Boolean.valueOf(message.flagAttachment));
		values.put("flags", Integer.valueOf(message.flags));
		return values;
	}
	
	static ContentValues buildUpdateValues(MessageRecord message) {
		
		ContentValues values = new ContentValues();
		values.put("timeStamp", Long.valueOf(message.timeStamp));
		values.put("fromList", message.from);
		values.put("toList", message.to);
		values.put("ccList", message.cc);
		values.put("bccList", message.bcc);
		values.put("subject", message.subject);
		values.put("displayName", message.displayName);
		values.put("flagRead", Boolean.valueOf(message.flagRead));
		values.put("flagLoaded", Integer.valueOf(message.flagLoaded));
		values.put("flagAttachment", Boolean.valueOf(message.flagAttachment));
		values.put("flags", Integer.valueOf(message.flags));
		return values;
	}
	
	/**
	 * Converts the styled body to html. Removing the spans changes the editor's own text, not a
	 * copy. Afterwards adjacent duplicate tags are merged: "a</strong><strong>b" becomes one
	 * strong run holding "ab", and "<br><br>" collapses to one "<br>".
	 */
	static String getBodyHtml(MailMessageCompose compose) {
		
		Editable text = compose.messageEdit.getText();
		
		// spell checker suggestions must not end up in the html
		if( Build.VERSION.SDK_INT >= 14 ) {
			
			CharacterStyle[] spans = text.getSpans(0, text.length(), CharacterStyle.class);
			
			for( int i = 0; i < spans.length; i++ ) {
				if( spans[i].getClass().getName().equals("android.text.style.SuggestionSpan") ) {
					text.removeSpan(spans[i]);
				}
			}
		}
		
		String html = com.zendato.email.util.HtmlConverter.cleanupHtml(com.zendato.email.util.HtmlConverter.toHtml(text))
				.replace("<p><p>", "<p>")
				.replace("</p></p>", "</p>").replace("<br><br>", "<br>").replace("</strong><strong>", "")
				.replace("</em><em>", "").replace("</u><u>", "").replace("</strike><strike>", "")
				.replace("</blockquote><blockquote>", "");
		
		// An empty result becomes a single "<br>".
		return TextUtils.isEmpty(html) ? new StringBuffer(html).append("<br>").toString() : html;
	}
	
	/**
	 * Wraps plain text into html with its web addresses made into links, when no html is given.
	 */
	static String buildHtmlBody(MailMessageCompose compose, String text, String html) {
		
		if( html == null ) {
			
			StringBuffer buffer = new StringBuffer("<html><body>");
			
			if( text != null ) {
				
				// The text is html-escaped before link matching, so matches run over the escaped
				// form.
				String escaped = TextUtils.htmlEncode(text);
				Matcher matcher = com.zendato.email.util.LinkPatterns.WEB_URL.matcher(escaped);
				
				while( matcher.find() ) {
					
					int start = matcher.start();
					
					// part of an e-mail address
					if( start != 0 ) {
						start--;
						
						if( escaped.charAt(start) == '@' ) {
							matcher.appendReplacement(buffer, "$0");
							continue;
						}
					}
					
					String url = matcher.group();
					Matcher protocol = com.zendato.email.util.LinkPatterns.PROTOCOL.matcher(url);
					
					matcher.appendReplacement(buffer,
							Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>",
									protocol.find()
									? new StringBuilder(String.valueOf(protocol.group().toLowerCase()))
											.append(url.substring(protocol.end())).toString()
									: "http://" + url, url)));
				}
				
				matcher.appendTail(buffer);
			}
			
			html = buffer.append("</body></html>").toString();
			// Plain text always leaves hasHtml false. Given html sets it only when a tag is found,
			// and that later steers buildQuote.
			compose.hasHtml = false;
			
		} else {
			compose.hasHtml = com.zendato.email.util.LinkPatterns.HTML_TAG.matcher(html).find();
		}
		
		return html;
	}
	
	static String formatTimestamp(MailMessageCompose compose, long time) {
		return compose.formatDate(time);
	}
	
	/**
	 * Formats a long date and a long time in the configuration's locale; any failure yields an
	 * empty string.
	 */
	private String formatDate(long time) {

	    String dateString = "";
	    
	    try {
	    	Locale loc = getResources().getConfiguration().locale;
	        Date date = new Date(time);
	        dateString = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, loc).format(date);
	    } catch (Exception e) {
	    }
	    return dateString;
	}
	
	/**
	 * Builds a new outgoing MessageRecord from the fields, with a fresh message id and the current
	 * time. Read receipt sets 0x200000, delivery receipt 0x400000 and a hidden signature 0x100000.
	 * 0x200 is always set, the bit setupFromMessage reads as html. With a quoted message, replies
	 * and forwards record its id and reply bodies, and an intro header is formatted from its date
	 * and sender.
	 */
	public final MessageRecord createMessage(EmailContent.Account account, String html, String text, boolean hasAttachments) {
		
		MessageRecord message = new MessageRecord();
		message.messageId = com.zendato.email.util.EmailUtility.generateMessageId();
		message.timeStamp = System.currentTimeMillis();
		message.from = new MailAddress(account.getSenderAddress(), account.getSenderName()).pack();
		message.to = MailAddress.packList(toEdit.getAddresses());
		message.cc = MailAddress.packList(ccEdit.getAddresses());
		message.bcc = MailAddress.packList(bccEdit.getAddresses());
		message.replyTo = new MailAddress(account.replyTo, account.getSenderName()).pack();
		message.subject = subjectEdit.getText().toString();
		message.accountKey = account.id;
		message.displayName = buildDisplayName(message.to, message.cc, message.bcc);
		message.flagRead = true;
		message.flagLoaded = 1;
		message.html = html;
		message.text = text;
		message.flagAttachment = hasAttachments;
		
		if( requestReadReceipt ) {
			message.flags |= 0x200000;
		}
		
		if( requestDeliveryReceipt ) {
			message.flags |= 0x400000;
		}
		
		if( hideSignature ) {
			message.flags |= 0x100000;
		}
		
		message.flags |= 0x200;
		
		if( quoteMessage != null ) {
			
			if( DebugLog.enabled ) {
				String logText = "createMessage - [" + action + "] create Message With QuoteMessage, sourceKey=[" + quoteMessage.id + "]";
				DebugLog.trace();
			}
			
			if( "com.zendato.email.intent.action.REPLY".equals(action)
					|| "com.zendato.email.intent.action.REPLY_ALL".equals(action)
					|| "com.zendato.email.intent.action.FORWARD".equals(action) ) {
				
				message.sourceKey = quoteMessage.id;
				// The quote built by buildQuote is preferred; without one the original html is
				// used.
				message.htmlReply = !TextUtils.isEmpty(quotedBody) ? quotedBody : quoteMessage.html;
				message.textReply = quoteMessage.text;
			}
			
			String date = formatDate(quoteMessage.timeStamp);
			String from = MailAddress.toFriendlyList(quoteMessage.from);
			
			// Forwards set bit 2 and use the forward header with subject, date, sender, To and Cc.
			// Every other action sets bit 1 and uses the reply header with date and sender. Smart
			// send adds 0x800000 in both cases.
			if( "com.zendato.email.intent.action.FORWARD".equals(action) ) {
				
				message.flags |= 2;
				
				if( smartSend ) {
					message.flags |= 0x800000;
				}
				
				String subject = quoteMessage.subject;
				String to = MailAddress.toFriendlyList(quoteMessage.to);
				String cc = MailAddress.toFriendlyList(quoteMessage.cc);
				
				// A null To or Cc list becomes an empty string in the header.
				message.introText = getString(com.zendato.email.R.string.message_compose_fwd_header_fmt, subject, date, from,
						to == null ? "" : to, cc != null ? cc : "");
				
			} else {
				
				message.flags |= 1;
				
				if( smartSend ) {
					message.flags |= 0x800000;
				}
				
				message.introText = getString(com.zendato.email.R.string.message_compose_reply_header_fmt, date, from);
			}
		}
		
		return message;
	}
	
	/**
	 * Refreshes an existing record, such as a draft, with the same rules as createMessage, but
	 * keeps a non-empty message id.
	 */
	static void updateMessage(MailMessageCompose compose, MessageRecord message, EmailContent.Account account,
			String html, String text, boolean hasAttachments) {
		
		if( message.messageId == null || message.messageId.length() == 0 ) {
			message.messageId = com.zendato.email.util.EmailUtility.generateMessageId();
		}
		
		message.timeStamp = System.currentTimeMillis();
		message.from = new MailAddress(account.getSenderAddress(), account.getSenderName()).pack();
		message.to = MailAddress.packList(compose.toEdit.getAddresses());
		message.cc = MailAddress.packList(compose.ccEdit.getAddresses());
		message.bcc = MailAddress.packList(compose.bccEdit.getAddresses());
		message.replyTo = new MailAddress(account.replyTo, account.getSenderName()).pack();
		message.subject = compose.subjectEdit.getText().toString();
		message.accountKey = account.id;
		message.displayName = compose.buildDisplayName(message.to, message.cc, message.bcc);
		message.flagRead = true;
		message.flagLoaded = 1;
		message.html = html;
		message.text = text;
		message.flagAttachment = hasAttachments;
		
		// The three option bits are cleared first, so options turned off since the last save do
		// not stay set.
		message.flags &= ~(0x200000 | 0x400000 | 0x100000);
		
		if( compose.requestReadReceipt ) {
			message.flags |= 0x200000;
		}
		
		if( compose.requestDeliveryReceipt ) {
			message.flags |= 0x400000;
		}
		
		if( compose.hideSignature ) {
			message.flags |= 0x100000;
		}
		
		message.flags |= 0x200;
		
		if( compose.quoteMessage != null ) {
			
			if( "com.zendato.email.intent.action.REPLY".equals(compose.action)
					|| "com.zendato.email.intent.action.REPLY_ALL".equals(compose.action)
					|| "com.zendato.email.intent.action.FORWARD".equals(compose.action) ) {
				
				message.sourceKey = compose.quoteMessage.id;
				message.htmlReply = !TextUtils.isEmpty(compose.quotedBody) ? compose.quotedBody : compose.quoteMessage.html;
				message.textReply = compose.quoteMessage.text;
			}
			
			String date = compose.formatDate(compose.quoteMessage.timeStamp);
			String from = MailAddress.toFriendlyList(compose.quoteMessage.from);
			
			if( "com.zendato.email.intent.action.FORWARD".equals(compose.action) ) {
				
				message.flags |= 2;
				
				if( compose.smartSend ) {
					message.flags |= 0x800000;
				}
				
				String subject = compose.quoteMessage.subject;
				String to = MailAddress.toFriendlyList(compose.quoteMessage.to);
				String cc = MailAddress.toFriendlyList(compose.quoteMessage.cc);
				
				message.introText = compose.getString(com.zendato.email.R.string.message_compose_fwd_header_fmt, subject, date, from,
						to == null ? "" : to, cc != null ? cc : "");
				
			} else {
				
				message.flags |= 1;
				
				if( compose.smartSend ) {
					message.flags |= 0x800000;
				}
				
				message.introText = compose.getString(com.zendato.email.R.string.message_compose_reply_header_fmt, date, from);
			}
		}
	}
	
	/**
	 * Saves and sends a plain-text report to a fixed support recipient through the controller,
	 * then closes the screen. Reply-To is the sender itself. A failure is logged and its message
	 * shown in a dialog, leaving the screen open.
	 */
	static void sendErrorMessage(MailMessageCompose compose, EmailContent.Account account, String report) {
		
		try {
			
			MessageRecord message = new MessageRecord();
			message.messageId = com.zendato.email.util.EmailUtility.generateMessageId();
			message.timeStamp = System.currentTimeMillis();
			message.from = new MailAddress(account.getSenderAddress(), account.getSenderName()).pack();
			message.to = MailAddress.packList(new MailAddress[] { new MailAddress("support@mail-support.example",
					"Mail Support") });
			message.replyTo = message.from;
			message.subject = "InoMail Error";
			message.accountKey = account.id;
			message.displayName = compose.buildDisplayName(message.to, "", "");
			message.flagRead = true;
			message.flagLoaded = 1;
			message.flagAttachment = false;
			message.text = report;
			
			compose.accountHelper.saveMessage(message);
			compose.accountHelper.sendMessage(message, account.id);
			
			compose.closeCompose();
			
		} catch(Exception e) {
			
			DebugLog.error("MailMessageCompose", "sendErrorMessage - Exception=" + e.getMessage(), e);
			
			com.zendato.email.view.DialogFactory.create(compose, null, e.getMessage(), 0xFF000000L, null).show();
		}
	}
	
	/**
	 * true collapses and hides the header rows, shows the text style bar, hides the bottom bar and
	 * turns the left button into Previous. false reverses this, restoring Cc and Bcc only if their
	 * bits are set, making the body non-focusable, focusing the subject when To has addresses and
	 * posting ShowViewRunnable. Both ways clear the style boxes and reset the color to black.
	 */
	final void setSearchMode(final boolean searchMode) {
		
		inSearchMode = searchMode;
		
		if( searchMode == true ) {
			
			toEdit.setCollapsed(true);
			ccEdit.setCollapsed(true);
			bccEdit.setCollapsed(true);
			
			toEdit.setVisibility(View.GONE);
			
			if( (visibleRecipientFlags & modeCc) != 0 ) 
				setCcVisible(false);
			
			if( (visibleRecipientFlags & modeBcc) != 0 ) 
				setBccVisible(false);

			fromLayout.setVisibility(View.GONE);
			subjectEdit.setVisibility(View.GONE);
			
			textStyleBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(com.zendato.email.R.string.previous_action);

		} else {
			
			textStyleBar.setVisibility(View.GONE);
			leftButton.setText(com.zendato.email.R.string.cancel_action);
			
			if( (visibleRecipientFlags & modeCc) != 0 ) 
				setCcVisible(true);
			
			if( (visibleRecipientFlags & modeBcc) != 0 ) 
				setBccVisible(true);
			
			toEdit.setVisibility(View.VISIBLE);
			fromLayout.setVisibility(View.VISIBLE);
			subjectEdit.setVisibility(View.VISIBLE);
			
			messageEdit.setFocusable(false);
			messageEdit.setFocusableInTouchMode(false);
			
			MailAddress[] toAddresses = toEdit.getAddresses();
			
			// focus the subject once there are recipients
			if( toAddresses != null && toAddresses.length > 0) {
				subjectEdit.requestFocus();
			}
			
			ShowViewRunnable showViewRunnable = new ShowViewRunnable(this);
			uiHandler.post(showViewRunnable);
		}
		
		boldCheck.setChecked(false);
		italicCheck.setChecked(false);
		underlineCheck.setChecked(false);
		textColor = Color.BLACK;
		colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_black);
	}
	
	/**
	 * Toggles bold ("strong"), italic ("em") or underline ("u") on the selection,
	 * or ends the style at the cursor when the box was unchecked.
	 */
	static void setFormatStyle(MailMessageCompose compose, CheckBox box, String tag) {
		
		try {
			
			Spannable text = compose.messageEdit.getText();
			int selectionStart = compose.messageEdit.getSelectionStart();
			int selectionEnd = compose.messageEdit.getSelectionEnd();
			compose.selectionStart = selectionStart;
			
			int start;
			int end;
			
			// Orders the two ends, since a backwards selection reports them reversed.
			if( selectionStart > selectionEnd ) {
				end = selectionStart;
				start = selectionEnd;
			} else {
				end = selectionEnd;
				start = selectionStart;
			}
			
			// With a selection, each bold span touching it is removed, and one covering the whole
			// selection is split around it. Example: bold over 0..10 with 3..6 selected leaves
			// bold on 0..3 and 6..10. A bold span that only partly overlaps is removed whole. If
			// no bold span was found, the selection becomes bold. The box is unchecked either way.
			if( end > start ) {
				
				Spannable selected = compose.messageEdit.getText();
				
				if( tag.equals("strong") ) {
					
					boolean found = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					
					for( int i = 0; i < spans.length; i++ ) {
						
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						
						if( spans[i].getStyle() == Typeface.BOLD ) {
							
							text.removeSpan(spans[i]);
							
							if( spanStart <= start && spanEnd >= end ) {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.BOLD), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							
							found = true;
						}
					}
					
					if( !found ) {
						selected.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					box.setChecked(false);
					return;
				}
				
				// Italic follows the same rules as bold.
				if( tag.equals("em") ) {
					
					boolean found = false;
					StyleSpan[] spans = selected.getSpans(start, end, StyleSpan.class);
					
					for( int i = 0; i < spans.length; i++ ) {
						
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						
						if( spans[i].getStyle() == Typeface.ITALIC ) {
							
							text.removeSpan(spans[i]);
							
							if( spanStart <= start && spanEnd >= end ) {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.ITALIC), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							
							found = true;
						}
					}
					
					if( !found ) {
						selected.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					box.setChecked(false);
					return;
				}
				
				// Underline follows the same rules, but every underline span counts, since there
				// is no style to check.
				if( tag.equals("u") ) {
					
					boolean found = false;
					UnderlineSpan[] spans = selected.getSpans(start, end, UnderlineSpan.class);
					
					for( int i = 0; i < spans.length; i++ ) {
						
						int spanStart = selected.getSpanStart(spans[i]);
						int spanEnd = selected.getSpanEnd(spans[i]);
						
						text.removeSpan(spans[i]);
						
						if( spanStart <= start && spanEnd >= end ) {
							text.setSpan(new UnderlineSpan(), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							text.setSpan(new UnderlineSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						
						found = true;
					}
					
					if( !found ) {
						selected.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					box.setChecked(false);
					return;
				}
				
			} else if( !box.isChecked() ) {
				
				// With no selection and the box unchecked, style spans touching the character
				// before the saved cursor are ended there.
				int cursor = compose.selectionStart;
				
				if( !tag.equals("strong") && !tag.equals("em") ) {
					
					if( tag.equals("u") ) {
						
						// Underline spans found there are re-set over their own range as
						// exclusive-exclusive, so text typed at either edge no longer extends
						// them.
						UnderlineSpan[] spans = text.getSpans(cursor - 1, cursor, UnderlineSpan.class);
						
						for( int i = 0; i < spans.length; i++ ) {
							
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							
							text.removeSpan(spans[i]);
							text.setSpan(new UnderlineSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					
				} else {
					
					StyleSpan[] spans = text.getSpans(cursor - 1, cursor, StyleSpan.class);
					
					for( int i = 0; i < spans.length; i++ ) {
						
						text.getSpanStart(spans[i]);
						text.getSpanEnd(spans[i]);
						
						// A bold span that contains the cursor is split into two exclusive spans
						// at it, so new text at the cursor falls outside both; one that does not
						// contain it is re-set over its old range. Example: bold on 2..8 with the
						// cursor at 5 becomes 2..5 and 5..8.
						if( spans[i].getStyle() == Typeface.BOLD && tag.equals("strong") ) {
							
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							
							text.removeSpan(spans[i]);
							
							if( spanStart <= compose.selectionStart && spanEnd >= compose.selectionStart ) {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, compose.selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.BOLD), compose.selectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						
						if( spans[i].getStyle() == Typeface.ITALIC && tag.equals("em") ) {
							
							int spanStart = text.getSpanStart(spans[i]);
							int spanEnd = text.getSpanEnd(spans[i]);
							
							text.removeSpan(spans[i]);
							
							if( spanStart <= compose.selectionStart && spanEnd >= compose.selectionStart ) {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, compose.selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								text.setSpan(new StyleSpan(Typeface.ITALIC), compose.selectionStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								text.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}
			}
			
		} catch(Exception e) {
			
			if( DebugLog.enabled ) DebugLog.error("MailMessageCompose", "setFormatStyle - Exception=[" + e.getMessage() + "]", e);
		}
	}
	
	/**
	 * Maps a picked color drawable id to a color stored in textColor and updates the color icon to
	 * match; an unknown id changes nothing.
	 */
	static void applyTextColor(MailMessageCompose compose, int colorResource) {
		
		switch(colorResource) {
		case com.zendato.email.R.drawable.color_black:
			compose.textColor = Color.BLACK;
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_black);
			break;
		case com.zendato.email.R.drawable.color_blue:
			compose.textColor = Color.rgb(52, 81, 156);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_blue);
			break;
		case com.zendato.email.R.drawable.color_brown:
			compose.textColor = Color.rgb(126, 80, 46);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_brown);
			break;
		case com.zendato.email.R.drawable.color_gray:
			compose.textColor = Color.rgb(101, 101, 102);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_gray);
			break;
		case com.zendato.email.R.drawable.color_green:
			compose.textColor = Color.rgb(27, 165, 36);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_green);
			break;
		case com.zendato.email.R.drawable.color_light_blue:
			compose.textColor = Color.rgb(75, 149, 191);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_light_blue);
			break;
		case com.zendato.email.R.drawable.color_orange:
			compose.textColor = Color.rgb(181, 96, 58);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_orange);
			break;
		case com.zendato.email.R.drawable.color_pink:
			compose.textColor = Color.rgb(211, 101, 157);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_pink);
			break;
		case com.zendato.email.R.drawable.color_purple:
			compose.textColor = Color.rgb(156, 52, 118);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_purple);
			break;
		case com.zendato.email.R.drawable.color_red:
			compose.textColor = Color.rgb(190, 2, 2);
			compose.colorIcon.setBackgroundResource(com.zendato.email.R.drawable.icon_color_red);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reverse of applyTextColor: returns the drawable id whose color equals the given one, and
	 * color_black for black or any unlisted color.
	 */
	static int getColorResource(int color) {
		
		return color == Color.rgb(52, 81, 156) ? com.zendato.email.R.drawable.color_blue
				: color == Color.rgb(126, 80, 46) ? com.zendato.email.R.drawable.color_brown
				: color == Color.rgb(101, 101, 102) ? com.zendato.email.R.drawable.color_gray
				: color == Color.rgb(27, 165, 36) ? com.zendato.email.R.drawable.color_green
				: color == Color.rgb(75, 149, 191) ? com.zendato.email.R.drawable.color_light_blue
				: color == Color.rgb(181, 96, 58) ? com.zendato.email.R.drawable.color_orange
				: color == Color.rgb(211, 101, 157) ? com.zendato.email.R.drawable.color_pink
				: color == Color.rgb(156, 52, 118) ? com.zendato.email.R.drawable.color_purple
				: color == Color.rgb(190, 2, 2) ? com.zendato.email.R.drawable.color_red
				: com.zendato.email.R.drawable.color_black;
	}
	
	static boolean changeRecipientMode(MailMessageCompose compose, int mode) {
		return compose.setRecipientMode(mode);
	}
	
	/**
	 * Shows only the chosen recipient field with the search list under it, hiding the rest of the
	 * header. modeNone, or any value other than the three field modes, restores To, the show/hide
	 * row and the revealed Cc and Bcc rows, and hides the search list. Returns true only when the
	 * mode changed.
	 */
	private boolean setRecipientMode(final int mode) {
		
		boolean result = false;
		
		if( recipientMode != mode ) {
			
			switch(mode) {
			
			case modeTo:
				
				showHideView.setVisibility(View.GONE);
				
				if( (visibleRecipientFlags & modeCc ) != 0 ) {
					ccEdit.setVisibility(View.GONE);
					ccTitleLine.setVisibility(View.GONE);
				}
				
				if( (visibleRecipientFlags & modeBcc ) != 0 ) {
					bccEdit.setVisibility(View.GONE);
					bccTitleLine.setVisibility(View.GONE);
				}
				
				toEdit.setVisibility(View.VISIBLE);
				
				searchLineView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);

				break;
				
			case modeCc:
				
				toEdit.setVisibility(View.GONE);
				bccEdit.setVisibility(View.GONE);
				bccTitleLine.setVisibility(View.GONE);
				showHideView.setVisibility(View.GONE);
				
				ccEdit.setVisibility(View.VISIBLE);
				ccTitleLine.setVisibility(View.VISIBLE);
				
				searchLineView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);
				
				break;
			
			case modeBcc:
				
				toEdit.setVisibility(View.GONE);
				ccEdit.setVisibility(View.GONE);
				ccTitleLine.setVisibility(View.GONE);
				showHideView.setVisibility(View.GONE);
				
				bccEdit.setVisibility(View.VISIBLE);
				bccTitleLine.setVisibility(View.VISIBLE);
				
				searchLineView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);
				
				break;
				
			default:
				
				toEdit.setVisibility(View.VISIBLE);
				
				showHideView.setVisibility(View.VISIBLE);
				
				if( (visibleRecipientFlags & modeCc ) != 0 ) {
					ccEdit.setVisibility(View.VISIBLE);
					ccTitleLine.setVisibility(View.VISIBLE);
				}
				
				if( (visibleRecipientFlags & modeBcc ) != 0 ) {
					bccEdit.setVisibility(View.VISIBLE);
					bccTitleLine.setVisibility(View.VISIBLE);
				}
				
				searchLineView.setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				
				break;
			}
			
			recipientMode = mode;
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Asks each recipient field to hide the keyboard; the non-short-circuit '|' makes all three
	 * run. Only when none of them did, and the input method is active, is it hidden from the
	 * subject if the subject holds input, else from the body.
	 */
	static void hideKeyboard(MailMessageCompose compose) {
		
		InputMethodManager inputManager = (InputMethodManager) compose.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if( inputManager.isActive()
				&& !(compose.toEdit.hideSoftInput(inputManager) | false | compose.ccEdit.hideSoftInput(inputManager)
						| compose.bccEdit.hideSoftInput(inputManager)) ) {
			
			if( inputManager.isActive(compose.subjectEdit) ) {
				com.zendato.email.util.KeyboardUtils.hideKeyboard(compose, compose.subjectEdit);
			} else {
				com.zendato.email.util.KeyboardUtils.hideKeyboard(compose, compose.messageEdit);
			}
		}
	}
}
