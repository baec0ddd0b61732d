/*
 * Defines the SQL that creates the provider's tables. Each static create method takes an open
 * SQLiteDatabase and runs its CREATE statements on it, and the caller decides which database gets
 * which table; the BODY table goes to the body database. The three message tables are built from
 * one shared column list, so they differ only in the constraint on _id. When the provider is
 * attached, it also publishes the application context for the record classes to use.
 */
package com.zendato.email.provider;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.sqlite.SQLiteDatabase;

/**
 * The version-19 tables of the provider database. The BODY table lives in the body database
 * (BodyDatabaseHelper), attached to the main one.
 */
public abstract class EmailDbSchema extends ContentProvider {

    /** Records the application context the records reach the provider through. */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The superclass call runs first, so the provider is attached before the static context is
        // set. Storing the application context rather than the given one means the static field
        // holds a context that lives as long as the process.
        super.attachInfo(context, info);
        EmailContent.context = context.getApplicationContext();
    }

    /** MESSAGE, MESSAGE_UPDATE and MESSAGE_DELETE share these columns in this order. */
    static final String MESSAGE_COLUMNS = " (_id integer %s, "
            + "syncServerId text, syncServerTimeStamp integer, timeStamp integer, subject text, "
            + "displayName text, flagRead integer, flagLoaded integer, flagFavorite integer, "
            + "flagAttachment integer, flags integer, status integer, messageId text, "
            + "mailboxKey integer, accountKey integer, fromList text, toList text, ccList text, "
            + "bccList text, replyToList text, threadGroup text, sumupText text, "
            + "flagDeleted integer, size integer);";

    /**
     * The single %s in MESSAGE_COLUMNS receives the _id constraint. MESSAGE gets "_id integer
     * primary key autoincrement", while MESSAGE_UPDATE and MESSAGE_DELETE get "_id integer
     * unique", so their ids come from the writer and each id appears at most once. A literal %
     * added to the column list would break String.format.
     */
    static void createMessageTables(SQLiteDatabase db) {
        db.execSQL("create table MESSAGE" + String.format(MESSAGE_COLUMNS, "primary key autoincrement"));
        db.execSQL("create table MESSAGE_UPDATE" + String.format(MESSAGE_COLUMNS, "unique"));
        db.execSQL("create table MESSAGE_DELETE" + String.format(MESSAGE_COLUMNS, "unique"));
        // Only MESSAGE is indexed, on mailboxKey, which serves lookups of one mailbox's messages;
        // the update and delete tables get no index.
        db.execSQL("create index MESSAGE_mailboxKey on MESSAGE (mailboxKey);");
    }

    static void createAttachmentTable(SQLiteDatabase db) {
        db.execSQL("create table ATTACHMENT (_id integer primary key autoincrement, "
                + "messageKey integer, fileName text, mimeType text, size integer, contentId text, "
                + "contentUri text, location text, flags integer, storageUri text);");
    }

    static void createMailboxTable(SQLiteDatabase db) {
        db.execSQL("create table MAILBOX (_id integer primary key autoincrement, "
                + "displayName text, serverId text, parentServerId text, accountKey integer, "
                + "type integer, delimiter integer, syncInterval integer, syncTime integer, "
                + "visibleLimit integer, flagVisible integer, flags integer, unreadCount integer, "
                + "remoteType integer);");
    }

    static void createAccountTables(SQLiteDatabase db) {
        db.execSQL("create table ACCOUNT (_id integer primary key autoincrement, "
                + "displayName text, emailAddress text, senderName text, signature text, "
                + "replyTo text, flags integer, syncInterval integer, syncLookback integer, "
                + "isDefault integer, ringtoneUri text, newMessageCount integer, "
                + "hostAuthKeyRecv integer, hostAuthKeySend integer, chipColor integer, "
                + "fetchMessageSize integer);");
        db.execSQL("create table HOSTAUTH (_id integer primary key autoincrement, "
                + "protocol text, address text, port integer, flags integer, login text, "
                + "password text, path text, auth text, certAlias text, serverCert blob);");
    }

    static void createSupplementaryTables(SQLiteDatabase db) {
        // Unlike the other tables this one uses "if not exists", so running it on a database that
        // already holds EMAIL_ALIAS does nothing instead of throwing.
        db.execSQL("create table if not exists EMAIL_ALIAS (_id integer primary key autoincrement, "
                + "accountKey integer, name text, email text, replyAddress text, signature text, "
                + "isDefault integer);");
    }

    static void createBodyTable(SQLiteDatabase db) {
        // messageKey ties each row to a MESSAGE _id, yet the table has no index and no unique
        // constraint on it.
        db.execSQL("create table BODY (_id integer primary key autoincrement, "
                + "messageKey integer, htmlContent text, textContent text, htmlReply text, "
                + "textReply text, introText text, sourceMessageKey integer);");
    }
}
