package com.zendato.email.mail;

/**
 * Told of the uid each copied message got in the destination folder.
 */
public interface CopyListener {
	public void onMessageCopied(String oldUid, String newUid);
}
