package com.zendato.email.provider;

/** MailboxCountInfo */
public class MailboxCountInfo {
}
