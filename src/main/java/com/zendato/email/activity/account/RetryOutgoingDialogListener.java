/*
 * Handles the dialog shown when only the outgoing server rejected authentication. The positive
 * button carries on as if the check had passed: it applies the capability flags from the task's
 * settingsOk, then creates the account or reports the update. Every button dismisses the dialog.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.OnDialogButtonListener;

final class RetryOutgoingDialogListener implements OnDialogButtonListener {
  
  RetryOutgoingDialogListener(CheckSettingsTask task) {
    super();
    this.task = task;
  }
  
  @Override
  public void onButtonClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      int currentFlags = this.task.fragment.account.getFlags();
      // Same flag handling as the success path in CheckSettingsTask: clear 0x232, then set it
      // again only if the incoming check succeeded.
      currentFlags &= ~0x232;
      if (this.task.settingsOk) {
        currentFlags |= 0x232;
      }
      this.task.fragment.account.setFlags(currentFlags);
      
      if (this.task.fragment.accountType == 0) {
        new CreateAccountTask(this.task.fragment, this.task.fragment.account).execute();
        
      } else {
        if (DebugLog.debugEnabled) {
          DebugLog.debug("MailAccountSetupAccountManualFragment", "MailAccountTask - mSetupAction=SETUP_ACCOUNT_ACTION_UPDATE, update Account");
        }
        if (this.task.fragment.listener != null) {
          AccountCallback aCallback = this.task.fragment.listener;
          aCallback.onSetupFinished(this.task.fragment.accountType, this.task.fragment.account);
        }
      }
    }
    dialog.dismiss();
  }
final CheckSettingsTask task;
}
