package com.zendato.email.activity;

/**
 * The Class SumUpRow contains those entities to use in processing.
 */
final class SumupRow {
    /**
     * Plain holder; every field is public and set directly.
     */
    public long messageId;
    public long date;
    public int subject;
    public int body;
    public String sumupText;

    /**
     * The byte parameter only selects this constructor and is not used.
     */
    SumupRow(byte unused) {
    }
}
