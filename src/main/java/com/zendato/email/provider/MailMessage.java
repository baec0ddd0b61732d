package com.zendato.email.provider;

/** MailMessage */
public class MailMessage {
}
