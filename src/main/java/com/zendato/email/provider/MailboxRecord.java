/*
 * Maps a MAILBOX row to and from a record whose columns are mirrored in several differently named
 * fields. restore fills every spelling from the cursor and then takes a snapshot of the row in
 * loaded. toContentValues compares each spelling with that snapshot to decide which one to write.
 * The static lookups all run one query through restoreContent or restoreWhere and differ only in
 * their filter.
 */
package com.zendato.email.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * One row of the MAILBOX table. Type: 0 inbox, 1 sent, 2 outbox, 3 drafts, 4 trash, 5 junk,
 * 6 user, 7 other, 8 the search box. Columns are read and written under two spellings (type and
 * mType ...); both are filled on restore, and on save the one that was changed wins.
 */
public class MailboxRecord extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/mailbox");
    public static final Uri SYNCED_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/mailboxDropSearch");
    public static final Uri ADD_TO_FIELD_URI = Uri.parse("content://" + AUTHORITY + "/mailboxIdAddToField");

    public String displayName;
    public String mDisplayName;
    public String name;
    public String serverId;
    public String mServerId;
    public String mParentServerId;
    public long accountKey;
    public long mAccountKey;
    public long accountId;
    public int type;
    public int mType;
    public int delimiter;
    public char mHierarchyChar;
    public int syncInterval;
    public int mSyncInterval;
    public long syncTime;
    public int visibleLimit;
    public int mVisibleLimit;
    public boolean mFlagVisible;
    public int mFlags;
    public int unreadCount;
    public int mUnreadCount;
    public int mRemoteType;
    /**
     * parentId, isUserCreated and linkedServerId are neither read by restore nor written by
     * toContentValues; parentId starts at -1.
     */
    public long parentId = -1;
    public boolean isUserCreated;
    public String linkedServerId;
    /** Progress in percent last reported for the mailbox's account; not stored. */
    public int percent;

    /**
     * Snapshot of the column values as last restored. It is empty for a record that was never
     * restored, so every long is then compared against 0 and every string against null.
     */
    private ContentValues loaded = new ContentValues();

    @Override
    Uri baseUri() {
        return CONTENT_URI;
    }

    @Override
    String tableName() {
        return "MAILBOX";
    }

    @Override
    public MailboxRecord restore(Cursor c) {
        restoreId(c);
        displayName = mDisplayName = name = str(c, "displayName");
        serverId = mServerId = str(c, "serverId");
        mParentServerId = str(c, "parentServerId");
        accountKey = mAccountKey = accountId = lng(c, "accountKey");
        type = mType = num(c, "type");
        delimiter = num(c, "delimiter");
        // The stored delimiter integer is also kept as its char, so a delimiter of 47 gives
        // mHierarchyChar '/'.
        mHierarchyChar = (char) delimiter;
        syncInterval = mSyncInterval = num(c, "syncInterval");
        syncTime = lng(c, "syncTime");
        visibleLimit = mVisibleLimit = num(c, "visibleLimit");
        mFlagVisible = bool(c, "flagVisible");
        mFlags = num(c, "flags");
        unreadCount = mUnreadCount = num(c, "unreadCount");
        mRemoteType = num(c, "remoteType");
        // Taken last, after every spelling holds the same value, so the snapshot matches the row
        // just read and later pick calls see no change.
        loaded = toContentValues();
        return this;
    }

    /**
     * Returns a when it differs from the snapshot value (0 if absent), otherwise b. Example: after
     * restoring type 0, setting mType to 4 leaves type at 0, which matches the snapshot, so 4 from
     * b is written. Setting type to 4 returns 4 whatever mType holds.
     */
    private long pick(String column, long a, long b) {
        Long old = loaded.getAsLong(column);
        return a != (old == null ? 0 : old) ? a : b;
    }

    /**
     * Prefers a when it is non-null and differs from the snapshot, else b when b is non-null, else
     * a. An unchanged primary field therefore yields the alternate whenever that is non-null.
     */
    private String pick(String column, String a, String b) {
        String old = loaded.getAsString(column);
        return a != null && !a.equals(old) ? a : (b != null ? b : a);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Nested picks set a priority order: displayName if changed, then mDisplayName if changed,
        // then name. accountKey below follows the same order over accountKey, mAccountKey and
        // accountId.
        values.put("displayName", pick("displayName", displayName, pick("displayName", mDisplayName, name)));
        values.put("serverId", pick("serverId", serverId, mServerId));
        // parentServerId, syncTime, flagVisible, flags and remoteType have a single spelling and
        // are written as they stand.
        values.put("parentServerId", mParentServerId);
        values.put("accountKey", pick("accountKey", accountKey, pick("accountKey", mAccountKey, accountId)));
        values.put("type", (int) pick("type", type, mType));
        // Here the alternate is the char field, widened to its code, so changing only
        // mHierarchyChar to '.' writes 46.
        values.put("delimiter", (int) pick("delimiter", delimiter, mHierarchyChar));
        values.put("syncInterval", (int) pick("syncInterval", syncInterval, mSyncInterval));
        values.put("syncTime", syncTime);
        values.put("visibleLimit", (int) pick("visibleLimit", visibleLimit, mVisibleLimit));
        values.put("flagVisible", mFlagVisible);
        values.put("flags", mFlags);
        values.put("unreadCount", (int) pick("unreadCount", unreadCount, mUnreadCount));
        values.put("remoteType", mRemoteType);
        return values;
    }

    /** A mailbox that only exists on the device: the outbox and the search box. */
    public boolean isLocal() {
        // Uses the same pick as toContentValues, so a type changed under either spelling but not
        // yet saved already counts.
        int t = (int) pick("type", type, mType);
        return t == 2 || t == 8;
    }

    public boolean isLocalFolder() {
        return isLocal();
    }

    public static MailboxRecord restore(long id) {
        return restoreContent(MailboxRecord.class, "MAILBOX", id);
    }

    public static MailboxRecord restoreById(long id) { return restore(id); }
    public static MailboxRecord restoreWithId(long id) { return restore(id); }
    public static MailboxRecord restoreMailboxWithId(long id) { return restore(id); }
    public static MailboxRecord findById(long id) { return restore(id); }
    public static MailboxRecord load(long id) { return restore(id); }

    /** The first mailbox of the type in the account, or null. */
    public static MailboxRecord findByType(long accountId, int type) {
        // Ordering by _id makes the oldest matching row win when an account has several mailboxes
        // of one type.
        return restoreWhere(MailboxRecord.class, "SELECT * FROM MAILBOX WHERE accountKey=? AND type=? ORDER BY _id LIMIT 1",
                String.valueOf(accountId), String.valueOf(type));
    }

    public static MailboxRecord loadByType(long accountId, int type) { return findByType(accountId, type); }
    public static MailboxRecord restoreByType(long accountId, int type) { return findByType(accountId, type); }
    public static MailboxRecord restoreMailboxOfType(long accountId, int type) { return findByType(accountId, type); }

    /** The id of the first mailbox of the type in the account, or -1. */
    public static long findIdByType(long accountId, int type) {
        MailboxRecord mailbox = findByType(accountId, type);
        // -1 stands for no mailbox, so callers must test for it before using the id.
        return mailbox == null ? -1 : mailbox.getId();
    }

    public static long findMailboxIdOfType(long accountId, int type) { return findIdByType(accountId, type); }
    public static long findMailboxOfType(long accountId, int type) { return findIdByType(accountId, type); }

    /** The account's first mailbox by type order (the inbox where there is one), or null. */
    public static MailboxRecord findByAccountId(long accountId) {
        // Sorting by type puts type 0, the inbox, first, and otherwise the lowest type present;
        // ties go to the lowest _id.
        return restoreWhere(MailboxRecord.class, "SELECT * FROM MAILBOX WHERE accountKey=? ORDER BY type, _id LIMIT 1",
                String.valueOf(accountId));
    }

    /** The id of the account's mailbox with the server id, or -1. */
    public static long findLinkedMailboxId(long accountId, String serverId) {
        // The server id must match exactly within this one account; a mailbox with the same server
        // id in another account is not found.
        MailboxRecord mailbox = restoreWhere(MailboxRecord.class, "SELECT * FROM MAILBOX WHERE accountKey=? AND serverId=? LIMIT 1",
                String.valueOf(accountId), serverId);
        return mailbox == null ? -1 : mailbox.getId();
    }
}
