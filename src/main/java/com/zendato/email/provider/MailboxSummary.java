package com.zendato.email.provider;

/**
 * The id, server id and type of one mailbox, as held in AccountCache.getMailboxMap.
 */
public class MailboxSummary {
    public final long mId;
    public final String mServerId;
    public final int mType;

    MailboxSummary(long id, String serverId, int type) {
        mId = id;
        mServerId = serverId;
        mType = type;
    }
}
