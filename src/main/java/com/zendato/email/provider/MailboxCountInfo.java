package com.zendato.email.provider;

/**
 * The message counts of a mailbox shown in the list footer, and whether its account is IMAP.
 */
public class MailboxCountInfo {
    public int mTotalCount;
    public int mUnreadCount;
    public boolean mIsImap;
}
