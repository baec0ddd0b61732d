/*
 * Hosts the mail screens: it builds launch intents, picks a tablet or phone pane layout, opens the
 * first list or folder pane, and drives the bottom status bar from sync events. The static start
 * methods put ids and flags into an intent, and onCreate reads them back to choose which fragments
 * to show. onCreate relies on getLayoutId having already run, because paneController is assigned
 * only there. Sync listeners and a check task are started in onCreate and released in onDestroy. A
 * stack of status entries, pushed by addStatus and popped in onBackPressed, restores the
 * last-update line when the user navigates back.
 */
package com.zendato.email.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.layout.MailDefaultLayout;
import com.zendato.email.activity.layout.MailLayoutController;
import com.zendato.email.activity.layout.MailTabletLayout;
import com.zendato.email.activity.layout.DrawerPaneLayout;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.MessageStatusListener;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.core.MailManager;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.service.MailService;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.ContentViewDetector;
import com.zendato.email.view.slidingmenu.OnOpenedListener;
import com.zendato.email.view.slidingmenu.SlidingMenu;

import java.util.Date;
import java.util.Vector;

public class MailMessageActivity extends MailActivity implements OnOpenedListener {

    /**
     * Static, so every instance shares it; the no-argument Handler binds to the looper of the
     * thread that first loads this class.
     */
    static Handler                             handler                = new Handler();

    private ThemeHelper                        themeHelper            = ThemeHelper.getInstance();
    /**
     * Package-private, like several fields below, so other classes in this package can reach it.
     */
    View layoutBottomProgress      = null;
    ProgressBar progressBar               = null;
    TextView textStatusDownload      = null;

    private View layoutDownload            = null;
    private View layoutCheckMail           = null;
    private TextView textCheckStatus         = null;
    private TextView textLastUpdate          = null;
    private ImageView btnCheckMail            = null;
    private ImageView btnWriteMail            = null;
    private View layoutBottomEdit          = null;
    TextView btnEditLeft             = null;
    TextView btnEditMiddle           = null;
    TextView btnEditRight            = null;

    /**
     * Chosen in getLayoutId: MailTabletLayout on tablets, MailDefaultLayout otherwise; a layout
     * type of 2 is treated as the tablet controller in onBackPressed.
     */
    MailLayoutController           paneController         = null;

    /**
     * Only created in the phone branch of onCreate, so it stays null on tablets and every use
     * checks for null.
     */
    protected SlidingMenu          slidingMenu            = null;

    /**
     * -1 means no message or mailbox; on tablets both are saved in onStop and read back in the
     * next onCreate.
     */
    long                                       currentMessageId       = -1;
    long                                       currentMailboxId       = -1;

    /**
     * Created in onCreate by ControllerFactory; the three listeners added there must be removed in
     * onDestroy with the same objects.
     */
    MailingController                 mailboxSyncManager = null;
    AccountCache                accountProvider    = AccountCache.getInstance();
    private PreferenceStore                    preferences            = null;

    String                                     backTitle              = null;

    /**
     * Status code as handled by setStatus (0 to 6); starting at -1 makes the first setStatus call
     * always apply, even unforced.
     */
    private int                                currentStatus          = -1;
    /**
     * Latest sync time in milliseconds, with 0 meaning none is known; setStatus(1) and back
     * navigation display it.
     */
    long                                       lastUpdateTime         = 0;

    private MailMessageCheckTask 						   updateTask             = null;

    /**
     * Each listener holds this activity; the first two and the last are registered with
     * mailboxSyncManager, while the others are handed to fragments.
     */
    private StatusListener mailboxListener = new SendResultListener(this);
    private MessageStatusListener syncListener = new DownloadProgressListener(this);
    private SettingsMenuListener slidingMenuListener = new SettingsMenuListener(this);
    MailFolderAccountListListener folderAccountListener = new FolderSelectionListener(this);
    FolderListCallbacks folderListener = new FolderPaneListener(this);
    MessageListListener messageListListener = new MessageListListener(this);
    ThreadListCallbacks threadListListener = new MailMessagePaneListener(this);
    MessageListCallback queryListListener = new MailMessageQueryListener(this);
    private MailManager mailManager = MailManager.getInstance();
    AttachmentCallback messageViewListener = new DrawerBackListener(this);
    private MessageListener mailboxSyncListener = new ActivityRefreshHandler(this);

