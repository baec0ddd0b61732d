/*
 * Holds the list position, message key and unread flag of one entry in the fragment's selectedMap.
 */
package com.zendato.email.activity;

public final class SelectedMessage {

    public int position;
    public long messageKey;
    public boolean unread;

    public SelectedMessage(int position, long messageKey, boolean unread) {
        this.position = position;
        this.messageKey = messageKey;
        this.unread = unread;
    }
}
