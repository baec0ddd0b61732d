package com.zendato.email.mail;

/**
 * Pairs a RemoteMessage with a numeric uid that is stored alongside it.
 */
final class MessageEntry {
 	
 	final RemoteMessage message;
 	final long uid;
 	
 	MessageEntry(RemoteMessage message, long uid) {
 		this.message = message;
 		this.uid = uid;
 	}
}
