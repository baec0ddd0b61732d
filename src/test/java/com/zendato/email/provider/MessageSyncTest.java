package com.zendato.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;


import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages moving through the provider: the pending-change copies the sync engine reads, the
 * search-box drop and the list queries read by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageSyncTest {
    private ContentResolver resolver;
    private long accountId;
    private long inboxId;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        resolver = EmailContent.context.getContentResolver();
        EmailContent.Account account = new EmailContent.Account();
        account.setDisplayName("Home");
        account.setEmailAddress("joe@example.com");
        account.setStoreUri("imap://joe:secret@127.0.0.1:3143");
        account.save(EmailContent.context);
        accountId = account.id;
        inboxId = mailbox(0, "INBOX");
    }

    private long mailbox(int type, String serverId) {
        MailboxRecord mailbox = new MailboxRecord();
        mailbox.mAccountKey = accountId;
        mailbox.mType = type;
        mailbox.mServerId = serverId;
        mailbox.mDisplayName = serverId;
        mailbox.save(EmailContent.context);
        return mailbox.mId;
    }

    private long message(long mailboxId, String uid, String subject, boolean read) {
        MessageRecord message = new MessageRecord();
        message.mAccountKey = accountId;
        message.mMailboxKey = mailboxId;
        message.mServerId = uid;
        message.subject = subject;
        message.flagRead = read;
        message.timeStamp = 1000L;
        message.text = "body of " + subject;
        message.save(EmailContent.context);
        return message.id;
    }

    @Test
    public void syncedUpdateKeepsTheOldRowAndSyncedDeleteMovesItToTheDeleteTable() {
        long id = message(inboxId, "17", "hello", false);
        ContentValues read = new ContentValues();
        read.put("flagRead", true);
        resolver.update(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, id), read, null, null);

        Cursor updates = AccountCache.getInstance().getMessagesWithPendingUpdates(accountId, inboxId);
        try {
            assertTrue(updates.moveToFirst());
            MessageRecord before = (MessageRecord) EmailContent.fromCursor(updates, MessageRecord.class);
            assertFalse(before.flagRead);
            assertEquals("17", before.mServerId);
        } finally {
            updates.close();
        }
        assertTrue(MessageRecord.restore(id).mFlagRead);

        // The queued change is sent later in a batch, with the message-list broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        boolean broadcast = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= "com.zendato.email.MESSAGE_LIST_DATASET_CHANGED".equals(intent.getAction());
        }
        assertTrue(broadcast);

        resolver.delete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, id), null, null);
        assertNull(MessageRecord.restore(id));
        assertNull(MessageBodyStore.getByMessageId(id));
        Cursor deletes = AccountCache.getInstance().getPendingDeleteMessages(accountId);
        try {
            assertEquals(1, deletes.getCount());
        } finally {
            deletes.close();
        }
        assertEquals(0, AccountCache.getInstance().getPendingUpdateMailboxes(accountId).getCount());
    }

    @Test
    public void droppingTheSearchBoxRemovesItsMessagesBodiesAndAttachments() {
        long searchBox = mailbox(8, "search");
        long found = message(searchBox, "5", "found", true);
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.messageKey = found;
        attachment.fileName = "a.pdf";
        attachment.save(EmailContent.context);
        long kept = message(inboxId, "6", "kept", true);

        // A new search first points the search box at the mailbox it searches.
        ContentValues values = new ContentValues();
        values.put("serverId", "INBOX");
        resolver.update(ContentUris.withAppendedId(MailboxRecord.SYNCED_CONTENT_URI, searchBox), values, null, null);

        assertNull(MessageRecord.restore(found));
        assertNull(MessageBodyStore.getByMessageId(found));
        assertEquals(0, EmailContent.Attachment.restoreWithMessageId(found).length);
        assertEquals("body of kept", MessageBodyStore.restoreTextContent(kept));
        assertEquals("INBOX", MailboxRecord.restore(searchBox).serverId);
    }

    @Test
    public void listQueriesGiveTheColumnsTheirReadersExpect() {
        long unread = message(inboxId, "1", "first", false);
        message(inboxId, "2", "second", true);

        // MessageListItemBinder and selectAll: 0 id, 1 mailbox, 2 account, 7 subject, 10 read, 17 count.
        Cursor list = AccountCache.getInstance().queryMessagesByType(false, 0);
        try {
            assertEquals(2, list.getCount());
            list.moveToFirst();
            assertEquals(inboxId, list.getLong(1));
            assertEquals(accountId, list.getLong(2));
            assertEquals(1, list.getInt(17));
        } finally {
            list.close();
        }

        // activity.MessageRecord.fromCursor: 0 id, 1 account, 2 mailbox, 3 type, 4 subject, 10 read.
        Cursor unreadRows = AccountCache.getInstance().queryUnreadForAccount(accountId);
        try {
            assertEquals(1, unreadRows.getCount());
            unreadRows.moveToFirst();
            assertEquals(unread, unreadRows.getLong(0));
            assertEquals(inboxId, unreadRows.getLong(2));
            assertEquals("first", unreadRows.getString(4));
            assertEquals(0, unreadRows.getInt(10));
        } finally {
            unreadRows.close();
        }

        // LoadFolderTask: 0 id, 1 name, 2 unread, 3 type, 4 server id.
        Cursor folders = AccountCache.getInstance().queryFolders(accountId);
        try {
            folders.moveToFirst();
            assertEquals(inboxId, folders.getLong(0));
            assertEquals(1, folders.getInt(2));
            assertEquals(0, folders.getInt(3));
            assertEquals("INBOX", folders.getString(4));
        } finally {
            folders.close();
        }
    }
}
