/*
 * Holds one row of a message list query as public fields and serves as the list item type of the
 * query list fragment. The private constructor means records come only from fromCursor, which
 * reads the row at the cursor's current position.
 */
package com.zendato.email.activity;

import android.database.Cursor;

final class MessageRecord
{
    public long timestamp;

    public long messageId;

    public long accountId;

    public long mailboxId;

    public String sender;

    public String subject;

    public String summary;

    public String recipients;

    public int type;

    public int status;

    public boolean read = false;

    public boolean starred = false;

    public boolean flagged = false;

    public int level = 0;

    public String attachments;

    public String threadKey;

    public String preview;

    private MessageRecord()
    {
    }

    /**
     * Reads columns 0 to 16 by position, so every query feeding it must project them in this exact
     * order. The read, starred and flagged columns count as true only when they equal 1, so 2 or
     * -1 reads as false.
     */
    public static MessageRecord fromCursor(Cursor cursor)
    {
        MessageRecord messageRecord = new MessageRecord();
        messageRecord.messageId = cursor.getLong(0);
        messageRecord.accountId = cursor.getLong(1);
        messageRecord.mailboxId = cursor.getLong(2);
        messageRecord.type = cursor.getInt(3);
        messageRecord.subject = cursor.getString(4);
        messageRecord.sender = cursor.getString(5);
        messageRecord.summary = cursor.getString(6);
        messageRecord.recipients = cursor.getString(7);
        messageRecord.timestamp = cursor.getLong(8);
        messageRecord.status = cursor.getInt(9);
        messageRecord.read = cursor.getInt(10) == 1;
        messageRecord.starred = cursor.getInt(11) == 1;
        messageRecord.flagged = cursor.getInt(12) == 1;
        messageRecord.level = cursor.getInt(13);
        messageRecord.attachments = cursor.getString(14);
        messageRecord.threadKey = cursor.getString(15);
        messageRecord.preview = cursor.getString(16);
        return messageRecord;
    }
}
