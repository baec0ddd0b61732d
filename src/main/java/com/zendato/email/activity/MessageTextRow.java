/*
 * Mutable holder for one message's id, thread id, subject, body and summary.
 */
package com.zendato.email.activity;

public final class MessageTextRow
{
    public long messageId = -1L;
    public long threadId = -1L;
    public String subject = null;
    public String body = null;
    public String sumupText = null;
}
