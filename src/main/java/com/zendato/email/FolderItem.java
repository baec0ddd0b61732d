package com.zendato.email;

/**
 * One row of a folder list: the mailbox, its place in the tree and its counts.
 */
public class FolderItem {
	public long id;
	public long mailboxId;
	public int type;
	public int flags;
	public int depth;
	public int messageCount;
	public int unreadCount;
	public String name;
	public String key;
	public String fullKey;
	public String prefix;
	public String delimiter;
	public String serverId;
	public String parentServerId;
	public String displayName;
	public boolean checked;
	public boolean selected;
}
