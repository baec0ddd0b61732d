package com.zendato.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The provider's tables as DatabaseHelper builds them fresh and from an old version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderSchemaTest {

    private ContentResolver start() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        return context.getContentResolver();
    }

    private static String[] columns(String table) {
        Cursor c = EmailContent.rawQuery("SELECT * FROM " + table + " LIMIT 0");
        try {
            return c.getColumnNames();
        } finally {
            c.close();
        }
    }

    @Test
    public void freshSchemaHasEveryTableAndIdenticalMessageTables() {
        start();
        for (String table : new String[] {"ACCOUNT", "HOSTAUTH", "MAILBOX", "ATTACHMENT", "BODY", "EMAIL_ALIAS"}) {
            assertTrue(table, columns(table).length > 1);
        }
        String[] message = columns("MESSAGE");
        assertTrue(Arrays.asList(message).containsAll(Arrays.asList("threadGroup", "sumupText", "flagDeleted", "size")));
        assertEquals(Arrays.asList(message), Arrays.asList(columns("MESSAGE_UPDATE")));
        assertEquals(Arrays.asList(message), Arrays.asList(columns("MESSAGE_DELETE")));
    }

    @Test
    public void upgradeFromVersion16AddsFetchSizeAndGivesOldRowsItsStartingValue() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("ZendaToEmailProvider.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ZendaToEmailProvider.db"), null);
        EmailDbSchema.createMessageTables(old);
        EmailDbSchema.createAttachmentTable(old);
        EmailDbSchema.createMailboxTable(old);
        old.execSQL("create table ACCOUNT (_id integer primary key autoincrement, displayName text, emailAddress text,"
                + " senderName text, signature text, replyTo text, flags integer, syncInterval integer,"
                + " syncLookback integer, isDefault integer, ringtoneUri text, newMessageCount integer,"
                + " hostAuthKeyRecv integer, hostAuthKeySend integer, chipColor integer)");
        old.execSQL("create table HOSTAUTH (_id integer primary key autoincrement, protocol text, address text,"
                + " port integer, flags integer, login text, password text, path text, auth text, certAlias text,"
                + " serverCert blob)");
        EmailDbSchema.createSupplementaryTables(old);
        old.execSQL("insert into ACCOUNT (displayName) values ('old')");
        old.setVersion(16);
        old.close();

        start();
        Cursor c = EmailContent.rawQuery("SELECT fetchMessageSize FROM ACCOUNT");
        try {
            assertTrue(c.moveToFirst());
            assertFalse(c.isNull(0));
            assertEquals(0, c.getInt(0));
        } finally {
            c.close();
        }
    }

    @Test
    public void accountWithHostAuthsIsSavedAndRestored() {
        // The provider declared in the manifest is reached without being set up first.
        EmailContent.context = null;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        EmailContent.Account account = new EmailContent.Account();
        account.setDisplayName("Work");
        account.setEmailAddress("joe@example.com");
        account.setStoreUri("imap+ssl+trustallcerts://joe:secret@imap.example.com:993/INBOX");
        account.setSenderUri("smtp+tls+://joe:secret:PLAIN@smtp.example.com:587");
        account.save(RuntimeEnvironment.getApplication());

        EmailContent.Account restored = EmailContent.Account.restoreAccountWithId(account.id);
        assertEquals("Work", restored.getDisplayName());
        assertEquals(9, restored.hostAuthRecv.flags);
        assertEquals("imap+ssl+trustallcerts://joe:secret@imap.example.com:993/INBOX", restored.getStoreUri());
        assertEquals("smtp+tls+://joe:secret:PLAIN@smtp.example.com:587", restored.getSenderUri());
        assertTrue(restored.isImap());
        assertTrue(restored.isNamespaced());
        assertEquals(restored.id, EmailContent.Account.getDefaultAccountId());

        // The new-message counter is raised through accountIdAddToField.
        ContentValues add = new ContentValues();
        add.put("FIELD", "newMessageCount");
        add.put("ADD", 2);
        resolver.update(ContentUris.withAppendedId(EmailContent.Account.ADD_TO_FIELD_URI, account.id), add, null, null);
        assertEquals(2, EmailContent.Account.restore(account.id).newMessageCount);
    }
}
