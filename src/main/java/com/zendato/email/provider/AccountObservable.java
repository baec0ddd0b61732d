/*
 * Builds the SQL behind the message lists, text searches and unread counts of the list screens and
 * runs it through AccountCache, which returns cursors or single numbers. Every list query goes
 * through listSql, so all of them share one column layout, and AccountProvider reuses listSql for
 * thread messages. Each search combines a scope clause with a LIKE clause built by like, and args
 * lines its bound values up with the placeholders in the same order. The one shared instance holds
 * no state.
 */
package com.zendato.email.provider;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * The message-list queries of the activity list screens.
 */
public class AccountObservable {
    private static final AccountObservable INSTANCE = new AccountObservable();

    public static AccountObservable getInstance() {
        return INSTANCE;
    }

    /**
     * List rows: 0 _id, 1 mailboxKey, 2 accountKey, 3 syncServerId, 4 displayName, 5 subject,
     * 6 timeStamp, 7 the account colour, 8 flagRead, 9 flagFavorite, 10 flagAttachment, 11 flags,
     * 12 toList, 13 ccList, 14 sumupText, 15 messages in the thread, 16 threadGroup.
     */
    static String listSql(boolean threads, String where) {
        // Columns are selected in the order the comment above lists, so ORDER BY 7 is the 1-based
        // seventh column, the time stamp, newest first. With threads on, rows are grouped per
        // account and threadGroup; a message with a null threadGroup forms a group of its own
        // through ifnull on its _id. max picks the newest time, count(*) gives the thread size,
        // and SQLite takes the other bare columns from the row holding that max. Without threads
        // the size column is the constant 1. The LEFT JOIN keeps messages whose account row is
        // missing, with a null colour.
        return "SELECT MESSAGE._id, MESSAGE.mailboxKey, MESSAGE.accountKey, MESSAGE.syncServerId, MESSAGE.displayName,"
                + " MESSAGE.subject, " + (threads ? "max(MESSAGE.timeStamp)" : "MESSAGE.timeStamp")
                + ", ACCOUNT.chipColor, MESSAGE.flagRead, MESSAGE.flagFavorite, MESSAGE.flagAttachment, MESSAGE.flags,"
                + " MESSAGE.toList, MESSAGE.ccList, MESSAGE.sumupText, " + (threads ? "count(*)" : "1") + ", MESSAGE.threadGroup"
                + " FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " LEFT JOIN ACCOUNT ON MESSAGE.accountKey=ACCOUNT._id WHERE (" + where + ")"
                + (threads ? " GROUP BY MESSAGE.accountKey, ifnull(MESSAGE.threadGroup, MESSAGE._id)" : "")
                + " ORDER BY 7 DESC";
    }

    private static Cursor query(boolean threads, String where, String... args) {
        return AccountCache.query(listSql(threads, where), args);
    }

    private static String s(long value) {
        return String.valueOf(value);
    }

    private static int count(String where, String... args) {
        // The inner join with MAILBOX means only messages whose mailbox row exists are counted, as
        // in the lists.
        return (int) AccountCache.longFor(0, "SELECT count(*) FROM MESSAGE JOIN MAILBOX ON MESSAGE.mailboxKey=MAILBOX._id"
                + " WHERE " + where, args);
    }

    public EmailContent.Account[] getAllAccounts() {
        return AccountCache.getInstance().getAccounts();
    }

    public Cursor queryMailboxMessages(boolean threads, long accountId, long mailboxId) {
        return query(threads, "MESSAGE.accountKey=? AND MESSAGE.mailboxKey=?", s(accountId), s(mailboxId));
    }

    public Cursor queryMessagesOfType(boolean threads, int type) {
        return query(threads, "MAILBOX.type=?", s(type));
    }

    public Cursor queryMultiMailboxMessages(boolean threads, long[] mailboxIds) {
        // The ids are written into the SQL by AccountCache.inList, so no bound arguments follow.
        return query(threads, "MESSAGE.mailboxKey IN (" + AccountCache.inList(mailboxIds) + ")");
    }

    /**
     * This tail is shared by the two thread queries below, which prepend their own SELECT list;
     * threadGroup is bound as the third argument.
     */
    private static final String THREAD_WHERE = " FROM MESSAGE WHERE accountKey=? AND mailboxKey=?"
            + " AND threadGroup=? ORDER BY timeStamp DESC";

    /** The messages of a thread: 0 _id, 1 flagRead, 2 flagFavorite. */
    public Cursor queryThreadMessages(long accountId, long mailboxId, String threadGroup) {
        return AccountCache.query("SELECT _id, flagRead, flagFavorite" + THREAD_WHERE, s(accountId), s(mailboxId), threadGroup);
    }

    public ArrayList<Long> getThreadMessageIds(long accountId, long mailboxId, String threadGroup) {
        return AccountCache.idsFor("SELECT _id" + THREAD_WHERE, s(accountId), s(mailboxId), threadGroup);
    }

    private static String like(String columns) {
        StringBuilder sb = new StringBuilder("(");
        // For "toList,ccList,bccList" this yields (MESSAGE.toList LIKE ? OR MESSAGE.ccList LIKE ?
        // OR MESSAGE.bccList LIKE ?); the builder holds only "(" before the first column, so the
        // length check leaves OR off that one.
        for (String column : columns.split(",")) {
            sb.append(sb.length() > 1 ? " OR " : "").append("MESSAGE.").append(column).append(" LIKE ?");
        }
        return sb.append(')').toString();
    }

