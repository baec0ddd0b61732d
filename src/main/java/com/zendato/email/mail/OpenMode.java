package com.zendato.email.mail;

/**
 * The access a remote folder is opened with.
 */
public enum OpenMode {
	READ_WRITE,
	READ_ONLY
}
