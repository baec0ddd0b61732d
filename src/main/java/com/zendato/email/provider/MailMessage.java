/*
 * Loads one MESSAGE row by id into a flat object for display. It reads the columns by position
 * from a single raw query and closes the cursor whether or not a row was found.
 */
package com.zendato.email.provider;

import android.database.Cursor;
import android.net.Uri;

/**
 * A stored message as the message view shows it: ids, subject, address lists, date, flags and
 * how much of it is downloaded.
 */
public class MailMessage {
    public static final Uri CONTENT_URI = MessageRecord.CONTENT_URI;

    public long messageId;
    public long accountId;
    public long mailboxId;
    public String subject;
    public String fromAddresses;
    public String toAddresses;
    public String ccAddresses;
    public String recipientAddress;
    public long dateMillis;
    public boolean read;
    public boolean starred;
    public int loadState;

    public static MailMessage restore(long id) {
        // Positions 0 to 10 in the getters below follow the order of this select list, so a column
        // added or moved here must be matched there.
        Cursor c = AccountCache.query("SELECT _id, accountKey, mailboxKey, subject, fromList, toList, ccList, timeStamp,"
                + " flagRead, flagFavorite, flagLoaded FROM MESSAGE WHERE _id=?", String.valueOf(id));
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            MailMessage message = new MailMessage();
            message.messageId = c.getLong(0);
            message.accountId = c.getLong(1);
            message.mailboxId = c.getLong(2);
            message.subject = c.getString(3);
            message.fromAddresses = c.getString(4);
            message.toAddresses = c.getString(5);
            // recipientAddress has no column of its own and is a copy of the to list.
            message.recipientAddress = message.toAddresses;
            message.ccAddresses = c.getString(6);
            message.dateMillis = c.getLong(7);
            // Stored integer flags become booleans by testing for non-zero, so 2 reads as true
            // just as 1 does.
            message.read = c.getInt(8) != 0;
            message.starred = c.getInt(9) != 0;
            message.loadState = c.getInt(10);
            return message;
        } finally {
            c.close();
        }
    }

    public static MailMessage findById(long id) {
        return restore(id);
    }
}
