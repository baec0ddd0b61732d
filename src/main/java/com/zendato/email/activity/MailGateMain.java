/*
 * Entry activity that decides where the mail app opens, based on how many accounts exist and how
 * it was launched. Static helpers build the launch intents: a plain start, a home start, a
 * launcher-icon pending intent, and a new-mail pending intent that carries account, mailbox and
 * message ids in extras. onCreate reads the launch-type extra, initializes the account change
 * notifier, loads the accounts and clears all notifications. It then routes to the setup wizard, a
 * single-account inbox or folder list, a combined inbox or home screen, or straight to one message
 * for a new-mail launch. Except on the new-mail path, it finally starts a pending-send task.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupWizardMain;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.util.FolderIconProvider;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AccountInfo;
import com.zendato.email.provider.AccountProvider;

/**
 * Has no screen of its own; every onCreate path starts another activity, and the new-mail paths
 * also finish this one at once.
 */
public class MailGateMain extends Activity {
    
    // Intent Extra Key
    
    private static final String BEGIN_LAUNCHER_INTENT_KEY = "com.zendato.email.MainGateMain.LUNCHER";
    
    /**
     * Account id extra for a new-mail launch; onCreate reads it with a default of -1 and also uses
     * it to look up the account name.
     */
    private static final String BEGIN_LAUNCHER_ACCOUNT_ID = "com.zendato.email.MainGateMain.ACCOUNT_ID";
    
    private static final String BEGIN_LAUNCHER_MAILBOX_ID = "com.zendato.email.MainGateMain.MAILBOX_ID";
    
    /**
     * Message id extra; like the mailbox id, it is passed unchanged to
     * MailMessageView.startFromWidget.
     */
    private static final String BEGIN_LAUNCHER_MESSAGE_ID = "com.zendato.email.MainGateMain.MESSAGE_ID";
    
    /** Intent launcher types */
    private static final int LAUNCHER_TYPE_HOME = 1;
    /** Create New Launcher Icon */
    private static final int LAUNCHER_TYPE_ICON = 2;
    /** Notify New Mail Launcher. */
    private static final int LAUNCHER_TYPE_NEW_MAIL = 3;
    
    /**
     * Singleton fetched when the activity object is constructed; onCreate reads both the account
     * list and the inbox mailbox id from it.
     */
    AccountProvider accountProvider = AccountProvider.getInstance();
    
    MailingController mailController = null;
    
