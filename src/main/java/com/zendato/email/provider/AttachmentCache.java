package com.zendato.email.provider;

/** AttachmentCache */
public class AttachmentCache {
}
