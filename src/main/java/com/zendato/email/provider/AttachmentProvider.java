package com.zendato.email.provider;

/** AttachmentProvider */
public class AttachmentProvider {
}