    // Create Pending Intent
    /**
     * Creates a pending intent that opens the given message.
     */
    public static PendingIntent createPendingIntent(Context context, long accountId, long mailboxId, long messageId) {
        Intent intent = new Intent(context, MailGateMain.class);
        // The random suffix makes each intent distinct under Intent.filterEquals. With request
        // code 0 and FLAG_UPDATE_CURRENT, identical intents would share one PendingIntent, and a
        // later message's extras would replace an earlier one's.
        intent.setAction(BEGIN_LAUNCHER_INTENT_KEY + String.valueOf(Math.random()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets a non-activity context, such as a notification, start the activity;
        // CLEAR_TOP removes activities above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With at least one account, this type makes onCreate jump straight to MailMessageView
        // instead of any list.
        intent.putExtra(BEGIN_LAUNCHER_INTENT_KEY, LAUNCHER_TYPE_NEW_MAIL);
        
        intent.putExtra(BEGIN_LAUNCHER_ACCOUNT_ID, accountId);
        intent.putExtra(BEGIN_LAUNCHER_MAILBOX_ID, mailboxId);
        intent.putExtra(BEGIN_LAUNCHER_MESSAGE_ID, messageId);
        
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Linear scan that returns the name of the first account whose id matches, or null when no id
     * matches.
     */
    private static String getAccountName(long accountId, AccountInfo[] accounts) {
        String name = null;
        
        for (AccountInfo account : accounts) {
            if (account.id == accountId) {
                name = account.name;
                break;
            }
        }
        
        return name;
    }
    
    /**
     * Sends no launch-type extra, so onCreate sees type 0 and never picks mode 3.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MailGateMain.class);
        
        Logger.trace();
        context.startActivity(intent);
    }

    /**
     * LAUNCHER_TYPE_HOME is the only type that makes onCreate pass mode 3 to the inbox list.
     */
    public static void startLauncher(Context context) {
        Intent intent = new Intent(context, MailGateMain.class);
        intent.putExtra(BEGIN_LAUNCHER_INTENT_KEY, LAUNCHER_TYPE_HOME);
        
        Logger.trace();
        context.startActivity(intent);
    }
    
    public static PendingIntent createLauncherIntent(Context context) {
        Intent intent = new Intent(context, MailGateMain.class);
        // Random action keeps this intent distinct from other launch intents, as in
        // createPendingIntent.
        intent.setAction(BEGIN_LAUNCHER_INTENT_KEY + String.valueOf(Math.random()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // LAUNCHER_TYPE_ICON matches neither HOME nor NEW_MAIL in onCreate, so it routes like a
        // plain start.
        intent.putExtra(BEGIN_LAUNCHER_INTENT_KEY, LAUNCHER_TYPE_ICON);
        
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
    
    @Override
    public void finish() {
        super.finish();
        
        // Passing 0 for both animations removes the exit transition, so the gate vanishes without
        // animation as it hands off.
        overridePendingTransition(0, 0);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int accountCount;

        // Do Check Accounts
        int launcherStartType = getIntent().getIntExtra(BEGIN_LAUNCHER_INTENT_KEY, 0);
        mailController = ControllerFactory.getMailingController(this);
        AccountChangeNotifier accountChangeNotifier = AppComponents.getAccountChangeNotifier(getApplication());
        accountChangeNotifier.initialize();
        AccountInfo[] accounts = accountProvider.getAccounts();
        // A null result counts as zero accounts and opens the setup wizard.
        accountCount = (accounts == null ? 0 : accounts.length);
        AppSettings appSettings = AppSettings.getInstance(this);
        
        // Clear all notification when start Ino Mail.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification of the app, new-mail ones included, on each entry.
        notificationManager.cancelAll();

        new StringBuilder("onCreate - Start Activity, NumberOfAccount=[").append(accountCount).append("]");
        Logger.trace();
        
        // Routing depends on the account count: 0 goes to setup, 1 to that account's views, and 2
        // or more to the combined views.
        switch(accountCount) {
        case 0:
            MailAccountSetupWizardMain.start(this);
            break;
        case 1:
        {
            if (launcherStartType == LAUNCHER_TYPE_NEW_MAIL) {
                Intent intent = getIntent();
                // Missing extras default to -1; the values are passed on as they are.
                long accountId = intent.getLongExtra(BEGIN_LAUNCHER_ACCOUNT_ID, -1);
                long mailboxId = intent.getLongExtra(BEGIN_LAUNCHER_MAILBOX_ID, -1);
                long messageId = intent.getLongExtra(BEGIN_LAUNCHER_MESSAGE_ID, -1);

                // Inside this case accountCount is 1, so the title always comes from folder name 0
                // of FolderIconProvider.
                String title = (accountCount == 1 ?
                        FolderIconProvider.getInstance(getApplicationContext()).getFolderName(0) :
                        getString(R.string.account_folder_list_summary_inbox));
                String accountName = getAccountName(accountId, accounts);
                
                // ActivityTracker is cleared before the message view starts. The return after
                // finish also skips the pending-send task at the end of onCreate.
                ActivityTracker.getInstance().clearAll();
                MailMessageView.startFromWidget(this, title, accountId, mailboxId, messageId, accountCount, accountName);
                finish();
                return;
            }

            // Looks up mailbox 0 of the only account. A result of -1 sends the user to the folder
            // list with code 5, whichever inbox-start setting is on.
            long inboxId = accountProvider.getMailboxId(accounts[0].id, 0);
            if (appSettings.isInboxStartEnabled()) {
                if (inboxId == -1L) {
                    MailFolderList.startFolderList(MailGateMain.this, null, accounts[0].id, 5);
                } else {
                    // Mode 3 marks a start from the launcher icon
                    int mode = ((launcherStartType == LAUNCHER_TYPE_HOME) ?
                            3 : 0);
                    MailMessageList.startMessageList(
                            MailGateMain.this,
                            accounts[0].name,
                            accounts[0].id,
                            inboxId,
                            mode);
                }
            } else {                
                // The folder list gets code 5 when inboxId is -1 and 0 otherwise, the same code
                // the inbox-start branch uses for a missing inbox.
                int errorCode = 0;
                if (inboxId == -1L) {
                    errorCode = 5;
                }
                MailFolderList.startFolderList(MailGateMain.this, null, accounts[0].id, errorCode);
            }
            
            break;
        }
        default:
        {
            if (launcherStartType == LAUNCHER_TYPE_NEW_MAIL) {
                Intent intent = getIntent();
                long accountId = intent.getLongExtra(BEGIN_LAUNCHER_ACCOUNT_ID, -1);
                long mailboxId = intent.getLongExtra(BEGIN_LAUNCHER_MAILBOX_ID, -1);
                long messageId = intent.getLongExtra(BEGIN_LAUNCHER_MESSAGE_ID, -1);

                // Here accountCount is at least 2, so the title is always the inbox summary
                // string.
                String title = (accountCount == 1 ?
                        FolderIconProvider.getInstance(getApplicationContext()).getFolderName(0) :
                        getString(R.string.account_folder_list_summary_inbox));
                String accountName = getAccountName(accountId, accounts);
                
                ActivityTracker.getInstance().clearAll();
                MailMessageView.startFromWidget(this, title, accountId, mailboxId, messageId, accountCount, accountName);
                finish();
                return;
            }
            
            // Mode is 3 only for LAUNCHER_TYPE_HOME and 0 otherwise, as in the single-account
            // branch.
            if (appSettings.isInboxStartEnabled()) {
                int mode = 0;
                if (launcherStartType == LAUNCHER_TYPE_HOME) {
                    mode = 3;
                }
                MailMessageList.startCombinedInbox(this, getString(R.string.account_folder_list_title), mode);
            } else {                
                MailMessageActivity.startHome(this, false, null);
            }
            
            break;
        }
        }

        // Reached by the setup, single-account and multi-account paths, but not by new-mail
        // launches, which returned earlier. Its accounts come from AccountCache, not from
        // accountProvider.
        new PendingSendTask(this, new TaskExecutor(), AccountCache.getInstance().getAccounts()).execute();
    }
}
