/*
 * Serves the setup screens and the account screens. It finds a listed provider by domain, builds
 * unsaved accounts either from a provider entry or from host names derived from the address, and
 * checks an account by connecting to both servers, with failures surfacing as MailException. The
 * remaining methods are single SQL reads through AccountCache over the ACCOUNT, MAILBOX and
 * MESSAGE tables, and several public names are aliases of one query. The shared instance holds no
 * state.
 */
package com.zendato.email.provider;

import android.content.Context;
import android.database.Cursor;

import com.zendato.email.R;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.Sender;
import com.zendato.email.mail.Store;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account creation and checking for the setup screens, and the account, folder and thread
 * queries of the activity screens.
 */
public class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    public static AccountProvider getInstance() {
        return INSTANCE;
    }

    private static String s(long value) {
        return String.valueOf(value);
    }

    /** The listed provider that serves the domain, or null. */
    public static ProviderEntry findProviderByDomain(Context context, String domain) {
        // The whole provider list is parsed on each call, with a null country so entries of every
        // country are searched; the first entry whose domain matches, ignoring case, wins, and
        // entries without a domain never match.
        for (ProviderEntry entry : new AccountTypeProvider().getProviders(context, null)) {
            if (domain.equalsIgnoreCase(entry.domain)) {
                return entry;
            }
        }
        return null;
    }

    /** The text shown for a failed check: the code is the MailException code. */
    public static String getErrorMessage(Context context, EmailContent.Account account, int code) {
        // Codes other than 5 and 0 all get the generic server message.
        switch (code) {
            case 5:
                return context.getString(R.string.account_setup_failed_dlg_auth_message_ongoing);
            case 0:
                return context.getString(R.string.account_setup_failed_ioerror);
            default:
                return context.getString(R.string.account_setup_failed_dlg_server_message);
        }
    }

    /** Builds an unsaved account on the provider's incoming and outgoing servers. */
    public EmailContent.Account createAccount(ProviderEntry entry, String emailAddress, String password) throws MailException {
        // The address serves as display name and as the login on both servers, and both servers
        // get the same password.
        EmailContent.Account account = newAccount(emailAddress);
        account.setStoreUri(entry.serverUri);
        account.hostAuthRecv.login = emailAddress;
        account.hostAuthRecv.password = password;
        account.setSenderUri(entry.senderUri);
        account.hostAuthSend.login = emailAddress;
        account.hostAuthSend.password = password;
        return account;
    }

    public EmailContent.Account createImapAccount(String emailAddress, String password) {
        return createAccount("imap", 143, emailAddress, password);
    }

    public EmailContent.Account createPop3Account(String emailAddress, String password) {
        return createAccount("pop3", 110, emailAddress, password);
    }

    /** An account on the address's domain with the protocol's plain port and SMTP on 587. */
    private static EmailContent.Account createAccount(String protocol, int port, String emailAddress, String password) {
        EmailContent.Account account = newAccount(emailAddress);
        String domain = emailAddress.substring(emailAddress.indexOf('@') + 1);
        account.hostAuthRecv = hostAuth(protocol, protocol + "." + domain, port, emailAddress, password);
        account.hostAuthSend = hostAuth("smtp", "smtp." + domain, 587, emailAddress, password);
        return account;
    }

    private static EmailContent.Account newAccount(String emailAddress) {
        EmailContent.Account account = new EmailContent.Account();
        account.setEmailAddress(emailAddress);
        account.setDisplayName(emailAddress);
        return account;
    }

    private static EmailContent.HostAuth hostAuth(String protocol, String address, int port, String login, String password) {
        EmailContent.HostAuth auth = new EmailContent.HostAuth();
        auth.protocol = protocol;
        auth.serverAddress = address;
        auth.port = port;
        auth.login = login;
        auth.password = password;
        return auth;
    }

    /** Connects to both servers of the account: -1 when both accept it. */
    public int checkAccount(Context context, EmailContent.Account account) throws MailException {
        // The incoming server is checked first, then the outgoing one; a MailException from either
        // step propagates, so -1 is reached only when both succeed, and the sender is opened only
        // to be closed again.
        Store.getInstance(context, account, null).checkSettings();
        Sender sender = Sender.getInstance(context, account);
        sender.open();
        sender.close();
        return -1;
    }

    public AccountInfo[] getAccounts() {
        // Rows come in _id order, and the cursor is closed in finally even if reading a row fails.
        Cursor c = AccountCache.query("SELECT _id, displayName FROM ACCOUNT ORDER BY _id");
        ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
        try {
            while (c.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.id = c.getLong(0);
                info.name = c.getString(1);
                accounts.add(info);
            }
        } finally {
            c.close();
        }
        return accounts.toArray(new AccountInfo[accounts.size()]);
    }

    public int getAccountCount() {
        return AccountCache.getInstance().getAccountCount();
    }

    /** Unread messages per mailbox id. */
    public HashMap<Long, Integer> getUnreadCountMap() {
        HashMap<Long, Integer> map = new HashMap<Long, Integer>();
        // Mailboxes with no unread message have no row, so they are absent from the map rather
        // than mapped to 0.
        Cursor c = AccountCache.query("SELECT mailboxKey, count(*) FROM MESSAGE WHERE flagRead=0 GROUP BY mailboxKey");
        try {
            while (c.moveToNext()) {
                map.put(c.getLong(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return map;
    }

    /** All messages of one mailbox. */
    public int getMailboxMessageCount(long mailboxId) {
        // This reads MESSAGE alone, so unlike AccountObservable's counts it also counts messages
        // whose mailbox row is missing.
        return (int) AccountCache.longFor(0, "SELECT count(*) FROM MESSAGE WHERE mailboxKey=?", s(mailboxId));
    }

    public long getMailboxId(long accountId, int type) {
        return MailboxRecord.findIdByType(accountId, type);
    }

    public ArrayList<Long> getMailboxIdsOfType(long accountId, int type) {
        return AccountCache.getInstance().getFolderIdsOfType(accountId, type);
    }

    /** The account's folders, column 5 holding the sync interval (0: not synced). */
    public Cursor queryPushFolders(long accountId) {
        // One query serves both the push and the poll names.
        return AccountCache.query(AccountCache.FOLDER_SQL, s(accountId));
    }

    public Cursor queryPollFolders(long accountId) {
        return queryPushFolders(accountId);
    }

    /** Folders of the account other than the inbox that are synced. */
    public int getPushFolderCount(long accountId) {
        // For example, an inbox of type 0 and two other folders, one of them with syncInterval 0,
        // give a count of 1.
        return (int) AccountCache.longFor(0, "SELECT count(*) FROM MAILBOX WHERE accountKey=? AND type<>0 AND syncInterval<>0", s(accountId));
    }

    public int getPollFolderCount(long accountId) {
        return getPushFolderCount(accountId);
    }

    public int countPushFolders(long accountId) {
        return getPushFolderCount(accountId);
    }

    /**
     * Columns carry the MESSAGE prefix because the list SQL joins MAILBOX, which also has an
     * accountKey column.
     */
    private static final String THREAD_WHERE = "MESSAGE.accountKey=? AND MESSAGE.mailboxKey=? AND MESSAGE.threadGroup=?";

    /** The messages of one thread in the list columns of AccountObservable. */
    public Cursor queryThreadMessages(long accountId, long mailboxId, String threadGroup) {
        // threads is false, so column 15 holds 1 in every row and no grouping takes place.
        return AccountCache.query(AccountObservable.listSql(false, THREAD_WHERE), s(accountId), s(mailboxId), threadGroup);
    }

    /** The messages of one thread in the message list columns of AccountCache. */
    public Cursor queryMessages(long accountId, long mailboxId, String threadGroup) {
        return AccountCache.query(AccountCache.listSql(false, THREAD_WHERE), s(accountId), s(mailboxId), threadGroup);
    }

    public int countMessages(long accountId, long mailboxId, String threadGroup) {
        return countThreads(accountId, mailboxId, threadGroup);
    }

    public int countThreads(long accountId, long mailboxId, String threadGroup) {
        // Counts the message rows of one thread, not distinct threads; threadGroup is bound as a
        // string.
        return (int) AccountCache.longFor(0, "SELECT count(*) FROM MESSAGE WHERE " + THREAD_WHERE,
                s(accountId), s(mailboxId), threadGroup);
    }
}
