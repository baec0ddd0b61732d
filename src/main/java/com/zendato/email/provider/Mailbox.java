package com.zendato.email.provider;

/** Mailbox */
public class Mailbox {
}
