/*
 * Starts a LoadFolderTask for one account when run and keeps it in the fragment's loadTask field;
 * each run creates a new task, since an AsyncTask can execute only once.
 */
package com.zendato.email.activity.account;

final class DelayedLoadFolderRunnable implements Runnable {
  
  DelayedLoadFolderRunnable(MailAccountSetupChangeFolderFragment fragment, long accountId) {
    super();
    this.fragment = fragment;
    this.accountId = accountId;
  }
  
  @Override
  public final void run() {
    this.fragment.loadTask = new LoadFolderTask(this.fragment, accountId);
    this.fragment.loadTask.execute();
  }
  
  private final long accountId;
  
  final MailAccountSetupChangeFolderFragment fragment;

}
