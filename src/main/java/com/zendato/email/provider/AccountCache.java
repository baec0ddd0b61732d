package com.zendato.email.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendato.email.mail.MailAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The queries the screens and the sync engine run against the provider, each as one SQL
 * statement with its values as parameters, plus the database helpers the provider calls while
 * opening and upgrading.
 */
public class AccountCache {
    private static final AccountCache INSTANCE = new AccountCache();

    /**
     * Message list rows: 0 _id, 1 mailboxKey, 2 accountKey, 3 fromList, 4 the account address,
     * 5 syncServerId, 6 displayName, 7 subject, 8 timeStamp, 9 mailbox type, 10 flagRead,
     * 11 flagFavorite, 12 flagAttachment, 13 flags, 14 toList, 15 ccList, 16 sumupText,
     * 17 messages in the conversation, 18 threadGroup.
     */
    static String listSql(boolean conversationMode, String where) {
        return "SELECT MESSAGE._id, MESSAGE.mailboxKey, MESSAGE.accountKey, MESSAGE.fromList, ACCOUNT.emailAddress,"
                + " MESSAGE.syncServerId, MESSAGE.displayName, MESSAGE.subject, "
                + (conversationMode ? "max(MESSAGE.timeStamp)" : "MESSAGE.timeStamp")
                + ", MAILBOX.type, MESSAGE.flagRead, MESSAGE.flagFavorite, MESSAGE.flagAttachment, MESSAGE.flags,"
                + " MESSAGE.toList, MESSAGE.ccList, MESSAGE.sumupText, "
                + (conversationMode ? "count(*)" : "1") + ", MESSAGE.threadGroup"
                + " FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " LEFT JOIN ACCOUNT ON MESSAGE.accountKey=ACCOUNT._id WHERE (" + where + ")"
                + (conversationMode ? " GROUP BY MESSAGE.accountKey, ifnull(MESSAGE.threadGroup, MESSAGE._id)" : "")
                + " ORDER BY 9 DESC";
    }

    /**
     * Rows read by activity.MessageRecord.fromCursor: 0 _id, 1 accountKey, 2 mailboxKey,
     * 3 mailbox type, 4 subject, 5 sender, 6 sumupText, 7 toList, 8 timeStamp, 9 status,
     * 10 flagRead, 11 flagFavorite, 12 flagAttachment, 13 flags, 14 attachment names,
     * 15 threadGroup, 16 sumupText.
     */
    static String recordSql(String where) {
        return "SELECT MESSAGE._id, MESSAGE.accountKey, MESSAGE.mailboxKey, MAILBOX.type, MESSAGE.subject,"
                + " MESSAGE.displayName, MESSAGE.sumupText, MESSAGE.toList, MESSAGE.timeStamp, MESSAGE.status,"
                + " MESSAGE.flagRead, MESSAGE.flagFavorite, MESSAGE.flagAttachment, MESSAGE.flags,"
                + " (SELECT group_concat(fileName) FROM ATTACHMENT WHERE ATTACHMENT.messageKey=MESSAGE._id),"
                + " MESSAGE.threadGroup, MESSAGE.sumupText"
                + " FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id WHERE (" + where + ")"
                + " ORDER BY MESSAGE.timeStamp DESC";
    }

    /** Body rows: 0 _id, 1 mailboxKey, 2 textContent, 3 subject, 4 sumupText. */
    static String bodySql(String where) {
        return "SELECT MESSAGE._id, MESSAGE.mailboxKey, BODY.textContent, MESSAGE.subject, MESSAGE.sumupText"
                + " FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " LEFT JOIN BODY ON BODY.messageKey=MESSAGE._id WHERE (" + where + ")"
                + " ORDER BY MESSAGE.timeStamp DESC";
    }

    /**
     * Mailbox rows: 0 _id, 1 displayName, 2 unread messages, 3 type, 4 serverId, 5 syncInterval,
     * 6 delimiter, 7 flags.
     */
    static final String FOLDER_SQL = "SELECT _id, displayName,"
            + " (SELECT count(*) FROM MESSAGE WHERE MESSAGE.mailboxKey=MAILBOX._id AND MESSAGE.flagRead=0),"
            + " type, serverId, syncInterval, delimiter, flags FROM MAILBOX WHERE accountKey=?";

