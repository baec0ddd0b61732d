package com.zendato.email.mail;

/**
 * What a remote folder created by the client may hold.
 */
public enum FolderType {
	HOLDS_MESSAGES
}