    private static String[] args(String columns, String text, String... first) {
        // The leading arguments come first because the scope placeholders precede the LIKE clause;
        // each column then gets its own copy of %text%. For example, searchBySender(3, 7, "bob")
        // binds 3, 7 and %bob%.
        int n = columns.split(",").length;
        String[] args = new String[first.length + n];
        System.arraycopy(first, 0, args, 0, first.length);
        for (int i = 0; i < n; i++) {
            args[first.length + i] = "%" + text + "%";
        }
        return args;
    }

    private static Cursor search(String columns, long accountId, long mailboxId, String text) {
        return query(false, "MESSAGE.accountKey=? AND MESSAGE.mailboxKey=? AND " + like(columns),
                args(columns, text, s(accountId), s(mailboxId)));
    }

    /** Searches the mailbox and the search box that holds its server results. */
    private static Cursor searchInResults(String columns, long accountId, long mailboxId, long resultId, String text) {
        // The mailbox and its result box fill the IN pair, in that order, after the account id.
        return query(false, "MESSAGE.accountKey=? AND MESSAGE.mailboxKey IN (?,?) AND " + like(columns),
                args(columns, text, s(accountId), s(mailboxId), s(resultId)));
    }

    private static Cursor searchInMailboxes(String columns, long[] mailboxIds, String text) {
        return query(false, "MESSAGE.mailboxKey IN (" + AccountCache.inList(mailboxIds) + ") AND " + like(columns),
                args(columns, text));
    }

    private static Cursor searchInType(String columns, int type, String text) {
        return query(false, "MAILBOX.type=? AND " + like(columns), args(columns, text, s(type)));
    }

    static final String SENDER = "fromList";
    static final String RECIPIENT = "toList,ccList,bccList";
    static final String SUBJECT = "subject";
    /**
     * With ALL, a message matches when any of these six columns contains the text.
     */
    static final String ALL = "fromList,toList,ccList,bccList,subject,sumupText";

    /**
     * The sixteen public searches each pair one column list with one scope; a, m, r and t go to
     * the helpers as account id, mailbox id, result box id and search text.
     */
    public Cursor searchBySender(long a, long m, String t) { return search(SENDER, a, m, t); }
    public Cursor searchBySenderInResults(long a, long m, long r, String t) { return searchInResults(SENDER, a, m, r, t); }
    public Cursor searchBySenderInMailboxes(long[] m, String t) { return searchInMailboxes(SENDER, m, t); }
    public Cursor searchBySenderInType(int type, String t) { return searchInType(SENDER, type, t); }
    public Cursor searchByRecipient(long a, long m, String t) { return search(RECIPIENT, a, m, t); }
    public Cursor searchByRecipientInResults(long a, long m, long r, String t) { return searchInResults(RECIPIENT, a, m, r, t); }
    public Cursor searchByRecipientInMailboxes(long[] m, String t) { return searchInMailboxes(RECIPIENT, m, t); }
    public Cursor searchByRecipientInType(int type, String t) { return searchInType(RECIPIENT, type, t); }
    public Cursor searchBySubject(long a, long m, String t) { return search(SUBJECT, a, m, t); }
    public Cursor searchBySubjectInResults(long a, long m, long r, String t) { return searchInResults(SUBJECT, a, m, r, t); }
    public Cursor searchBySubjectInMailboxes(long[] m, String t) { return searchInMailboxes(SUBJECT, m, t); }
    public Cursor searchBySubjectInType(int type, String t) { return searchInType(SUBJECT, type, t); }
    public Cursor searchAll(long a, long m, String t) { return search(ALL, a, m, t); }
    public Cursor searchAllInResults(long a, long m, long r, String t) { return searchInResults(ALL, a, m, r, t); }
    public Cursor searchAllInMailboxes(long[] m, String t) { return searchInMailboxes(ALL, m, t); }
    public Cursor searchAllInType(int type, String t) { return searchInType(ALL, type, t); }

    public int countUnreadInMailbox(long mailboxId) {
        // Unread means flagRead is 0.
        return count("MESSAGE.mailboxKey=? AND MESSAGE.flagRead=0", s(mailboxId));
    }

    public int queryUnreadCount(long mailboxId) {
        return countUnreadInMailbox(mailboxId);
    }

    public int countJoinedInMailbox(long mailboxId) {
        // Counts every message of the mailbox whose mailbox row joins, unlike
        // AccountProvider.getMailboxMessageCount, which reads MESSAGE alone.
        return count("MESSAGE.mailboxKey=?", s(mailboxId));
    }

    public int countUnreadInMailboxes(long[] mailboxIds) {
        return count("MESSAGE.mailboxKey IN (" + AccountCache.inList(mailboxIds) + ") AND MESSAGE.flagRead=0");
    }

    public int countUnreadInAllInboxes() {
        // Counts unread messages across all accounts in mailboxes of type 0.
        return count("MAILBOX.type=0 AND MESSAGE.flagRead=0");
    }

    public int countAllUnread() {
        return count("MESSAGE.flagRead=0");
    }

    /** Messages of the mailbox whose body was downloaded. */
    public int countDownloadedMessages(long accountId, long mailboxId) {
        // Any nonzero flagLoaded counts as downloaded.
        return count("MESSAGE.accountKey=? AND MESSAGE.mailboxKey=? AND MESSAGE.flagLoaded<>0", s(accountId), s(mailboxId));
    }
}
