package com.zendato.email.provider;

/** MailboxSummary */
public class MailboxSummary {
}
