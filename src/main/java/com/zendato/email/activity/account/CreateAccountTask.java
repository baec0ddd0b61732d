/*
 * Saves an email account off the UI thread, clearing flag bit 0x10 first, then checks whether its
 * mailboxes are loaded. The constructor used decides the host fragment, and doInBackground,
 * onPostExecute and the listener choice all branch on whether accountFragment is set. The
 * background step returns 0 if the mailboxes are already loaded, 1 if a listener was registered
 * and a mailbox-list update requested, or 2 if any exception was thrown. onPostExecute then calls
 * a listener at once for 0, shows an error dialog for 2, and does nothing for 1.
 */
package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * Saves a checked account in the background and starts loading its mailbox list if that list is
 * not loaded yet. Created by the manual settings screen or by the account setup screen.
 */
final class CreateAccountTask extends AsyncTask<Object, Void, Object> {
  /**
   * Manual-settings path: accountFragment stays null, so every later branch takes the
   * createAccount side.
   */
  public CreateAccountTask(MailAccountSetupAccountManualFragment fragment, EmailContent.Account account) {
    super();
    this.fragment = fragment;
    this.accountFragment = null;
    this.account = account;
  }
  
  /**
   * Setup path: a non-null accountFragment selects createAccountFromSetup and MailboxLoadListener.
   */
  public CreateAccountTask(final MailAccountSetupAccountFragment accountfragment, final EmailContent.Account account) {
    super();
    this.fragment = null;
    this.accountFragment = accountfragment;
    this.account = account;
  }
  
  @Override
  protected final Object doInBackground(Object[] params) {
    return accountFragment != null ? createAccountFromSetup() : createAccount();
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    // Result 1 has no case, so the listener registered in the background step takes over; the cast
    // relies on both helpers returning an Integer.
    switch ((Integer)result) {
      // Mailboxes already loaded: the account is handed on as when their load finishes
      case 0:
        // Passes status 0 and the account id, so the already-loaded case goes through the same
        // listener as a finished load.
        StatusListener finish = accountFragment != null ? new MailboxLoadListener(this) : new LoadMailboxListener(this);
        finish.onStatusFlag(0, account.getId(), false);
        break;
      // Make Or Update Account Failed
      case 2:
        if (accountFragment != null) {
          if (DebugLog.enabled) {
            final String message = "CreateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]";
            DebugLog.log("MailAccountSetupAccountFragment", message);
          }
          final OnDialogButtonListener listener = new ErrorDialogListener(this);
          DialogFactory.createMessageDialog(accountFragment.activity, R.string.account_setup_failed_dlg_server_message, 4278190080L, listener).show();
          break;
        }
        if (DebugLog.debugEnabled) {
          DebugLog.error("MailAccountSetupAccountManualFragment", "CreateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]");
        }
        DialogFactory.createDialog(fragment.activity, 
            R.string.account_setup_failed_dlg_server_message, 0xFF000000L, new DismissDialogListener(this)).show();
        break;
    }
  }
  
  private Integer createAccount() {
    try {
      // The compound assignment clears bit 0x10 in the field itself before setFlags, e.g. 0x13
      // becomes 0x03.
      account.setFlags(account.flags &= ~0x10);
      account.setSyncInterval(-1);
      
      // EmailContent 생성
      account.save(fragment.activity);
      InoMail.refreshAccounts(fragment.activity);
      
      // Mailbox Load Finish 여부 확인
      if (!fragment.providerManager.isMailboxLoaded(account.getId())) {
        // Registering before requesting the update means the listener is already attached when the
        // update is started.
        fragment.controller.addMessageListener(new LoadMailboxListener(this));
        // Load the mailboxes; the listener reports when loading has finished
        fragment.controller.updateMailboxList(account, 0L);
        
        return 1;
      } 
    } catch (Exception e) {
      return 2;
    }
    // Reached only when the save succeeded and the mailboxes were already loaded.
    return 0;
  }
  
  private Integer createAccountFromSetup() {
    int result = 0;
    
    try {
      this.account.flags &= ~0x10;
      this.account.setFlags(this.account.flags);
      // This path sets the status, not the sync interval, to -1, and calls updateServices rather
      // than refreshAccounts.
      this.account.setStatus(-1);
      this.account.save(accountFragment.activity);
      InoMail.updateServices(accountFragment.activity);
      if (!accountFragment.accountManager.isMailboxLoaded(this.account.getId())) {
        accountFragment.mailController.addMessageListener(new MailboxLoadListener(this));
        accountFragment.mailController.updateMailboxList(this.account, 0L);
        result = 1;      // Keep the progress dialog up
      }
    } catch (Exception e) {
      result = 2;
    }
    return result;
  }
  
  /**
   * Set only by the manual-settings constructor; the setup constructor leaves it null.
   */
  final MailAccountSetupAccountManualFragment fragment;
  
  final MailAccountSetupAccountFragment accountFragment;
  
  /**
   * Read on both threads; onPostExecute uses its id after the background save.
   */
  EmailContent.Account account;
}
