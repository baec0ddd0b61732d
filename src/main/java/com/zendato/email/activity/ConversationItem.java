package com.zendato.email.activity;

/**
 * One message of a conversation: its key and its read and star flags as stored.
 */
final class ConversationItem {
    long key;
    int flagRead;
    int flagFavorite;

    ConversationItem(byte unused) {
    }
}
