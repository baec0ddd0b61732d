/*
 * Waits for the mailbox list load that CreateAccountTask starts after saving a new account from
 * the manual settings screen, reacting only to events for that account. An error text restarts the
 * load, shows the message and closes the progress dialog. A finish flag sets up mailboxes for IMAP
 * accounts and reports the account to the fragment's AccountCallback. Both paths unregister the
 * listener from the controller. CreateAccountTask also calls onStatusFlag directly when the
 * mailboxes were already loaded.
 */
package com.zendato.email.activity.account;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.view.DialogFactory;

final class LoadMailboxListener implements StatusListener {
  final CreateAccountTask createTask;
  
  LoadMailboxListener(CreateAccountTask createTask) { this.createTask = createTask; }
  
  @Override public final void onStatusChanged(long accountId) {}
  
  @Override
  public final void onStatusText(int type, long accountId, String errMessage) {
    // Events of type 6, and events for any other account, are skipped.
    if (type == 6 || createTask.account.getId() != accountId) {
      return;
    }
    if (accountId == createTask.account.getId()) {
      if (DebugLog.debugEnabled) {
        DebugLog.error("MailAccountSetupAccountManualFragment", "mOnMailboxListener.onLoadMailboxError - Error LoadMailbox, accountId=[" + accountId + "], errMessage=["+errMessage+"]");
      }
      // The load is requested again before the error is shown and before this listener is removed,
      // so this listener does not watch that retry.
      createTask.fragment.controller.updateMailboxList(createTask.account, 0L);
      DialogFactory.createDialog(createTask.fragment.activity, null, errMessage, 0xFF000000L, null).show();
      createTask.fragment.controller.removeMessageListener(this);
      
      if (createTask.fragment.dialog != null) {
        createTask.fragment.dialog.cancel();
      }
    }
  }
  
  @Override
  public final void onStatusFlag(int type, long accountId, boolean flag) {
    // A true flag is ignored; only a false flag of a type other than 6 for this account counts as
    // the finish.
    if (type == 6 || createTask.account.getId() != accountId || flag) {
      return;
    }
    if (accountId == createTask.account.getId()) {
      if (DebugLog.debugEnabled) {
        String message = "mOnMailboxListener.onLoadMailboxFinish - Finish LoadMailbox, accountId=[" + accountId + "]";
        DebugLog.trace();
      }
      
      try {
        if (createTask.account.isImap()) {
          // For IMAP the controller sets up mailboxes 3, 4, 2, 1 and 5. A failure here is only
          // logged, so the callback and cleanup below still run.
          createTask.fragment.controller.setupMailbox(accountId, 3);
          createTask.fragment.controller.setupMailbox(accountId, 4);
          createTask.fragment.controller.setupMailbox(accountId, 2);
          createTask.fragment.controller.setupMailbox(accountId, 1);
          createTask.fragment.controller.setupMailbox(accountId, 5);
        }
      } catch (Exception e) {
        if (DebugLog.debugEnabled) {
          DebugLog.error("MailAccountSetupAccountManualFragment", "mOnMailboxListener.onLoadMailboxFinish - Exception=[" + e.getMessage() + "]");
        }
      }
      
      if (createTask.fragment.listener != null) {
        if (DebugLog.debugEnabled) {
          DebugLog.debug("MailAccountSetupAccountManualFragment", "MailAccountTask - mSetupAction=SETUP_ACCOUNT_ACTION_CREATE, create Account");
        }
        
        AccountCallback aCallback = createTask.fragment.listener;
        aCallback.onSetupFinished(createTask.fragment.accountType, createTask.account);
      }
      
      // Removing the listener and cancelling the progress dialog close the flow that
      // CheckSettingsTask left open for a successful creation.
      createTask.fragment.controller.removeMessageListener(this);
      if (createTask.fragment.dialog != null) {
        createTask.fragment.dialog.cancel();
      }
    }
  }
}