    /** Local message rows: 0 _id, 1 syncServerId, 2 flagRead, 3 flagFavorite, 4 flagLoaded, 5 flags,
     * 6 flagDeleted, 7 syncServerTimeStamp. */
    static final String MESSAGE_ROW_SQL = "SELECT _id, syncServerId, flagRead, flagFavorite, flagLoaded, flags,"
            + " flagDeleted, syncServerTimeStamp FROM %s WHERE accountKey=? AND mailboxKey=?";

    public static AccountCache getInstance() {
        return INSTANCE;
    }

    static Cursor query(String sql, String... args) {
        return EmailContent.rawQuery(sql, args);
    }

    static long longFor(long empty, String sql, String... args) {
        Cursor c = query(sql, args);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : empty;
        } finally {
            c.close();
        }
    }

    static ArrayList<Long> idsFor(String sql, String... args) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = query(sql, args);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    static String s(long value) {
        return String.valueOf(value);
    }

    /** "1,2,3" for an IN list of ids. */
    static String inList(long[] ids) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    static String inList(List ids) {
        long[] values = new long[ids.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) ids.get(i)).longValue();
        }
        return inList(values);
    }

    // ---- accounts

    /** The id and name of every account, for the settings menu. */
    public Account[] loadAccounts() {
        Cursor c = query("SELECT _id, displayName FROM ACCOUNT ORDER BY _id");
        try {
            Account[] accounts = new Account[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                accounts[i] = new Account();
                accounts[i].id = c.getLong(0);
                accounts[i].displayName = c.getString(1);
            }
            return accounts;
        } finally {
            c.close();
        }
    }

    public EmailContent.Account[] getAccounts() {
        Cursor c = query("SELECT ACCOUNT.*, (SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " WHERE MAILBOX.type=2 AND MESSAGE.accountKey=ACCOUNT._id) AS sendingCount FROM ACCOUNT ORDER BY _id");
        ArrayList<EmailContent.Account> accounts = new ArrayList<EmailContent.Account>();
        try {
            while (c.moveToNext()) {
                EmailContent.Account account = new EmailContent.Account().restore(c);
                account.sendingCount = EmailContent.num(c, "sendingCount");
                account.hostAuthRecv = EmailContent.HostAuth.restore(account.hostAuthKeyRecv);
                account.hostAuthSend = EmailContent.HostAuth.restore(account.hostAuthKeySend);
                accounts.add(account);
            }
        } finally {
            c.close();
        }
        return accounts.toArray(new EmailContent.Account[accounts.size()]);
    }

    /** The account with the given display name and address, or null. */
    public EmailContent.Account findAccount(String displayName, String emailAddress) {
        for (EmailContent.Account account : getAccounts()) {
            if (account.displayName.equals(displayName) && account.emailAddress.equals(emailAddress)) {
                return account;
            }
        }
        return null;
    }

    public long[] getAccountIds() {
        ArrayList<Long> ids = idsFor("SELECT _id FROM ACCOUNT ORDER BY _id");
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public int getAccountCount() {
        return (int) longFor(0, "SELECT count(*) FROM ACCOUNT");
    }

    public int getCount() {
        return getAccountCount();
    }

    public long getDefaultAccountId() {
        return EmailContent.Account.getDefaultAccountId();
    }

    public long getFirstAccountId() {
        return longFor(-1, "SELECT min(_id) FROM ACCOUNT");
    }

    public boolean isDuplicateAccountName(long accountId, String name) {
        return longFor(0, "SELECT count(*) FROM ACCOUNT WHERE displayName=? AND _id<>?", name, s(accountId)) > 0;
    }

    /** Whether an account already receives with the same protocol, server and login. */
    public boolean hasAccountWith(String storeUri) {
        EmailContent.HostAuth auth = new EmailContent.HostAuth();
        auth.setStoreUri(storeUri);
        return longFor(0, "SELECT count(*) FROM ACCOUNT JOIN HOSTAUTH ON ACCOUNT.hostAuthKeyRecv=HOSTAUTH._id"
                + " WHERE HOSTAUTH.protocol=? AND HOSTAUTH.address=? AND HOSTAUTH.login=?",
                auth.protocol, auth.serverAddress, String.valueOf(auth.login)) > 0;
    }

    public long findAccountIdForMessage(long messageId) {
        return longFor(-1, "SELECT accountKey FROM MESSAGE WHERE _id=?", s(messageId));
    }

    // ---- mailboxes

    public boolean isMailboxLoaded(long accountId) {
        return longFor(0, "SELECT count(*) FROM MAILBOX WHERE accountKey=? AND type=0", s(accountId)) > 0;
    }

    public boolean hasFolder(long accountId, String serverId) {
        return longFor(0, "SELECT count(*) FROM MAILBOX WHERE accountKey=? AND serverId=?", s(accountId), serverId) > 0;
    }

    public int getMailboxType(long mailboxId) {
        return (int) longFor(-1, "SELECT type FROM MAILBOX WHERE _id=?", s(mailboxId));
    }

    public long getMailboxIdForMessage(long messageId) {
        return longFor(-1, "SELECT mailboxKey FROM MESSAGE WHERE _id=?", s(messageId));
    }

    public ArrayList<Long> getFolderIdsOfType(long accountId, int type) {
        return idsFor("SELECT _id FROM MAILBOX WHERE accountKey=? AND type=?", s(accountId), s(type));
    }

    /** The account's mailboxes keyed by server id. */
    public HashMap<String, MailboxSummary> getMailboxMap(long accountId) {
        HashMap<String, MailboxSummary> map = new HashMap<String, MailboxSummary>();
        Cursor c = query("SELECT _id, serverId, type FROM MAILBOX WHERE accountKey=?", s(accountId));
        try {
            while (c.moveToNext()) {
                MailboxSummary summary = new MailboxSummary(c.getLong(0), c.getString(1), c.getInt(2));
                map.put(summary.mServerId, summary);
            }
        } finally {
            c.close();
        }
        return map;
    }

    public Cursor queryFolders(long accountId) {
        return query(FOLDER_SQL + " ORDER BY type, displayName", s(accountId));
    }

    /** The account's mailboxes; column 5, the sync interval, is 0 for those not polled. */
    public Cursor getPollFolderCursor(long accountId) {
        return query(FOLDER_SQL, s(accountId));
    }

    /** The account's mailboxes; column 5, the sync interval, is 0 for those not pushed. */
    public Cursor getPushFolderCursor(long accountId) {
        return query(FOLDER_SQL, s(accountId));
    }

    /** Whole mailbox rows the push service watches. */
    public Cursor getPushableMailboxes(long accountId) {
        return query("SELECT * FROM MAILBOX WHERE accountKey=? AND syncInterval=-2", s(accountId));
    }

    /** Whole mailbox rows of the account that are polled. */
    public Cursor queryPollingMailboxes(long accountId) {
        return query("SELECT * FROM MAILBOX WHERE accountKey=? AND syncInterval>0 ORDER BY syncTime", s(accountId));
    }

    public boolean hasPollingMailbox() {
        return longFor(0, "SELECT count(*) FROM MAILBOX WHERE syncInterval>0") > 0;
    }

    public long loadSyncTime(long mailboxId) {
        return longFor(0, "SELECT syncTime FROM MAILBOX WHERE _id=?", s(mailboxId));
    }

    public long loadLatestSyncTime() {
        return longFor(0, "SELECT max(syncTime) FROM MAILBOX");
    }

    // ---- sync engine

    public Cursor getMessageRows(long accountId, long mailboxId) {
        return query(String.format(MESSAGE_ROW_SQL, "MESSAGE"), s(accountId), s(mailboxId));
    }

    /** The same columns for the messages changed locally and not yet sent to the server. */
    public Cursor getMessageRowsByPush(long accountId, long mailboxId) {
        return query(String.format(MESSAGE_ROW_SQL, "MESSAGE_UPDATE"), s(accountId), s(mailboxId));
    }

    /** The same columns for the messages deleted locally and not yet deleted on the server. */
    public Cursor getMessageRowsFlags(long accountId, long mailboxId) {
        return query(String.format(MESSAGE_ROW_SQL, "MESSAGE_DELETE"), s(accountId), s(mailboxId));
    }

    public long getLastSyncTime(long accountId, long mailboxId) {
        return longFor(0, "SELECT max(timeStamp) FROM MESSAGE WHERE accountKey=? AND mailboxKey=?", s(accountId), s(mailboxId));
    }

    public int countMessages(long mailboxId) {
        return (int) longFor(0, "SELECT count(*) FROM MESSAGE WHERE mailboxKey=?", s(mailboxId));
    }

    public MessageRecord findMessageByUid(long accountId, long mailboxId, String uid) {
        return EmailContent.restoreWhere(MessageRecord.class,
                "SELECT * FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND syncServerId=?", s(accountId), s(mailboxId), uid);
    }

    public long findMessageIdByServerId(long accountId, long mailboxId, String serverId) {
        return longFor(-1, "SELECT _id FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND syncServerId=?",
                s(accountId), s(mailboxId), serverId);
    }

    public boolean isMessageDeleted(long accountId, long mailboxId, long messageId) {
        return longFor(0, "SELECT flagDeleted FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND _id=?",
                s(accountId), s(mailboxId), s(messageId)) != 0;
    }

    /** Whole MESSAGE_DELETE rows of the account. */
    public Cursor getPendingDeleteMessages(long accountId) {
        return query("SELECT * FROM MESSAGE_DELETE WHERE accountKey=? ORDER BY _id", s(accountId));
    }

    /** Mailbox ids that hold locally changed messages. */
    public Cursor getPendingUpdateMailboxes(long accountId) {
        return query("SELECT DISTINCT mailboxKey FROM MESSAGE_UPDATE WHERE accountKey=?", s(accountId));
    }

    /** Whole MESSAGE_UPDATE rows of the mailbox: the messages as they were before the change. */
    public Cursor getMessagesWithPendingUpdates(long accountId, long mailboxId) {
        return query("SELECT * FROM MESSAGE_UPDATE WHERE accountKey=? AND mailboxKey=? ORDER BY _id", s(accountId), s(mailboxId));
    }

    /** Mailboxes (drafts and sent) whose messages are uploaded to the server. */
    public Cursor getUploadMailboxIds(long accountId) {
        return query("SELECT _id FROM MAILBOX WHERE accountKey=? AND (type=1 OR type=3)", s(accountId));
    }

    /** Ids of the mailbox's messages that were never uploaded. */
    public Cursor getPendingMessageIds(long mailboxId) {
        return query("SELECT _id FROM MESSAGE WHERE mailboxKey=? AND (syncServerId IS NULL OR syncServerId LIKE 'Local-%')", s(mailboxId));
    }

    /** Ids of the mailbox's uploaded messages that changed since. */
    public Cursor getPendingUpdateMessages(long accountId, long mailboxId) {
        return query("SELECT MESSAGE._id FROM MESSAGE JOIN MESSAGE_UPDATE ON MESSAGE._id=MESSAGE_UPDATE._id"
                + " WHERE MESSAGE.accountKey=? AND MESSAGE.mailboxKey=?", s(accountId), s(mailboxId));
    }

    /** Ids of the messages waiting in the outbox. */
    public Cursor getSendQueue(long accountId, long outboxId) {
        return query("SELECT _id FROM MESSAGE WHERE accountKey=? AND mailboxKey=? ORDER BY timeStamp", s(accountId), s(outboxId));
    }

    public ArrayList<Long> getAttachmentIds(long accountId) {
        return idsFor("SELECT ATTACHMENT._id FROM ATTACHMENT JOIN MESSAGE ON ATTACHMENT.messageKey=MESSAGE._id"
                + " WHERE MESSAGE.accountKey=?", s(accountId));
    }

    public ArrayList<MessageRecord> getMessages(long[] ids) {
        ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
        Cursor c = query("SELECT * FROM MESSAGE WHERE _id IN (" + inList(ids) + ") ORDER BY timeStamp DESC");
        try {
            while (c.moveToNext()) {
                messages.add(new MessageRecord().restore(c));
            }
        } finally {
            c.close();
        }
        return messages;
    }

    // ---- counts

    public int getUnreadCount(long mailboxId) {
        return (int) longFor(0, "SELECT count(*) FROM MESSAGE WHERE mailboxKey=? AND flagRead=0", s(mailboxId));
    }

    public int getTotalUnreadCount() {
        return (int) longFor(0, "SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " WHERE MAILBOX.type=0 AND MESSAGE.flagRead=0");
    }

    /**
     * Messages of the mailbox whose read flag has the value; the negative ids stand for all
     * inboxes (-2), drafts (-5), outboxes (-6) and sent boxes (-7).
     */
    public long getMessageCount(long mailboxId, int flagRead) {
        int type = mailboxId == -2 ? 0 : mailboxId == -5 ? 3 : mailboxId == -6 ? 2 : mailboxId == -7 ? 1 : -1;
        if (type >= 0) {
            return longFor(0, "SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                    + " WHERE MAILBOX.type=? AND MESSAGE.flagRead=?", s(type), s(flagRead));
        }
        return longFor(0, "SELECT count(*) FROM MESSAGE WHERE mailboxKey=? AND flagRead=?", s(mailboxId), s(flagRead));
    }

    /** Messages of every account in mailboxes of the given type; 2 counts those left in an outbox. */
    public int countByStatus(int status) {
        return (int) longFor(0, "SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " WHERE MAILBOX.type=?", s(status));
    }

    /** Messages waiting in the account's outbox. */
    public int countUnsent(long accountId) {
        return (int) countPendingInAccount(accountId);
    }

    public long countPendingInAccount(long accountId) {
        return longFor(0, "SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " WHERE MAILBOX.type=2 AND MESSAGE.accountKey=?", s(accountId));
    }

    public long countPendingInMailbox(long accountId, long mailboxId) {
        return longFor(0, "SELECT count(*) FROM MESSAGE WHERE accountKey=? AND mailboxKey=?", s(accountId), s(mailboxId));
    }

    // ---- aliases and addresses

    public Cursor queryAliases() {
        return query("SELECT * FROM EMAIL_ALIAS ORDER BY accountKey, _id");
    }

    /** Rows read by AliasItem: 0 _id, 1 name, 2 email, 3 replyAddress, 4 accountKey, 5 signature. */
    public Cursor queryAliases(long accountId) {
        return query("SELECT _id, name, email, replyAddress, accountKey, signature, isDefault FROM EMAIL_ALIAS"
                + " WHERE accountKey=? ORDER BY _id", s(accountId));
    }

    /** Addresses of stored messages whose sender matches the text, keyed by address. */
    public HashMap<String, MailAddress> getAddressMap(String text) {
        HashMap<String, MailAddress> map = new HashMap<String, MailAddress>();
        Cursor c = query("SELECT DISTINCT fromList FROM MESSAGE WHERE fromList LIKE ?", "%" + text + "%");
        try {
            while (c.moveToNext()) {
                for (MailAddress address : MailAddress.unpack(c.getString(0))) {
                    map.put(address.getAddress(), address);
                }
            }
        } finally {
            c.close();
        }
        return map;
    }

    // ---- message lists

    public Cursor queryMessages(boolean conversationMode, long accountId, long mailboxId) {
        return query(listSql(conversationMode, "MESSAGE.accountKey=? AND MESSAGE.mailboxKey=?"), s(accountId), s(mailboxId));
    }

    public Cursor queryMessagesByType(boolean conversationMode, int type) {
        return query(listSql(conversationMode, "MAILBOX.type=?"), s(type));
    }

    public Cursor queryMessagesByMailboxes(boolean conversationMode, long[] mailboxIds) {
        return query(listSql(conversationMode, "MESSAGE.mailboxKey IN (" + inList(mailboxIds) + ")"));
    }

    /** Ids of the messages of one conversation, newest first. */
    public ArrayList<Long> getThreadMessageIds(long accountId, long mailboxId, String threadGroup) {
        return idsFor("SELECT _id FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND threadGroup=? ORDER BY timeStamp DESC",
                s(accountId), s(mailboxId), threadGroup);
    }

    /** Rows of one conversation: 0 _id, 1 flagRead, 2 flagFavorite, newest first. */
    public Cursor queryThreadGroup(long accountId, long mailboxId, String threadGroup) {
        return query("SELECT _id, flagRead, flagFavorite FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND threadGroup=? ORDER BY timeStamp DESC",
                s(accountId), s(mailboxId), threadGroup);
    }

    /** Messages of one conversation: their ids and read flags. */
    public ArrayList<MessageRecord> getConversationMessages(long accountId, long mailboxId, String threadGroup) {
        ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
        Cursor c = query("SELECT * FROM MESSAGE WHERE accountKey=? AND mailboxKey=? AND threadGroup=? ORDER BY timeStamp DESC",
                s(accountId), s(mailboxId), threadGroup);
        try {
            while (c.moveToNext()) {
                messages.add(new MessageRecord().restore(c));
            }
        } finally {
            c.close();
        }
        return messages;
    }

    private Cursor search(List mailboxIds, String columns, String text) {
        StringBuilder where = new StringBuilder("MESSAGE.mailboxKey IN (" + inList(mailboxIds) + ") AND (");
        String[] names = columns.split(",");
        String[] args = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            where.append(i > 0 ? " OR " : "").append("MESSAGE.").append(names[i]).append(" LIKE ?");
            args[i] = "%" + text + "%";
        }
        return query(listSql(false, where.append(')').toString()), args);
    }

    /** Messages of the given mailboxes with a body: 0 _id, 1 threadGroup, 2 htmlContent, 3 textContent, 4 sumupText. */
    public Cursor querySumupRows(List mailboxIds) {
        return query("SELECT MESSAGE._id, MESSAGE.threadGroup, BODY.htmlContent, BODY.textContent, MESSAGE.sumupText"
                + " FROM MESSAGE JOIN BODY ON BODY.messageKey=MESSAGE._id WHERE MESSAGE.mailboxKey IN (" + inList(mailboxIds) + ")");
    }

    public Cursor searchBySender(ArrayList mailboxIds, String text) {
        return search(mailboxIds, "fromList", text);
    }

    public Cursor searchByRecipient(ArrayList mailboxIds, String text) {
        return search(mailboxIds, "toList,ccList,bccList", text);
    }

    public Cursor searchBySubject(ArrayList mailboxIds, String text) {
        return search(mailboxIds, "subject", text);
    }

    public Cursor searchAll(ArrayList mailboxIds, String text) {
        return search(mailboxIds, "fromList,toList,ccList,bccList,subject,sumupText", text);
    }

    public Cursor queryUnread() {
        return query(recordSql("MESSAGE.flagRead=0 AND MAILBOX.type=0"));
    }

    public Cursor queryUnreadForAccount(long accountId) {
        return query(recordSql("MESSAGE.flagRead=0 AND MAILBOX.type=0 AND MESSAGE.accountKey=?"), s(accountId));
    }

    public Cursor queryFavorites() {
        return query(recordSql("MESSAGE.flagFavorite=1"));
    }

    public Cursor queryFavoritesForAccount(long accountId) {
        return query(recordSql("MESSAGE.flagFavorite=1 AND MESSAGE.accountKey=?"), s(accountId));
    }

    public Cursor queryUnreadBodies() {
        return query(bodySql("MESSAGE.flagRead=0 AND MAILBOX.type=0"));
    }

    public Cursor queryUnreadBodiesForAccount(long accountId) {
        return query(bodySql("MESSAGE.flagRead=0 AND MAILBOX.type=0 AND MESSAGE.accountKey=?"), s(accountId));
    }

    public Cursor queryFavoriteBodies() {
        return query(bodySql("MESSAGE.flagFavorite=1"));
    }

    public Cursor queryFavoriteBodiesForAccount(long accountId) {
        return query(bodySql("MESSAGE.flagFavorite=1 AND MESSAGE.accountKey=?"), s(accountId));
    }

    // ---- database helpers of the provider

    /** Creates a missing message cache table with the columns of MESSAGE. */
    static void ensureTable(SQLiteDatabase db, String table) {
        db.execSQL("create table if not exists " + table + " as select * from MESSAGE where 0");
    }

    /** Deletes the child rows whose key points at a deleted parent row. */
    static void ensureLink(SQLiteDatabase db, String table, String column, String parentTable, String parentColumn) {
        db.execSQL("create trigger if not exists " + parentTable + "_delete_" + table + " after delete on "
                + parentTable + " begin delete from " + table + " where " + column + "=old." + parentColumn + "; end");
    }

    /** Version-7 accounts get one default account when none is marked. */
    static void migrateLegacyAccounts(SQLiteDatabase db) {
        db.execSQL("update ACCOUNT set isDefault=1 where _id=(select min(_id) from ACCOUNT)"
                + " and not exists (select 1 from ACCOUNT where isDefault=1)");
    }

    /** Gives the message columns added by an upgrade their starting values. */
    static void updateAccountData(SQLiteDatabase db) {
        for (String table : new String[] {"MESSAGE", "MESSAGE_UPDATE", "MESSAGE_DELETE"}) {
            db.execSQL("update " + table + " set flagDeleted=0 where flagDeleted is null");
            db.execSQL("update " + table + " set size=0 where size is null");
        }
    }

    /** Gives the account columns added by an upgrade their starting values. */
    static void refreshAccountData(SQLiteDatabase db) {
        db.execSQL("update ACCOUNT set fetchMessageSize=0 where fetchMessageSize is null");
    }
}
