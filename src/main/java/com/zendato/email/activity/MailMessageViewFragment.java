/*
 * Displays one mail message: a header with sender, recipient and copy rows, subject and date, the
 * body in a web view held by a scroll container, attachment cells and inline images below it, and
 * pop-up menus for reply, flags, move, delete, compose and settings. A caller builds it with
 * newInstance, which stores the message id in the arguments that onCreate reads back. onCreateView
 * inflates and wires every view, and onActivityCreated registers send, attachment and store
 * listeners with the mailing controller before triggering a load. bindMessage fills the header
 * from a message record, restores or records per-message download-control visibility in
 * loadStates, and starts a serial body task on the fragment's own executor, which is cancelled on
 * every rebind. Teardown mirrors setup: onDestroyView recycles bitmaps and detaches the web view,
 * and onDestroy unregisters the listeners and destroys the web view.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleMessageView;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.mailing.AttachmentListener;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.mailing.ProgressListener;
import com.zendato.email.mailing.SendListener;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.FileType;
import com.zendato.email.core.ContactPhotoLoader;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.util.ThemeSettings;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.AddressPopup;
import com.zendato.email.view.ActionPopup;
import com.zendato.email.view.ContactPopupMenu;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MessageWebViewContent;
import com.zendato.email.view.MessageWebViewScroll;
import com.zendato.email.view.ThemedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Message(BODY/Attachment)를 화면출력하는 클래스
 */
public class MailMessageViewFragment extends MailFragment implements MessageViewCallbacks {

	/**
	 * Matches a line break in either LF or CRLF form, so "a\r\nb" and "a\nb" both split into the
	 * same two lines.
	 */
	final static Pattern NEW_LINE_PATTERN = Pattern.compile("\\r?\\n");

	//  arguments 키들
	private static final String BUNDLE_KEY_MESSAGE_VIEW = "BUNDLE.MESSAGE_VIEW";

	/**
	 * Arguments parcel written by newInstance; onCreate copies its message id into messageId, so
	 * the fragment must carry these arguments before onCreate runs.
	 */
	private BundleMessageView messageArgs;

	/**
	 * Host-side receiver of download and move results, set through setListener and set back to
	 * null in both onDestroyView and onDestroy.
	 */
	AttachmentCallback listener;

	/**
	 * Returned by isInvalid; hide() and setLoading(false) set it, setLoading(true) clears it. On
	 * small screens onActivityCreated schedules a reload only while it is true.
	 */
	private boolean hidden = false;

	/**
	 * Reported by isLoaded; starts false and markLoaded sets it to true.
	 */
	private boolean loaded = false;

	// UI support
	LayoutInflater inflater = null;
	/**
	 * Scroll container that hosts the web view once onCreateView calls attachWebView; scroll
	 * runnables and small-screen menus are posted to or anchored on it, so it must exist before
	 * scrollToTop, scrollToBottom or those menus are used.
	 */
	MessageWebViewScroll scrollView = null;
	MessageWebViewContent webView = null;
	private ViewGroup webViewWrapper = null;
	private ProgressBar circleProgress = null;
	ProgressBar processProgress = null;
	/**
	 * Placeholder shown by setLoading(true) while no message is bound and hidden again by
	 * setLoading(false).
	 */
	private View noMessageLogo = null;
	private View fromLayout = null;
	View toLayout = null;
	View ccLayout = null;
	Button fromName = null;
	Button toName = null;
	Button ccName = null;
	/**
	 * Toggles the To and Cc rows; its label switches between the show and hide strings in
	 * bindMessage and showAddressDetails.
	 */
	Button showCcButton = null;
	private TextView messageTitle = null;
	private TextView messageDate = null;
	ImageView senderPhoto = null;
	/**
	 * Pictures prompt whose tag carries state: bindMessage resets it to 0 on every bind and
	 * setHasDownloadAttachmentVideo sets it to 1.
	 */
	TextView showPicturesText = null;
	View importantIcon = null;
	/**
	 * Attachment toggle, hidden after onCreateView and revealed by showAttachmentCheck the first
	 * time an attachment cell needs it.
	 */
	CheckBox attachmentCheck = null;
	CheckBox unreadCheck = null;
	CheckBox starCheck = null;
	View messageContentLayout = null;
	/**
	 * attachedImagesLayout holds image cells tagged with AttachmentInfo and searched by contentUri
	 * or id; attachmentsLayout holds list cells searched by attachment id.
	 */
	ViewGroup attachedImagesLayout = null;
	ViewGroup attachmentsLayout = null;

	/**
	 * Offers a download of the full body; bindMessage shows it when the body is not loaded, or
	 * restores its saved visibility from loadStates on rebinding.
	 */
	View downloadCompleteButton = null;
	ProgressBar downloadProgress = null;
	private TextView messageSize = null;

	/**
	 * Performs delete requests, image visibility changes and the attachment toast on behalf of
	 * this fragment.
	 */
	MessageViewHandler messageActions = new MessageViewHandler(this, (byte) 0);

	// data for this fragment
	com.zendato.email.provider.MessageRecord message = null;
	/**
	 * -1 means no message yet; -2 is the id that reloadMessage does not load and that
	 * loadEmptyMessage binds.
	 */
	long messageId = -1L;
	/**
	 * Numeric folder kind that gates menus: 2 removes the reply menu and moving, 5 adds the
	 * junk-sender entry, and 2, 3 and 4 change delete confirmation; -1 until set.
	 */
	int folderType = -1;

	/**
	 * Both flags must be true, together with folder type 4, for deleteMessage to show the dialog
	 * carrying the never-policy checkbox.
	 */
	boolean accountNeverPolicy = false;
	boolean neverPolicyEnabled = false;

	String folderName = null;
	boolean sendingDisabled = false;
	boolean readOnly = false;

	boolean hasSettingsChanged = false;

	ActionMenu actionMenu = null;
	AddressPopup addressPopup = null;
	ContactPopupMenu contactPopupMenu = null;
	ActionPopup attachmentPopup = null;
	/**
	 * displayImages and showFullHeaders are seeded from the matching preferences in onCreate.
	 */
	boolean displayImages = false;
	boolean showFullHeaders = false;
	boolean hasImages = false;
	boolean isHtml = false;
	boolean inlineImagesDisabled = false;
	String bodyHtml = null;
	AttachmentResolver attachmentResolver = new AttachmentResolver(this);
	AccountCache accountCache = AccountCache.getInstance();
	MailingController mailingController = null;
	NotificationController notificationController = null;
	PreferenceStore preferences = null;
	ThemeSettings themeSettings = null;
	/**
	 * Per-message scratch collections: inlineImageUrls is emptied on every bindMessage, and both
	 * are emptied in onDestroyView.
	 */
	Queue pendingQueue = new LinkedList();
	ArrayList inlineImageUrls = new ArrayList();
	/**
	 * Selects the title-bar buttons, menus dropped from the tapped view, and the direct listener
	 * call after a move; the title-bar button fields are looked up only when this is true.
	 */
	boolean isLargeScreen = false;
	/**
	 * From the display_large resource flag; selects the middle of the three header text-size
	 * tables in onCreateView.
	 */
	boolean isLargeDisplay = false;
	boolean previewMode = false;
	/**
	 * Milliseconds to wait before the auto-advance runnable after a move; onCreate raises it from
	 * 400 to 650 when DeviceUtils reports a slow device.
	 */
	private long loadDelay = 400;
	/**
	 * Replaced in onCreate by the dimension resources for the widest and narrowest shown image,
	 * converted to pixels.
	 */
	int maxImageWidth = 300;
	int minImageWidth = 120;

	Activity activity = null;
	ThemedDialog themedDialog = null;
	/**
	 * Start as empty arrays so the length checks in showAddressDetails work before the first bind;
	 * bindMessage replaces them with the unpacked header lists.
	 */
	MailAddress[] fromAddresses = new MailAddress[0];
	MailAddress[] toAddresses = new MailAddress[0];
	MailAddress[] ccAddresses = new MailAddress[0];
	AttachmentCache attachmentCache = null;

	/**
	 * One shared click listener serves the header buttons, the check boxes, the pictures prompt,
	 * the download button and the title-bar buttons wired in onCreateView.
	 */
	private OnClickListener clickListener = new MessageViewFragmentClickListener(this);

	private Button moreListButton = null;
	private Button replyButton = null;
	private Button flagButton = null;
	private Button moveButton = null;
	private Button deleteButton = null;
	private Button writeButton = null;
	private Button moreOptionButton = null;

	/**
	 * Registered with the mailing controller in onActivityCreated and removed in onDestroy.
	 */
	private SendListener messageListener = new MessageLoadListener(this);
	private AttachmentListener attachmentListener = new AttachmentEventListener(this);
	ProgressListener mailListener = new ContentEventListener(this);

