package com.zendato.email.mail;

/**
 * Pairs a Message with a numeric uid that is stored alongside it.
 */
final class MessageEntry {
 	
 	final Message message;
 	final long uid;
 	
 	MessageEntry(Message message, long uid) {
 		this.message = message;
 		this.uid = uid;
 	}
}
