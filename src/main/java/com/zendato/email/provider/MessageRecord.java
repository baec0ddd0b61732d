/*
 * Maps a MESSAGE row to and from a record whose columns are mirrored in several field spellings,
 * and carries body strings that save writes to BODY. restore fills all spellings, reads
 * sourceMessageKey when the query supplies it and takes a snapshot of the row in loaded.
 * toContentValues and isLocal then call pick against that snapshot to choose the changed spelling.
 * save relies on the superclass insert setting the id before the body row is written.
 */
package com.zendato.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One row of the MESSAGE table (MESSAGE_UPDATE and MESSAGE_DELETE hold the same columns), with
 * the body strings of its BODY row carried along while a message is composed or shown.
 * The engine and the screens read and write the columns under two spellings (mailboxKey and
 * mMailboxKey ...); both are filled on restore, and on save the one that was changed wins.
 */
public class MessageRecord extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
    public static final Uri SYNCED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/syncedMessage");
    /**
     * Several uris are aliases: UPDATE_URI is the synced-message uri, UPDATED_CONTENT_URI and
     * NOTIFICATION_URI are the plain message uri, and DELETE_URI is the updatedMessage path.
     */
    public static final Uri UPDATE_URI = SYNCED_CONTENT_URI;
    public static final Uri UPDATED_CONTENT_URI = CONTENT_URI;
    public static final Uri DELETE_URI = Uri.parse("content://" + AUTHORITY + "/updatedMessage");
    public static final Uri OUTBOX_URI = Uri.parse("content://" + AUTHORITY + "/outboxMessage");
    public static final Uri NOTIFICATION_URI = CONTENT_URI;

    public long accountKey;
    public long mAccountKey;
    public long accountId;
    public long mailboxKey;
    public long mMailboxKey;
    public long mailboxId;
    public String serverId;
    public String mServerId;
    public long syncServerTimeStamp;
    public long timeStamp;
    public long timestamp;
    public long mTimeStamp;
    public String subject;
    public String displayName;
    public String from;
    public String sender;
    public String to;
    public String cc;
    public String bcc;
    public String replyTo;
    public boolean flagRead;
    public boolean mFlagRead;
    public boolean flagged;
    public boolean flagFavorite;
    public int flagLoaded;
    public boolean flagAttachment;
    public boolean isAttachment;
    public int flags;
    public int mFlags;
    public int mStatus;
    public String messageId;
    public String threadGroup;
    public String sumupText;
    public boolean flagDeleted;
    public int size;
    public int bodyType;

    public String html;
    public String htmlBody;
    public String htmlContent;
    public String text;
    public String textBody;
    public String textContent;
    public String htmlReply;
    public String textReply;
    public String introText;
    /**
     * The three source fields start at -1, meaning no quoted message, and keep it unless restore
     * finds a sourceMessageKey column with a value.
     */
    public long sourceKey = -1;
    public long sourceMessageKey = -1;
    public long mReplyMessageId = -1;

    /**
     * Snapshot written at the end of restore. For a record built in code it is empty, so longs are
     * compared with 0, booleans with false and strings with null.
     */
    private ContentValues loaded = new ContentValues();

    @Override
    Uri baseUri() {
        return CONTENT_URI;
    }

    @Override
    String tableName() {
        return "MESSAGE";
    }

    @Override
    public MessageRecord restore(Cursor c) {
        restoreId(c);
        accountKey = mAccountKey = accountId = lng(c, "accountKey");
        mailboxKey = mMailboxKey = mailboxId = lng(c, "mailboxKey");
        serverId = mServerId = str(c, "syncServerId");
        syncServerTimeStamp = lng(c, "syncServerTimeStamp");
        timeStamp = timestamp = mTimeStamp = lng(c, "timeStamp");
        subject = str(c, "subject");
        displayName = str(c, "displayName");
        from = sender = str(c, "fromList");
        to = str(c, "toList");
        cc = str(c, "ccList");
        bcc = str(c, "bccList");
        replyTo = str(c, "replyToList");
        flagRead = mFlagRead = bool(c, "flagRead");
        flagFavorite = flagged = bool(c, "flagFavorite");
        flagLoaded = num(c, "flagLoaded");
        flagAttachment = isAttachment = bool(c, "flagAttachment");
        flags = mFlags = num(c, "flags");
        // bodyType comes from bit 0x200 of flags: flags 0x201 gives 1 and flags 0x001 gives 0.
        // toContentValues does not write it back.
        bodyType = (flags & 0x200) != 0 ? 1 : 0;
        mStatus = num(c, "status");
        messageId = str(c, "messageId");
        threadGroup = str(c, "threadGroup");
        sumupText = str(c, "sumupText");
        flagDeleted = bool(c, "flagDeleted");
        size = num(c, "size");
        // Only the query in restore(long) supplies this column, through a subquery on BODY. A
        // plain MESSAGE cursor lacks it, and a message without a body row gives null; in both
        // cases the -1 defaults stay.
        if (c.getColumnIndex("sourceMessageKey") >= 0 && !c.isNull(c.getColumnIndex("sourceMessageKey"))) {
            sourceKey = sourceMessageKey = mReplyMessageId = lng(c, "sourceMessageKey");
        }
        // Taken after all spellings agree, so nothing counts as changed until a field is set.
        loaded = toContentValues();
        return this;
    }

    /**
     * Returns a when it differs from the snapshot, else b. Example: mailboxKey 7 is restored, then
     * mMailboxKey is set to 9 while mailboxKey stays 7; a matches the snapshot, so 9 is written.
     */
    private long pick(String column, long a, long b) {
        Long old = loaded.getAsLong(column);
        return a != (old == null ? 0 : old) ? a : b;
    }

    private boolean pick(String column, boolean a, boolean b) {
        Boolean old = loaded.getAsBoolean(column);
        // A missing snapshot value counts as false. So on a fresh record flagFavorite set to true
        // wins, and if it is false, flagged decides.
        return a != (old != null && old) ? a : b;
    }

    private String pick(String column, String a, String b) {
        String old = loaded.getAsString(column);
        // An unchanged or null primary yields the alternate when that is non-null. So just after
        // restore, with from and sender both unchanged, sender is written, and the two hold the
        // same value then.
        return a != null && !a.equals(old) ? a : (b != null ? b : a);
    }

    /**
     * Returns the first non-null argument, or null when all are null. save uses it to let html,
     * htmlBody and htmlContent, and likewise the text trio, stand in for one another in that
     * order.
     */
    private static String first(String... values) {
        for (String value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("accountKey", pick("accountKey", accountKey, pick("accountKey", mAccountKey, accountId)));
        values.put("mailboxKey", pick("mailboxKey", mailboxKey, pick("mailboxKey", mMailboxKey, mailboxId)));
        values.put("syncServerId", pick("syncServerId", serverId, mServerId));
        values.put("syncServerTimeStamp", syncServerTimeStamp);
        // timeStamp, timestamp and mTimeStamp are checked in that order, and the first that
        // differs from the snapshot is written.
        values.put("timeStamp", pick("timeStamp", timeStamp, pick("timeStamp", timestamp, mTimeStamp)));
        values.put("subject", subject);
        values.put("displayName", displayName);
        values.put("fromList", pick("fromList", from, sender));
        values.put("toList", to);
        values.put("ccList", cc);
        values.put("bccList", bcc);
        values.put("replyToList", replyTo);
        values.put("flagRead", pick("flagRead", flagRead, mFlagRead));
        values.put("flagFavorite", pick("flagFavorite", flagFavorite, flagged));
        values.put("flagLoaded", flagLoaded);
        values.put("flagAttachment", pick("flagAttachment", flagAttachment, isAttachment));
        // The long pick is reused for the int flags; the cast back is exact because both inputs
        // are ints.
        values.put("flags", (int) pick("flags", flags, mFlags));
        values.put("status", mStatus);
        values.put("messageId", messageId);
        values.put("threadGroup", threadGroup);
        values.put("sumupText", sumupText);
        values.put("flagDeleted", flagDeleted);
        values.put("size", size);
        return values;
    }

    /** Inserts the message and, when it carries body text, its BODY row. */
    @Override
    public Uri save(Context context) {
        // super.save runs first so that getId returns the new row's id, which the body row needs
        // as its messageKey.
        Uri uri = super.save(context);
        String html = first(this.html, htmlBody, htmlContent);
        String text = first(this.text, textBody, textContent);
        // sourceKey wins unless it is still -1. A source key alone does not create a body row,
        // because the test below looks only at the five strings.
        long source = sourceKey != -1 ? sourceKey : sourceMessageKey;
        if (html != null || text != null || htmlReply != null || textReply != null || introText != null) {
            ContentValues values = new ContentValues();
            values.put("messageKey", getId());
            values.put("htmlContent", html);
            values.put("textContent", text);
            values.put("htmlReply", htmlReply);
            values.put("textReply", textReply);
            values.put("introText", introText);
            values.put("sourceMessageKey", source);
            context.getContentResolver().insert(MessageBodyStore.CONTENT_URI, values);
        }
        return uri;
    }

    /** A message that was never uploaded has no server id, or a "Local-" one. */
    public boolean isLocal() {
        // Reads the server id through pick, so an unsaved change to either spelling is honoured; a
        // null result counts as local.
        String uid = pick("syncServerId", serverId, mServerId);
        return uid == null || uid.startsWith("Local-");
    }

    /** A message that exists on the server, so changes to it are kept for the next sync. */
    public boolean isRecent() {
        return !isLocal();
    }

    public static MessageRecord restore(long id) {
        // The scalar subquery adds sourceMessageKey from the matching BODY row, or null when there
        // is none, so restore(Cursor) can fill the source fields.
        return restoreWhere(MessageRecord.class,
                "SELECT MESSAGE.*, (SELECT sourceMessageKey FROM BODY WHERE BODY.messageKey=MESSAGE._id) AS sourceMessageKey"
                        + " FROM MESSAGE WHERE _id=?", String.valueOf(id));
    }

    public static MessageRecord load(long id) { return restore(id); }
    public static MessageRecord restoreWithId(long id) { return restore(id); }
}
