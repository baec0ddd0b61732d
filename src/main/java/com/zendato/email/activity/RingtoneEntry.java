package com.zendato.email.activity;

/**
 * Mutable holder for one ringtone row: its id, display title and URI string.
 */
public final class RingtoneEntry {
    public int id = 0;
    public String title = null;
    public String uri = null;
}