	/**
	 * Obtained from MailingController.getSettings() and separate from taskRunner, so the read-flag
	 * save started in bindMessage is not touched by this fragment's cancelAll calls.
	 */
	TaskExecutor taskRunnerMain = MailingController.getSettings();
	/**
	 * Fragment-owned executor for body and image tasks; cancelAll runs on every bind, in
	 * loadEmptyMessage and in onDestroyView, dropping work queued for the previous message.
	 */
	TaskExecutor taskRunner = new TaskExecutor();
	/**
	 * Maps a message id to an IntPair of visibilities, first for the download button and second
	 * for the download progress, written by setMessageWithState and applied when bindMessage meets
	 * that id again; emptied in onDestroy.
	 */
	ConcurrentHashMap loadStates = new ConcurrentHashMap();

	Runnable loadRunnable = new HideProgressRunnable(this);

	long lastLoadTime = 0;

	/**
	 * Click handler for plain and regular attachment cells; embedded cells get their own listener
	 * instead.
	 */
	android.view.View.OnClickListener attachmentClickListener = new AttachmentViewClickListener(this);

	/**
	 * Added through the static MailingController.addStoreListener and removed the same static way
	 * in onDestroy.
	 */
	private MessageListener storeListener = new MessageHandlerCallback(this);

	public MailMessageViewFragment() {

	}

	/**
	 * Wraps the id in a BundleMessageView parcel under BUNDLE_KEY_MESSAGE_VIEW; onCreate reads
	 * that key back, so this is the path by which the id reaches a new instance.
	 */
	public static MailMessageViewFragment newInstance(long messageId) {

		// 1. bundle object 생성
		BundleMessageView messageArgs = new BundleMessageView(messageId);

		// 2. MailMessageViewFragment 생성
		MailMessageViewFragment fragment = new MailMessageViewFragment();

		// 3. arguments
		Bundle argumentsBundle = new Bundle();
		argumentsBundle.putParcelable(BUNDLE_KEY_MESSAGE_VIEW, messageArgs);
		fragment.setArguments(argumentsBundle);

		return fragment;
	}

	@Override
	public final long getMessageId() {
		return messageId;
	}

	@Override
	public final void hide() {
		this.hidden = true;
	}

	@Override
	public final boolean isInvalid() {
		return this.hidden;
	}

	@Override
	public final boolean isLoaded() {
		return this.loaded;
	}

	@Override
	public final void markLoaded() {
		this.loaded = true;
	}

	@Override
	public final void scrollToTop() {
		// Posted to the scroll view's queue instead of run now, so the scroll happens after work
		// already queued on the UI thread, such as layout of newly bound content.
		this.scrollView.post(new ScrollTopRunnable(this));
	}

	@Override
	public final void scrollToBottom() {
		this.scrollView.post(new MessageViewScrollBottomRunnable(this));
	}

	@Override
	public final void reloadMessage() {
		// setLoading(false) hides the no-message logo and marks the fragment hidden before the
		// load task starts; it touches views, so this must run after onCreateView.
		this.setLoading(false);
		// -2 is the id loadEmptyMessage binds, so no load task is started for it.
		if (messageId != -2L) {
			(new MessageViewLoadTask(this)).execute(new Void[0]);
		}

	}

	public final void loadEmptyMessage() {
		if (-2L != -1L) {
			// Pending body and image tasks are cancelled first so they do not run against the
			// empty record bound next.
			this.taskRunner.cancelAll();
			this.bindMessage(com.zendato.email.provider.MessageRecord.restoreWithId(-2L));
		}

	}

	@Override
	public final void showReplyMenu(View anchorView) {
		if (this.message != null) {
			// Folder type 2 gets no reply menu at all; moveMessage does nothing there either.
			if (this.folderType != 2) {
				this.actionMenu = new ActionMenu(this.activity);
				// Items are added with ids 1, 2 and 0 for reply, reply all and forward, in that
				// display order.
				this.actionMenu.addItem(1, R.string.reply_action);
				this.actionMenu.addItem(2, R.string.reply_all_action);
				this.actionMenu.addItem(0, R.string.forward_action);
				// Large screens drop the menu from the tapped view; small screens show it at the
				// bottom of the scroll view.
				if (this.isLargeScreen) {
					this.actionMenu.showAsDropDown(anchorView);
				} else {
					this.actionMenu.showAtBottom(this.scrollView);
				}

				this.actionMenu.setOnDismissListener(new RefreshCallback(this));
				this.actionMenu.setOnItemSelectedListener(new AttachmentActionListener(this));
			}
		}

	}

	@Override
	public final void showMessageMenu(View anchorView) {
		if (this.message != null) {
			this.actionMenu = new ActionMenu(this.activity);
			// Folder type 5 offers star and read toggles, plus removal from the junk list only
			// when the first sender is on it; type 2 offers only the star toggle; every other type
			// offers star, read and move to junk.
			if (this.folderType == 5) {
				boolean isSpamSender = this.themeSettings.isJunkSender(this.fromAddresses[0].getAddress());
				// Each toggle label reflects the current flag, e.g. a starred message gets the
				// remove-star string and an unread one the read string.
				this.actionMenu.addItem(5, this.message.flagFavorite ? R.string.remove_star_action : R.string.set_star_action);
				this.actionMenu.addItem(6, this.message.flagRead ? R.string.unread_action : R.string.read_action);
				if (isSpamSender) {
					this.actionMenu.addItem(8, R.string.remove_junk_action);
				}
			} else if (this.folderType == 2) {
				this.actionMenu.addItem(5, this.message.flagFavorite ? R.string.remove_star_action : R.string.set_star_action);
			} else {
				this.actionMenu.addItem(5, this.message.flagFavorite ? R.string.remove_star_action : R.string.set_star_action);
				this.actionMenu.addItem(6, this.message.flagRead ? R.string.unread_action : R.string.read_action);
				this.actionMenu.addItem(7, R.string.move_junk_action);
			}

			this.actionMenu.setOnItemSelectedListener(new MarkActionListener(this));
			this.actionMenu.setOnDismissListener(new ReloadCallback(this));
			if (this.isLargeScreen) {
				this.actionMenu.showAsDropDown(anchorView);
			} else {
				this.actionMenu.showAtBottom(this.scrollView);
			}
		}

	}

	@Override
	public final void openCompose() {
		if (this.message != null) {
			// With a message bound, compose opens for that message's account; otherwise the
			// generic compose screen opens. Both slide in from the bottom while this screen holds.
			MailMessageCompose.startForAccount(activity, message.accountKey);
			this.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		} else {
			MailMessageCompose.start(activity);
			this.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		}

	}

	@Override
	public final void showMoreMenu(View anchorView) {
		showSettingsMenu(anchorView);
	}

	@Override
	public final void moveMessage() {
		if (this.message != null) {
			// Folder type 2 never offers moving; otherwise a folder picker opens with the
			// message's account, mailbox and id, and the trailing 2 equals the request code
			// onActivityResult treats as a move result.
			if (this.folderType != 2) {
				if (this.message != null) {
					MailFolderToMessage.selectFolder(this.activity, this, this.message.accountKey, this.message.mailboxKey,
							this.message.id, 2);
				}
			}
		}

	}

	@Override
	public final void deleteMessage() {
		if (this.message != null) {
			// The policy dialog appears only when both never-policy flags are set and the folder
			// type is 4; it carries a checkbox with the never-policy label.
			boolean confirmMessage = this.neverPolicyEnabled && this.accountNeverPolicy && this.folderType == 4;
			if (confirmMessage) {
				ThemedDialog dialog = DialogFactory.createDialog(this.activity, R.string.message_delete_question, 4278190335L,
						new ShowPicturesAlwaysListener(this));
				dialog.addCheckBox(this.inflater, this.getString(R.string.account_setup_incoming_delete_policy_never_label));
				dialog.show();
			} else if (this.preferences.isConfirmDelete()) {
				ThemedDialog dialog = DialogFactory.createDialog(this.activity, R.string.message_delete_question, 4278190335L,
						new ShowPicturesOnceListener(this));
				// Folder types 2, 3 and 4 get the plain dialog; every other folder also gets the
				// checkbox labelled with the complete-deletion string.
				if (this.folderType != 4 && this.folderType != 3 && this.folderType != 2) {
					dialog.addCheckBox(this.inflater, this.getString(R.string.message_deleted_complete));
				}

				dialog.show();
			} else {
				// With no confirmation wanted, the request goes straight to messageActions with 0.
				this.messageActions.requestAttachmentLoad(0);
			}
		}

	}

	/**
	 * true shows the no-message logo, clears hidden and the bound message, and on large screens
	 * disables reply, move and delete; false hides the logo and sets hidden. The buttons are
	 * touched only under isLargeScreen because only then were they looked up.
	 */
	public final void setLoading(boolean isLoading) {
		if (isLoading) {
			this.noMessageLogo.setVisibility(View.VISIBLE);
			this.hidden = false;
			if (this.isLargeScreen) {
				this.replyButton.setEnabled(false);
				this.moveButton.setEnabled(false);
				this.deleteButton.setEnabled(false);
			}

			this.message = null;
		} else {
			this.noMessageLogo.setVisibility(View.GONE);
			this.hidden = true;
		}

	}

