package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.DialogFactory;

final class CreateAccountTask extends AsyncTask<Object, Void, Object> {
  public CreateAccountTask(MailAccountSetupAccountManualFragment fragment, EmailContent.Account account) {
    super();
    this.fragment = fragment;
    this.account = account;
  }
  
  @Override
  protected final Object doInBackground(Object[] params) {
    return createAccount();
  }
  
  @Override
  protected final void onPostExecute(Object result) {
    switch ((Integer)result) {
      // Make Or Update Account Failed
      case 2:
        if (DebugLog.debugEnabled) {
          DebugLog.error("MailAccountSetupAccountManualFragment", "CreateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]");
        }
        DialogFactory.createResourceDialog(fragment.activity, 
            R.string.account_setup_failed_dlg_server_message, 0xFF000000L, new DismissDialogListener(this)).show();
        break;
    }
  }
  
  private Integer createAccount() {
    try {
      account.setFlags(account.flags &= ~0x10);
      account.setSyncInterval(-1);
      
      // EmailContent 생성
      account.save(fragment.activity);
      InoMail.refreshAccounts(fragment.activity);
      
      // Mailbox Load Finish 여부 확인
      if (!fragment.providerManager.isMailboxLoaded(account.getId())) {
        fragment.controller.addListener(new LoadMailboxListener(this));
        // Load the mailboxes; the listener reports when loading has finished
        fragment.controller.loadMailboxes(account, 0L);
        
        return 1;
      } 
    } catch (Exception e) {
      return 2;
    }
    return 0;
  }
  
  final MailAccountSetupAccountManualFragment fragment;
  
  EmailContent.Account account;
}
