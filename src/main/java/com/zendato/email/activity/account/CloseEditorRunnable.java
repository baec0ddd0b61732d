package com.zendato.email.activity.account;

/**
 * Returns the alias screen from the editor to its list and reloads the list.
 */
final class CloseEditorRunnable implements Runnable {

	final MailAccountSetupEmailAlias activity;

	CloseEditorRunnable(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setMode(0);
		activity.alias = null;
		activity.loadAliasesTask = new LoadAliasesTask(activity);
		activity.loadAliasesTask.execute(new Void[0]);
	}
}