	public final void setListener(AttachmentCallback listener) {
		this.listener = listener;
	}

	/**
	 * Called when an action menu closes; the closed menu is dropped.
	 */
	static void refreshMessage(MailMessageViewFragment fragment) {
		fragment.actionMenu = null;
	}

	/**
	 * Called when the address popup closes; the closed popup is dropped.
	 */
	static void resetOptionsMenu(MailMessageViewFragment fragment) {
		fragment.addressPopup = null;
	}

	@Override
	public final int getFragmentType() {
		// Constant 5 is what callers of getFragmentType receive for this fragment.
		return 5;
	}

	/**
	 * Expanding shows only rows whose address list is non-empty; collapsing hides only rows that
	 * are currently visible, and the button label flips in both cases.
	 */
	void showAddressDetails(boolean show) {
		if (show) {
			this.showCcButton.setText(R.string.view_hide_action);
			if (this.toAddresses.length > 0) {
				this.toLayout.setVisibility(View.VISIBLE);
			}
			if (this.ccAddresses.length > 0) {
				this.ccLayout.setVisibility(View.VISIBLE);
			}
		} else {
			this.showCcButton.setText(R.string.view_show_action);
			if (this.toLayout.getVisibility() == View.VISIBLE) {
				this.toLayout.setVisibility(View.GONE);
			}
			if (this.ccLayout.getVisibility() == View.VISIBLE) {
				this.ccLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each popup entry shows the personal name, or the bare address when the name is empty.
	 * Selection goes to MenuItemSelectListener with the anchor view, and dismissal to
	 * OptionsDismissListener.
	 */
	void showAddressPopup(MailAddress[] addresses, View anchorView) {
		this.addressPopup = new AddressPopup(this.activity);
		for (MailAddress address : addresses) {
			String displayName = address.getPersonal();
			String email = address.getAddress();
			if (TextUtils.isEmpty(displayName)) {
				displayName = email;
			}
			this.addressPopup.addItem(displayName, email);
		}
		this.addressPopup.show(anchorView);
		this.addressPopup.setSelectionListener(new MenuItemSelectListener(this, anchorView));
		this.addressPopup.setOnDismissListener(new OptionsDismissListener(this));
	}

	static boolean hasAddresses(MailAddress[] mailaddr) {
		return mailaddr.length > 0;
	}

	/**
	 * Looks the address up in the platform contacts through the email filter URI; a match opens
	 * the Quick Contact badge anchored to the view, and no match asks whether to add the contact,
	 * showing the address trimmed and wrapped in angle brackets.
	 */
	void showQuickContact(View anchorView, String displayName, String email) {
		Uri contactLookupUri = ContactsContract.Data.getContactLookupUri(this.activity.getContentResolver(),
				Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email)));
		if (contactLookupUri != null) {
			ContactsContract.QuickContact.showQuickContact(this.activity, anchorView, contactLookupUri, 3, null);
		} else {
			DialogFactory.createDialog(this.activity, null,
					this.getString(R.string.message_view_contact_adding_question, displayName, "<" + email.trim() + ">"),
					4278190335L, new AddContactListener(this.activity, displayName, email)).show();
		}
	}

	/**
	 * Both branches add the same settings item with id 3; only the placement differs, a drop-down
	 * from the anchor on large screens and the bottom of the fragment view otherwise.
	 */
	private void showSettingsMenu(View anchorView) {
		this.actionMenu = new ActionMenu(this.activity);
		if (this.isLargeScreen) {
			this.actionMenu.addItem(3, R.string.settings_setting_title);
			this.actionMenu.showAsDropDown(anchorView);
		} else {
			this.actionMenu.addItem(3, R.string.settings_setting_title);
			this.actionMenu.showAtBottom(this.getView());
		}
		this.actionMenu.setOnItemSelectedListener(new FragmentMenuListener(this));
		this.actionMenu.setOnDismissListener(new FragmentRefreshListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// A null result intent is only traced, whatever the request code.
		if (resultIntent == null) {
			if (DebugLog.enabled) {
				DebugLog.trace();
			}

		} else {
			try {
				long lv;
				int i;
				int attrId;
				switch (requestCode) {
					// Request 2 follows a move. Large screens tell the listener directly; small
					// screens with auto-advance post MoveCompleteRunnable after loadDelay, and
					// without auto-advance tell the listener only if one is set.
					case 2:
						if (resultCode == Activity.RESULT_OK) {
							// -1 is returned when the extra is absent.
							long messageId = resultIntent.getLongExtra("com.zendato.email.MESSAGE_ID", -1);
							if (this.isLargeScreen) {
								this.listener.onDownload(this, messageId);
							} else if (this.preferences.isAutoAdvance()) {
								this.webView.postDelayed(new MoveCompleteRunnable(this), this.loadDelay);
							} else if (this.listener != null) {
								this.listener.onDownload(this, messageId);
							}
						}
						break;
					// Request 3 finds the image cell whose AttachmentInfo id equals the returned
					// attachment id and saves it to the returned folder, 6 when absent; the scan
					// stops at the first match, and no match saves nothing.
					case 3:
						if (resultCode == Activity.RESULT_OK) {
							lv = resultIntent.getLongExtra("com.zendato.MailImageView.ATTACHMENT_ID", -1);
							i = resultIntent.getIntExtra("com.zendato.MailImageView.SAVE_FOLDER", 6);
							int j = 0;

							while (true) {
								if (j >= this.attachedImagesLayout.getChildCount()) {
									break;
								}

								View v = this.attachedImagesLayout.getChildAt(j);
								if (v != null) {
									AttachmentInfo itemInfo = (AttachmentInfo) v.getTag();
									if (itemInfo != null && itemInfo.id == lv) {
										itemInfo.saveToStorage(this.activity, i);
										break;
									}
								}

								++j;
							}
						}
						break;
					// Request 9 carries a download type and optional path. Types 9 to 12 select
					// popup entries 0 to 3, passing the path only when non-empty; e.g. type 11
					// with a path calls selectWithPath(2, 11, path). Nothing happens without an
					// open attachment popup or for other types.
					case 9:
						attrId = resultIntent.getIntExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", -1);
						String path = resultIntent.getStringExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH");

						if (this.attachmentPopup == null) {
							return;
						}

						switch (attrId) {
							case 9:
								if (!TextUtils.isEmpty(path)) {
									this.attachmentPopup.selectWithPath(0, 9, path);
								} else {
									this.attachmentPopup.select(0);
								}
								return;
							case 10:
								if (!TextUtils.isEmpty(path)) {
									this.attachmentPopup.selectWithPath(1, 10, path);
								} else {
									this.attachmentPopup.select(1);
								}
								return;
							case 11:
								if (!TextUtils.isEmpty(path)) {
									this.attachmentPopup.selectWithPath(2, 11, path);
								} else {
									this.attachmentPopup.select(2);
								}
								return;
							case 12:
								if (!TextUtils.isEmpty(path)) {
									this.attachmentPopup.selectWithPath(3, 12, path);
								} else {
									this.attachmentPopup.select(3);
								}
								return;
							default:
								return;
						}
					default:
						return;
				}
			} catch (Exception exceptione) {
				if (DebugLog.enabled) {
					DebugLog.warn("MailMessageViewFragment", "onActivityResult - Exception=" + exceptione.getMessage());
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		activity = this.getActivity();
		final Resources r = this.getResources();
		final Bundle args = this.getArguments();
		// getArguments is dereferenced directly, so the fragment must carry the bundle built by
		// newInstance.
		this.messageArgs = (BundleMessageView) args.getParcelable(BUNDLE_KEY_MESSAGE_VIEW);
		this.messageId = this.messageArgs.messageId;
		this.preferences = PreferenceStore.getInstance(this.activity);
		this.themeSettings = ThemeSettings.getInstance(this.activity);
		this.isLargeScreen = DeviceUtils.isLargeScreen(r);
		this.isLargeDisplay = r.getBoolean(R.bool.display_large);
		// themeManager, inherited from the base class, falls back to the cancel_action string when
		// empty.
		if (TextUtils.isEmpty(this.themeManager)) {
			this.themeManager = r.getString(R.string.cancel_action);
		}

		WindowManager wm = (WindowManager) this.activity.getSystemService("window");
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// getDimension returns pixels as a float; the cast truncates the fraction.
		this.maxImageWidth = (int) r.getDimension(R.dimen.message_view_image_show_max_width);
		this.minImageWidth = (int) r.getDimension(R.dimen.message_view_image_show_min_width);
		this.attachmentCache = AttachmentCache.getInstance();
		// Slow devices get the longer auto-advance delay: 650 ms instead of 400.
		if (!DeviceUtils.isFastDevice()) {
			this.loadDelay = 650;
		}

		this.displayImages = this.preferences.isShowImages();
		this.showFullHeaders = this.preferences.isShowFullHeaders();
	}//end onCreate

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onCreateView - createView");
		}

		View contentView = null;
		Resources r = this.getResources();
		this.inflater = inflater;
		// Only a tablet that also reports a large screen gets the two-pane layout; every other
		// device inflates the single-pane one.
		boolean isTablet = DeviceUtils.isTablet(r);
		if (isTablet) {
			if (DeviceUtils.isLargeScreen(r)) {
				contentView = inflater.inflate(R.layout.twopane_mail_message_view_fragment, group, false);
			} else {
				contentView = inflater.inflate(R.layout.mail_message_view_fragment, group, false);
			}
		} else {
			contentView = inflater.inflate(R.layout.mail_message_view_fragment, group, false);
		}

		this.scrollView = (MessageWebViewScroll) ViewFinder.find(contentView, R.id.scroll_vertical);
		this.webViewWrapper = (ViewGroup) ViewFinder.find(contentView, R.id.layout_webview_wrapper);
		this.webView = (MessageWebViewContent) ViewFinder.find(contentView, R.id.message_content);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setOverScrollMode(2);
		// The web view client and chrome client both receive this fragment; scroll bars and focus
		// are disabled, and zoom works by gesture without on-screen controls.
		this.webView.setWebViewClient(new MailWebViewClient(this, (byte) 0));
		this.webView.setWebChromeClient(new ProgressChromeClient(this, (byte) 0));
		this.webView.setFocusable(false);
		this.webView.setLongClickable(true);
		WebSettings settings = this.webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(2);
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		// Text-size preference 0 to 3 maps to 90, 100, 110 and 120 percent text zoom; any other
		// value leaves the web view's default zoom.
		switch (this.preferences.getTextSize()) {
			case 0:
				settings.setTextZoom(90);
				break;
			case 1:
				settings.setTextZoom(100);
				break;
			case 2:
				settings.setTextZoom(110);
				break;
			case 3:
				settings.setTextZoom(120);
		}

		// The scroll container is given its web view here, before any scroll runnable can be
		// posted to it.
		this.scrollView.attachWebView(this.webView);
		this.circleProgress = (ProgressBar) ViewFinder.find(contentView, R.id.progressbar_circle);
		this.processProgress = (ProgressBar) ViewFinder.find(contentView, R.id.progressbar_process);
		this.fromLayout = ViewFinder.find(contentView, R.id.layout_mail_from);
		this.toLayout = ViewFinder.find(contentView, R.id.layout_mail_to);
		this.ccLayout = ViewFinder.find(contentView, R.id.layout_mail_cc);
		TextView fromTitle = (TextView) ViewFinder.find(contentView, R.id.text_from_title);
		TextView toTitle = (TextView) ViewFinder.find(contentView, R.id.text_to_title);
		TextView ccTitle = (TextView) ViewFinder.find(contentView, R.id.text_cc_title);
		fromTitle.setText(R.string.message_view_from_label);
		toTitle.setText(R.string.message_view_to_label);
		ccTitle.setText(R.string.message_view_cc_label);
		this.fromName = (Button) ViewFinder.find(contentView, R.id.text_from_name);
		this.toName = (Button) ViewFinder.find(contentView, R.id.text_to_name);
		this.ccName = (Button) ViewFinder.find(contentView, R.id.text_cc_name);
		this.fromName.setOnClickListener(this.clickListener);
		this.toName.setOnClickListener(this.clickListener);
		this.ccName.setOnClickListener(this.clickListener);
		this.showCcButton = (Button) ViewFinder.find(contentView, R.id.text_show_cc);
		// The Cc toggle starts with the hide label; bindMessage rewrites it from the To row's
		// visibility.
		this.showCcButton.setText(R.string.view_hide_action);
		this.showCcButton.setOnClickListener(this.clickListener);
		this.showCcButton.setVisibility(View.VISIBLE);
		this.messageTitle = (TextView) ViewFinder.find(contentView, R.id.text_message_title);
		this.messageDate = (TextView) ViewFinder.find(contentView, R.id.text_message_date);
		this.showPicturesText = (TextView) ViewFinder.find(contentView, R.id.text_show_pictures);
		this.showPicturesText.setText(R.string.message_view_show_pictures_action);
		this.showPicturesText.setOnClickListener(this.clickListener);
		this.senderPhoto = (ImageView) ViewFinder.find(contentView, R.id.image_sender_photo);
		this.senderPhoto.setVisibility(View.GONE);
		this.importantIcon = ViewFinder.find(contentView, R.id.icon_important);
		this.attachmentCheck = (CheckBox) ViewFinder.find(contentView, R.id.btn_attachment);
		this.unreadCheck = (CheckBox) ViewFinder.find(contentView, R.id.btn_unread_mark);
		this.starCheck = (CheckBox) ViewFinder.find(contentView, R.id.btn_star_mark);
		this.unreadCheck.setOnClickListener(this.clickListener);
		this.starCheck.setOnClickListener(this.clickListener);
		this.attachmentCheck.setOnClickListener(this.clickListener);
		this.importantIcon.setVisibility(View.GONE);
		this.attachmentCheck.setVisibility(View.GONE);
		this.messageContentLayout = ViewFinder.find(contentView, R.id.layout_message_content);
		this.attachedImagesLayout = (ViewGroup) ViewFinder.find(contentView, R.id.layout_attached_images);
		this.attachedImagesLayout.setBackgroundColor(Color.WHITE);
		this.attachmentsLayout = (ViewGroup) ViewFinder.find(contentView, R.id.layout_attachments);
		this.downloadCompleteButton = ViewFinder.find(contentView, R.id.btn_download_complete);
		this.downloadProgress = (ProgressBar) ViewFinder.find(contentView, R.id.progress_download_complete);
		this.messageSize = (TextView) ViewFinder.find(contentView, R.id.message_size);
		this.downloadCompleteButton.setOnClickListener(this.clickListener);
		TextView msgText = (TextView) ViewFinder.find(contentView, R.id.message_text);
		msgText.setText(R.string.message_view_download_complete_message);
		this.attachmentsLayout.setVisibility(View.GONE);
		// Attachment list and download button start hidden; bindMessage and the attachment methods
		// reveal them.
		this.downloadCompleteButton.setVisibility(View.GONE);
		this.noMessageLogo = ViewFinder.find(contentView, R.id.layout_no_message_logo);
		this.noMessageLogo.setVisibility(View.GONE);
		// On other screens these title-bar fields stay null, so later uses are guarded by
		// isLargeScreen or a null check.
		if (this.isLargeScreen) {
			View titleLeft = ViewFinder.find(contentView, R.id.title_view_left);
			View titleRight = ViewFinder.find(contentView, R.id.title_view_right);
			titleLeft.setOnClickListener(this.clickListener);
			titleRight.setOnClickListener(this.clickListener);
			this.moreListButton = (Button) ViewFinder.find(contentView, R.id.btn_more_list);
			this.moreOptionButton = (Button) ViewFinder.find(contentView, R.id.btn_more_option);
			this.flagButton = (Button) ViewFinder.find(contentView, R.id.btn_flag_mail);
			this.replyButton = (Button) ViewFinder.find(contentView, R.id.btn_reply_mail);
			this.moveButton = (Button) ViewFinder.find(contentView, R.id.btn_move_mail);
			this.deleteButton = (Button) ViewFinder.find(contentView, R.id.btn_delete_mail);
			this.writeButton = (Button) ViewFinder.find(contentView, R.id.btn_write_mail);
			this.moreListButton.setOnClickListener(this.clickListener);
			this.moreOptionButton.setOnClickListener(this.clickListener);
			this.flagButton.setOnClickListener(this.clickListener);
			this.replyButton.setOnClickListener(this.clickListener);
			this.moveButton.setOnClickListener(this.clickListener);
			this.deleteButton.setOnClickListener(this.clickListener);
			this.writeButton.setOnClickListener(this.clickListener);
			// Orientation 1 shows the list button and 2 hides it; any other value leaves it as
			// inflated. onConfigurationChanged applies the same rule later.
			switch (this.getResources().getConfiguration().orientation) {
				case 1:
					this.moreListButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					this.moreListButton.setVisibility(View.GONE);
			}
		}

		// Header sizes come from one of three tables, extra-large display, large display or
		// default, indexed by the text-size preference; e.g. preference 2 on the default table
		// gives a 20 sp subject and 18 sp names.
		if (r.getBoolean(R.bool.display_xlarge)) {
			switch (this.preferences.getTextSize()) {
				case 0:
					fromTitle.setTextSize(16.0F);
					toTitle.setTextSize(16.0F);
					ccTitle.setTextSize(16.0F);
					this.fromName.setTextSize(17.0F);
					this.toName.setTextSize(17.0F);
					this.ccName.setTextSize(17.0F);
					this.showCcButton.setTextSize(16.0F);
					this.messageTitle.setTextSize(22.0F);
					this.messageDate.setTextSize(17.0F);
					this.showPicturesText.setTextSize(19.0F);
					break;
				case 1:
					fromTitle.setTextSize(17.0F);
					toTitle.setTextSize(17.0F);
					ccTitle.setTextSize(17.0F);
					this.fromName.setTextSize(18.0F);
					this.toName.setTextSize(18.0F);
					this.ccName.setTextSize(18.0F);
					this.showCcButton.setTextSize(17.0F);
					this.messageTitle.setTextSize(23.0F);
					this.messageDate.setTextSize(18.0F);
					this.showPicturesText.setTextSize(19.0F);
					break;
				case 2:
					fromTitle.setTextSize(18.0F);
					toTitle.setTextSize(18.0F);
					ccTitle.setTextSize(18.0F);
					this.fromName.setTextSize(19.0F);
					this.toName.setTextSize(19.0F);
					this.ccName.setTextSize(19.0F);
					this.showCcButton.setTextSize(18.0F);
					this.messageTitle.setTextSize(24.0F);
					this.messageDate.setTextSize(19.0F);
					this.showPicturesText.setTextSize(20.0F);
					break;
				case 3:
					fromTitle.setTextSize(19.0F);
					toTitle.setTextSize(19.0F);
					ccTitle.setTextSize(19.0F);
					this.fromName.setTextSize(20.0F);
					this.toName.setTextSize(20.0F);
					this.ccName.setTextSize(20.0F);
					this.showCcButton.setTextSize(19.0F);
					this.messageTitle.setTextSize(25.0F);
					this.messageDate.setTextSize(20.0F);
					this.showPicturesText.setTextSize(21.0F);
			}
		} else if (this.isLargeDisplay) {
			// This table and the default one have no case for preference 1, so that preference
			// keeps the sizes from the layout.
			switch (this.preferences.getTextSize()) {
				case 0:
					fromTitle.setTextSize(16.0F);
					toTitle.setTextSize(16.0F);
					ccTitle.setTextSize(16.0F);
					this.fromName.setTextSize(17.0F);
					this.toName.setTextSize(17.0F);
					this.ccName.setTextSize(17.0F);
					this.showCcButton.setTextSize(16.0F);
					this.messageTitle.setTextSize(22.0F);
					this.messageDate.setTextSize(16.0F);
					this.showPicturesText.setTextSize(15.0F);
					break;
				case 2:
					fromTitle.setTextSize(18.0F);
					toTitle.setTextSize(18.0F);
					ccTitle.setTextSize(18.0F);
					this.fromName.setTextSize(19.0F);
					this.toName.setTextSize(19.0F);
					this.ccName.setTextSize(19.0F);
					this.showCcButton.setTextSize(18.0F);
					this.messageTitle.setTextSize(24.0F);
					this.messageDate.setTextSize(18.0F);
					this.showPicturesText.setTextSize(17.0F);
					break;
				case 3:
					fromTitle.setTextSize(19.0F);
					toTitle.setTextSize(19.0F);
					ccTitle.setTextSize(19.0F);
					this.fromName.setTextSize(20.0F);
					this.toName.setTextSize(20.0F);
					this.ccName.setTextSize(20.0F);
					this.showCcButton.setTextSize(19.0F);
					this.messageTitle.setTextSize(25.0F);
					this.messageDate.setTextSize(19.0F);
					this.showPicturesText.setTextSize(18.0F);
			}
		} else {
			switch (this.preferences.getTextSize()) {
				case 0:
					fromTitle.setTextSize(15.0F);
					toTitle.setTextSize(15.0F);
					ccTitle.setTextSize(15.0F);
					this.fromName.setTextSize(16.0F);
					this.toName.setTextSize(16.0F);
					this.ccName.setTextSize(16.0F);
					this.showCcButton.setTextSize(15.0F);
					this.messageTitle.setTextSize(18.0F);
					this.messageDate.setTextSize(15.0F);
					this.showPicturesText.setTextSize(14.0F);
					break;
				case 2:
					fromTitle.setTextSize(17.0F);
					toTitle.setTextSize(17.0F);
					ccTitle.setTextSize(17.0F);
					this.fromName.setTextSize(18.0F);
					this.toName.setTextSize(18.0F);
					this.ccName.setTextSize(18.0F);
					this.showCcButton.setTextSize(17.0F);
					this.messageTitle.setTextSize(20.0F);
					this.messageDate.setTextSize(17.0F);
					this.showPicturesText.setTextSize(16.0F);
					break;
				case 3:
					fromTitle.setTextSize(18.0F);
					toTitle.setTextSize(18.0F);
					ccTitle.setTextSize(18.0F);
					this.fromName.setTextSize(19.0F);
					this.toName.setTextSize(19.0F);
					this.ccName.setTextSize(19.0F);
					this.showCcButton.setTextSize(18.0F);
					this.messageTitle.setTextSize(21.0F);
					this.messageDate.setTextSize(18.0F);
					this.showPicturesText.setTextSize(17.0F);
			}
		}

		// Theming runs last because it styles buttons found above.
		this.applyTheme(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onActivityCreated - activity created");
		}

		// Registration here is matched by removal in onDestroy, not onDestroyView.
		this.unreadCheck.setVisibility(View.VISIBLE);
		this.starCheck.setVisibility(View.VISIBLE);
		this.showPicturesText.setVisibility(View.GONE);
		this.mailingController = ControllerFactory.getMailingController(this.activity);
		this.notificationController = NotificationController.getInstance();
		this.mailingController.addSendListener(this.messageListener);
		this.mailingController.addAttachmentListener(this.attachmentListener);
		MailingController.addStoreListener(this.storeListener);

		// Large screens load at once; small screens reload only if the fragment is marked hidden,
		// 350 ms later on the scroll view's queue.
		if (this.isLargeScreen) {
			this.reloadMessage();
		} else if (this.hidden) {
			this.scrollView.postDelayed(new MessageReloadRunnable(this), 350);
		}

	}//end onActivityCreated

	/**
	 * Parses the first address from the packed sender string and asks ContactPhotoLoader for its
	 * photo. A photo shorter than the sender-photo height is rescaled to exactly the width and
	 * height dimensions, e.g. 48 pixels tall with 96 by 96 dimensions becomes 96 by 96; taller
	 * photos are returned unchanged. An unparseable or empty address gives null, and any exception
	 * is logged and gives null.
	 */
	Bitmap getSenderPhoto(String senderAddresses) {
		Bitmap senderPhoto = null;

		try {
			MailAddress address = MailAddress.parseFirst(senderAddresses);
			if (address == null) {
				return senderPhoto;
			} else {
				String contactsPhotoId = address.getAddress();
				if (TextUtils.isEmpty(contactsPhotoId)) {
					return senderPhoto;
				} else {
					senderPhoto = ContactPhotoLoader.load(this.activity, contactsPhotoId).bitmap;
					if (senderPhoto != null) {
						Resources r = this.activity.getResources();
						int height = r.getDimensionPixelSize(R.dimen.message_view_sender_photo_height_bitmap);
						int width = r.getDimensionPixelSize(R.dimen.message_view_sender_photo_width_bitmap);
						if (senderPhoto.getHeight() < height) {
							senderPhoto = Bitmap.createScaledBitmap(senderPhoto, width, height, true);
						}
					}

					return senderPhoto;
				}
			}
		} catch (Exception exception) {
			DebugLog.error("MailMessageViewFragment", "getSenderPhoto - Exception=" + exception.getMessage(), exception);
			return null;
		}
	}

	@Override
	public void onDestroyView() {
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onDestroyView - destroyView");
		}

		try {

			// The listener is dropped and tasks are cancelled before the views are dismantled.
			this.listener = null;

			this.taskRunner.cancelAll();

			try {
				int i = 0;

				// Bitmaps behind attached images and the sender photo are recycled; any failure
				// here is logged without stopping the rest of teardown.
				for (int count = this.attachedImagesLayout.getChildCount(); i < count; ++i) {
					View layout = this.attachedImagesLayout.getChildAt(i);
					ImageView imageView = (ImageView) ViewFinder.find(layout, R.id.image_attached);
					if (imageView != null) {
						Drawable d = imageView.getDrawable();
						if (d != null && d instanceof Drawable) {
							BitmapDrawable bd = (BitmapDrawable) d;
							bd.getBitmap().recycle();
							d.setCallback(null);
						}
					}
				}

				Drawable d = this.senderPhoto.getDrawable();
				if (d != null && d instanceof Drawable) {
					BitmapDrawable bd = (BitmapDrawable) d;
					bd.getBitmap().recycle();
					d.setCallback(null);
				}
			} catch (Exception e) {
				DebugLog.error("MailMessageViewFragment", "recycleBitmaps - Exception=" + e.getMessage(), e);
			}

			this.pendingQueue.clear();
			this.inlineImageUrls.clear();
			// The web view is only detached from its wrapper here; onDestroy destroys it later.
			if (this.webView != null) {
				this.webViewWrapper.removeView(this.webView);
			}

			this.scrollView.setOnTouchListener((OnTouchListener) null);
		} catch (Exception e) {
			DebugLog.error("MailMessageViewFragment", "onDestroyView - Exception=" + e.getMessage(), e);
		}

		// super runs even when cleanup failed, since the outer catch only logs.
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (DebugLog.enabled) {
			DebugLog.debug("MailMessageViewFragment", "onDestroy - destroy");
		}

		try {
			// Each listener added in onActivityCreated is removed here, under the fragment's own
			// monitor.
			synchronized (this) {
				this.mailingController.removeSendListener(this.messageListener);
				this.mailingController.removeAttachmentListener(this.attachmentListener);
				MailingController.removeStoreListener(this.storeListener);
			}

			this.loadStates.clear();
			this.listener = null;

			// Children are removed and the web view destroyed before the field is set to null.
			if (this.webView != null) {
				this.webView.removeAllViews();
				this.webView.destroy();
				this.webView = null;
			}
		} catch (Exception e) {
			DebugLog.error("MailMessageViewFragment", "onDestroy - Exception=" + e.getMessage(), e);
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {

			// The web view and each open pop-up re-lay out for the new configuration; an error is
			// logged and the orientation step below still runs.
			this.webView.relayout();
			if (this.actionMenu != null) {
				this.actionMenu.relayout();
			}

			if (this.addressPopup != null) {
				this.addressPopup.relayout();
			}

			if (this.contactPopupMenu != null) {
				this.contactPopupMenu.relayout();
			}

			if (this.attachmentPopup != null) {
				this.attachmentPopup.relayout();
			}
		} catch (Exception e) {
			DebugLog.error("MailMessageViewFragment", "onConfigurationChanged - Exception=" + e.getMessage(), e);
		}

		// moreListButton is set only on large screens, hence the null check.
		if (this.moreListButton != null) {
			switch (newConfig.orientation) {
				case 1:
					this.moreListButton.setVisibility(View.VISIBLE);
					break;
				case 2:
					this.moreListButton.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// On small screens a request for the options menu opens the settings action menu at the
		// scroll view instead of filling the platform Menu.
		if (!this.isLargeScreen) {
			showSettingsMenu(this.scrollView);
		}

	}

	/**
	 * Passing 0 and 0 records both the download button and its progress as View.VISIBLE and turns
	 * images on.
	 */
	void downloadMessageBody(com.zendato.email.provider.MessageRecord message) {
		this.setMessageWithState(message, 0, 0);
	}

	/**
	 * Starts the controller's load, then stores the two visibility values under the message id for
	 * the next bindMessage of that id; only the pair (0, 0), both VISIBLE, also makes images
	 * visible.
	 */
	final void setMessageWithState(final com.zendato.email.provider.MessageRecord message, int downloadCompleteVisibility, int downloadProgressVisibility) {
		this.mailingController.loadMessage(message);
		this.loadStates.put(message.getId(), new IntPair(downloadCompleteVisibility, downloadProgressVisibility));
		if (downloadCompleteVisibility == 0 && downloadProgressVisibility == 0) {
			this.messageActions.setImagesVisible(true);
		}

	}

	void bindMessage(final com.zendato.email.provider.MessageRecord message) {
		try {

			// Per-message view state is reset first: progress circle shown, progress bar and size
			// hidden, pictures prompt back to tag 0 and its default text, inline URLs cleared and
			// earlier tasks cancelled.
			this.showProgress(true);
			this.downloadProgress.setVisibility(View.GONE);
			this.messageSize.setVisibility(View.GONE);
			this.showPicturesText.setTag(0);
			this.showPicturesText.setText(R.string.message_view_show_pictures_action);
			this.inlineImageUrls.clear();
			this.taskRunner.cancelAll();
			// A null record throws into the catch below, so only the resets above take effect.
			if (message == null) {
				if (DebugLog.enabled) {
					DebugLog.warn("MailMessageViewFragment", "loadMessageFromMessage - Exception=[ result Message is NULL ]");
				}

				throw new Exception("loadMessageFromMessage - Exception=[ result Message is NULL ]");
			} else {
				this.message = message;
				final long mailMessageId = message.id;
				DebugLog.debug("MailMessageViewFragment", "loadMessageToChanged - messageId=" + mailMessageId);
				// An unread message is flagged read in memory and saved on the shared executor;
				// the read checkbox is then checked either way.
				if (!this.message.flagRead) {
					this.message.flagRead = true;
					(new SaveNotifyTask(this, this.taskRunnerMain, this.message.id, true)).start(new Void[0]);
				}

				this.unreadCheck.setChecked(true);
				this.starCheck.setChecked(this.message.flagFavorite);
				this.messageTitle.setText(message.subject);
				// The flags value goes to DateUtils.formatDateRange unchanged; start and end are
				// both the timestamp, so a single moment is formatted.
				int flags = 524309;
				long time = message.timeStamp;
				StringBuilder date = new StringBuilder();
				Formatter formatter = new Formatter(date);
				DateUtils.formatDateRange(this.activity, formatter, time, time, flags);
				String dateTime = date.toString();
				this.messageDate.setText(dateTime);
				// The sender row shows the first sender's personal name, or the address when the
				// name is empty, trimmed; with no sender the previous text stays.
				this.fromAddresses = MailAddress.unpack(message.from);
				if (hasAddresses(this.fromAddresses)) {
					String personalDisplay = this.fromAddresses[0].getPersonal();
					String fromDisplay = this.fromAddresses[0].getAddress();
					String fromName = !TextUtils.isEmpty(personalDisplay) ? personalDisplay : fromDisplay;
					this.fromName.setText(fromName.trim());
				}

				this.ccAddresses = MailAddress.unpack(message.cc);
				// No Cc hides the row; one shows that name with end ellipsis and no arrow; more
				// show the first name with the remaining count through
				// message_view_address_display, e.g. 3 addresses pass the first name and 2, with a
				// right arrow and middle ellipsis.
				switch (this.ccAddresses.length) {
					case 0:
						this.ccLayout.setVisibility(View.GONE);
						break;
					case 1: {
						String personalDisplay = this.ccAddresses[0].getPersonal();
						String fromDisplay = this.ccAddresses[0].getAddress();
						String ccNameDisplay = !TextUtils.isEmpty(personalDisplay) ? personalDisplay : fromDisplay;
						this.ccName.setText(ccNameDisplay.trim());
						this.ccName.setEllipsize(TruncateAt.END);
						this.ccName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						this.ccLayout.setVisibility(View.VISIBLE);
						break;
					}
					default: {
						String personalDisplay = this.ccAddresses[0].getPersonal();
						String fromDisplay = this.ccAddresses[0].getAddress();
						String ccNameDisplay = !TextUtils.isEmpty(personalDisplay) ? personalDisplay : fromDisplay;
						this.ccName.setText(
								this.getResources().getString(R.string.message_view_address_display, ccNameDisplay, this.ccAddresses.length - 1));
						this.ccName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_btn_arrow_right_unselected, 0);
						this.ccName.setEllipsize(TruncateAt.MIDDLE);
						this.ccName.setCompoundDrawablePadding(5);
						this.ccLayout.setVisibility(View.VISIBLE);
					}
				}

				this.toAddresses = MailAddress.unpack(message.to);
				// To follows the same pattern, except that a single recipient is shown only when
				// Cc is non-empty or the folder type is 1; e.g. one recipient, no Cc and folder
				// type 3 hides the row.
				switch (this.toAddresses.length) {
					case 0:
						this.toLayout.setVisibility(View.GONE);
						break;
					case 1: {
						String personalDisplay = this.toAddresses[0].getPersonal();
						String fromDisplay = this.toAddresses[0].getAddress();
						String toNameDisplay = !TextUtils.isEmpty(personalDisplay) ? personalDisplay : fromDisplay;
						this.toName.setText(toNameDisplay.trim());
						this.toName.setEllipsize(TruncateAt.END);
						this.toName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						if (this.ccAddresses.length == 0) {
							if (this.folderType == 1) {
								this.toLayout.setVisibility(View.VISIBLE);
							} else {
								this.toLayout.setVisibility(View.GONE);
							}
						} else {
							this.toLayout.setVisibility(View.VISIBLE);
						}
						break;
					}
					default: {
						String personalDisplay = this.toAddresses[0].getPersonal();
						String fromDisplay = this.toAddresses[0].getAddress();
						String resultNameDisplay = !TextUtils.isEmpty(personalDisplay) ? personalDisplay : fromDisplay;
						this.toName.setText(
								this.getResources().getString(R.string.message_view_address_display, resultNameDisplay.trim(), this.toAddresses.length - 1));
						this.toName.setEllipsize(TruncateAt.MIDDLE);
						this.toName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_btn_arrow_right_unselected, 0);
						this.toName.setCompoundDrawablePadding(5);
						this.toLayout.setVisibility(View.VISIBLE);
					}
				}

				// The toggle is made INVISIBLE, keeping its space, when both lists are empty; its
				// label then follows the To row's visibility.
				if (this.toAddresses.length == 0 && this.ccAddresses.length == 0) {
					this.showCcButton.setVisibility(View.INVISIBLE);
				} else {
					this.showCcButton.setVisibility(View.VISIBLE);
				}

				if (this.toLayout.getVisibility() == View.VISIBLE) {
					this.showCcButton.setText(R.string.view_hide_action);
				} else {
					this.showCcButton.setText(R.string.view_show_action);
				}

				// ShowImageRunnable is posted behind the header changes, and the previous
				// message's attachment cells are removed before any body task adds new ones.
				this.scrollView.post(new ShowImageRunnable(this));
				this.clearAttachmentViews();

				// A known id means setMessageWithState already ran for it: its saved visibilities
				// are restored and the body task starts.
				if (this.loadStates.containsKey(mailMessageId)) {
					IntPair states = (IntPair) this.loadStates.get(mailMessageId);
					if (states != null) {
						this.downloadCompleteButton.setVisibility(states.first);
						this.downloadProgress.setVisibility(states.second);
					}

					(new LoadBodyTask(this, this.taskRunner)).startSerial(new Void[0]);
				} else {

					// For a non-POP account while connected, an unloaded body is downloaded at
					// once when the controller allows it, recording GONE for both controls and
					// returning without starting the body task; otherwise the download button is
					// shown.
					if (!EmailContent.Account.restoreAccountWithId(message.accountKey).isPop() && this.mailingController.isConnected()) {
						if (message.flagLoaded != 1) {
							if (this.mailingController.canDownloadNow()) {
								this.setMessageWithState(this.message, View.GONE, View.GONE);
								return;
							}

							this.downloadCompleteButton.setVisibility(View.VISIBLE);
						}
					} else {
						// For POP accounts or when offline, an unloaded body shows the download
						// button plus the formatted size when the size is positive; a loaded body
						// hides the button.
						if (!(message.flagLoaded == 1)) {
							this.downloadCompleteButton.setVisibility(View.VISIBLE);
							if (message.size > 0) {
								this.messageSize.setText(EmailUtility.formatFileSize((float) message.size));
								this.messageSize.setVisibility(View.VISIBLE);
							}

						} else {
							this.downloadCompleteButton.setVisibility(View.GONE);
						}
					}

					(new LoadBodyTask(this, this.taskRunner)).startSerial(new Void[0]);
				}

			}
		} catch (Exception exception) {
			if (DebugLog.enabled) {
				DebugLog.error("MailMessageViewFragment", "loadMessageToChanged - Exception = " + exception.getMessage(), exception);
			}

		}

	}//end bindMessage

	/**
	 * Reruns body loading for the bound message with empty attachment containers and the progress
	 * circle showing.
	 */
	void reloadBody() {
		this.showProgress(true);
		this.clearAttachmentViews();
		(new LoadBodyTask(this, this.taskRunner)).startSerial(new Void[0]);
	}

	/**
	 * An attachment counts as inline only with a content id and a MIME type among
	 * InoMail.IMAGE_MIME_TYPES; a null attachment gives false.
	 */
	static boolean isInlineImage(EmailContent.Attachment attachment) {
		return attachment != null && attachment.contentId != null
				&& MimeTypeChecker.matches(attachment.mimeType, InoMail.IMAGE_MIME_TYPES);
	}

	/**
	 * The same test on an AttachmentInfo, with contentKey standing for the content id.
	 */
	static boolean isInlineImageInfo(AttachmentInfo info) {
		return info != null && info.contentKey != null && MimeTypeChecker.matches(info.mimeType, InoMail.IMAGE_MIME_TYPES);
	}

	/**
	 * Tag 1 keeps the prompt above the body shown on the next body load.
	 */
	final void setHasDownloadAttachmentVideo() {
		this.showPicturesText.setTag(1);
	}

	final void showProgress(boolean show) {
		this.circleProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only the first reveal sets the checked state, checked when the message content is not
	 * visible; later calls leave the user's toggle alone.
	 */
	final void showAttachmentCheck() {
		if (this.attachmentCheck.getVisibility() != View.VISIBLE) {
			this.attachmentCheck.setVisibility(View.VISIBLE);
			this.attachmentCheck.setChecked(!(this.messageContentLayout.getVisibility() == View.VISIBLE));
		}

	}

	/**
	 * Empties both the image and the list containers; runs before each body load.
	 */
	final void clearAttachmentViews() {
		this.attachedImagesLayout.removeAllViews();
		this.attachmentsLayout.removeAllViews();
	}

	boolean hasAttachmentViews() {
		return this.attachedImagesLayout.getChildCount() > 0 || this.attachmentsLayout.getChildCount() > 0;
	}

	/**
	 * Builds a list cell without cache lookups: loadState is -1 and pending starts false.
	 */
	void addPlainAttachmentView(long accountId, EmailContent.Attachment attachment) {
		AttachmentInfo info = new AttachmentInfo((byte) 0);
		info.contentType = AttachmentProvider.inferMimeType(attachment.fileName);
		info.accountId = accountId;
		info.messageId = attachment.messageKey;
		info.id = attachment.id;
		info.mimeType = attachment.mimeType;
		info.size = attachment.size;
		info.fileName = Uri.decode(attachment.fileName);
		info.loadState = -1;
		info.pending = false;
		View view = this.inflater.inflate(R.layout.cell_message_view_attachment, null);
		info.bindView(view);
		info.nameView.setText(info.fileName);
		if (!info.downloaded) {
			// Attachments above 134217728 stay unqueued; ones the controller is already
			// downloading show the loading state instead.
			if (info.size > 134217728L) {
				info.pending = false;
			} else if (this.mailingController.isAttachmentInProgress(info.id)) {
				info.pending = false;
				if (DebugLog.enabled) {
					DebugLog.debug("MailMessageViewFragment",
							"addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.id + "]");
				}
				info.bindView(view);
				info.setLoading(true);
			}
		}
		view.setTag(info);
		view.setOnClickListener(this.attachmentClickListener);
		this.attachmentsLayout.addView(view);
	}

	/**
	 * Fallback for an image that cannot be displayed: it becomes an ordinary list cell marked
	 * downloaded, and the attachment toggle is revealed.
	 */
	void addAttachmentNoImage(AttachmentInfo info) {
		if (DebugLog.enabled) {
			DebugLog.warn("MailMessageViewFragment", "addAttachmentNoImage - Not support to show image, imageFile=" + info.fileName);
		}
		View view = this.inflater.inflate(R.layout.cell_message_view_attachment, null);
		info.bindView(view);
		info.nameView.setText(info.fileName);
		info.downloaded = true;
		view.setTag(info);
		view.setOnClickListener(this.attachmentClickListener);
		this.attachmentsLayout.addView(view);
		this.showAttachmentCheck();
	}

	/**
	 * Embedded cells bind their child views directly rather than through bindView, use the ready
	 * background and a type icon, hide the arrow, and get EmbeddedAttachmentClickListener instead
	 * of the shared listener.
	 */
	void addEmbeddedAttachmentView(long accountId, EmailContent.Attachment attachment) {
		AttachmentInfo info = new AttachmentInfo((byte) 0);
		info.contentType = AttachmentProvider.inferMimeType(attachment.fileName);
		info.accountId = accountId;
		info.messageId = attachment.messageKey;
		info.id = attachment.id;
		info.mimeType = attachment.mimeType;
		info.size = attachment.size;
		info.fileName = Uri.decode(attachment.fileName);
		info.contentKey = attachment.contentId;
		info.contentUri = attachment.contentUri;
		info.storageUri = attachment.location;
		info.loadState = this.attachmentCache.getState(attachment.contentUri);
		// downloaded is forced false, so the size and in-progress check below always runs for
		// embedded cells.
		info.downloaded = false;
		info.pending = true;
		View view = this.inflater.inflate(R.layout.cell_message_view_attachment, null);
		info.progressBar = (ProgressBar) view.findViewById(R.id.attachment_progress);
		info.iconView = (ImageView) view.findViewById(R.id.attachment_icon);
		info.nameView = (TextView) view.findViewById(R.id.attachment_name);
		info.sizeView = (TextView) view.findViewById(R.id.attachment_size);
		info.arrowView = (ImageView) view.findViewById(R.id.attacment_arrow_icon);
		if (DebugLog.enabled) {
			String bindMessage = "AttachmentInfo.bindEmbeddedView - bind Attachment, mFileName=[" + info.fileName
					+ "], mContentTeyp=[" + info.contentType + "]";
			DebugLog.trace();
		}
		view.setBackgroundResource(R.drawable.item_attachment_bg_ready_selector);
		// FileType.resolve results 4, 5 and 6 pick the jpg, png and gif download icons; any other
		// result gets the unknown-file icon.
		switch (FileType.resolve(info.contentType, info.fileName)) {
			case 4:
				info.iconView.setBackgroundResource(R.drawable.icon_file_jpg_download);
				break;
			case 5:
				info.iconView.setBackgroundResource(R.drawable.icon_file_png_download);
				break;
			case 6:
				info.iconView.setBackgroundResource(R.drawable.icon_file_gif_download);
				break;
			default:
				info.iconView.setBackgroundResource(R.drawable.icon_file_unknown);
				break;
		}
		info.arrowView.setVisibility(View.GONE);
		info.itemView = view;
		// A zero size shows the literal "- bytes" instead of a formatted size.
		if (info.size == 0L) {
			info.sizeText = "- bytes";
		} else {
			info.sizeText = EmailUtility.formatSize(info.size);
		}
		info.sizeView.setText(info.sizeText);
		info.nameView.setText(info.fileName);
		if (!info.downloaded) {
			if (info.size > 134217728L) {
				info.pending = false;
			} else if (this.mailingController.isAttachmentInProgress(info.id)) {
				info.pending = false;
				if (DebugLog.enabled) {
					DebugLog.debug("MailMessageViewFragment",
							"addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.id + "]");
				}
				info.setLoading(true);
			}
		}
		view.setTag(info);
		view.setOnClickListener(new EmbeddedAttachmentClickListener(this));
		this.attachmentsLayout.addView(view);
	}

	/**
	 * Regular attachment cell: downloaded and loadState come from the attachment cache keyed by
	 * contentUri, and this.message must be bound.
	 */
	void addAttachmentView(long accountId, EmailContent.Attachment attachment) {
		AttachmentInfo info = new AttachmentInfo((byte) 0);
		info.contentType = AttachmentProvider.inferMimeType(attachment.fileName);
		info.accountId = accountId;
		info.messageId = attachment.messageKey;
		info.id = attachment.id;
		info.mimeType = attachment.mimeType;
		info.size = attachment.size;
		info.fileName = Uri.decode(attachment.fileName);
		info.contentKey = attachment.contentId;
		info.contentUri = attachment.contentUri;
		info.storageUri = attachment.location;
		info.loadState = this.attachmentCache.getState(attachment.contentUri);
		info.downloaded = this.attachmentCache.isCached(attachment.contentUri);
		info.pending = true;
		// a fully loaded message shows its cached images inline
		if (this.message.flagLoaded == 1 && MimeTypeChecker.matches(info.contentType, InoMail.IMAGE_MIME_TYPES)) {
			// When the cached image goes inline no list cell is made; a cache error falls through
			// to the ordinary cell below.
			try {
				if (this.attachmentCache.isCached(attachment.contentUri)) {
					this.loadInlineImage(info);
					return;
				}
			} catch (Exception e) {
				if (DebugLog.enabled) {
					DebugLog.error("MailMessageViewFragment", "addAttachmentView - Exception = " + e.getMessage(), e);
				}
			}
		}
		View view = this.inflater.inflate(R.layout.cell_message_view_attachment, null);
		info.bindView(view);
		info.nameView.setText(info.fileName);
		if (!info.downloaded) {
			// Same queueing rule as the other cell builders: oversized attachments stay unqueued
			// and in-progress ones show loading.
			if (info.size > 134217728L) {
				info.pending = false;
			} else if (this.mailingController.isAttachmentInProgress(info.id)) {
				info.pending = false;
				if (DebugLog.enabled) {
					DebugLog.debug("MailMessageViewFragment",
							"addAttachmentView - Attchment Exist In Attachment Tracker, attachmentId=[" + info.id + "]");
				}
				info.bindView(view);
				info.setLoading(true);
			}
		}
		view.setTag(info);
		view.setOnClickListener(this.attachmentClickListener);
		this.attachmentsLayout.addView(view);
	}

	/**
	 * Skips the image when a cell with the same contentUri is already in attachedImagesLayout, so
	 * each URI appears once; otherwise AddAttachedImageTask runs on taskRunner with the web view's
	 * measured width as the target width.
	 */
	void loadInlineImage(AttachmentInfo inlineAttachments) {
		boolean inLay = false;
		String inlinedImageUrl = inlineAttachments.contentUri;

		for (int y = 0; y < this.attachedImagesLayout.getChildCount(); ++y) {
			View view = this.attachedImagesLayout.getChildAt(y);
			AttachmentInfo attachedInfo = (AttachmentInfo) view.getTag();
			if (inlinedImageUrl.equals(attachedInfo.contentUri)) {
				inLay = true;
				break;
			}
		}

		if (!inLay) {
			(new AddAttachedImageTask(this, this.taskRunner, inlineAttachments, this.webView.getMeasuredWidth())).start(new Void[0]);
		}

	}

	/**
	 * Builds an AttachmentInfo from the bound message's account and the cache state, then hands it
	 * to loadInlineImage; this.message must be bound.
	 */
	void addInlineImage(EmailContent.Attachment attachment) {
		AttachmentInfo info = new AttachmentInfo((byte) 0);
		info.contentType = AttachmentProvider.inferMimeType(attachment.fileName);
		info.accountId = this.message.accountKey;
		info.messageId = attachment.messageKey;
		info.id = attachment.id;
		info.mimeType = attachment.mimeType;
		info.size = attachment.size;
		info.fileName = Uri.decode(attachment.fileName);
		info.contentKey = attachment.contentId;
		info.contentUri = attachment.contentUri;
		info.storageUri = attachment.location;
		info.loadState = this.attachmentCache.getState(attachment.contentUri);
		info.downloaded = this.attachmentCache.isCached(attachment.contentUri);
		info.pending = true;
		this.loadInlineImage(info);
	}

	/**
	 * Returns the first list cell's AttachmentInfo with the given id, or null; image cells in
	 * attachedImagesLayout are not searched.
	 */
	AttachmentInfo findAttachmentInfo(long attachmentId) {
		int childCount = this.attachmentsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			Object tag = this.attachmentsLayout.getChildAt(i).getTag();
			if (tag != null && tag instanceof AttachmentInfo && ((AttachmentInfo) tag).id == attachmentId) {
				return (AttachmentInfo) tag;
			}
		}
		return null;
	}

	/**
	 * Removes only the first matching list cell, and stops right after removal so the cached child
	 * count is not used on the shrunken container.
	 */
	void removeAttachmentView(AttachmentInfo info) {
		long attachmentId = info.id;
		int childCount = this.attachmentsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.attachmentsLayout.getChildAt(i);
			Object tag = child.getTag();
			if (tag != null && tag instanceof AttachmentInfo && ((AttachmentInfo) tag).id == attachmentId) {
				this.attachmentsLayout.removeView(child);
				break;
			}
		}
	}

	/**
	 * Same removal as removeAttachmentView, keyed directly by id.
	 */
	void removeAttachmentViewById(long attachmentId) {
		int childCount = this.attachmentsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.attachmentsLayout.getChildAt(i);
			Object tag = child.getTag();
			if (tag != null && tag instanceof AttachmentInfo && ((AttachmentInfo) tag).id == attachmentId) {
				this.attachmentsLayout.removeView(child);
				break;
			}
		}
	}

	void openAttachment(int attachmentState, String location, String mimeType) {
		ActivityNotFoundException error;
		// states other than 1 and 4 are opened from the cached file
		if (attachmentState != 1 && attachmentState != 4) {
			try {
				File file = this.attachmentCache.getCachedFile(location);
				if (file != null && file.exists()) {
					try {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(file), mimeType);
						intent.addFlags(524289);
						this.startActivity(intent);
						return;
					} catch (ActivityNotFoundException e) {
						if (DebugLog.enabled) {
							DebugLog.error("MailMessageViewFragment",
									"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
						}
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(file), "*/*");
						intent.addFlags(524289);
						this.startActivity(intent);
						return;
					}
				}
				return;
			} catch (ActivityNotFoundException e) {
				error = e;
			}
		} else {
			try {
				Intent intent = new Intent("android.intent.action.VIEW");
				// Here location is parsed as a URI instead of being resolved through the
				// attachment cache.
				intent.setDataAndType(Uri.parse(location), mimeType);
				intent.addFlags(524289);
				this.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				try {
					if (DebugLog.enabled) {
						DebugLog.error("MailMessageViewFragment",
								"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + e.getMessage() + "]", e);
					}
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(Uri.parse(location), "*/*");
					intent.addFlags(524289);
					this.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e2) {
					error = e2;
				}
			}
		}
		if (DebugLog.enabled) {
			DebugLog.error("MailMessageViewFragment",
					"mOnClickAttachmentListener.onClick - ActivityNotFoundException=[" + error.getMessage() + "]", error);
		}
		this.messageActions.showDisplayAttachmentToast();
	}

	/**
	 * On large screens the title bar and its seven buttons get theme-resolved backgrounds; the
	 * attachment and read toggles are themed on every screen.
	 */
	public final void applyTheme(View root) {
		if (this.isLargeScreen) {
			View titleBar = ViewFinder.find(root, R.id.layout_title_bar);
			titleBar.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.title_bar_background));
			this.moreListButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_more_list_selector));
			this.replyButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_reply_selector));
			this.flagButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_flag_selector));
			this.moveButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_move_selector));
			this.deleteButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_delete_selector));
			this.writeButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_mail_write_selector));
			this.moreOptionButton.setBackgroundResource(ThemeHelper.resolveDrawable(R.drawable.btn_more_option_selector));
		}

		this.attachmentCheck.setButtonDrawable(ThemeHelper.resolveDrawable(R.drawable.btn_toggle_attachment_selector));
		this.unreadCheck.setButtonDrawable(ThemeHelper.resolveDrawable(R.drawable.btn_toggle_read_selector));
	}
}
