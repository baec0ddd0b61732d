/*
 * Maps a BODY row to and from a record and offers static reads of single body columns by message
 * key. Whole rows are read through restoreWhere and single columns through a raw query. Writes go
 * through the content resolver at CONTENT_URI; updateBody tries an update first and inserts only
 * when no row matched.
 */
package com.zendato.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One row of the BODY table, kept in the attached body database: the html and text bodies of a
 * message, the reply and intro parts of a composed one and the key of the message it quotes.
 */
public class MessageBodyStore extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/body");

    public long messageKey;
    public String htmlContent;
    public String textContent;
    public String htmlReply;
    public String textReply;
    public String introText;
    public long sourceMessageKey;

    @Override
    Uri baseUri() {
        return CONTENT_URI;
    }

    @Override
    String tableName() {
        return "BODY";
    }

    @Override
    public MessageBodyStore restore(Cursor c) {
        restoreId(c);
        messageKey = lng(c, "messageKey");
        htmlContent = str(c, "htmlContent");
        textContent = str(c, "textContent");
        htmlReply = str(c, "htmlReply");
        textReply = str(c, "textReply");
        introText = str(c, "introText");
        sourceMessageKey = lng(c, "sourceMessageKey");
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("messageKey", messageKey);
        values.put("htmlContent", htmlContent);
        values.put("textContent", textContent);
        values.put("htmlReply", htmlReply);
        values.put("textReply", textReply);
        values.put("introText", introText);
        values.put("sourceMessageKey", sourceMessageKey);
        return values;
    }

    public static MessageBodyStore getByMessageId(long messageId) {
        // Matches on messageKey, the owning message's id, not on the BODY row's own _id.
        return restoreWhere(MessageBodyStore.class, "SELECT * FROM BODY WHERE messageKey=?", String.valueOf(messageId));
    }

    public static MessageBodyStore forMessage(long messageId) { return getByMessageId(messageId); }
    public static MessageBodyStore restoreWithMessageId(long messageId) { return getByMessageId(messageId); }

    /**
     * The column name is concatenated into the SQL rather than bound, so only the fixed names
     * passed by the methods below belong here. It returns the first matching row's value as a
     * string, or null when there is no row or the value is null.
     */
    private static String column(long messageId, String column) {
        Cursor c = rawQuery("SELECT " + column + " FROM BODY WHERE messageKey=?", String.valueOf(messageId));
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static String restoreHtmlContent(long messageId) { return column(messageId, "htmlContent"); }
    public static String restoreTextContent(long messageId) { return column(messageId, "textContent"); }
    public static String restoreHtmlReply(long messageId) { return column(messageId, "htmlReply"); }
    public static String restoreTextReply(long messageId) { return column(messageId, "textReply"); }
    public static String restoreIntroText(long messageId) { return column(messageId, "introText"); }
    public static String loadHtml(long messageId) { return restoreHtmlContent(messageId); }
    public static String loadText(long messageId) { return restoreTextContent(messageId); }

    /** The key of the message this one quotes, or -1. */
    public static long restoreSourceMessageKey(long messageId) {
        // The integer column comes back in string form; for example "42" parses to 42. A missing
        // row and a null value both give -1.
        String key = column(messageId, "sourceMessageKey");
        return key == null ? -1 : Long.parseLong(key);
    }

    /** Writes the values into the message's body row, creating the row when there is none. */
    public static void updateBody(Context context, long messageId, ContentValues values) {
        String[] args = new String[] {String.valueOf(messageId)};
        // update returns the number of rows changed, so 0 means the message has no body row yet.
        if (context.getContentResolver().update(CONTENT_URI, values, "messageKey=?", args) == 0) {
            // The insert uses a copy, so the caller's values do not gain the messageKey entry.
            ContentValues insert = new ContentValues(values);
            insert.put("messageKey", messageId);
            context.getContentResolver().insert(CONTENT_URI, insert);
        }
    }
}