    /**
     * MESSAGE_ID makes onCreate select that message in the tablet list, or run MessageTitleTask
     * after opening the message list on phones.
     */
    public static void startMessage(Context context, boolean existTask, String backTitle, long accountId, long mailboxId, long messageId) {
        Intent intent = buildIntent(context, existTask, backTitle, accountId, mailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        context.startActivity(intent);
    }

    /**
     * Opens with account -1 and mailbox -2 and no message id.
     */
    public static void startHome(Context context, boolean existTask, String backTitle) {
        context.startActivity(buildIntent(context, existTask, backTitle, -1L, -2L));
    }

    public static void startMailbox(Context context, boolean existTask, String backTitle, long accountId, long mailboxId) {
        context.startActivity(buildIntent(context, existTask, backTitle, accountId, mailboxId));
    }

    /**
     * CURRENT_STEP 4 makes onCreate call setStatus(4, true), which shows the updating-mail text at
     * once instead of the last update time; existTask is true, so the lock screen is skipped.
     */
    public static void startAtStep(Context context, String backTitle, long accountId, long mailboxId) {
        Intent intent = buildIntent(context, true, backTitle, accountId, mailboxId);
        intent.putExtra("com.zendato.email.CURRENT_STEP", 4);
        context.startActivity(intent);
    }

    /**
     * Sets the same extras as buildNotificationIntent except NOTIFICATION=false; CLEAR_TOP
     * finishes any activities above an existing instance of this activity in the task.
     */
    private static Intent buildIntent(Context context, boolean existTask, String backTitle, long accountId, long mailboxId) {
        Intent intent = new Intent(context, MailMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", mailboxId);
        intent.putExtra("com.zendato.email.NOTIFICATION", false);
        intent.putExtra("com.zendato.email.EXIST_TASK", existTask);
        return intent;
    }

    public static void startFromNotification(Context context, boolean existTask, String backTitle, long accountId, long mailboxId) {
        context.startActivity(buildNotificationIntent(context, existTask, backTitle, accountId, mailboxId));
    }

    public static void startNotificationMailbox(Context context, boolean existTask, String backTitle, long mailboxId) {
        context.startActivity(buildNotificationIntent(context, existTask, backTitle, -1L, mailboxId));
    }

    /**
     * Mailbox id -8 plus a MAILBOX_IDS array; onCreate uses the array only when it is non-null and
     * non-empty, otherwise it falls back to the single-mailbox list with id -8.
     */
    public static void startMailboxes(Context context, boolean existTask, String backTitle, long accountId, long[] mailboxIds) {
        Intent intent = buildNotificationIntent(context, existTask, backTitle, accountId, -8L);
        intent.putExtra("com.zendato.email.MAILBOX_IDS", mailboxIds);
        context.startActivity(intent);
    }

    /**
     * NOTIFICATION=true makes the phone branch of onCreate skip the folder pane and open the
     * message list directly.
     */
    private static Intent buildNotificationIntent(Context context, boolean existTask, String backTitle, long accountId, long mailboxId) {
        Intent intent = new Intent(context, MailMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.BACK_TITLE", backTitle);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.MAILBOX_ID", mailboxId);
        intent.putExtra("com.zendato.email.NOTIFICATION", true);
        intent.putExtra("com.zendato.email.EXIST_TASK", existTask);
        return intent;
    }

    @Override
    protected final int getLayoutId() {
        // Side effect: this call is what creates paneController, and the controller, not this
        // method, decides the layout resource.
        if (DeviceUtils.isTablet(getResources())) {
            paneController = new MailTabletLayout(this);
        } else {
            paneController = new MailDefaultLayout(this);
        }
        return paneController.getLayoutId();
    }

    /**
     * Redraws the last-update line only when forced or when the bar is idle (status 0 or 1), so a
     * running progress state is never overwritten. Example: with currentStatus 3 and force false,
     * nothing changes. A time of 0 switches to status 0 and hides all three views. lastUpdateTime
     * is not changed here.
     */
    void showLastUpdate(long time, boolean force) {
        if (force || currentStatus == 0 || currentStatus == 1) {
            if (time == 0) {
                // no last update time.
                currentStatus = 0;

                layoutDownload.setVisibility(View.GONE);
                layoutCheckMail.setVisibility(View.GONE);
                textLastUpdate.setVisibility(View.GONE);
            } else {
                currentStatus = 1;

                textLastUpdate.setText(getString(R.string.status_last_update_time_fmt, EmailUtility.formatDateTime(new Date(time))));
                textLastUpdate.setVisibility(View.VISIBLE);
                layoutDownload.setVisibility(View.GONE);
                layoutCheckMail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the work when the status is unchanged unless forceUpdate is true. Example:
     * setStatus(1, false) twice redraws only once. Statuses 4 and 5 show the same updating text;
     * an unknown code such as 7 is stored in currentStatus but leaves every view as it was.
     */
    void setStatus(int status, boolean forceUpdate) {

        if (currentStatus != status || forceUpdate) {
            currentStatus = status;
            switch (currentStatus) {
                case 0 :
                    layoutDownload.setVisibility(View.GONE);
                    layoutCheckMail.setVisibility(View.GONE);
                    textLastUpdate.setVisibility(View.GONE);
                    break;
                case 1 :
                    // With no known sync time, status 1 looks the same as status 0.
                    if (lastUpdateTime != 0) {
                        textLastUpdate.setText(getString(R.string.status_last_update_time_fmt, EmailUtility.formatDateTime(new Date(lastUpdateTime))));
                        textLastUpdate.setVisibility(View.VISIBLE);
                    } else {
                        textLastUpdate.setVisibility(View.GONE);
                    }
                    layoutDownload.setVisibility(View.GONE);
                    layoutCheckMail.setVisibility(View.GONE);
                    break;
                case 2 :
                    layoutDownload.setVisibility(View.VISIBLE);
                    layoutCheckMail.setVisibility(View.GONE);
                    textLastUpdate.setVisibility(View.GONE);
                    break;
                case 3 :
                    textCheckStatus.setText(R.string.status_progress_checking_mail);
                    textLastUpdate.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.GONE);
                    layoutCheckMail.setVisibility(View.VISIBLE);
                    break;
                case 4 :
                case 5 :
                    textCheckStatus.setText(R.string.status_progress_updating_mail);
                    textLastUpdate.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.GONE);
                    layoutCheckMail.setVisibility(View.VISIBLE);
                    break;
                case 6 :
                    textCheckStatus.setText(R.string.status_progress_loading);
                    textLastUpdate.setVisibility(View.GONE);
                    layoutDownload.setVisibility(View.GONE);
                    layoutCheckMail.setVisibility(View.VISIBLE);
                    break; 
                default :
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String backTitle = intent.getStringExtra("com.zendato.email.BACK_TITLE");

        // The ids default to -1 and the step to 0 when the extra is absent, which is the
        // normal-start path below.
        long accountId = intent.getLongExtra("com.zendato.email.ACCOUNT_ID", -1);
        long mailboxId = intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1);
        long[] mailboxs = intent.getLongArrayExtra("com.zendato.email.MAILBOX_IDS");
        long messageId = intent.getLongExtra("com.zendato.email.MESSAGE_ID", -1);
        int currentStep = intent.getIntExtra("com.zendato.email.CURRENT_STEP", 0);

        // :: Bottom progress view.
        layoutBottomProgress = ViewFinder.find(this, R.id.layout_bottom_progress);
        layoutDownload 		= ViewFinder.find(this, R.id.layout_download);
        progressBar = (ProgressBar) ViewFinder.find(this, R.id.progressbar_process);
        textStatusDownload = (TextView) ViewFinder.find(this, R.id.text_status_download);

        layoutCheckMail = ViewFinder.find(this, R.id.layout_checkmail);
        textCheckStatus = (TextView) ViewFinder.find(this, R.id.text_check_status);
        textLastUpdate 	= (TextView) ViewFinder.find(this, R.id.text_last_update);
        btnCheckMail 	= (ImageView) ViewFinder.find(this, R.id.btn_check_mail);
        btnWriteMail 	= (ImageView) ViewFinder.find(this, R.id.btn_write_mail);

        // clickListener is declared near the end of the class, but field initializers run at
        // construction, so it is already set by onCreate.
        btnCheckMail.setOnClickListener(clickListener);
        btnWriteMail.setOnClickListener(clickListener);

        layoutBottomEdit = ViewFinder.find(this, R.id.layout_bottom_edit);
        btnEditLeft 	 = (TextView) ViewFinder.find(this, R.id.btn_edit_left);
        btnEditMiddle 	 = (TextView) ViewFinder.find(this, R.id.btn_edit_middle);
        btnEditRight 	 = (TextView) ViewFinder.find(this, R.id.btn_edit_right);

        btnEditLeft.setText(R.string.delete_action);
        btnEditMiddle.setText(R.string.move_action);
        btnEditRight.setText(R.string.mark_action);

        btnEditLeft.setOnClickListener(clickListener);
        btnEditMiddle.setOnClickListener(clickListener);
        btnEditRight.setOnClickListener(clickListener);

        // The edit actions start disabled; nothing in this method enables them.
        btnEditLeft.setEnabled(false);
        btnEditMiddle.setEnabled(false);
        btnEditRight.setEnabled(false);

        // :: Apply theme with layouts (drawable type).
        preferences = PreferenceStore.getInstance(this);
        // The theme must be chosen before applyTheme, because applyTheme resolves every resource
        // through themeHelper; the views it styles must already be found above.
        themeHelper.setTheme(preferences.getTheme());
        applyTheme();

        // init must run before getLayoutType and getPaneView are read.
        paneController.init();
        switch (paneController.getLayoutType()) {
            case 2 :
                // Tablet branch: the window pans for the soft keyboard instead of resizing, and
                // the write button is hidden but still takes up space.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                btnWriteMail.setVisibility(View.INVISIBLE);

                DrawerPaneLayout paneLayout = (DrawerPaneLayout) paneController.getPaneView();

                ContentViewDetector detector = new ContentViewDetector(this);
                detector.init();
                detector.detectViews();
                detector.addContentView(ViewFinder.find(paneLayout, R.id.drawer_pane_container));

                detector.setListener(new RefreshHandler(this));

                // An explicit message id wins; otherwise the message and mailbox saved in onStop
                // are restored.
                if (messageId != -1) {
                    currentMessageId = messageId;
                } else {
                    currentMessageId = preferences.getLastMessageId();
                    currentMailboxId = preferences.getLastMailboxId();
                }

            	MailMessageListFragment listFragment;
                // The multi-mailbox list is used only for id -8 with a non-empty array, the same
                // test as the phone branch.
                if(mailboxId == -8L
    					&& mailboxs != null && mailboxs.length > 0) {
    				listFragment = MailMessageListFragment.newInstance(this, backTitle, accountId, mailboxId, mailboxs);
                } else {
                	listFragment = MailMessageListFragment.newInstance(this, backTitle, accountId, mailboxId);
                }
            	listFragment.setListener(messageListListener);
	            listFragment.setSelectedItemId(currentMessageId);
                
	            // The detail pane opens beside the list with the same message id that the list
	            // selects.
	            MailMessageViewFragment viewFragment = MailMessageViewFragment.newInstance(currentMessageId);
                viewFragment.setListener(messageViewListener);

                paneController.showFragment(listFragment, 0, 0);
                paneController.showDetailFragment(viewFragment);
                break;
            default :
                // Phone branch: a sliding settings menu plus a single pane stack.
                boolean fromNotification = intent.getBooleanExtra("com.zendato.email.NOTIFICATION", false);
                
                slidingMenu = new SlidingMenu(this);
                slidingMenu.setMode(1);
                slidingMenu.setShadowDrawable(R.drawable.shadow_sliding_menu);
                slidingMenu.enableTouch();
                slidingMenu.setFadeEnabled();
                // The menu behind the content covers 35% of the screen width.
                slidingMenu.setBehindWidthRatio(0.35F);
                slidingMenu.attachToActivity(this);
                slidingMenu.setMenu(R.layout.menu_pane);
                slidingMenu.setOnOpenedListener(this);

                SlidingMenuSettingsFragment slidingFragment = SlidingMenuSettingsFragment.newInstance();
                slidingFragment.setListener(slidingMenuListener);
                FragmentTransaction transaction = paneController.getFragmentTransaction();
                transaction.replace(R.id.sliding_menu_frame, slidingFragment);
                transaction.commit();

                // Handing over the menu lets the pane controller work with it; onBackPressed
                // closes it before any fragment handling.
                paneController.setSlidingMenu(slidingMenu);
                
                if(mailboxId == -8L
        					&& mailboxs != null && mailboxs.length > 0) {
               	    MailMessageListFragment messageListFragment = MailMessageListFragment.newInstance(this, backTitle, accountId, mailboxId, mailboxs);
                    messageListFragment.setListener(messageListListener);
					paneController.showFragment(messageListFragment, 0, 0);
                } else {

                    // Equivalent to !isFolderHome(): when the folder-home preference is set, the
                    // message list opens instead of the folder pane.
                    boolean mainOpenCheck = preferences.isFolderHome() ? false : true;

                    // Example: not from a notification, folder home off and no message id gives
                    // the folder pane; a notification launch or a message id gives the message
                    // list.
                    final boolean isMainOpen = fromNotification ? false : mainOpenCheck;

                    final boolean isMessageOpen = messageId != -1 ? false : true;

                	if (isMainOpen && isMessageOpen) {
               	        // :: Mail folder 작업.
                		if (AccountCache.getInstance().getCount() == 1) {
                	        final MailFolderListFragment fragment = MailFolderListFragment.newInstance(MailMessageActivity.this, accountProvider.getDefaultAccountId());
    		            	fragment.setCallbacks(folderListener);
    						paneController.showFragment(fragment, 0, 0);
                		} else {
        					final MailFolderAccountListFragment folderAccountFragment = MailFolderAccountListFragment.newInstance(this);
        					folderAccountFragment.setListener(folderAccountListener);
        					paneController.showFragment(folderAccountFragment, 0, 0);
                		}
           				
                    } else {

                		final MailMessageListFragment messageListFragment = MailMessageListFragment.newInstance(this, backTitle, accountId, mailboxId);

                		messageListFragment.setListener(messageListListener);
						paneController.showFragment(messageListFragment, 0, 0);
						
						// The title task is started only when a specific message was requested.
						if(messageId != -1) {
							new MessageTitleTask(this, messageId, mailboxId, accountId).execute();
						}
		            }
                }
                break;
        }
        
        // Registered after the fragments exist; onDestroy removes these same three listeners.
        mailboxSyncManager = ControllerFactory.create(this);
        mailboxSyncManager.addStatusListener(mailboxListener);
        mailboxSyncManager.addMessageStatusListener(syncListener);
        mailboxSyncManager.addMessageListener(mailboxSyncListener);
        // Kept in a field so onDestroy can cancel it.
        updateTask = new MailMessageCheckTask(this);
        updateTask.execute();

        // Normal start shows the stored sync time. setStatus(1, false) still applies because
        // currentStatus begins at -1. A given step is forced so its view shows regardless.
        if (currentStep == 0) {
            lastUpdateTime = mailboxSyncManager.getLatestSyncTime();
            setStatus(1, false);
        } else {
            if (DebugLog.enabled) {
                DebugLog.debug("MailActivity", "onCreate - [STEP_UPDATE] stepCurrent=" + currentStep);
            }
            setStatus(currentStep, true);
        }

        // :: Show the lock screen for a new task when a lock password is set.
        if (!intent.getBooleanExtra("com.zendato.email.EXIST_TASK", false)) {
            if (!TextUtils.isEmpty(PreferenceStore.getInstance(this).getLockPassword())) {
                MailScreenLockActivity.launch(this);
            }
        }
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is anchored to the bottom bar, so it is dismissed before the layout changes
        // under it.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        paneController.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Tablet only: the message shown in the detail fragment is stored, falling back to
        // currentMessageId when no fragment exists, so the next onCreate can reopen it.
        if (paneController.getLayoutType() == 2) {
            MailMessageViewFragment fragment = (MailMessageViewFragment) paneController.getViewFragment();
            SharedPreferences.Editor editor = preferences.edit();
            if (fragment != null) {
                preferences.saveMessageId(editor, fragment.getMessageId());
            } else {
                preferences.saveMessageId(editor, currentMessageId);
            }
            preferences.saveMailboxId(editor, currentMailboxId);
            PreferenceStore.apply(editor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the same listener objects stops the shared sync controller from holding this
        // finished activity.
        mailboxSyncManager.removeStatusListener(mailboxListener);
        mailboxSyncManager.removeMessageStatusListener(syncListener);
        mailboxSyncManager.removeMessageListener(mailboxSyncListener);
        
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }

        // A sync notification still showing when the activity goes away is cancelled, and
        // MailService is asked to reset.
        NotificationController controller = NotificationController.getInstance();
        if (controller.isSyncShowing()) {
            controller.cancelSyncNotification((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            MailService.startReset(this);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only to the current fragment; fragments further down the stack do
        // not receive them.
        Fragment fragment = paneController.getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Recreated on every onPrepareOptionsMenu and kept so onConfigurationChanged can dismiss it.
     */
    private ActionMenu menuPopup = null;
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the system menu hidden; the custom popup above the bottom bar is
        // shown in its place.
        menuPopup = new ActionMenu(this);
        menuPopup.setTitle(R.string.settings_setting_title, R.string.settings_setting_title);
        menuPopup.show(layoutBottomProgress);
        menuPopup.setOnItemSelectedListener(new SettingsOpener(this));
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu key reach onPrepareOptionsMenu.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private View.OnClickListener clickListener = new MessageActivityToolbarClickListener(this);

    @Override
    public final void handleSwipeOpen() {
        MailFragment fragment = paneController.getCurrentFragment();
        if (fragment instanceof MailFolderListFragment) {
        	MailFolderListFragment folderFragment = (MailFolderListFragment)fragment;
            if (!folderFragment.isEditing()) {
            	folderFragment.getCallbacks().onCancel();
            }
        } else if (fragment instanceof MailMessageListFragment) {
            MailMessageListFragment listFragment = (MailMessageListFragment) fragment;

            if (!listFragment.isSelectionMode()
                    && !listFragment.isSwipeOpen()
                    && !listFragment.isSearching()) {
                listFragment.getCallbacks().onRefresh();
            }
        } else if (fragment instanceof MailMessageThreadListFragment) {

            MailMessageThreadListFragment threadFragment = (MailMessageThreadListFragment) fragment;
            if (!threadFragment.isEditing() && !threadFragment.hasSelection()) {
            	threadFragment.getListener().onSelectionCleared();
            }
        } else if (fragment instanceof MailMessageQueryListFragment) {
            MailMessageQueryListFragment queryFragment = (MailMessageQueryListFragment) fragment;

            if (!queryFragment.isEditMode() && !queryFragment.isSwipeOpen()) {
            	queryFragment.getCallbacks().onListChanged();
            }
        }

        DebugLog.info("MailActivity", "onHookOpenedSwipe - Request New Open Next Fragment !!!!!!");
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open sliding menu takes the back press first, then the tablet drawer,
        // and only then the fragment.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.hideMenu();
        } else {

        	if (paneController.getLayoutType() == 2) {
	        	MailTabletLayout controller = (MailTabletLayout) paneController;
	            DrawerPaneLayout paneLayout = controller.paneLayout;
	            
	            int depth = controller.getDepth();
	            // At depth 1 with the drawer showing, back collapses to a single pane and goes no
	            // further.
	            if (depth == 1 && paneLayout.getState() == DrawerPaneLayout.STATE_VISIBLE_DRAWER) {
	            	// :: Let the drawer pane consume the back press first.
	            	paneLayout.showSinglePane();
	            	return;
	            }
        	}
        	
        	MailFragment fragment = paneController.getCurrentFragment();
            // A fragment can refuse back, in which case nothing happens.
            boolean backAllowed = fragment.isBackAllowed();
            if (backAllowed) {
                // At the pane root, back leaves the activity. Deeper in, the fragment is popped with a
                // slide-right transition and the status line may be restored.
                if (paneController.isAtRoot()) {
                    finish();
                } else {

                    paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);

                    // :: Restore view status - show last update message, progress.
                    if (!statusStack.isEmpty()
                            && (fragment instanceof MailFolderListFragment
                            || fragment instanceof MailMessageListFragment)) {

                        StatusEntry entry = null;
                        StatusEntry lastEntry = popStatus();
                        switch (lastEntry.fragmentId) {
                            case 1 :
                                statusStack.clear();
                                showLastUpdate(lastUpdateTime, false);
                                break;
                            case 2 :
                                entry = peekStatus();
                                if (paneController.isAtRoot()) {
                                    statusStack.clear();
                                    showLastUpdate(lastUpdateTime, false);
                                } else if (entry != null) {
                                    showLastUpdate(entry.syncTime, false);
                                } else {
                                    showLastUpdate(lastUpdateTime, false);
                                }
                                break;
                            default :
                        }
                    }
                }
            }
        }
    }

    // ###########################################################################
    // Navigation Stacks
    // ###########################################################################

    Vector statusStack = new Vector();

    /**
     * Index 0 holds the newest entry, so peekStatus and popStatus work from the head like a stack.
     */
    void addStatus(int fragmentId, long mailboxId, int status, long syncTime) {
        statusStack.add(0, new StatusEntry(fragmentId, mailboxId, status, syncTime));
        if (DebugLog.enabled) {
            DebugLog.info("MailActivity", "addStatus (" + statusStack.size() + ") - fragmentId=" + fragmentId + ", mailboxId=" + mailboxId);
        }
    }

    final StatusEntry popStatus() {
        // Vector.get(0) throws on an empty stack, so callers must check isStatusEmpty or
        // peekStatus first, as onBackPressed does.
        StatusEntry entry = (StatusEntry) statusStack.get(0);
        if (entry != null) {
            statusStack.remove(entry);
        }

        if (DebugLog.enabled) {
            DebugLog.info("MailActivity", "popStatus (" + statusStack.size() + ")");
        }

        return entry;
    }

    // Refreshes the sync time of the first stacked entry for the given mailbox.
    void updateStatusSyncTime(long mailboxId) {
        // The scan starts at the newest entry; with entries for mailboxes [7, 3, 7], only the one
        // at index 0 gets the new time from mailboxSyncManager. If no entry matches, nothing
        // changes.
        for (StatusEntry entry : (Vector<StatusEntry>) statusStack) {
            if (entry.mailboxId == mailboxId) {
                entry.syncTime = mailboxSyncManager.getSyncTime(mailboxId);
                break;
            }
        }
    }

    final StatusEntry peekStatus() {
        // Unlike popStatus, this returns null instead of throwing when the stack is empty.
        return statusStack.isEmpty() ? null : (StatusEntry) statusStack.get(0);
    }

    boolean isStatusEmpty() {
        return statusStack.isEmpty();
    }

    void clearStatus() {
        statusStack.clear();
    }

    // ###########################################################################
    // Themes
    // ###########################################################################

    public final void applyTheme() {
        // Each resource goes through themeHelper.resolve so the variant for the current theme is
        // used; onCreate calls this after setTheme and after every styled view has been found.
        textStatusDownload.setTextAppearance(this, themeHelper.resolve(R.style.TitleBottomStatusText));
        textCheckStatus.setTextAppearance(this, themeHelper.resolve(R.style.TitleBottomStatusText));
        textLastUpdate.setTextAppearance(this, themeHelper.resolve(R.style.TitleBottomStatusText));

        btnCheckMail.setBackgroundResource(themeHelper.resolve(R.drawable.btn_mail_check_selector));
        btnWriteMail.setBackgroundResource(themeHelper.resolve(R.drawable.btn_mail_write_selector));

        layoutBottomEdit.setBackgroundResource(themeHelper.resolve(R.drawable.bottom_bar_background));
        layoutBottomProgress.setBackgroundResource(themeHelper.resolve(R.drawable.bottom_bar_background));

        progressBar.setProgressDrawable(getResources().getDrawable(themeHelper.resolve(R.drawable.progressbar_drawable)));
    }

}
