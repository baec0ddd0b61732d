package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.service.MailService;

/**
 * Where the mail service's notifications lead: opens the message, mailbox or mailboxes a new-mail
 * notification names in MailMessageActivity, and the mailbox home for a failed send.
 */
public class MailNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Launched into a task that is already open, the lock screen is not shown again.
        boolean existTask = !isTaskRoot();
        long accountId = intent.getLongExtra(MailService.EXTRA_ACCOUNT, -1L);
        long mailboxId = intent.getLongExtra(MailService.EXTRA_MAILBOX, -1L);
        long messageId = intent.getLongExtra(MailService.EXTRA_MESSAGE_ID, -1L);
        long[] mailboxIds = intent.getLongArrayExtra(MailService.EXTRA_MAILBOX_IDS);

        if (!MailService.ACTION_SYNCMAIL_NOTIFY.equals(intent.getAction())) {
            MailMessageActivity.startHome(this, existTask, null);
        } else if (messageId != -1L) {
            MailMessageActivity.startMessage(this, existTask, null, accountId, mailboxId, messageId);
        } else if (mailboxId != -1L) {
            if (accountId == -1L) {
                MailMessageActivity.startNotificationMailbox(this, existTask, null, mailboxId);
            } else {
                MailMessageActivity.startFromNotification(this, existTask, null, accountId, mailboxId);
            }
        } else if (mailboxIds != null) {
            MailMessageActivity.startMailboxes(this, existTask, null, accountId, mailboxIds);
        } else {
            MailMessageActivity.startHome(this, existTask, null);
        }
        finish();
    }
}
